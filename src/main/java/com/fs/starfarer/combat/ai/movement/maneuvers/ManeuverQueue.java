/*
 * Holds maneuvers in first-in, first-out order and drives one at a time. enqueue appends to the
 * list and, when nothing is running, makes the first entry current at once. advance moves the
 * current maneuver forward by dt and clears it once its elapsed time passes its duration; the next
 * one is taken from the list on the following call. Finished strafe, intercept and attack-run
 * maneuvers leave their AI state in a one-second MANEUVER_TARGET flag. The current-maneuver
 * getters return fallback values when nothing is running.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued maneuvers one after another, each for a set duration.
 */
public class ManeuverQueue {

	private class QueuedManeuver {
		private ManeuverController maneuver;
		private float duration;
		
		private float elapsed;
		private boolean finished = false;
		public QueuedManeuver(ManeuverController maneuver, float duration) {
			this.maneuver = maneuver;
			this.duration = duration;
			this.elapsed = 0;
		}
		
		/**
		 * Finished is set only when elapsed exceeds duration, so even a zero duration gets one
		 * advance.
		 */
		public void advance(float dt) {
			this.maneuver.advance(dt);
			elapsed += dt;
			if (elapsed > duration) {
				this.finished = true;
			}
		}
		
		public boolean isFinished() {
			return finished;
		}
		
		public ManeuverController getManeuver() {
			return maneuver;
		}
	}
	
	private List<QueuedManeuver> queue = new ArrayList<QueuedManeuver>();
	
	private QueuedManeuver current = null;
	
	private Ship ship;

	
	public ManeuverQueue(Ship ship) {
		this.ship = ship;
	}
	
	/**
	 * Sums only waiting maneuvers; the current one is held outside the list and is not counted.
	 */
	public float getRemainingTime() {
		float time = 0;
		for (QueuedManeuver qm : queue) {
			time += qm.duration - qm.elapsed;
		}
		return time;
	}
	
	public void enqueue(ManeuverController maneuver, float duration) {
		queue.add(new QueuedManeuver(maneuver, duration));
		if (current == null) {
			current = queue.remove(0);
		}
	}
	
	public void advance(float dt) {
		if (current != null && current.isFinished()) {
			current = null;
		}
		
		if (current == null && queue.isEmpty()) return;
		if (current == null) {
			current = queue.remove(0);
		}
		
		current.advance(dt);
			
		if (current != null && current.isFinished()) {
			// remember the target of the finished maneuver
			if (current.getManeuver() instanceof StrafeTargetManeuverV2
				|| current.getManeuver() instanceof InterceptManeuver
				|| current.getManeuver() instanceof AttackRunManeuver) {
				// The flag lasts one second and carries the finished maneuver's AI state.
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET, 1, current.getManeuver().getAIState());
			} 
			current = null;
		} 
	}
	
	public void clear() {
		queue.clear();
		current = null;
	}
	
	public void applyCurrentCommand() {
		if (current == null) {
			return;
		}
		// Calls reset on the current maneuver; does nothing when idle.
		current.getManeuver().reset();
	}
	
	public float getCurrentRange() {
		// Float.MAX_VALUE when no maneuver is running.
		if (current == null) return Float.MAX_VALUE;
		return current.getManeuver().getRange();
	}
	
	public float getCurrentFacingOffset() {
		if (current == null) return Float.MAX_VALUE;
		// Reports the current maneuver's standoff range, or Float.MAX_VALUE when idle.
		return current.getManeuver().getStandoffRange();
	}
	
	public boolean isCurrentLocked() {
		if (current == null) return false;
		return current.getManeuver().isManeuvering();
	}
	
	public ManeuverController getCurrentManeuver() {
		return current == null ? null : current.getManeuver();
	}
	
	public boolean isEmpty() {
		return current == null && queue.isEmpty();
	}
	
}
