/*
 * Sets up a one-on-one fight: the player's named gunboat_Support, flagged true, against one
 * unnamed wasp_Strike.
 */
package data.missions.builtin_guns_trial;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;

/**
 * A frigate with built-in guns (gunboat) against a frigate, on a 4000 by 4000 map.
 */
public class MissionDefinition implements MissionDefinitionPlugin {

	public void defineMission(MissionDefinitionAPI api) {
		api.initFleet(FleetSide.PLAYER, "ISS", FleetGoal.ATTACK);
		api.initFleet(FleetSide.ENEMY, "", FleetGoal.ATTACK);
		
		api.addToFleet(FleetSide.PLAYER, "gunboat_Support", "Bold", true);
		
		api.addToFleet(FleetSide.ENEMY, "wasp_Strike", null, false);
		
		float width = 4000f;
		float height = 4000f;
		// Halving 4000 on each side of the origin gives a map spanning -2000 to 2000 in x and y.
		api.initMap(-width / 2f, width / 2f, -height / 2f, height / 2f);
	}
}
