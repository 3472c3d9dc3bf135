/*
 * Keeps mission scores as a JSON object mapping mission id to an int, loaded once at construction
 * from mission_scores.json in the save directory and written back whole after each setScore. A
 * missing file starts an empty object. If loading fails, scores stays null, after which getScore
 * returns 0 for every mission and setScore neither records nor writes anything, so an unreadable
 * file is left as it is.
 */
package com.fs.starfarer.title.Object.scores;

import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonScoreStore implements ScoreStore {

    private static Logger log = Logger.getLogger(JsonScoreStore.class);

    private JSONObject scores;

    public JsonScoreStore() {
        super();
        loadScores();
    }

    public int getScore(String missionId) {
        // A null object means loading failed in the constructor.
        if (scores == null) return 0;

        try {
            return scores.getInt(missionId);
        } catch (JSONException ex) {
            return 0;
        }
    }

    public void setScore(String missionId, int value) {
        if (scores == null) return;

        try {
            scores.put(missionId, value);
        } catch (JSONException ex) {
            log.error("MSDAOFI.setScore()", ex);
        }
        // Runs even when put failed, so the file is rewritten with whatever the object currently
        // holds.
        saveScores();
    }

    private void loadScores() {
        // The guard makes loading a one-time step; once an object exists it is never reread from
        // disk.
        if (scores != null) return;
        try {
            File file = new File(getFilePath());
            if (file.exists()) {
                scores = LoadingUtils.loadJSON(getFilePath());
            } else {
                scores = new JSONObject();
            }
        } catch (IOException ex) {
            log.error("Error loading mission scores", ex);
        } catch (JSONException ex) {
            log.error("Error loading mission scores", ex);
        }
    }

    private void saveScores() {
        if (scores == null) return;
        try {
            // Pretty-prints with an indent of two spaces before writing.
            String text = scores.toString(2);


            FileOutputStream out = new FileOutputStream(getFilePath());
            out.write(text.getBytes("UTF-8"));
            out.flush();
            out.close();
        } catch (Exception ex) {
            // Any failure is only logged, so the in-memory score still stands for later getScore
            // calls.
            log.error("Error saving mission scores", ex);
        }
    }

    private String getFilePath() {
        return StarfarerSettings.getSaveDir() + "/" + "mission_scores.json";
    }
}
