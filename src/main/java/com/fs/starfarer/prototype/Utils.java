/*
 * Static 2D helpers for the prototype: wrapping angles, turning within arcs, point and vector
 * maths, easing values toward targets, leading the view and choosing side colours. Most angle
 * helpers go through getAngleDiff, which folds any difference into (-180, 180], so wrap-around at
 * 0/360 is handled in one place.
 */
package com.fs.starfarer.prototype;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * Geometry helpers. Angles are in degrees, 0 along +x, growing counter-clockwise.
 */
public class Utils {

	/**
	 * The point to centre the view on: the location, led along the velocity so that at full speed
	 * the ship sits margin pixels from the screen edge behind it. Facing and frame time do not
	 * change the lead.
	 */
	public static Vector2f computeViewCenter(Vector2f location, Vector2f velocity, float facing,
			float maxSpeed, float screenHeight, float amount, int margin) {
		Vector2f center = new Vector2f(location);
		// Seconds of lead: with screen height 768, margin 100 and max speed 200 this is 1.42, so
		// at full speed the centre moves 284 pixels ahead and the ship sits 100 pixels inside the
		// trailing edge. It expects maxSpeed above zero.
		float lead = (screenHeight / 2f - margin) / maxSpeed;
		center.x += velocity.x * lead;
		center.y += velocity.y * lead;
		return center;
	}

	public static Vector2f getUnitVector(float angle) {
		double rad = Math.toRadians(angle);
		return new Vector2f((float) Math.cos(rad), (float) Math.sin(rad));
	}

	/**
	 * The direction of v, in [0, 360).
	 */
	public static float getAngle(Vector2f v) {
		float angle = (float) Math.toDegrees(Math.atan2(v.y, v.x));
		// atan2 gives (-180, 180], so (0, -1) gives -90, which is lifted to 270; the zero vector
		// gives 0.
		return angle < 0 ? angle + 360 : angle;
	}

	/**
	 * The signed turn from one angle to another, in (-180, 180]: negative is clockwise (a right
	 * turn).
	 */
	public static float getAngleDiff(float from, float to) {
		// Java's % keeps the dividend's sign, so this lands in (-360, 360) before folding; from
		// 350 to 10 gives -340, then 20.
		float diff = (to - from) % 360f;
		if (diff > 180) diff -= 360;
		if (diff <= -180) diff += 360;
		return diff;
	}

	/**
	 * True if the direction from one point to the other is within arc/2 of facing.
	 */
	public static boolean isInArc(float facing, float arc, Vector2f from, Vector2f to) {
		return getAbsAngleTo(facing, from, to) <= arc / 2f;
	}

	/**
	 * The angle itself if it lies within arc/2 of facing, else the nearer edge of the arc.
	 */
	public static float clampToArc(float facing, float arc, float angle) {
		float diff = getAngleDiff(facing, angle);
		// Inside the arc, the angle comes back as given, not wrapped.
		if (Math.abs(diff) <= arc / 2f) return angle;
		// With facing 0, arc 90 and angle 300, diff is -60, so the edge is -45, wrapped to 315.
		float edge = (facing + Math.signum(diff) * arc / 2f) % 360f;
		return edge < 0 ? edge + 360 : edge;
	}

	/**
	 * The unit vector from one point toward the other; zero if they coincide.
	 */
	public static Vector2f getDirection(Vector2f from, Vector2f to) {
		Vector2f dir = Vector2f.sub(to, from, new Vector2f());
		// Guards normalise, which would divide by zero on a zero vector.
		if (dir.lengthSquared() > 0) dir.normalise();
		return dir;
	}

	public static float getSignedAngleTo(float facing, Vector2f from, Vector2f to) {
		// Coinciding points give direction 0, so the result is then the turn from facing to 0.
		return getAngleDiff(facing, getAngle(Vector2f.sub(to, from, new Vector2f())));
	}

	public static float getAbsAngleTo(float facing, Vector2f from, Vector2f to) {
		return Math.abs(getSignedAngleTo(facing, from, to));
	}

