/*
 * Models one missile from launch to removal. The constructor takes collision, mass, hitpoints and
 * a launch velocity from the projectile hull spec. Each advance counts elapsed time, switches to
 * fizzling at the max flight time, tracks whether the missile has cleared its source, steers and
 * thrusts while powered, and then moves it. Elapsed time also drives arming, the fade in render
 * and expiry. A hit through notifyDealtDamage and a kill through applyDamage both call destroy,
 * whose flag isExpired reads.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.loading.specs.BaseProjectileSpec;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.SpriteSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A missile: launched at the spec's launch speed plus the firing ship's velocity, it burns its
 * engine for the spec's flight time, speeding up to its top speed along its facing and, if its
 * engine can turn, turning toward the point its ship was aiming at when it fired. It is armed once
 * its arming time has passed; until then, and once it has burnt out, it bounces off what it hits
 * instead of exploding. A burnt-out missile takes the spec's after-flameout collision class,
 * drifts and fades for the spec's fade time and is gone.
 * On a hit, or when shot down, it explodes and leaves the battle.
 */
public class Missile extends BaseEntity implements DamageDealer {

	private MissileSpec spec;
	private ShipWeapon weapon;
	private BaseWeaponSpec weaponSpec;
	private Ship source;
	private Vector2f target;
	private Sprite sprite;

	private float elapsed = 0f;
	private boolean fizzling = false;
	private boolean destroyed = false;
	private boolean clearOfSource = false;
	private Color destroyedExplosionColorOverride = null;

	/**
	 * @param target the point to fly toward, or null to fly straight
	 */
	public Missile(MissileSpec spec, ShipWeapon weapon, Ship source, Vector2f from, float angle, Vector2f target) {
		this.spec = spec;
		this.weapon = weapon;
		// Cached at construction so getWeaponSpec needs no weapon lookup; null when there is no
		// weapon.
		this.weaponSpec = weapon != null ? weapon.getSpec() : null;
		this.source = source;
		this.target = target;

		BaseProjectileSpec hull = spec.getHullSpec();
		SpriteSpec spriteSpec = hull.getSpriteSpec();
		// Without a sprite spec there is no sprite, render draws nothing, and the collision radius
		// is not set here.
		if (spriteSpec != null) {
			sprite = new Sprite(spriteSpec.getTexture());
			sprite.setSize(spriteSpec.getWidth(), spriteSpec.getHeight());
			sprite.setCenter(spriteSpec.getCenterX(), spriteSpec.getCenterY());
			setCollisionRadius(spriteSpec.getCollisionRadius());
		}
		CollisionClass cc = hull.getCollisionClass();
		// A hull spec with no collision class falls back to MISSILE_NO_FF.
		setCollisionClass(cc != null ? cc : CollisionClass.MISSILE_NO_FF);
		setMass(hull.getMass());
		// The armor spec's base value serves as the missile's hitpoints, which start full.
		setMaxHitpoints(hull.getArmorSpec().getBaseValue());
		setHitpoints(getMaxHitpoints());
		if (source != null) setOwner(source.getOwner());

		getLocation().set(from);
		setFacing(angle);
		Vector2f dir = Utils.getUnitVector(angle);
		getVelocity().set(dir.x * spec.getLaunchSpeed(), dir.y * spec.getLaunchSpeed());
		// The firing ship's velocity is added, so a missile launched at 100 from a ship moving 50
		// the same way starts at 150.
		if (source != null) Vector2f.add(getVelocity(), source.getVelocity(), getVelocity());
	}

	public MissileSpec getSpec() {
		return spec;
	}

	/** The spec of the weapon that fired it, or null. */
	public BaseWeaponSpec getWeaponSpec() {
		return weaponSpec;
	}

	/** Replaces the spec's colour for the explosion when it is shot down; null keeps the spec's. */
	public Color getDestroyedExplosionColorOverride() {
		return destroyedExplosionColorOverride;
	}

