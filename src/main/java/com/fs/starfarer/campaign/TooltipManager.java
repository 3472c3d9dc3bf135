/*
 * Holds the one object the campaign tooltip shows; callers set and clear it.
 */
package com.fs.starfarer.campaign;

/**
 * What the campaign's tooltip is about: the entity under the mouse, or none.
 */
public class TooltipManager {

	/**
	 * Transient, so the target is not kept when the manager is serialized.
	 */
	private transient Object target;

	/** The entity the tooltip shows, null when none does. */
	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}
}
