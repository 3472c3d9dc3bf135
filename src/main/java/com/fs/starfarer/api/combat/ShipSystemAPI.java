/*
 * Queries on one ship's system in combat: its phase in the charge cycle, effect level, cooldown
 * left, flux costs per use and per second, and charges. Nothing here changes the system.
 */
package com.fs.starfarer.api.combat;

/**
 * A ship's system in combat: where it is in its charge cycle, its cooldown and its uses.
 */
public interface ShipSystemAPI {

	/** The charge cycle: idle, charging up, active, charging down, cooling down. */
	enum SystemState {
		IDLE, IN, ACTIVE, OUT, COOLDOWN
	}

	SystemState getState();
	String getId();
	String getDisplayName();
	/** True while charging up, active or charging down. */
	boolean isActive();
	/** True while charging up or active. */
	boolean isOn();
	boolean isCoolingDown();
	float getEffectLevel();
	float getCooldownRemaining();
	float getFluxPerUse();
	float getFluxPerSecond();
	int getAmmo();
	int getMaxAmmo();
	boolean isOutOfAmmo();
}
