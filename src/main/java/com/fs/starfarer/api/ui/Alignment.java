/*
 * Nine positions: TL, TR, BL and BR are the corners, MID the centre, and the others the middles of
 * the edges.
 */
package com.fs.starfarer.api.ui;

/**
 * Where a piece of text sits in its box: top, middle or bottom row, left, middle or right column.
 */
public enum Alignment {
	TL, TMID, TR, LMID, MID, RMID, BL, BMID, BR
}