	public static float getDistance(Vector2f a, Vector2f b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * How many degrees the angle lies outside the arc of the given width centred on facing; 0 inside it.
	 */
	public static float getDistanceFromArc(float facing, float arc, float angle) {
		// With facing 0, arc 90 and angle 60 this gives 60 - 45 = 15.
		return Math.max(0f, Math.abs(getAngleDiff(facing, angle)) - arc / 2f);
	}

	/**
	 * A new vector: v turned counter-clockwise by the angle.
	 */
	public static Vector2f rotate(Vector2f v, float angle) {
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		return new Vector2f(v.x * cos - v.y * sin, v.x * sin + v.y * cos);
	}

	/**
	 * Scales v to length 1 in place; a zero vector stays zero.
	 */
	public static Vector2f normalize(Vector2f v) {
		float len = v.length();
		if (len != 0) v.scale(1f / len);
		return v;
	}

	/**
	 * The angle brought into [0, 360).
	 */
	public static float normalizeAngle(float angle) {
		angle = angle % 360f;
		// -30 becomes 330, and 720 becomes 0.
		return angle < 0 ? angle + 360f : angle;
	}

	/**
	 * Moves a value toward a target at a speed of its distance times mult per second, never slower than
	 * minSpeed, stopping on the target.
	 */
	public static float approachValue(float curr, float target, float minSpeed, float mult, float amount) {
		float diff = target - curr;
		// The step grows with the gap, so the value eases in, while minSpeed keeps it from
		// creeping forever; with curr 0, target 10, minSpeed 1, mult 2 and amount 0.1 the step is
		// 2, giving 2.
		float step = Math.max(minSpeed, Math.abs(diff) * mult) * amount;
		// Lands exactly on the target once the step would overshoot it.
		if (step >= Math.abs(diff)) return target;
		return curr + Math.signum(diff) * step;
	}

	/**
	 * Moves a point toward a target in place, as approachValue does along the line between them.
	 */
	public static void approach(Vector2f curr, Vector2f target, float minSpeed, float mult, float amount) {
		Vector2f diff = Vector2f.sub(target, curr, new Vector2f());
		float dist = diff.length();
		float step = Math.max(minSpeed, dist * mult) * amount;
		// Also catches a distance of 0, so step / dist is never computed with a zero distance.
		if (step >= dist) {
			curr.set(target);
			return;
		}
		diff.scale(step / dist);
		Vector2f.add(curr, diff, curr);
	}

	/**
	 * Whether an angle lies within arc/2 of facing.
	 */
	public static boolean isInArc(float facing, float arc, float angle) {
		return Math.abs(getAngleDiff(facing, angle)) <= arc / 2f;
	}

	/**
	 * Which way to turn from one angle to another without leaving an arc centred on zeroFacing: 1 is
	 * counter-clockwise, -1 clockwise, 0 when already there. With a full arc, the shorter way.
	 */
	public static float getTurnDirection(float curr, float target, float zeroFacing, float arc) {
		if (arc >= 360f) return Math.signum(getAngleDiff(curr, target));
		// Both angles are measured from zeroFacing, so the turn never crosses the back of the arc;
		// with zeroFacing 0, arc 270, curr 120 and target 240 this is -120 minus 120, giving -1,
		// clockwise through 0 rather than the shorter way through 180.
		return Math.signum(getAngleDiff(zeroFacing, target) - getAngleDiff(zeroFacing, curr));
	}

	/**
	 * The direction from one point to another, in [0, 360).
	 */
	public static float getAngle(Vector2f from, Vector2f to) {
		return getAngle(Vector2f.sub(to, from, new Vector2f()));
	}

	/**
	 * How far apart two angles are, in [0, 180], whichever way round.
	 */
	public static float angleDifference(float a, float b) {
		return Math.abs(getAngleDiff(a, b));
	}

	/**
	 * A new vector: from one point to the other.
	 */
	public static Vector2f vectorBetween(Vector2f from, Vector2f to) {
		return Vector2f.sub(to, from, new Vector2f());
	}

	/** Multiplies radians into degrees. */
	public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

	/**
	 * An arc in radians brought into (0, 2 pi]: a full circle stays a full circle.
	 */
	public static float normalizeArc(float arc) {
		float twoPi = (float) (Math.PI * 2.0);
		arc = arc % twoPi;
		// A full circle gives 0 after %, restored here to 2 pi; 0 also becomes a full circle, and
		// -pi/2 becomes 3 pi/2.
		if (arc <= 0) arc += twoPi;
		return arc;
	}

	/**
	 * The colour a side's ships and markers are shown in: the player's side (0) green, the enemy
	 * (1) red, anything else (hulks, neutral objects) grey.
	 */
	public static Color getOwnerColor(int owner) {
		if (owner == 0) return new Color(0, 255, 150);
		if (owner == 1) return new Color(255, 70, 50);
		return new Color(160, 160, 160);
	}
}
