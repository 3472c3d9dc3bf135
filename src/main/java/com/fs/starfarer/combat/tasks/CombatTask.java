package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatFleetManager;

import org.lwjgl.util.vector.Vector2f;

/**
 * A task that a fleet's ships are given in battle.
 */
public class CombatTask {

	/** Something a task can be aimed at: a ship, an objective or a waypoint. */
	public interface TaskTarget {
		String getIconName();
		String getDisplayName();
		String getDisplayNameForTask();
		ShipAPI.HullSize getTargetSize();
		CombatFleetManager.DeployedMember getAsDFM();
		int getOwner();
		Vector2f getLocation();
	}
}
