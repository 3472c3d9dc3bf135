package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class WeaponSlotWithLaunchPoints extends WeaponSlot {
	
	/**
	 * getLaunchPoints reads only this list. Points must be added through addLaunchPoint to appear
	 * here, whatever the base class keeps from the constructor's launchPoint.
	 */
	private List<LaunchPoint> launchPoints2 = new ArrayList<LaunchPoint>();

	public WeaponSlotWithLaunchPoints(String id, WeaponAPI.WeaponType type, WeaponAPI.WeaponSize size, SlotType slotType,
			Vector2f anchor, LaunchPoint launchPoint, float arc, float angle) {
		super(id, type, size, slotType, anchor, launchPoint, arc, angle);
	}

	@Override
	public List<LaunchPoint> getLaunchPoints() {
		return launchPoints2;
	}

	@Override
	public void addLaunchPoint(LaunchPoint launch) {
		launchPoints2.add(launch);
	}

}
