/*
 * Collects the losses of one accident, up to four distinct entries, and turns them into a title
 * and a sentence; item losses of the same kind merge into one entry.
 */
package com.fs.starfarer.campaign.accidents;

import java.util.ArrayList;
import java.util.List;

public class AccidentReport {
	
	private AccidentRisk.RiskLevel risk;
	private String prefix;
	private String category;
	private String advice;
	private List<AccidentLoss> losses = new ArrayList<AccidentLoss>();
	
	
	public AccidentReport(AccidentRisk.RiskLevel risk, String prefix, String category, String advice) {
		this.risk = risk;
		this.prefix = prefix;
		this.category = category;
		this.advice = advice;
	}


	public String getAdvice() {
		return advice;
	}


	/**
	 * Joins each distinct description after the prefix as a list; descriptions a, b and c give
	 * "prefix a, b, and c.", two give "prefix a and b.", and none give "prefix.".
	 */
	public String getLossesText() {
		List<String> items = new ArrayList<String>();
		for (AccidentLoss loss : losses) {
			if  (!items.contains(loss.getDescription())) {
				items.add(loss.getDescription());
			}
		}
		
		String prefix = this.prefix;
		int numItems = items.size();
		for (int i = 0; i < numItems; i++) {
			String item = items.get(i);
			if (i == numItems - 1 && numItems > 1) {
				if (numItems == 2) {
					prefix += " and " + item;
				} else {
					prefix += ", and " + item;
				}
			} else if (i == 0) {
				prefix += " " + item;
			} else {
				prefix += ", " + item;
			}
		}
		
		return prefix + ".";
	}
	
	/**
	 * Lists distinct headlines separated by commas under a heading chosen by risk; with no losses
	 * the list reads "nothing lost", e.g. "No accident (nothing lost)" for NONE.
	 */
	public String getTitle() {
		String items = "";
		
		List<String> eventCategories = new ArrayList<String>();
		for (AccidentLoss loss : losses) {
			if (!eventCategories.contains(loss.getHeadline())) {
				eventCategories.add(loss.getHeadline());
			}
		}
		
		for (String eventCategory : eventCategories) {
			items += eventCategory + ", ";
		}
		if (items.length() > 2) {
			items = items.substring(0, items.length() - 2);
		} else {
			items = "nothing lost";
		}
		
		switch (risk) {
		case MINOR:
			return "Minor accident: " + items;
		case MAJOR:
			return "Major accident: " + items;
		case CRITICAL:
			return "Critical accident: " + items;
		default:
			return "No accident (" + items + ")";
		}
		
	}

	/**
	 * An ItemLoss with the same type and key as an existing entry adds its amount to that entry
	 * and returns, so merging ignores the room limit; any other loss is added only while fewer
	 * than four entries exist and is dropped otherwise.
	 */
	public void addLoss(AccidentLoss loss) {
		if (loss instanceof ItemLoss) {
			ItemLoss il = (ItemLoss) loss;
			for (AccidentLoss other : losses) {
				if (other instanceof ItemLoss) {
					ItemLoss oil = (ItemLoss) other;
					boolean sameType = il.getType() == oil.getType();
					
					// Two null keys count as a match.
					boolean sameKey = (il.getKey() == null && oil.getKey() == null) ||
							(il.getKey() != null && oil.getKey() != null && il.getKey().equals(oil.getKey()));
					
					if (sameType && sameKey) {
						oil.setAmount(oil.getAmount() + il.getAmount());
						return;
					}
				}
			}
		}
		if (hasRoom()) {
			losses.add(loss);
		}
	}
	
	/**
	 * SupplyAccident checks this before adding further losses.
	 */
	boolean hasRoom() {
		if (losses.size() < 4) return true;
		return false;
	}


	/**
	 * Returns the live list; the fraction-loss helpers scan it for destroyed ships.
	 */
	public List<AccidentLoss> getLosses() {
		return losses;
	}


	public AccidentRisk.RiskLevel getRisk() {
		return risk;
	}

	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}
	
	
	
}
