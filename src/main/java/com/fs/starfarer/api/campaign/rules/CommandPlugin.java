/*
 * Rule command contract: execute runs it with the rule id, dialog, line tokens and memory map,
 * while the other two methods say whether and where it adds options.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

/**
 * A rule command, named by the first word of a rule line and run with the rest of the line as
 * its parameters.
 */
public interface CommandPlugin {
	public boolean doesCommandAddOptions();
	public int getOptionOrder(List<Misc.Token> params, Map<String, MemoryAPI> memoryMap);
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap);
}
