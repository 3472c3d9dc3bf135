package com.fs.starfarer.ui.widgets;

/**
 * Something shown as one entry of an ItemListPanel.
 */
public interface ListItem {
}
