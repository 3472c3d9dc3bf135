/*
 * Immutable holder of an option's id, text and sort order, all set once in the constructor.
 */
package com.fs.starfarer.api.campaign.rules;

/**
 * A dialog option that a rule offers: the id a choice of it fires with (as $option), its text, and
 * where it goes among the other options (lower first).
 */
public class Option {

	private String id;
	private String text;
	/**
	 * A float, so an option can sit between two whole-numbered ones, for example 1.5 between 1 and
	 * 2.
	 */
	private float order;

	public Option(String id, String text, float order) {
		this.id = id;
		this.text = text;
		this.order = order;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public float getOrder() {
		return order;
	}
}
