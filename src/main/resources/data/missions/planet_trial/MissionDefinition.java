/*
 * Sets up a two-against-two fight: the player's named heron_Support, flagged true, and an escort
 * against two unnamed wasp_Strike ships, with two planets placed on a square map.
 */
package data.missions.planet_trial;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;

/**
 * A destroyer and a frigate against two frigates across a star, with a frozen planet off to one
 * side, on a 4000 by 4000 map.
 */
public class MissionDefinition implements MissionDefinitionPlugin {

	public void defineMission(MissionDefinitionAPI api) {
		api.initFleet(FleetSide.PLAYER, "ISS", FleetGoal.ATTACK);
		api.initFleet(FleetSide.ENEMY, "", FleetGoal.ATTACK);
		
		api.addToFleet(FleetSide.PLAYER, "heron_Support", "Corona", true);
		api.addToFleet(FleetSide.PLAYER, "wasp_Strike", null, false);
		
		api.addToFleet(FleetSide.ENEMY, "wasp_Strike", null, false);
		api.addToFleet(FleetSide.ENEMY, "wasp_Strike", null, false);
		
		float width = 4000f;
		float height = 4000f;
		// A side of 4000 gives bounds from -2000 to 2000.
		api.initMap(-width / 2f, width / 2f, -height / 2f, height / 2f);
		
		// The star sits at the origin; the frozen planet at (-1200, 900) also lies inside the
		// bounds.
		api.addPlanet(0f, 0f, 250f, "star_yellow", 250f);
		api.addPlanet(-1200f, 900f, 200f, "frozen1", 200f);
	}
}
