/*
 * Read-only view of a weapon spec: its size, its mount type and its own type as separate
 * WeaponType values, and an EnumSet of AI hints.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;

import java.util.EnumSet;

/**
 * The loaded data of one kind of weapon.
 */
public interface WeaponSpecAPI {
	WeaponSize getSize();
	WeaponType getMountType();
	EnumSet<AIHints> getAIHints();
	WeaponType getType();
}
