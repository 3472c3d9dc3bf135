/*
 * Moves a camera offset (currentOffset) toward a target offset on each advance call. setTarget
 * scales the input by scale, and by 3 more when zoomed. With smoothing on, setTarget only stores a
 * snap position, and advance copies it into targetOffset once the two differ by enough. With
 * smoothing off, setTarget writes targetOffset directly, and a mouse movement of 7 or more wakes
 * the camera. advance also picks scale: 1 while the combat UI shows a tutorial overlay, otherwise
 * 2.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.MouseTracker;

import org.lwjgl.util.vector.Vector2f;

public class CameraOffset implements CameraController {

	// when set, the target offset only follows the snap position once it has moved far enough
	public static boolean smoothing = true;
	private static final float MAX_DISTANCE = 750f;
	private static final float MAX_OFFSET = 350f;
	private static final float MIN_OFFSET = 25f;

	private Vector2f snapPosition = new Vector2f();
	private Vector2f targetOffset = new Vector2f();
	private Vector2f currentOffset = new Vector2f();
	private boolean moving = true;
	private MouseTracker velocity = new MouseTracker();

	private boolean zoomed = false;
	private boolean forceLargeOffset = false;

	private float scale = 2f;

	public CameraOffset() {
		currentOffset.set(0, 0);
		targetOffset.set(0, 0);
	}

	public void setForceLargeOffset(boolean forceLargeOffset) {
		this.forceLargeOffset = forceLargeOffset;
	}

	public boolean isZoomed() {
		return zoomed;
	}

	public void setZoomed(boolean zoomed) {
		this.zoomed = zoomed;
	}

	/**
	 * Example: zoomed with scale 2, input (10, 5) becomes (60, 30).
	 */
	public void setTarget(float x, float y) {
		if (zoomed) {
			x *= 3f;
			y *= 3f;
		}
		x *= scale;
		y *= scale;

		if (smoothing) {
			// system uses snap position
			snapPosition.set(x, y);
		} else {
			// controller supplies a target position
			targetOffset.set(x, y);
		}
	}

	public Vector2f getTargetOffset() {
		return targetOffset;
	}

	public Vector2f getCurrentOffset() {
		return currentOffset;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Divides the current offset by the same factor that setTarget multiplies by, so the current
	 * offset becomes the target. Example: zoomed, scale 2, offset 60 gives 10, and setTarget turns
	 * that back into 60.
	 */
	public void recenter() {
		float div = zoomed ? scale * 3f : scale;
		setTarget(getOffsetX() / div, getOffsetY() / div);
	}

	public void setCurrentOffset(float x, float y) {
		currentOffset.set(x, y);
	}

	public void wake() {
		moving = true;
	}

	/**
	 * Once moving is false, later calls return early until wake(), a snap jump or a fast mouse
	 * move sets it again.
	 */
	public void advance(float dt, float timeMult) {
		if (CombatEngine.getInstance().getCombatUI().getTutorialOverlay() != null) {
			scale = 1f;
		} else {
			scale = 2f;
		}
		if (!smoothing) {
			velocity.update();
		}

		Vector2f to = Vector2f.sub(targetOffset, currentOffset, new Vector2f());
		float distance = to.length();

		float dist = 0f;

		if (!smoothing) {
			float speed = (float) Math.sqrt(
					(velocity.getDeltaX() * velocity.getDeltaX()) +
					(velocity.getDeltaY() * velocity.getDeltaY()));
			float speedPerSecond = speed / dt;

			if (speed >= 7f * (zoomed ? 1f : 1f)) {
				moving = true;
			}
		} else {
			// With timeMult 1, an axis must differ by at least 14 units before the snap position
			// replaces the target.
			float mainOffsets = 14f * timeMult;
			if (Math.abs(targetOffset.x - snapPosition.x)  >= mainOffsets ||
					Math.abs(targetOffset.y - snapPosition.y) >= mainOffsets) {
				targetOffset.x = snapPosition.x;
				targetOffset.y = snapPosition.y;
				moving = true;
			}
		}

		// Adding MAX_OFFSET raises the speed ceiling below from 350 to 700 for large gaps or when
		// forced.
		if (distance > 300 || forceLargeOffset) {
			dist = MAX_OFFSET;
		}
		// Comes after the snap check above, so a new snap target can wake a stopped camera in the
		// same call.
		if (!moving) return;

		float maxSpeed = distance / MAX_DISTANCE;
		if (maxSpeed > 1) {
			maxSpeed = 1f;
		}

		// Example: distance 375 gives a ratio of 0.5, and dist is 350 because distance exceeds
		// 300, so 0.5 * (350 + 350 - 25) + 25 = 362.5.
		maxSpeed = (maxSpeed * (MAX_OFFSET + dist - MIN_OFFSET)) + MIN_OFFSET;
		if (!zoomed && distance > 500) {
			maxSpeed *= 1.25f;
		}

		// the target is reached within this step, so stop moving afterwards
		if (distance <= maxSpeed * dt) {
			maxSpeed = distance / dt;
			moving = false;
		}

		Utils.normalize(to);
		to.scale(maxSpeed);

		if (smoothing) {
			Utils.approach(currentOffset, targetOffset, MIN_OFFSET, 1.0f, dt);
		} else {
			currentOffset.x = Utils.approachValue(currentOffset.x, targetOffset.x, MIN_OFFSET, 1.0f, dt);
			currentOffset.y = Utils.approachValue(currentOffset.y, targetOffset.y, MIN_OFFSET, 1.0f, dt);		
		}
	}

	public float getOffsetX() {
		return currentOffset.x;
	}

	public float getOffsetY() {
		return currentOffset.y;
	}
}
