/*
 * Ignores its parameters, closes the dialog it was run from and always reports success.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

/**
 * "DismissDialog": the dialog closes.
 */
public class DismissDialog extends BaseCommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// Requires a dialog; a null one fails on this call.
		dialog.dismiss();
		return true;
	}
}
