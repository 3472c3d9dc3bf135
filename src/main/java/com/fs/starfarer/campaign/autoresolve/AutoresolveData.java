/*
 * Holds one fleet member's autoresolve outcome. The hull damage sits in a Value holder that
 * callers change in place through getHullDamage, since there is no setter for it.
 */
package com.fs.starfarer.campaign.autoresolve;

import com.fs.starfarer.campaign.fleet.FleetMember;

/**
 * The outcome of a fight resolved without a battle for one fleet member: the hull damage it takes
 * (a fraction of its full hull) and how much of that damage lands (the loss fraction).
 */
public class AutoresolveData {

	/** A fraction that callers set in place. */
	public static class Value {
		/**
		 * Starts at 0.
		 */
		private float value;

		public float get() {
			return value;
		}

		public void set(float value) {
			this.value = value;
		}
	}

	/**
	 * Null until setMember.
	 */
	private FleetMember member;
	/**
	 * Defaults to 1, so all of the hull damage lands unless this is lowered.
	 */
	private float lossFraction = 1f;
	/**
	 * Created once and never replaced; getHullDamage always returns this same holder.
	 */
	private Value hullDamage = new Value();

	public FleetMember getMember() {
		return member;
	}

	public void setMember(FleetMember member) {
		this.member = member;
	}

	public float getLossFraction() {
		return lossFraction;
	}

	public void setLossFraction(float lossFraction) {
		this.lossFraction = lossFraction;
	}

	public Value getHullDamage() {
		return hullDamage;
	}
}
