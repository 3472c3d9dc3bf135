/*
 * Read-only faction view giving its id, display name and base UI colour.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

/**
 * A faction as the interface shows it: its name and the colour of its rows and headings.
 */
public interface FactionAPI {
	String getId();
	String getDisplayName();
	Color getBaseUIColor();
}
