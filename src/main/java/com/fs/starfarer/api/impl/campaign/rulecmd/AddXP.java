/*
 * Reads the first parameter as a number and adds that much experience to the player's stats.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;

import java.util.List;
import java.util.Map;

/**
 * "AddXP amount": the player gains the experience, told in the dialog, levelling up when it passes
 * a level's threshold.
 */
public class AddXP extends BaseCommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// The long cast drops the fraction toward zero: 150.9 gives 150.
		long xp = (long) getFloat(params.get(0), memoryMap);
		// A null dialog passes a null text panel instead of the dialog's.
		CampaignEngine.getInstance().getPlayerStats().addXP(xp, dialog == null ? null : dialog.getTextPanel());
		return true;
	}
}
