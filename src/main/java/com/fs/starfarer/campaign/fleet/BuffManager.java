/*
 * Keeps one fleet member's list of buffs.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The temporary effects on one fleet member, applied to its stats each time its ship is built.
 */
public class BuffManager implements BuffManagerAPI {

	/**
	 * getBuffs returns this live list, so callers add and remove buffs through it directly.
	 */
	private List<Buff> buffs = new ArrayList<Buff>();

	public List<Buff> getBuffs() {
		return buffs;
	}
}
