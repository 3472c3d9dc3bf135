/*
 * Reads and records one integer score for each mission id.
 */
package com.fs.starfarer.title.Object.scores;

public interface ScoreStore {

    void setScore(String missionId, int score);

    int getScore(String missionId);
}
