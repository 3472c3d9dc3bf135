/*
 * Sorts entities by their straight-line distance from a point fixed at construction, nearest
 * first. Equal distances compare as equal.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;

import java.util.Comparator;

import org.lwjgl.util.vector.Vector2f;

/**
 * Orders the objects near a jump point's destination: the nearest to the arrival point first.
 */
class NearestToArrivalComparator implements Comparator<SectorEntityToken> {
	/**
	 * The vector reference is kept as passed, so later changes to that vector move the point that
	 * distances are measured from.
	 */
	private final Vector2f from;

	NearestToArrivalComparator(Vector2f from) {
		this.from = from;
	}

	public int compare(SectorEntityToken a, SectorEntityToken b) {
		return Float.compare(Misc.getDistance(from, a.getLocation()), Misc.getDistance(from, b.getLocation()));
	}
}
