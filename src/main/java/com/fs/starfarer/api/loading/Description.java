/*
 * Holds one description's id, type and three texts, all fixed by the single constructor with no
 * setters afterwards. Callers read them through the getters, with the title and body in the second
 * and third text.
 */
package com.fs.starfarer.api.loading;

/**
 * A text describing something of a kind (a ship's hull, a weapon...): its name and two bodies of
 * text.
 */
public class Description {

	/** What the description is of. */
	public static enum Type {
		SHIP, WEAPON, FIGHTER_CHASSIS, ACTION_TOOLTIP, RESOURCE, PLANET, CUSTOM
	}

	private String id;
	private Type type;
	private String text1;
	private String text2;
	private String text3;

	public Description(String id, Type type, String text1, String text2, String text3) {
		this.id = id;
		this.type = type;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
	}

	public String getId() {
		return id;
	}

	public Type getType() {
		return type;
	}

	public String getText1() {
		return text1;
	}

	/** The title. */
	public String getText2() {
		return text2;
	}

	/** The body. */
	public String getText3() {
		return text3;
	}
}
