package com.fs.starfarer.tutorial;

/**
 * The tutorial's instructions, shown over the battle while a tutorial runs.
 */
public class TutorialOverlay {
}
