/*
 * Rules are held in one static list that loadRules or setRules replace whole. parseRules turns
 * each CSV row into a Rule whose conditions and script are trimmed expression lines, whose text is
 * split into alternatives, and whose options take their order from the line or from their
 * position. getBestMatching scans every rule for the trigger, scores those whose conditions all
 * hold, and keeps only the highest scorers in a picker.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.Option;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.loading.LoadingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog rules, loaded from data/campaign/rules.csv: each row's trigger, its conditions and
 * script (one expression per line), its texts (alternatives separated by a line holding "OR") and
 * its options (one per line, "id:text" or "order:id:text"). For a trigger, the rule whose
 * conditions all hold with the highest score (the conditions' scores and its bonus) is the one
 * that fires; rules that tie are picked between at random.
 */
public class RuleStore {

	private static Logger logger = Logger.getLogger(RuleStore.class);

	public static final String RULES_PATH = "data/campaign/rules.csv";

	private static List<Rule> rules = new ArrayList<Rule>();

	public static void loadRules() throws IOException, JSONException {
		rules = parseRules(LoadingUtils.loadCsv("id", RULES_PATH));
		logger.info("Loaded " + rules.size() + " rules from [" + RULES_PATH + "]");
	}

	public static List<Rule> getRules() {
		return rules;
	}

	public static void setRules(List<Rule> rules) {
		RuleStore.rules = rules;
	}

	/** Makes the rules of the rows of a rules CSV file. */
	public static List<Rule> parseRules(JSONArray rows) throws JSONException {
		List<Rule> result = new ArrayList<Rule>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// The raw conditions cell goes to the constructor and is also parsed line by line
			// below.
			Rule rule = new Rule(row.getString("id"), row.optString("trigger", ""), row.optString("conditions", ""));
			for (String line : lines(row.optString("conditions", ""))) {
				rule.getConditions().add(new RuleExpression(line));
			}
			for (String line : lines(row.optString("script", ""))) {
				rule.getScript().add(new RuleExpression(line));
			}
			StringBuilder text = new StringBuilder();
			// The -1 limit keeps trailing empty lines and each line keeps its spacing; only whole
			// alternatives are trimmed. The lines Hello, OR, Hi give the texts "Hello" and "Hi",
			// and empty alternatives between OR lines are dropped.
			for (String line : row.optString("text", "").split("\n", -1)) {
				if (line.trim().equals("OR")) {
					if (text.toString().trim().length() > 0) rule.getText().add(text.toString().trim());
					text.setLength(0);
				} else {
					text.append(line).append("\n");
				}
			}
			// The last alternative has no OR after it, so it is added here.
			if (text.toString().trim().length() > 0) rule.getText().add(text.toString().trim());
			int index = 0;
			for (String line : lines(row.optString("options", ""))) {
				// index counts only kept option lines, so comments and blank lines don't shift
				// positions.
				rule.getOptions().add(parseOption(line, index++));
			}
			result.add(rule);
		}
		return result;
	}

	private static List<String> lines(String cell) {
		List<String> result = new ArrayList<String>();
		for (String line : cell.split("\n")) {
			// Blank lines and lines starting with # are dropped; kept lines are trimmed.
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) result.add(line.trim());
		}
		return result;
	}

	/** "id:text" or "order:id:text"; without an order, the option keeps its place in the list. */
	private static Option parseOption(String line, int index) {
		String[] parts = line.split(":", 3);
		// Example: "2:leave:Leave" gives id leave, text Leave and order 2. "leave:Leave now: ok"
		// has three parts but no numeric order, so it falls through and gets id leave and text
		// "Leave now: ok".
		if (parts.length == 3) {
			try {
				return new Option(parts[1].trim(), parts[2].trim(), Float.parseFloat(parts[0].trim()));
			} catch (NumberFormatException e) {
			}
		}
		int colon = line.indexOf(':');
		// A line with no colon serves as both id and text.
		if (colon < 0) return new Option(line, line, index);
		return new Option(line.substring(0, colon).trim(), line.substring(colon + 1).trim(), index);
	}

	/**
	 * The rule that fires for a trigger: of those whose conditions all hold, the highest scoring,
	 * ties picked at random; null when none matches.
	 */
	public static Rule getBestMatching(String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		int best = Integer.MIN_VALUE;
		WeightedRandomPicker<Rule> picker = new WeightedRandomPicker<Rule>();
		for (Rule rule : rules) {
			if (!rule.getTrigger().equals(trigger)) continue;
			int score = rule.getScoreBonus();
			boolean holds = true;
			for (RuleExpression condition : rule.getConditions()) {
				// Conditions are checked in order, and the first false one ends the loop, so later
				// conditions of a failing rule are never evaluated.
				if (!condition.isTrueFor(rule.getId(), dialog, memoryMap)) {
					holds = false;
					break;
				}
				score += condition.getScore();
			}
			if (!holds) continue;
			// A strictly higher score discards earlier candidates, and an equal one joins them;
			// scores of 3, 3 and 1 leave the two rules scoring 3 in the picker.
			if (score > best) {
				best = score;
				picker = new WeightedRandomPicker<Rule>();
			}
			if (score == best) picker.add(rule);
		}
		return picker.pick();
	}
}
