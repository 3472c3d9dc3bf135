/*
 * Runs a rule-driven dialog by firing triggers against RuleStore. Each fire first refreshes the
 * player memory and sets $trigger in the entity's memory. The best matching rule's text then goes
 * into the TextPanel, its script runs, and it may replace the options. Choosing an option echoes
 * it, stores its id in $option, and fires the next trigger. So the calls form a cycle: open, then
 * one optionSelected per choice. Flags set by script commands (dismissed, battle, market screen)
 * are read by the panel that shows the dialog.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.Option;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.rules.Rule;
import com.fs.starfarer.campaign.rules.RuleExpression;
import com.fs.starfarer.campaign.rules.RuleStore;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A rule-driven interaction dialog with an entity (a market's planet, another fleet). Opening it
 * fires the OpenInteractionDialog trigger; choosing an option sets $option to the option's id and
 * fires DialogOptionSelected. The rule that fires adds its text (with $variables filled in from
 * the memories), runs its script and, when it has options, replaces the options with its own.
 * Rules see three memories: the entity's (local), the player's (player: $level, $xp, $credits,
 * $supplies, $fuel, $crew, $fleetPoints) and the campaign's (global).
 */
public class InteractionDialog implements InteractionDialogAPI {

	public static final String OPEN_TRIGGER = "OpenInteractionDialog";
	public static final String OPTION_TRIGGER = "DialogOptionSelected";
	public static final Color OPTION_TEXT_COLOR = new Color(120, 200, 255);

	/**
	 * Group 1 is the name after the dollar sign; group 2 is an optional ".field" suffix, dot
	 * included. Example: "$player.credits" gives "player" and ".credits".
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_]*)(\\.[A-Za-z_][A-Za-z0-9_]*)?");

	private BaseCampaignEntity target;
	private TextPanel textPanel = new TextPanel();
	private List<Option> options = new ArrayList<Option>();
	/**
	 * Keys are "local", "global" and, only when a player fleet exists, "player".
	 */
	private Map<String, MemoryAPI> memoryMap = new HashMap<String, MemoryAPI>();
	private boolean dismissed = false;
	private boolean battleRequested = false;

	public InteractionDialog(BaseCampaignEntity target) {
		this.target = target;
		CampaignEngine engine = CampaignEngine.getInstance();
		memoryMap.put("local", target.getMemory());
		memoryMap.put("global", engine.getMemory());
		if (engine.getPlayerFleet() != null) memoryMap.put("player", engine.getPlayerFleet().getMemory());
	}

	/** Opens the dialog: fires OpenInteractionDialog. */
	public void open() {
		fireBest(OPEN_TRIGGER);
	}

	public TextPanel getTextPanel() {
		return textPanel;
	}

	public BaseCampaignEntity getInteractionTarget() {
		return target;
	}

