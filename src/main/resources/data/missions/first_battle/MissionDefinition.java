/*
 * Builds a small fleet battle: two ships a side in the field, the player's heron_Support named and
 * flagged true and every other ship unnamed, then a reserve per side, a square map, one asteroid
 * field and one objective.
 */
package data.missions.first_battle;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;

/**
 * The first battle: the player's destroyer and a frigate escort against two raiding frigates, one
 * of them a phase frigate, on a 4000 by 4000 map with an asteroid field across its middle and a
 * nav buoy; each side has a few more ships in reserve.
 */
public class MissionDefinition implements MissionDefinitionPlugin {

	public void defineMission(MissionDefinitionAPI api) {
		api.initFleet(FleetSide.PLAYER, "ISS", FleetGoal.ATTACK);
		api.initFleet(FleetSide.ENEMY, "", FleetGoal.ATTACK);
		
		api.addToFleet(FleetSide.PLAYER, "heron_Support", "Vigilant", true);
		api.addToFleet(FleetSide.PLAYER, "wasp_Strike", null, false);
		
		api.addToFleet(FleetSide.ENEMY, "wasp_Strike", null, false);
		api.addToFleet(FleetSide.ENEMY, "veil_Raider", null, false);
		
		// reserves, deployed from the command map (Tab) by the player and by the enemy's admiral
		api.addToReserves(FleetSide.PLAYER, "wasp_wing", null);
		// Of the reserves, only this ship is named.
		api.addToReserves(FleetSide.PLAYER, "wasp_Strike", "Resolute");
		api.addToReserves(FleetSide.ENEMY, "wasp_Strike", null);
		api.addToReserves(FleetSide.ENEMY, "veil_Raider", null);
		
		float width = 4000f;
		float height = 4000f;
		// A side of 4000 gives bounds from -2000 to 2000.
		api.initMap(-width / 2f, width / 2f, -height / 2f, height / 2f);
		
		api.addAsteroidField(0f, 0f, 30f, 600f, 10f, 30f, 20);
		// At (-1400, 0) the buoy lies inside those bounds, left of the centre.
		api.addObjective(-1400f, 0f, "nav_buoy");
	}
}
