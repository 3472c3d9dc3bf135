package com.fs.starfarer.ui;

/**
 * The panel that covers a whole screen and holds its interface.
 */
public class ScreenPanel {
}
