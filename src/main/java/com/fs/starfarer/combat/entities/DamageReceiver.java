/*
 * A single hook that receives a parameter before damage lands.
 */
package com.fs.starfarer.combat.entities;

/**
 * Told what is about to damage it, just before the damage is applied.
 */
public interface DamageReceiver {
	void setParamAboutToApplyDamage(Object param);
}
