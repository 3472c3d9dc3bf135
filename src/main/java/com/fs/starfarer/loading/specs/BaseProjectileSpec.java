/*
 * A mutable holder built with only an id and then filled through setters. The getters return the
 * stored objects themselves. Engine slots accumulate in the order they are added.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CollisionClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a missile: sprite, engine, hitpoints, collision and engine flames.
 */
public class BaseProjectileSpec {

	private String id;
	private SpriteSpec spriteSpec;
	private EngineSpec engineSpec;
	private ValuePairSpec armorSpec;
	/**
	 * Null until setCollisionClass runs.
	 */
	private CollisionClass collisionClass;
	/**
	 * 0 until setMass runs.
	 */
	private float mass;
	private List<EngineSlotSpec> engineSlots = new ArrayList<EngineSlotSpec>();

	/**
	 * Every other field stays null or 0 until its setter runs.
	 */
	public BaseProjectileSpec(String id) {
		this.id = id;
	}

	public SpriteSpec getSpriteSpec() {
		return spriteSpec;
	}

	public void setSpriteSpec(SpriteSpec spriteSpec) {
		this.spriteSpec = spriteSpec;
	}

	public EngineSpec getEngineSpec() {
		return engineSpec;
	}

	public void setEngineSpec(EngineSpec engineSpec) {
		this.engineSpec = engineSpec;
	}

	/**
	 * The base value is the hitpoints.
	 */
	public ValuePairSpec getArmorSpec() {
		return armorSpec;
	}

	public void setArmorSpec(ValuePairSpec armorSpec) {
		this.armorSpec = armorSpec;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public void addEngineSlot(EngineSlotSpec slot) {
		engineSlots.add(slot);
	}
}
