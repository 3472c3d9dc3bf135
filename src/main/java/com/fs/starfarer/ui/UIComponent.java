package com.fs.starfarer.ui;

/**
 * A part of the user interface that is advanced, drawn and given input each frame.
 */
public interface UIComponent {
}
