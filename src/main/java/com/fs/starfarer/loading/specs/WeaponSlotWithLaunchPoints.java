package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class WeaponSlotWithLaunchPoints extends WeaponSlot {

	public WeaponSlotWithLaunchPoints(String id, WeaponAPI.WeaponType type, WeaponAPI.WeaponSize size, SlotType slotType,
			Vector2f anchor, LaunchPoint launchPoint, float angle, float arc) {
		super(id, type, size, slotType, anchor, launchPoint, angle, arc);
	}

	@Override
	public List<LaunchPoint> getLaunchPoints() {
		return super.getLaunchPoints();
	}

	@Override
	public void addLaunchPoint(LaunchPoint launch) {
		super.addLaunchPoint(launch);
	}

}
