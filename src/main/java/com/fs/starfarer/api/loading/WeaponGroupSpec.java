/*
 * Groups slot ids under a firing type set once in the constructor. addSlot appends ids in call
 * order, repeats included. getSlots hands back the live list, so changes made through it show in
 * the spec.
 */
package com.fs.starfarer.api.loading;

import java.util.ArrayList;
import java.util.List;

/**
 * One weapon group of a variant: the slots whose weapons it fires, how, and whether it starts on autofire.
 */
public class WeaponGroupSpec {

	private WeaponGroupType type;
	private List<String> slots = new ArrayList<String>();
	private boolean autofireOnByDefault;

	public WeaponGroupSpec(WeaponGroupType type) {
		this.type = type;
	}

	public WeaponGroupType getType() {
		return type;
	}

	public List<String> getSlots() {
		return slots;
	}

	public void addSlot(String slotId) {
		slots.add(slotId);
	}

	public boolean isAutofireOnByDefault() {
		return autofireOnByDefault;
	}
}
