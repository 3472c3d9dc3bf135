/*
 * Models an asteroid as a combat entity whose sprite, hitpoints, spin, velocity and collision
 * radius are set at construction, with its mass picked from the radius in fixed steps. Rendering
 * draws the tinted sprite at the entity's facing, but only when the asteroid is near the viewport.
 * Damage goes through applyDamage, which lowers hitpoints, clamps them at zero and removes the
 * asteroid from the engine once they reach zero. isExpired reports that same zero-hitpoint state,
 * which expire() also sets.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.EmitterFactory;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.settings.SpriteWrapper;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Asteroid extends BaseEntity implements CombatEntityAPI, CombatAsteroidAPI {

	private Sprite sprite;
	private float maxHealth;
	private int fieldId;
	private boolean fromRing = false;

	
	public Asteroid() {}
	
	public Asteroid(String spritePath, float hp, float collisionRadius, float turnRate, float vel_x, float vel_y) {
		this(spritePath, hp, collisionRadius, turnRate, vel_x, vel_y, false);
	}
	
	public Asteroid(String spritePath, float hp, float collisionRadius, float turnRate, float vel_x, float vel_y, boolean fromRing) {
		this.fromRing = fromRing;
		sprite = new Sprite(spritePath);
		maxHealth = hp;
		setHitpoints(maxHealth);
		setAngularVelocity(turnRate);
		setCollisionRadius(collisionRadius);
		getVelocity().set(vel_x, vel_y);
		setCollisionClass(CollisionClass.ASTEROID);
		setOwner(100);
		
		// mass steps up with the collision radius
		if (collisionRadius < 5) {
			// For example, a radius of 12 fails the first two tests and gets 40, and a radius of
			// exactly 20 falls in the under-30 band and gets 201.
			setMass(10);
		} else if (collisionRadius < 10) {
			setMass(20);
		} else if (collisionRadius < 15) {
			setMass(40);
		} else if (collisionRadius < 20) {
			setMass(101);
		} else if (collisionRadius < 30) {
			setMass(201);
		} else if (collisionRadius < 40) {
			setMass(320);
		} else {
			setMass(640);
		}

		// Each asteroid gets a random grey between 204 and 254 on all three channels, so
		// neighbouring rocks differ slightly in shade.
		int color = (int) (255 * (0.8f + (float)Math.random() * 0.2f));
		sprite.setColor(new Color(color, color, color, 255));
	}
	
	public boolean isFromRing() {
		return fromRing;
	}

	public void setFromRing(boolean fromRing) {
		this.fromRing = fromRing;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}
	
	@Override
	public void cleanup() {
	}
	
	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.ASTEROIDS_LAYER);
	}

	@Override
	public void init() {
	}
	
	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// The margin passed to the viewport test is the collision radius plus 50, so large rocks
		// partly in view are still drawn.
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius() + 50)) return;
		
		sprite.setAngle(getFacing());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}
	
	@Override
	public boolean isExpired() {
		if (getHitpoints() <= 0) return true;
		return false;
	}
	
	@Override
	public void advance(float amount) {}

	/**
	 * Multiplies the collision radius and the sprite size by the same factor, so 0.5 halves both;
	 * mass and hitpoints stay as the constructor set them.
	 */
	public void scale(float amount) {
		setCollisionRadius(getCollisionRadius() * amount);
		sprite.setWidth(sprite.getWidth() * amount);
		sprite.setHeight(sprite.getHeight() * amount);
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean bypassShields, float pierceArmor, Object param) {
		// Recorded before any damage, so the explosion fires only on the hit that takes hitpoints
		// to zero and not on later hits to an already dead asteroid.
		boolean wasAlive = !(getHitpoints() <= 0);
		
		CombatEngine engine = CombatEngine.getInstance();
		float damageApplied = 0f;
		float effectiveDamage = 0f;
		// A damage-over-time hit is folded into one lump: 50 per second over 2 seconds counts as
		// 100.
		if (damage.isDps()) {
			effectiveDamage  = damage.getDamage() * damage.getDpsDuration();
		} else {
			effectiveDamage = damage.getDamage();
		}


		if (effectiveDamage > 0) {
			// Applied damage is capped at the remaining hitpoints, so 100 against 60 left reports
			// 60.
			damageApplied += (getHitpoints() > effectiveDamage) ? effectiveDamage : getHitpoints();

			// Worked out before hitpoints change; it gates both the explosion and the impact
			// particles, so off-screen hits spawn no effects.
			boolean onScreen = engine.getViewport().isNearViewport(point, getCollisionRadius() * 1.5f);

			setHitpoints(getHitpoints() - effectiveDamage);
			if (getHitpoints() < 0) {
				setHitpoints(0);
			}

			if (getHitpoints() <= 0) {
				if (onScreen && wasAlive) {
					CombatEngine.getInstance().getExplosionSystem().spawnExplosion(this);
				}
				engine.removeObject(this);
			}

			if (onScreen) {
				// The particle count is a tenth of the applied damage, held between 1 and 10: 60
				// applied gives 6, and 300 gives 10.
				engine.addAnimation(EmitterFactory.createImpactEmitter(point, engine.getSmoothParticles(), 
						(int) Math.min(10, Math.max(1, damageApplied / 10))));
			}
		}

		// Only the second field carries the applied damage and the other three are zero; zero or
		// negative effective damage reports nothing applied.
		return new DamageResult(damage.getType(), damageApplied, 0, 0, 0);
	}

	public void expire() {
		setHitpoints(0);
	}

	public SpriteAPI getSpriteAPI() {
		// A new wrapper object is built on every call.
		return new SpriteWrapper(sprite);
	}

	public CombatEntity getSource() {
		return null;
	}
	
	
}
