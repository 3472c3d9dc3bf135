package com.fs.starfarer.ui;

/**
 * Marks a single element of the interface (a picture, a bar), as opposed to a panel that holds others.
 */
public interface UIElement {
}
