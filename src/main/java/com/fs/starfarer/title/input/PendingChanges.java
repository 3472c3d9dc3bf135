package com.fs.starfarer.title.input;

/**
 * Changes stay pending until they are committed or rolled back.
 */
public interface PendingChanges {

    /**
     * Whether there are changes
     */
    boolean changesPending();

    /**
     * Commits pending changes
     */
    void commitChanges();

    /**
     * Rolls back pending changes
     */
    void rollbackChanges();
}
