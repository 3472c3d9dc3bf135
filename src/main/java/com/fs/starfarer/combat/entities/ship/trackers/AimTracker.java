/*
 * Turns an aim angle, stored relative to a pivot's facing, toward a target point. Each update
 * takes a target, either a queued one or the passed point, or after an idle timeout the rest
 * angle. It then steps toward that target, either at a capped rate that also matches the pivot's
 * own turning or through an angular velocity with drag. The result is clamped to an arc around the
 * rest facing and stored back as a relative angle. Direct angle setting and locking bypass the
 * turn step, and the aim-point methods rotate local offsets by the current aim facing.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class AimTracker {

	/** Rest angle, relative to the pivot facing. */
	private float angleOffset;
	/**
	 * Arc passed to the Utils arc helpers around the rest facing, angleOffset plus pivot facing.
	 */
	private float turnLimit = 0f;
	private float maxTurnRate = 0f;
	/**
	 * Time without a target after which update() swings back to the rest angle.
	 */
	private float idleTimeout = 15f;
	private PivotSource pivot;
	
	/*
	 * Aim angle relative to the pivot facing, updated every update().
	 */
	private float relativeAngle;
	/**
	 * reset() sets this just past the timeout, so a fresh tracker with no target heads for its
	 * rest angle at once.
	 */
	private float idleTimer;
	
	private float targetFacing;
	
	/**
	 * Rewritten by clampToArc on every update.
	 */
	private boolean clamped = false;
	
	
	/*
	 * Variables used by the acceleration-based turn mode (as opposed to the default).
	 */
	private boolean snapTurn = false;
	/**
	 * accelRate is the per-second gain in angular velocity, and maxAccel is the drag, one third of
	 * the turn rate.
	 */
	private float accelRate = 0f;
	private float angularVelocity = 0f;
	private float maxAccel = 0f;
	
	/**
	 * When non-null, this replaces the turn rate in default mode and in getMaxTurnRate; snap mode
	 * still caps at maxTurnRate.
	 */
	private Float turnRateOverride = null;
	
	
	/** Used instead of the passed target on the next update. */
	private Vector2f pendingTarget = null;
	
	/** Set when the aim angle is set directly. Cleared on the next update. */
	protected boolean targetDirty = false;
	
	/** While true, update() does not turn toward the target. */
	protected boolean locked = false;
	
	/**
	 * With a turn rate of 30, accelRate becomes 30 and the drag maxAccel becomes 10.
	 */
	public AimTracker(float angleOffset, float arcSize, float turnRate, PivotSource pivot) {
		this.angleOffset = angleOffset;
		this.turnLimit = arcSize;
		this.maxTurnRate = turnRate;
		this.pivot = pivot;
		this.reset();
		accelRate = maxTurnRate;
		maxAccel = maxTurnRate / 3f;
	}
	
	public float getMaxTurnRate() {
		if (turnRateOverride != null) return turnRateOverride;
		return maxTurnRate;
	}

	public void setTurnRateOverride(Float turnRateOverride) {
		this.turnRateOverride = turnRateOverride;
	}
	
	public void reset() {
		idleTimer = idleTimeout + 0.1f;
		relativeAngle = angleOffset;
	}
	
	public boolean isClamped() {
		return this.clamped;
	}
	
	public void setMaxTurnRate(float turnRate) {
		this.maxTurnRate = turnRate;
		this.accelRate = turnRate;
		maxAccel = maxTurnRate / 3f;
	}
	
	public float getAimFacing() {
		return Utils.normalizeAngle(relativeAngle + pivot.getPivotFacing());
	}
	
	/**
	 * Rotates relativePoint by the aim facing and adds the pivot location: at a facing of 90, (10,
	 * 0) becomes pivot plus (0, 10).
	 */
	public Vector2f getAimPoint(Vector2f relativePoint) {
		Vector2f pivotPoint = pivot.getPivotLocation();
		float pivotFacing = getAimFacing();
		
		float cos = (float) Math.cos(Math.toRadians(pivotFacing));
		float sin = (float) Math.sin(Math.toRadians(pivotFacing));
		
		Vector2f p0 = new Vector2f(pivotPoint);
		p0.x += relativePoint.x * cos - (relativePoint.y) * sin;
		p0.y += relativePoint.x * sin + (relativePoint.y) * cos;
		return p0;
	}
	
	public Vector2f getRelativeAimPoint(Vector2f relativePoint) {
		Vector2f pivotPoint = pivot.getRelativePivotLocation();
		float pivotFacing = getAimFacing();
		
		float cos = (float) Math.cos(Math.toRadians(pivotFacing));
		float sin = (float) Math.sin(Math.toRadians(pivotFacing));
		
		Vector2f p0 = new Vector2f(pivotPoint);
		p0.x += relativePoint.x * cos - (relativePoint.y) * sin;
		p0.y += relativePoint.x * sin + (relativePoint.y) * cos;
		return p0;
	}
	
	public PivotSource getPivot() {
		return pivot;
	}
	
	/**
	 * Consumed and cleared by the next update, overriding that call's target once.
	 */
	public void setPendingTarget(Vector2f pendingTarget) {
		this.pendingTarget = pendingTarget;
	}

	public void update(Vector2f target, float timeDelta) {
		if (pendingTarget != null) {
			target = pendingTarget;
			pendingTarget = null;
		}
		
		Vector2f pivotPoint = pivot.getPivotLocation();
		float pivotFacing = pivot.getPivotFacing();
		float zeroFacing = angleOffset + pivotFacing;
		if (target == null) {
			idleTimer += timeDelta;
			if (idleTimer > idleTimeout) {
				targetFacing = zeroFacing;
			} else {
				targetFacing = relativeAngle + pivotFacing;
			}
		} else {
			idleTimer = 0f;
			// An absolute facing from the pivot toward the target.
			targetFacing = Utils.getAngle(Vector2f.sub(target, pivotPoint, new Vector2f()));
		}
		
		
		float currFacing = relativeAngle + pivotFacing;
		
		if (!targetDirty && !locked) {
			if (snapTurn == false) {
				float head = Utils.getTurnDirection(currFacing, targetFacing, zeroFacing, turnLimit);
				// add in effect from turning pivot
				float pivotTurnRate = pivot.getPivotTurnRate() * 1.0f;
				// Pivot rotation only speeds the turn when it opposes the turn direction, and a
				// zero max rate ignores the pivot.
				if (head == Math.signum(pivotTurnRate) || maxTurnRate <= 0) {
					pivotTurnRate = 0;
				}
				// With maxTurnRate 20 and the pivot turning at 60 against the turn direction, the
				// rate becomes 55.
				float turnRate =  Math.max(maxTurnRate, Math.abs(pivotTurnRate) - 5f);
				if (turnRateOverride != null) turnRate = turnRateOverride;
				float maxTurn = turnRate * timeDelta;
				float offTarget = Math.abs(Utils.getAngleDiff(targetFacing, currFacing));
				// This stops overshoot: at rate 30 and delta 0.5 the step is 15, but only 4 if the
				// target is 4 degrees away.
				if (offTarget < maxTurn) maxTurn = offTarget;
				currFacing += maxTurn * head;
			} else {				
				float turn = accelRate * timeDelta;
				float head = turn * Utils.getTurnDirection(currFacing, targetFacing, zeroFacing, turnLimit);
				angularVelocity += head;
				// Angular velocity is capped at maxTurnRate in either direction.
				if (Math.abs(angularVelocity) > maxTurnRate) angularVelocity = maxTurnRate * Math.signum(angularVelocity);
				
				// angular drag
				float drag = maxAccel;
				// Limiting drag to the speed stops it flipping sign: with a speed of 2, maxAccel
				// 10 and delta 0.1, the speed loses 0.2.
				if (drag > Math.abs(angularVelocity)) drag = Math.abs(angularVelocity);
				angularVelocity += drag * timeDelta * -1f * Math.signum(angularVelocity);
				currFacing += angularVelocity * timeDelta;
			}
		}
		targetDirty = false;
		// Runs even when locked or dirty, so a directly set angle is still pulled into the arc.
		setRelativeAngle(clampToArc(zeroFacing, currFacing), pivotFacing);
	}
	
	private void setRelativeAngle(float absoluteAngle, float pivotOffset) {
		relativeAngle = Utils.normalizeAngle(absoluteAngle - pivotOffset);
	}
	
	/**
	 * Clamps the angle to the turn arc around zeroFacing.
	 */
	private float clampToArc(float zeroFacing, float absoluteAngle) {
		// Going out of arc also zeroes angular velocity, so snap mode does not keep pushing
		// against the limit.
		if (!Utils.isInArc(zeroFacing, turnLimit, absoluteAngle)) {
			absoluteAngle = Utils.clampToArc(zeroFacing, turnLimit, absoluteAngle);
			angularVelocity = 0f;
			clamped = true;
		} else {
			clamped = false;
		}
		return absoluteAngle;
	}

	/**
	 * acos of the normalized x gives 0 to 180 degrees, and a negative y mirrors it: (-10, -10)
	 * prints 225.
	 */
	public static void printTestAngle(String [] args) {
		Vector2f testVector = new Vector2f(-10, -10);
		Utils.normalize(testVector);
		float angle = (float) Math.toDegrees((float) Math.acos(testVector.x));
		if (testVector.y < 0) {
			angle = 360 - angle;
		}
		System.out.println(angle);
	}

	public void setTurnLimit(float turnLimit) {
		this.turnLimit = turnLimit;
	}
	
	/**
	 * Sets the aim at once, and the next update skips turning for one call.
	 */
	public void setTargetFacing(float angle) {
		relativeAngle = Utils.normalizeAngle(angle - pivot.getPivotFacing());
		targetDirty = true;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public static interface PivotSource {
		Vector2f getPivotLocation();
		Vector2f getRelativePivotLocation();
		float getPivotFacing();
		float getPivotTurnRate();
	}
}
