/*
 * Lives as long as its weapon keeps calling update each frame, until stop or a wrecked ship
 * expires it. update stores the start, end, charge and frame time; the collision checker reads
 * getFrom and getTo, calls setHitPoint, then takes getBaseDamage and reports back through
 * notifyDealtDamage. render draws up to the stored hit point, and advance scrolls the texture
 * state.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.BeamRenderer;
import com.fs.starfarer.renderers.BeamRenderer.BeamState;
import com.fs.starfarer.renderers.BeamRenderer.BeamStyle;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

/**
 * One beam of a firing beam weapon, in the battle while the weapon is charged. Its weapon sets
 * where it starts, where it points and how charged it is each frame; it reaches out from there at
 * the spec's beam speed up to the weapon's range. The collision checker traces it from getFrom()
 * to getTo(), cuts it at the first thing it crosses and lets it deal its damage per second there.
 * It is drawn with BeamRenderer, as bright as its charge, and collides with nothing as a body.
 */
public class BeamEntity extends BaseEntity implements BeamDamager {

	private BeamWeaponSpec spec;
	private ShipWeapon weapon;
	/**
	 * Must not be null: the constructor and advance both call it without a check.
	 */
	private Ship source;
	private BeamState beamState;

	/**
	 * from and to are reused every frame rather than reallocated, so callers of getFrom and getTo
	 * receive these live vectors.
	 */
	private Vector2f from = new Vector2f();
	private Vector2f to = new Vector2f();
	/**
	 * Kept from the last setHitPoint until it is set again, so render ends the beam at the latest
	 * cut.
	 */
	private Vector2f hitPoint = null;
	/**
	 * Reach so far: update grows it, and cuts it back only when the range drops below it.
	 */
	private float length = 0f;
	/**
	 * level drives brightness and damageLevel drives damage and impact; they arrive separately, so
	 * one can differ from the other.
	 */
	private float level = 0f;
	private float damageLevel = 0f;
	/**
	 * The last update's frame time, used as the duration of the per-second damage.
	 */
	private float frameTime = 0f;
	private boolean expired = false;

	public BeamEntity(BeamWeaponSpec spec, ShipWeapon weapon, Ship source) {
		this.spec = spec;
		this.weapon = weapon;
		this.source = source;
		setOwner(source.getOwner());
		setCollisionClass(CollisionClass.NONE);
		setLoc(from);
		// A texture type takes priority over explicit fringe and core textures, which need both to
		// be present; with neither, a smooth beam is drawn.
		if (spec.getTextureType() != null) {
			beamState = new BeamState(spec.getTextureType());
		} else if (spec.getFringeTex() != null && spec.getCoreTex() != null) {
			beamState = new BeamState(spec.getFringeTex(), spec.getCoreTex());
		} else {
			beamState = new BeamState(BeamStyle.SMOOTH);
		}
		beamState.randomizeFringeOffset();
	}

	/**
	 * Sets this frame's start, direction, reach and charge; damageLevel scales the damage per
	 * second, level the brightness. The beam grows from its start at the spec's beam speed.
	 */
	public void update(Vector2f start, float angle, float range, float level, float damageLevel, float amount) {
		from.set(start);
		// With beam speed 5000 and a 0.05 s frame, the reach grows by 250 per frame, so a range of
		// 1000 is reached on the fourth frame; a lower range clamps it at once.
		length = Math.min(range, length + spec.getBeamSpeed() * amount);
		Vector2f dir = Utils.getUnitVector(angle);
		// to is the full reach along the angle, regardless of obstacles; the hit point cuts it
		// later.
		to.set(from.x + dir.x * length, from.y + dir.y * length);
		setFacing(angle);
		this.level = level;
		this.damageLevel = damageLevel;
		this.frameTime = amount;
	}

	/** Takes the beam out of the battle at the end of the frame. */
	public void stop() {
		expired = true;
	}

	public Object getSource() {
		return source;
	}

	public ShipWeapon getWeapon() {
		return weapon;
	}

	/**
	 * The spec's damage and EMP per second at this frame's charge, applied for the frame's time.
	 */
	public DamageInfo getBaseDamage() {
		// true marks it as damage per second; 300 per second at damageLevel 0.5 gives 150, applied
		// over frameTime.
		DamageInfo damage = new DamageInfo(spec.getDamagePerSecond() * damageLevel, true, spec.getDamageType());
		// The flux component is scaled by the same charge.
		damage.setFluxComponent(spec.getFluxDamageComponent() * damageLevel);
		damage.setDpsDuration(frameTime);
		return damage;
	}

	/** Impact per second, at this frame's charge. */
	public float getImpactMass() {
		return spec.getImpactMass() * damageLevel;
	}

	/**
	 * Records the damage for the weapon and glows where the beam hits.
	 */
	public void notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		if (weapon != null) weapon.getDamageTracker().addDamage(result);
		// No glow while the beam is dark, though the damage is still recorded.
		if (level <= 0) return;
		// The glow size is the spec's radius, or twice the width when none is set; the colour is
		// the glow colour, then the fringe colour, then white.
		float size = spec.getHitGlowRadius() > 0 ? spec.getHitGlowRadius() : spec.getWidth() * 2f;
		Color glow = spec.getGlowColor() != null ? spec.getGlowColor() : spec.getFringeColor();
		if (glow == null) glow = Color.white;
		// The particle moves with the target; without a target it stays in place.
		Vector2f vel = target != null ? target.getVelocity() : new Vector2f();
		CombatEngine.getInstance().addHitParticle(point, vel, size, level, 0.1f, glow);
	}

	public Vector2f getFrom() {
		return from;
	}

	public Vector2f getTo() {
		return to;
	}

	public void setHitPoint(Vector2f point) {
		// Copied, so later changes to the caller's vector do not move the cut.
		hitPoint = point == null ? null : new Vector2f(point);
	}

	public void init() {
	}

	public void cleanup() {
	}

	/** A beam takes no damage. */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean shieldHit, float amount, Object param) {
		return null;
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
	}

	/**
	 * Draws the beam from its start to what it hit, or to its full reach.
	 */
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Nothing is drawn at zero charge.
		if (level <= 0) return;
		Vector2f end = hitPoint != null ? hitPoint : to;
		Color fringe = spec.getFringeColor() != null ? spec.getFringeColor() : Color.white;
		Color core = spec.getCoreColor() != null ? spec.getCoreColor() : Color.white;
		BeamRenderer.drawBeam(beamState, fringe, core, spec.isDarkCore(), spec.getDarkFringeIter(), spec.getDarkCoreIter(),
				from, end, spec.getWidth(), spec.getCoreWidthMult(), spec.getPixelsPerTexel(), level);
	}

	/**
	 * Over once its weapon lets it go, or when its ship is wrecked.
	 */
	public boolean isExpired() {
		return expired;
	}

	public void advance(float amount) {
		// A wrecked source ends the beam even if its weapon never calls stop.
		if (source.isHulk()) expired = true;
		beamState.scroll(amount, spec.getTextureScrollSpeed(), spec.getFringeScrollSpeedMult());
	}
}
