package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;

/**
 * A stats script that can also refuse the system's activation.
 */
public interface ShipSystemStatsScriptAdvanced extends ShipSystemStatsScript {
	/** False refuses the activation asked for this frame. */
	boolean isUsable(ShipSystemAPI system, ShipAPI ship);
}
