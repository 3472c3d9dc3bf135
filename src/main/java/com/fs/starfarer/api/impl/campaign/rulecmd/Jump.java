/*
 * Checks that the target is a jump point with a destination, then takes the fleet out of its
 * current location and adds it to the destination's system beside the destination entity. It makes
 * that system current before closing.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

import java.util.List;
import java.util.Map;

/**
 * "Jump": the player's fleet crosses from the jump point it is at to the jump point's first destination, whose
 * system becomes the one in view, and the dialog closes.
 */
public class Jump extends BaseCommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// Returns false and does nothing when the target is not a jump point or has no
		// destinations.
		if (!(dialog.getInteractionTarget() instanceof JumpPointAPI)) return false;
		JumpPointAPI point = (JumpPointAPI) dialog.getInteractionTarget();
		if (point.getDestinations().isEmpty()) return false;
		BaseCampaignEntity dest = (BaseCampaignEntity) point.getDestinations().get(0).getDestination();
		CampaignEngine engine = CampaignEngine.getInstance();
		CampaignFleet fleet = engine.getPlayerFleet();
		fleet.clearMovement();
		fleet.getContainingLocation().removeEntity(fleet);
		StarSystem system = dest.getContainingLocation();
		system.addEntity(fleet);
		// Placed along the x axis to the right of the destination, clear of both radii by 20
		// units: at x 100 with radius 50 and fleet radius 30, x becomes 200.
		fleet.getLocation().set(dest.getLocation().x + dest.getRadius() + fleet.getRadius() + 20f, dest.getLocation().y);
		engine.setCurrentLocation(system);
		dialog.dismiss();
		return true;
	}
}