	public Ship getSourceShip() {
		return source;
	}

	public ShipWeapon getWeapon() {
		return weapon;
	}

	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return spec.getDamage();
	}

	public float getMaxSpeed() {
		return spec.getHullSpec().getEngineSpec().getMaxSpeed();
	}

	public float getAcceleration() {
		return spec.getHullSpec().getEngineSpec().getAcceleration();
	}

	/**
	 * No missile spec here is a flare (a decoy that other missiles are drawn to).
	 */
	public boolean isFlare() {
		return false;
	}

	/** Burnt out: drifting, unarmed, fading away. */
	public boolean isFizzling() {
		return fizzling;
	}

	/**
	 * Whether it has flown clear of the ship that fired it, and so may strike it.
	 */
	public boolean canHitSource() {
		return clearOfSource;
	}

	public boolean isArmed() {
		return !fizzling && elapsed >= spec.getArmingTime();
	}

	/**
	 * Records the damage for the weapon and explodes; the collision handler takes it out of the
	 * battle.
	 */
	public HitResponse notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		if (weapon != null) weapon.getDamageTracker().addDamage(result);
		Color c = spec.getExplosionColor() != null ? spec.getExplosionColor() : spec.getDestroyedExplosionColor();
		// The blast is twice the larger of the explosion radius and the collision radius; radius
		// 20 with collision radius 10 gives size 40.
		float size = Math.max(spec.getExplosionRadius(), getCollisionRadius()) * 2f;
		// The explosion moves with the target, or stays still when there is none.
		Vector2f vel = target != null ? new Vector2f(target.getVelocity()) : new Vector2f();
		CombatEngine.getInstance().getExplosionSystem().spawnExplosion(point, vel, c, size, 1f);
		destroy();
		return HitResponse.NONE;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		return true;
	}

	/**
	 * Shot down when its hitpoints are gone: it explodes and leaves the battle.
	 */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean shieldHit, float amount, Object param) {
		// Per-second damage is scaled by the frame time here, so 100 per second over 0.05 seconds
		// deals 5.
		float dmg = damage.isDps() ? damage.getDamage() * amount : damage.getDamage();
		// Damage is capped at the remaining hitpoints, so the result never reports more than the
		// missile had.
		float dealt = Math.min(getHitpoints(), dmg);
		setHitpoints(getHitpoints() - dealt);
		// The destroyed flag keeps a missile that has already hit or been shot down from exploding
		// a second time.
		if (getHitpoints() <= 0 && !destroyed) {
			destroy();
			CombatEngine engine = CombatEngine.getInstance();
			engine.getExplosionSystem().spawnExplosion(this);
			engine.removeObject(this);
		}
		// The dealt amount goes in the slot Ship uses for hull damage, and every other figure is
		// zero.
		return new DamageResult(damage.getType(), dealt, 0, 0, 0);
	}

	/**
	 * Done for: it collides with nothing more and leaves the battle at the end of the frame.
	 */
	private void destroy() {
		destroyed = true;
		setCollisionClass(CollisionClass.NONE);
	}

	public void init() {
	}

	public void cleanup() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
	}

	public boolean isExpired() {
		// A fizzling missile lasts its flight time plus its fade time from launch; a 5 s flight
		// with a 1 s fade expires at 6 s.
		return destroyed || (fizzling && elapsed >= spec.getMaxFlightTime() + spec.getFadeTime());
	}

	public void advance(float amount) {
		elapsed += amount;
		// Flameout happens once, because fizzling is never cleared; the after-flameout class is
		// applied only if the spec has one.
		if (!fizzling && elapsed >= spec.getMaxFlightTime()) {
			fizzling = true;
			if (spec.getAfterFlameoutCollisionClass() != null) setCollisionClass(spec.getAfterFlameoutCollisionClass());
		}
		// Once clear, the missile stays clear. The test uses the sum of both collision radii, so a
		// radius-10 missile from a radius-100 ship is clear beyond 110.
		if (!clearOfSource && source != null) {
			float dist = Utils.getDistance(getLocation(), source.getLocation());
			clearOfSource = dist > source.getCollisionRadius() + getCollisionRadius();
		}

		if (!fizzling) {
			EngineSpec engine = spec.getHullSpec().getEngineSpec();
			// Steering needs both a target point and a positive turn rate; otherwise the facing is
			// kept and the missile flies straight.
			if (target != null && engine.getMaxTurnRate() > 0) {
				float wanted = Utils.getAngle(Vector2f.sub(target, getLocation(), new Vector2f()));
				float diff = Utils.getAngleDiff(getFacing(), wanted);
				// The turn is limited to turn rate times frame time and never overshoots. With a 5
				// degree difference at 90 degrees per second over 0.1 s, it turns 5 degrees, not
				// 9.
				float turn = Math.min(Math.abs(diff), engine.getMaxTurnRate() * amount);
				setFacing(Utils.normalizeAngle(getFacing() + Math.signum(diff) * turn));
			}
			Vector2f dir = Utils.getUnitVector(getFacing());
			// Thrust is applied along the facing after this frame's turn, and the speed is capped
			// only afterwards.
			getVelocity().x += dir.x * engine.getAcceleration() * amount;
			getVelocity().y += dir.y * engine.getAcceleration() * amount;
			float speed = getVelocity().length();
			// A max speed of zero means no cap. Otherwise the velocity is scaled down without
			// changing direction, e.g. a speed of 330 with a max of 300 is scaled by 300/330.
			if (engine.getMaxSpeed() > 0 && speed > engine.getMaxSpeed()) {
				getVelocity().scale(engine.getMaxSpeed() / speed);
			}
		}
		// Position updates every frame, fizzling or not, so a burnt-out missile keeps drifting at
		// its last velocity.
		getLocation().x += getVelocity().x * amount;
		getLocation().y += getVelocity().y * amount;
	}

	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		if (sprite == null || !viewport.isNearViewport(getLocation(), getCollisionRadius() * 2f)) return;
		float alpha = 1f;
		// Alpha falls linearly over the fade time, so 0.25 s into a 1 s fade it draws at 0.75; a
		// zero fade time keeps it opaque until expiry.
		if (fizzling && spec.getFadeTime() > 0) {
			alpha = Math.max(0f, 1f - (elapsed - spec.getMaxFlightTime()) / spec.getFadeTime());
		}
		sprite.setAngle(getFacing() - 90f);
		sprite.setAlphaMult(alpha);
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}

	/** Whether something steers the missile toward a target. */
	public boolean isGuided() {
		return getAI() instanceof GuidedMissileAI;
	}

	/** The damage it deals on a hit, with its ship's missile damage bonus. */
	public float getDamageAmount() {
		float damage = spec.getDamage().getDamage();
		// The spec's damage is scaled by the source ship's missile damage multiplier; a missile
		// without a source uses the spec value unchanged.
		if (source != null) damage *= source.getStats().getMissileWeaponDamageMult().getModifiedValue();
		return damage;
	}

	/** Seconds to add to its flight time before it can hurt: the arming time it has left. */
	public float getEtaModifier() {
		// Zero once armed; with a 0.3 s arming time and 0.1 s elapsed, it gives 0.2.
		return Math.max(0f, spec.getArmingTime() - elapsed);
	}

	/** Where its engines are, relative to it; none once it has burnt out. */
	public List<Vector2f> getEngineLocations() {
		List<Vector2f> engines = new ArrayList<Vector2f>();
		// A single engine point sits one collision radius behind the centre, on the missile's own
		// axis.
		if (!fizzling) engines.add(new Vector2f(-getCollisionRadius(), 0));
		return engines;
	}
}
