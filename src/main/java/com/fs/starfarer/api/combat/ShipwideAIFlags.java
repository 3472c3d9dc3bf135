/*
 * Keeps at most one entry per flag, each with its seconds left and an optional value. setFlag
 * creates or refreshes an entry, and hasFlag and getCustom read it. advance subtracts elapsed time
 * and removes entries that reach zero, so a flag stays up only while its duration lasts or someone
 * keeps raising it.
 */
package com.fs.starfarer.api.combat;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Flags the parts of a ship's AI set for each other: a flag is raised for a number of seconds, may
 * carry a value (a ship, a point, a time), and drops when its time runs out or it is unset. The AI
 * that owns the flags counts their time down each frame.
 */
public class ShipwideAIFlags {

	/** What the flags say. */
	public static enum AIFlags {
		AVOIDING_BORDER,
		BACKING_OFF,
		BACK_OFF,
		CAMP_LOCATION,
		DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS,
		DO_NOT_BACK_OFF,
		DO_NOT_BACK_OFF_EVEN_WHILE_VENTING,
		DO_NOT_USE_FLUX,
		DO_NOT_VENT,
		DRONE_MOTHERSHIP,
		ESCORT_OTHER_SHIP,
		HAS_INCOMING_DAMAGE,
		IN_CRITICAL_DPS_DANGER,
		MAINTAINING_STRIKE_RANGE,
		MANEUVER_RANGE_FROM_TARGET,
		MANEUVER_TARGET,
		MOVEMENT_DEST,
		MOVEMENT_DEST_WHILE_SIDETRACKED,
		NEEDS_HELP,
		OK_TO_CANCEL_SYSTEM_USE_TO_VENT,
		PHASE_ATTACK_RUN,
		PHASE_ATTACK_RUN_FROM_BEHIND_DIST_CRITICAL,
		PHASE_ATTACK_RUN_IN_GOOD_SPOT,
		PHASE_ATTACK_RUN_TIMEOUT,
		PHASE_BRAWLER_DUMPING_FLUX,
		PREFER_LEFT_BROADSIDE,
		PREFER_RIGHT_BROADSIDE,
		RUN_QUICKLY,
		SAFE_FROM_DANGER_TIME,
		SAFE_VENT,
		STAY_PHASED
	}

	/** Seconds a flag raised without a duration stays up unless raised again. */
	public static final float DEFAULT_DURATION = 1f;

	/**
	 * Per-flag entry: remaining is the seconds left before advance removes it, and custom is the
	 * value carried, which may be null.
	 */
	private static class FlagData {
		float remaining;
		Object custom;
	}

	/**
	 * A flag is up exactly when it has an entry here; the EnumMap allows one entry per flag.
	 */
	private Map<AIFlags, FlagData> flags = new EnumMap<AIFlags, FlagData>(AIFlags.class);

	/**
	 * Counts the flags' time down and drops those that have run out.
	 */
	public void advance(float amount) {
		Iterator<FlagData> iter = flags.values().iterator();
		while (iter.hasNext()) {
			FlagData data = iter.next();
			// A flag raised for 1 second and advanced by 0.4 three times ends at -0.2 and is
			// dropped on the third call. A duration of zero or less is dropped on the next
			// advance, even when amount is 0.
			data.remaining -= amount;
			// Removing through the iterator keeps the loop valid while entries drop out.
			if (data.remaining <= 0) iter.remove();
		}
	}

	public boolean hasFlag(AIFlags flag) {
		return flags.containsKey(flag);
	}

	/** The value raised with the flag, or null. */
	public Object getCustom(AIFlags flag) {
		FlagData data = flags.get(flag);
		return data == null ? null : data.custom;
	}

	public void setFlag(AIFlags flag) {
		setFlag(flag, DEFAULT_DURATION);
	}

	/** Raises the flag for this many seconds, keeping the value it carries. */
	public void setFlag(AIFlags flag, float duration) {
		FlagData data = flags.get(flag);
		// Passing the old value through means raising a flag again only refreshes its time; a new
		// flag gets null.
		setFlag(flag, duration, data == null ? null : data.custom);
	}

	public void setFlag(AIFlags flag, float duration, Object custom) {
		FlagData data = flags.get(flag);
		if (data == null) {
			data = new FlagData();
			flags.put(flag, data);
		}
		// The duration replaces the time left rather than adding to it, so raising a flag for 0.5s
		// while 3s remain shortens it to 0.5s.
		data.remaining = duration;
		// The value is always overwritten, even with null.
		data.custom = custom;
	}

	public void unsetFlag(AIFlags flag) {
		// Drops the flag and its value at once, whatever time was left.
		flags.remove(flag);
	}
}
