/*
 * Adds no fields or methods: its constructor passes all eight arguments unchanged to the
 * WeaponSlot constructor.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class WeaponSlotWithLaunchPoints extends WeaponSlot {

	public WeaponSlotWithLaunchPoints(String id, WeaponAPI.WeaponType type, WeaponAPI.WeaponSize size, SlotType slotType,
			Vector2f anchor, LaunchPoint launchPoint, float angle, float arc) {
		super(id, type, size, slotType, anchor, launchPoint, angle, arc);
	}

}
