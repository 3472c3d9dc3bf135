/*
 * Holds a hull outline as line segments, can copy it, and can place it in the world by rotating
 * and moving a stored relative copy.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The outline of a hull as segments, relative to the ship's centre.
 */
public class BoundsPolygon implements Cloneable {

	/** One edge of the outline. */
	public static class BoundsSegment {
		public Vector2f p1, p2;

		public BoundsSegment(Vector2f p1, Vector2f p2) {
			this.p1 = p1;
			this.p2 = p2;
		}
	}

	public List<BoundsSegment> segments = new ArrayList<BoundsSegment>();

	/**
	 * A copy with its own segments, so a ship's outline can change without touching the hull's.
	 */
	public BoundsPolygon clone() {
		BoundsPolygon copy = new BoundsPolygon();
		for (BoundsSegment s : segments) {
			// Each point is copied, so moving the copy's points leaves this outline's points
			// untouched.
			copy.segments.add(new BoundsSegment(new Vector2f(s.p1), new Vector2f(s.p2)));
		}
		return copy;
	}

	/**
	 * Snapshot of the segments taken at the first rotateAndTranslate call; later calls always
	 * start from it, so changes made to segments after that first call are overwritten each time.
	 */
	private List<BoundsSegment> relative;

	/**
	 * Puts the outline in the world: its segments become the relative outline turned to the facing
	 * and moved to the location. The relative outline is kept, so this can be called every frame.
	 */
	public void rotateAndTranslate(float facing, Vector2f location) {
		if (relative == null) relative = clone().segments;
		for (int i = 0; i < segments.size() && i < relative.size(); i++) {
			BoundsSegment rel = relative.get(i);
			BoundsSegment seg = segments.get(i);
			// Fresh vectors on each call, so the placed points never share objects with the
			// relative snapshot.
			seg.p1 = Vector2f.add(Utils.rotate(rel.p1, facing), location, new Vector2f());
			seg.p2 = Vector2f.add(Utils.rotate(rel.p2, facing), location, new Vector2f());
		}
	}
}
