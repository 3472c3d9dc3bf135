package com.fs.starfarer.loading.specs;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.Arrays;
import java.util.EnumSet;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSlotTest {

	private static WeaponSlot slot(WeaponType type, WeaponSize size) {
		return new WeaponSlot("WS", type, size, WeaponSlot.SlotType.TURRET, new Vector2f(), null, 0, 360);
	}

	private static WeaponSpecAPI weapon(final WeaponType type, final WeaponSize size, AIHints... hints) {
		final EnumSet<AIHints> set = EnumSet.noneOf(AIHints.class);
		set.addAll(Arrays.asList(hints));
		return new WeaponSpecAPI() {
			public WeaponSize getSize() { return size; }
			public WeaponType getMountType() { return type; }
			public EnumSet<AIHints> getAIHints() { return set; }
			public WeaponType getType() { return type; }
		};
	}

	@Test
	public void weaponFitsBySizeAndType() {
		WeaponSlot ballistic = slot(WeaponType.BALLISTIC, WeaponSize.MEDIUM);
		assertTrue(ballistic.weaponFits(weapon(WeaponType.BALLISTIC, WeaponSize.SMALL)));
		assertFalse(ballistic.weaponFits(weapon(WeaponType.BALLISTIC, WeaponSize.LARGE)));
		assertFalse(ballistic.weaponFits(weapon(WeaponType.ENERGY, WeaponSize.MEDIUM)));
		assertFalse(ballistic.weaponFits(weapon(WeaponType.BALLISTIC, WeaponSize.MEDIUM, AIHints.SYSTEM)));
		assertFalse(slot(WeaponType.BALLISTIC, WeaponSize.LARGE).weaponFits(weapon(WeaponType.BALLISTIC, WeaponSize.SMALL)));
		// a hybrid weapon fits an energy slot, but only at the slot's own size
		WeaponSlot energy = slot(WeaponType.ENERGY, WeaponSize.MEDIUM);
		assertTrue(energy.weaponFits(weapon(WeaponType.HYBRID, WeaponSize.MEDIUM)));
		assertFalse(energy.weaponFits(weapon(WeaponType.HYBRID, WeaponSize.SMALL)));
	}
}
