/*
 * Commands report that they add no options and take order 0. Helpers turn a parameter token into a
 * string or a float.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

/**
 * What most rule commands share: they add no options and have no place among them.
 */
public abstract class BaseCommandPlugin implements CommandPlugin {

	public boolean doesCommandAddOptions() {
		return false;
	}

	public int getOptionOrder(List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		return 0;
	}

	/** A parameter's value: a literal as written, a variable's value from its memory. */
	protected static String getString(Misc.Token param, Map<String, MemoryAPI> memoryMap) {
		if (param.isVariable()) {
			Misc.VarAndMemory var = param.getVarNameAndMemory(memoryMap);
			// A variable whose memory is missing, or that is unset, yields null.
			Object value = var.memory == null ? null : var.memory.get(var.name);
			return value == null ? null : value.toString();
		}
		return param.string;
	}

	protected static float getFloat(Misc.Token param, Map<String, MemoryAPI> memoryMap) {
		// Float.parseFloat throws on a null or non-numeric string, so an unset variable makes the
		// command fail here.
		return Float.parseFloat(getString(param, memoryMap));
	}
}
