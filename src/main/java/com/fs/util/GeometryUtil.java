/*
 * Nearest-point and crossing tests on 2D segments. Each returns a new Vector2f and leaves its
 * arguments unchanged.
 */
package com.fs.util;

import org.lwjgl.util.vector.Vector2f;

/**
 * Plane geometry on points and line segments.
 */
public class GeometryUtil {

	/** The point of the segment from a to b nearest to p. */
	public static Vector2f getNearestPointOnSegment(Vector2f a, Vector2f b, Vector2f p) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float len2 = dx * dx + dy * dy;
		// A segment of zero length has only one point, a.
		if (len2 <= 0) return new Vector2f(a);
		// t is p's projection on the segment, as a fraction from a to b, then clamped to [0, 1].
		// For example, with a=(0,0), b=(10,0) and p=(15,3), t=1.5 is clamped to 1, giving (10,0).
		float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
		t = Math.max(0f, Math.min(1f, t));
		return new Vector2f(a.x + dx * t, a.y + dy * t);
	}

	/** How far p is from the segment from a to b. */
	public static float distanceToSegment(Vector2f a, Vector2f b, Vector2f p) {
		Vector2f near = getNearestPointOnSegment(a, b, p);
		return Vector2f.sub(p, near, new Vector2f()).length();
	}

	/** Where the segment from a1 to a2 crosses the one from b1 to b2, or null if they do not cross. */
	public static Vector2f segmentIntersection(Vector2f a1, Vector2f a2, Vector2f b1, Vector2f b2) {
		float rx = a2.x - a1.x, ry = a2.y - a1.y;
		float sx = b2.x - b1.x, sy = b2.y - b1.y;
		float denom = rx * sy - ry * sx;
		// Parallel and collinear segments give a zero denominator and count as not crossing.
		if (denom == 0) return null;
		float qpx = b1.x - a1.x, qpy = b1.y - a1.y;
		float t = (qpx * sy - qpy * sx) / denom;
		float u = (qpx * ry - qpy * rx) / denom;
		// t is the position along a and u the position along b; endpoints are included. For
		// example, (0,0)-(2,0) and (1,-1)-(1,1) give t=u=0.5, so the point is (1,0).
		if (t < 0 || t > 1 || u < 0 || u > 1) return null;
		return new Vector2f(a1.x + rx * t, a1.y + ry * t);
	}
}
