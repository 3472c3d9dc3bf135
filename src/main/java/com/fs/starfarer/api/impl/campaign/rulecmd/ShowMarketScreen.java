/*
 * Returns false without opening anything when the target has no market; otherwise it opens the
 * screen and reports success.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

/**
 * "ShowMarketScreen": the market screen of the interaction target's market opens over the dialog.
 */
public class ShowMarketScreen extends BaseCommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		if (dialog.getInteractionTarget().getMarket() == null) return false;
		dialog.showMarketScreen();
		return true;
	}
}
