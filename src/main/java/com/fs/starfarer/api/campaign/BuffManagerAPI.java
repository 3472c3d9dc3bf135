/*
 * Exposes a fleet member's list of buffs, each of which applies its effect by receiving that
 * member.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

/**
 * The temporary effects on one fleet member.
 */
public interface BuffManagerAPI {

	/** One temporary effect, applied to the member's stats when its ship is built. */
	interface Buff {
		void apply(FleetMemberAPI member);
	}

	List<Buff> getBuffs();
}
