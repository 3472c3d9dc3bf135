/*
 * Defines a combat entity whose overrides do no work: advance, render, init and cleanup are empty,
 * getActiveLayers, applyDamage and getSource return null, and isExpired returns false.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Flare extends BaseEntity {
	public Flare(){
	}
	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return null;
	}
	@Override
	public void advance(float amount) {
	}
	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
	}
	/**
	 * Returns null instead of a DamageResult, so a hit on this entity reports no damage outcome.
	 */
	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo dam, boolean forDR, float penetrationBoost, Object collider) {
		return null;
	}
	public CombatEntity getSource() {
		return null;
	}
	@Override
	public boolean isExpired() { 
		return false;
		}
	@Override
	public void init() {
	}
	@Override
	public void cleanup() {
	}
}
