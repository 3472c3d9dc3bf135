/*
 * Sets up the fleet command tutorial: the player's named wasp_Strike, flagged true, and the named
 * gemini_Standard, a wasp_wing in reserve, one unnamed bastion_Standard as the enemy, a large map
 * and three tutorial steps.
 */
package data.missions.fleetcommand_tutorial;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;
import com.fs.starfarer.tutorial.fleetcommand.DeployWingStep;
import com.fs.starfarer.tutorial.fleetcommand.StrikeStep;
import com.fs.starfarer.tutorial.fleetcommand.TransferCommandStep;

/**
 * The fleet command tutorial: the player's frigate and the Gemini, a carrier, with a Wasp interceptor
 * wing in reserve, against an enemy cruiser. The player deploys the wing, strikes the cruiser, then
 * transfers command to the Gemini.
 */
public class MissionDefinition implements MissionDefinitionPlugin {

	public void defineMission(MissionDefinitionAPI api) {
		api.initFleet(FleetSide.PLAYER, "ISS", FleetGoal.ATTACK);
		api.initFleet(FleetSide.ENEMY, "", FleetGoal.ATTACK);
		
		api.addToFleet(FleetSide.PLAYER, "wasp_Strike", "Swift", true);
		api.addToFleet(FleetSide.PLAYER, "gemini_Standard", "Gemini", false);
		api.addToReserves(FleetSide.PLAYER, "wasp_wing", null);
		
		api.addToFleet(FleetSide.ENEMY, "bastion_Standard", null, false);
		
		float width = 8000f;
		float height = 8000f;
		// A side of 8000 gives bounds from -4000 to 4000, twice the side of the trial maps.
		api.initMap(-width / 2f, width / 2f, -height / 2f, height / 2f);
		
		// The three steps are added in the order the player meets them.
		api.addTutorialStep(new DeployWingStep());
		api.addTutorialStep(new StrikeStep());
		api.addTutorialStep(new TransferCommandStep());
	}
}
