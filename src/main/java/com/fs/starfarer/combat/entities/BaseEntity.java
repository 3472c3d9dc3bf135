/*
 * Abstract base for combat entities that stores position, velocity, facing, spin, radius,
 * hitpoints, mass, owner, AI, collision class and bounds as plain fields behind accessors.
 * Subclasses supply init, advance, render, isExpired, cleanup and damage handling. The defaults
 * here report no shield, unbounded speed and empty collision callbacks. A lazily created
 * string-keyed map carries arbitrary per-entity data.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.BoundsPolygon;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.systems.Shield;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public abstract class BaseEntity implements DamageableEntity, CombatEntity, LayeredRenderable<CombatEngineLayers, CombatViewport> {

	/**
	 * getLocation and getVelocity return these vectors themselves, so a caller that mutates the
	 * result moves the entity; setLoc and setVel store the caller's vector without copying it.
	 */
	private Vector2f loc = new Vector2f();
	private Vector2f vel = new Vector2f();

	private float radius;
	private float facing;
	private float angularVelocity;
	private float hitpoints;
	private float maxHitpoints;
	
	protected AI ai;
	
	private int owner;
	
	private BoundsPolygon bounds = null;

	private CollisionClass collisionClass = CollisionClass.NONE;
	
	private boolean ghost = false;
	
	private float mass = 1f;
	
	/**
	 * Starts true, so a freshly constructed entity reports wasRemoved until setWasRemoved(false)
	 * is called.
	 */
	private boolean wasRemoved = true;
	
	/**
	 * Null until the first setCustomData and reset to null when the last key is removed, so an
	 * entity with no custom data holds no map.
	 */
	private Map<String, Object> customData;

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}
	
	public float getAngularVelocity() {
		return angularVelocity;
	}

	public void setAngularVelocity(float angularVelocity) {
		this.angularVelocity = angularVelocity;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public float getCollisionRadius() {
		return radius;
	}

	public void setCollisionRadius(float radius) {
		this.radius = radius;
	}

	public Vector2f getLocation() {
		return loc;
	}

	public Vector2f getVelocity() {
		return vel;
	}

	public void setLoc(Vector2f loc) {
		this.loc = loc;
	}

	public void setVel(Vector2f vel) {
		this.vel = vel;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	public AI getAI() {
		return ai;
	}

	public void setAI(AI ai) {
		this.ai = ai;
	}

	public BoundsPolygon getExactBounds() {
		return bounds;
	}

	public void setBounds(BoundsPolygon bounds) {
		this.bounds = bounds;
	}
	
	public Shield getShield() {
		// Returns no shield unless a subclass overrides this, so callers must handle null.
		return null;
	}

	
	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public abstract void cleanup();

	public abstract com.fs.starfarer.combat.entities.ship.DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean invalidatePreShieldDamage, float damageMult,
						Object damageNotes);

	
	public abstract void init();

	public abstract EnumSet<CombatEngineLayers> getActiveLayers();

	public abstract void render(CombatEngineLayers cl, CombatViewport viewport);
	
	public abstract boolean isExpired();

	public abstract void advance(float amount);

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}
	
	
	
	public float getMaxSpeed() {
		return Float.MAX_VALUE;
	}
	
	public float getHitpoints() {
		return hitpoints;
	}
	
	/**
	 * Fraction of maximum hitpoints left: 250 of 1000 gives 0.25. While maxHitpoints is still 0,
	 * the float division yields NaN or infinity rather than throwing.
	 */
	public float getHullLevel() {
		return hitpoints / maxHitpoints;
	}	

	public void setHitpoints(float hitpoints) {
		this.hitpoints = hitpoints;
	}

	public float getMaxHitpoints() {
		return maxHitpoints;
	}

	public void setMaxHitpoints(float maxHitpoints) {
		this.maxHitpoints = maxHitpoints;
	}

	public void afterCollidingWith(CombatEntity other, float impactAngle) {
	}
	
	public void beforeCollidingWith(CombatEntity other) {
	}

	public boolean canCauseInsideBoundsCollision() {
		return true;
	}

	
	public boolean isGhost() {
		return ghost;
	}

	public void setGhost(boolean ghost) {
		this.ghost = ghost;
	}

	public boolean wasRemoved() {
		return wasRemoved;
	}

	public void setWasRemoved(boolean wasRemoved) {
		this.wasRemoved = wasRemoved;
	}


	public void setCustomData(String key, Object data) {
		if (customData == null) {
			// Insertion-ordered, so iterating getCustomData returns keys in the order they were
			// first set.
			customData = new LinkedHashMap();
		}
		customData.put(key, data);
	}
	
	public void removeCustomData(String key) {
		if (customData != null) {
			customData.remove(key);
			if (customData.isEmpty()) {
				customData = null;
			}
		}
	}
	public Map<String, Object> getCustomData() {
		if (customData == null) {
			// A fresh empty map on each call when none exists; entries put into it are not kept on
			// the entity, so writes must go through setCustomData.
			return new LinkedHashMap();
		}
		return customData;
	}
}
