/*
 * Holds one dialog rule: an id, a trigger, the raw condition text, candidate texts, parsed
 * condition and script expressions, options and a score bonus. The constructor sets only the id,
 * trigger and condition text. The lists start empty, and callers fill them through the getters,
 * which hand out the live lists rather than copies (getScriptCopy excepted). runScript executes
 * the script expressions in list order against the dialog and memory map.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.ExpressionAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.Option;
import com.fs.starfarer.api.campaign.rules.RuleAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Rule implements RuleAPI {

	private String id;
	private String trigger;
	private List<String> texts = new ArrayList<String>();
	
	private List<RuleExpression> conditions = new ArrayList<RuleExpression>();
	private List<RuleExpression> script = new ArrayList<RuleExpression>();
	private List<Option> options = new ArrayList<Option>();
	private int scoreBonus = 0;
	private String conditionsText;
	
	public Rule(String id, String trigger, String conditionsText) {
		this.id = id;
		this.trigger = trigger;
		this.conditionsText = conditionsText;
	}
	
	public List<ExpressionAPI> getScriptCopy() {
		return new ArrayList<ExpressionAPI>(script);
	}
	
	public String getConditionsText() {
		return conditionsText;
	}
	public List<RuleExpression> getConditions() {
		return conditions;
	}

	public List<String> getText() {
		return texts;
	}
	/**
	 * Every text goes in through the same one-argument add, so the texts are not given different
	 * weights here.
	 */
	public String pickText() {
		WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>();
		for (String s : texts) {
			picker.add(s);
		}
		return picker.pick();
	}

	public String getId() {
		return id;
	}

	public String getTrigger() {
		return trigger;
	}

	public List<Option> getOptions() {
		return options;
	}

	public List<RuleExpression> getScript() {
		return script;
	}
	
	public void runScript(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		for (RuleExpression expr : this.script) {
			// Expressions whose command reports adding options are skipped, so running the script
			// never executes them.
			if (expr.doesCommandAddOptions()) continue;
			expr.execute(id, dialog, memoryMap);
		}
	}
	
	public int getScoreBonus() {
		return scoreBonus;
	}

	public void setScoreBonus(int scoreBonus) {
		this.scoreBonus = scoreBonus;
	}
}