	public Map<String, MemoryAPI> getMemoryMap() {
		return memoryMap;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void addOption(String id, String text) {
		options.add(new Option(id, text, options.size()));
	}

	public void dismiss() {
		dismissed = true;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	public void startBattle() {
		// Asking for a battle also dismisses the dialog, so the panel closes on its next frame.
		battleRequested = true;
		dismissed = true;
	}

	private boolean marketScreenRequested = false;

	public void showMarketScreen() {
		marketScreenRequested = true;
	}

	/** Whether the market screen was asked for since the last call; the request is cleared. */
	public boolean pollMarketScreenRequest() {
		// Read-and-clear, so each request opens the market screen only once.
		boolean requested = marketScreenRequested;
		marketScreenRequested = false;
		return requested;
	}

	public boolean isBattleRequested() {
		return battleRequested;
	}

	/** Puts the player's figures into the player memory for the rules to read. */
	public void updatePlayerMemory() {
		CampaignEngine engine = CampaignEngine.getInstance();
		CampaignFleet fleet = engine.getPlayerFleet();
		// Without a player fleet, nothing is written and the player memory keeps no values.
		if (fleet == null) return;
		MemoryAPI mem = fleet.getMemory();
		CargoData cargo = fleet.getCargo();
		mem.set("$level", engine.getPlayerStats().getLevel());
		mem.set("$xp", engine.getPlayerStats().getXP());
		mem.set("$credits", cargo.getCredits());
		mem.set("$supplies", cargo.getSupplies());
		mem.set("$fuel", cargo.getFuel());
		mem.set("$crew", cargo.getCrew());
		mem.set("$fleetPoints", fleet.getFleetData().getFleetPointsUsedTotal());
	}

	/**
	 * Fires the best rule for the trigger; false when none matches. Its text comes first, then its
	 * script runs, then its options (if it has any) replace the current ones, with those that
	 * option-adding commands add after them.
	 */
	public boolean fireBest(String trigger) {
		// Refreshed before matching, so rule conditions and text see the current credits, cargo
		// and level.
		updatePlayerMemory();
		target.getMemory().set("$trigger", trigger);
		Rule rule = RuleStore.getBestMatching(trigger, this, memoryMap);
		if (rule == null) return false;
		String text = rule.pickText();
		if (text != null) {
			// Each line becomes its own paragraph after trimming. Blank lines are dropped, so
			// "A\n\nB" gives two paragraphs.
			for (String para : text.split("\n")) {
				if (!para.trim().isEmpty()) textPanel.addParagraph(substituteVariables(para.trim()));
			}
		}
		// The script runs after the text is added and before the options are replaced.
		rule.runScript(this, memoryMap);
		// A rule with no options leaves the current options in place.
		if (!rule.getOptions().isEmpty()) {
			options.clear();
			List<Option> sorted = new ArrayList<Option>(rule.getOptions());
			Collections.sort(sorted, new Comparator<Option>() {
				public int compare(Option a, Option b) {
					// Ascending by order. Collections.sort is stable, so options with equal order
					// keep the rule's listing order.
					return Float.compare(a.getOrder(), b.getOrder());
				}
			});
			// Each option is rebuilt with its text substituted and its order reset to its
			// position, 0, 1, 2 and so on.
			for (Option option : sorted) options.add(new Option(option.getId(), substituteVariables(option.getText()), options.size()));
		}
		for (RuleExpression expr : rule.getScript()) {
			// These run once the rule's options are in place, so the options they add come after
			// the rule's own.
			if (expr.doesCommandAddOptions()) expr.execute(rule.getId(), this, memoryMap);
		}
		return true;
	}

	/** The player chooses an option: its text is echoed, $option set to its id, and DialogOptionSelected fired. */
	public void optionSelected(Option option) {
		textPanel.addParagraph(option.getText(), OPTION_TEXT_COLOR);
		target.getMemory().set("$option", option.getId());
		fireBest(OPTION_TRIGGER);
	}

	public void optionSelected(String optionId) {
		// Iterates a copy because choosing fires a rule that may clear and refill options. Only
		// the first option with the id is chosen; an unknown id does nothing.
		for (Option option : new ArrayList<Option>(options)) {
			if (option.getId().equals(optionId)) {
				optionSelected(option);
				return;
			}
		}
	}

	/**
	 * Fills in $name (from the entity's memory) and $memory.name (from that memory); whole numbers
	 * lose their ".0". Unknown variables stay as they are.
	 */
	public String substituteVariables(String text) {
		Matcher m = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			Object value;
			// Used only when the prefix names a memory. Example: "$global.day" reads "$day" from
			// the global memory.
			if (m.group(2) != null && memoryMap.containsKey(m.group(1))) {
				value = memoryMap.get(m.group(1)).get("$" + m.group(2).substring(1));
			} else {
				// Otherwise the whole name is looked up in the entity's memory. A dotted suffix
				// that names no memory is added back after the value: "$name.x" becomes
				// "Kazeron.x" when $name is "Kazeron".
				value = memoryMap.get("local").get("$" + m.group(1));
				if (value != null && m.group(2) != null) value = value + m.group(2);
			}
			// An unresolved variable is left as written, e.g. "$missing".
			String str = value == null ? m.group() : format(value);
			// The value is quoted so that any "$" or "\" in it is inserted literally instead of
			// being read as a group reference.
			m.appendReplacement(result, Matcher.quoteReplacement(str));
		}
		m.appendTail(result);
		return result.toString();
	}

	private static String format(Object value) {
		if (value instanceof Float || value instanceof Double) {
			double d = ((Number) value).doubleValue();
			// Whole floats print without a decimal: 3.0 gives "3". Others get one decimal place in
			// the default locale: 12.34 gives "12.3". Integers and other values print through
			// toString.
			if (d == Math.rint(d)) return "" + (long) d;
			return String.format("%.1f", d);
		}
		return value.toString();
	}
}
