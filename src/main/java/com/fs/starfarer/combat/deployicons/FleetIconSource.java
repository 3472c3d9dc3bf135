/*
 * Lets other parts of the map look up icons by entity or by deployed member. The static helper
 * works the other way, from an icon whose entity is a ship back to its deployed member, through
 * the fleet manager of that ship's original side.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;

import java.util.Map;

/**
 * What keeps the command map's icons: one per ship (keyed by the ship), per fighter wing (keyed by
 * the wing), per waypoint and per objective.
 */
public interface FleetIconSource {

	/** The icon of a ship, wing, waypoint or objective, or null. */
	FleetIcon getIconFor(Object entity);

	/** The icons by what they stand for (a live map). */
	Map<Object, FleetIcon> getIcons();

	/** The icon of a deployed member: its wing's, or its ship's. */
	FleetIcon getIconForFleetMember(CombatFleetManager.DeployedMember member);

	/** The deployed member a ship's or wing's icon stands for, or null. */
	static CombatFleetManager.DeployedMember getFleetMemberForIcon(FleetIcon icon) {
		// Icons whose entity is not a ship give null.
		if (icon == null || !(icon.getEntity() instanceof Ship)) return null;
		Ship ship = (Ship) icon.getEntity();
		// The original owner is used, so a ship that has changed sides is still found in its first
		// fleet manager.
		return CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getDeployedFleetMember(ship);
	}
}
