/*
 * Lazily creates one shared JsonScoreStore and returns it on every call.
 */
package com.fs.starfarer.title.Object.scores;

public class MissionScores {
    private static ScoreStore instance = null;

    public static ScoreStore getInstance() {
        if (instance == null) {
            instance = new JsonScoreStore();
        }
        return instance;
    }
}
