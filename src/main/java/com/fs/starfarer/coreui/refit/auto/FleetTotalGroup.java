/*
 * Plain holder with public fields that callers fill: one total item and the skill levels behind
 * it, starting with an empty list.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.api.characters.FleetTotalItem;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI.SkillLevelAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the fleet totals and the skills that contribute it.
 */
public class FleetTotalGroup {
	public FleetTotalItem item;
	public List<SkillLevelAPI> skills = new ArrayList<SkillLevelAPI>();
}
