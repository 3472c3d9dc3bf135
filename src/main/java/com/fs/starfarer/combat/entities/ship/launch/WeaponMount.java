/*
 * Holds what every mounted weapon shares and drives it once a frame. advance takes fire requests,
 * turns the AimTracker, reloads through the AmmoTracker and then hands the frame to the subclass's
 * update. update reads fireRequested, fireTarget, cooldownRemaining and the barrel helpers to
 * decide when and where to fire. The mount is also the AimTracker's pivot source, so aim follows
 * the slot's world position and the ship's facing and spin. render draws the turning sprite with
 * an additive overlay for glow or selection flash, and renderUnder draws the fixed base. Most
 * other members pass straight through to the spec, slot or trackers.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.trackers.AimTracker;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * What every weapon mounted on a ship's slot shares: it sits on the slot, its AimTracker turns it
 * toward the ship's target within the slot's arc at the spec's turn rate, it keeps its ammo and
 * cooldown, and it draws the spec's turret or hardpoint sprite turned to its aim. It is told to
 * fire through advance(true, target, 0); the request holds until the end of the frame's own
 * advance(false, null, amount). Subclasses fire projectiles (starting a burst on the request) or
 * beams (held through the frame).
 */
public abstract class WeaponMount implements ShipWeapon, AimTracker.PivotSource {

	/** How long a selection flash takes to fade, in seconds. */
	private static final float SELECTION_FLASH_TIME = 0.5f;

	protected BaseWeaponSpec spec;
	protected WeaponSlot slot;
	protected Ship ship;
	protected AimTracker aimTracker;
	protected AmmoTracker ammoTracker;
	protected DamageTracker damageTracker = new DamageTracker();

	/** Set by a fire request, cleared at the end of the frame's advance. */
	protected boolean fireRequested = false;
	protected Vector2f fireTarget = new Vector2f();
	protected float cooldownRemaining = 0f;

	private Sprite sprite;
	private Sprite underSprite;
	private Color color = Color.white;
	private boolean pd = false;
	private float glowAmount = 0f;
	private Color glowColor = Color.white;
	private float selectionFlash = 0f;

	public WeaponMount(BaseWeaponSpec spec, WeaponSlot slot, Ship ship) {
		this.spec = spec;
		this.slot = slot;
		this.ship = ship;
		// The tracker reads pivot data back through this mount, so ship must be set before the
		// first aim update.
		aimTracker = new AimTracker(slot.getAngle(), slot.getArc(), spec.getTurnRate(), this);
		ammoTracker = new AmmoTracker(spec.getMaxAmmo(), spec.getAmmoPerSecond(), spec.getReloadSize());
		// Hardpoint and turret slots use different sprites. A missing or empty name leaves the
		// sprite null, and render then draws nothing.
		String spriteName = slot.isHardpoint() ? spec.getHardpointSpriteName() : spec.getTurretSpriteName();
		if (spriteName != null && !spriteName.isEmpty()) sprite = new Sprite(spriteName);
		String underName = slot.isHardpoint() ? spec.getHardpointUnderSpriteName() : spec.getTurretUnderSpriteName();
		if (underName != null && !underName.isEmpty()) underSprite = new Sprite(underName);
		// Without a spec glow colour, the glow stays white until setGlowAmount gives one.
		if (spec.getGlowColor() != null) glowColor = spec.getGlowColor();
	}

	/**
	 * With fire set, the weapon is told to fire at the target (a Vector2f) this frame; a zero
	 * amount then only passes the request. A positive amount runs the frame: aim, reload, cool
	 * down and fire if still asked to.
	 */
	public void advance(boolean fire, Object target, float amount) {
		// A request also stores the target, but a target that is not a Vector2f keeps the previous
		// fireTarget.
		if (fire) {
			fireRequested = true;
			if (target instanceof Vector2f) fireTarget.set((Vector2f) target);
		}
		// Only a positive amount is a real frame step. A zero amount skips aiming, reloading and
		// flash decay, so a request made mid-frame costs no time.
		if (amount > 0) {
			// With no pending request the tracker is given null. Aiming runs before update so that
			// shots leave from this frame's aim.
			aimTracker.update(fireRequested ? fireTarget : null, amount);
			ammoTracker.advance(amount);
			// The flash fades at 1 / SELECTION_FLASH_TIME per second. A 0.1 s frame lowers it by
			// 0.2, so a full flash is gone after 0.5 s.
			selectionFlash = Math.max(0f, selectionFlash - amount / SELECTION_FLASH_TIME);
		}
		// Runs for both kinds of call, so a subclass sees amount 0 right after a request and can
		// start a burst before the frame step.
		update(amount);
		// Cleared only after the frame's update, so a request lasts exactly one frame step and
		// must be renewed every frame to keep firing.
		if (amount > 0) fireRequested = false;
	}

	/**
	 * Cools down and fires as the request allows. Called for a fire request with amount 0, and
	 * once a frame with the frame's time, after the aim has turned.
	 */
	protected abstract void update(float amount);

	/**
	 * Whether the ship lets its weapons fire now: not a hulk, not overloaded or venting.
	 */
	protected boolean canShipFire() {
		// A null ship can never fire.
		return ship != null && !ship.isHulk() && !ship.getFluxTracker().isOverloadedOrVenting();
	}

	/**
	 * Adds flux for firing; false, adding none, when the ship can't take that much.
	 */
	protected boolean payFlux(float flux) {
		// A zero or negative cost succeeds without touching the flux tracker.
		if (flux <= 0) return true;
		// Checked before adding, so a shot that cannot be paid for adds no flux at all.
		if (!ship.getFluxTracker().canTake(flux)) return false;
		return ship.getFluxTracker().increaseFlux(flux, false);
	}

	/** The barrel offsets (x along the aim) for this slot's kind of mount. */
	protected List<Vector2f> getFireOffsets() {
		return slot.isHardpoint() ? spec.getHardpointFireOffsets() : spec.getTurretFireOffsets();
	}

	/** Where a barrel's shot leaves the weapon, in the world. */
	protected Vector2f getFirePoint(int barrel) {
		List<Vector2f> offsets = getFireOffsets();
		// With no offsets listed, the shot leaves from the pivot itself through a zero offset.
		if (offsets.isEmpty()) return aimTracker.getAimPoint(new Vector2f());
		// Barrel numbers wrap around the list. With 3 offsets, barrel 4 uses offset 1.
		return aimTracker.getAimPoint(offsets.get(barrel % offsets.size()));
	}

	/** The direction a barrel fires in: the aim plus the barrel's angle offset. */
	protected float getFireAngle(int barrel) {
		List<Float> angles = slot.isHardpoint() ? spec.getHardpointAngleOffsets() : spec.getTurretAngleOffsets();
		// Angle offsets wrap the same way. With none listed, every barrel fires straight along the
		// aim.
		float offset = angles.isEmpty() ? 0f : angles.get(barrel % angles.size());
		return aimTracker.getAimFacing() + offset;
	}

	protected int getNumBarrels() {
		// Gives at least one barrel even when the spec lists no offsets, which matches
		// getFirePoint's fallback to the pivot.
		return Math.max(1, getFireOffsets().size());
	}

	public Vector2f getPivotLocation() {
		return slot.computePosition(ship);
	}

	public Vector2f getRelativePivotLocation() {
		return slot.computeRelativePosition(ship);
	}

	public float getPivotFacing() {
		return ship.getFacing();
	}

	public float getPivotTurnRate() {
		return ship.getAngularVelocity();
	}

	public void setShip(Ship ship) {
		this.ship = ship;
	}

	public void setAdditiveBlend() {
		if (sprite != null) sprite.setAdditiveBlend();
	}

	public void setNormalBlend() {
		if (sprite != null) sprite.setNormalBlend();
	}

	public WeaponSlot getSlot() {
		return slot;
	}

	public float getRenderOrder() {
		return slot.getRenderOrderMod();
	}

	/**
	 * Draws the weapon on its slot, turned to its aim, in the ships layer; a glow or selection
	 * flash is drawn over it additively.
	 */
	public void render(CombatEngineLayers layer, CombatViewport viewport, float alphaMult) {
		// Draws only in the ships layer and only when a sprite was loaded.
		if (layer != CombatEngineLayers.SHIPS_LAYER || sprite == null) return;
		Vector2f loc = getPivotLocation();
		// The aim facing becomes the sprite rotation with a 90-degree offset, the same offset
		// renderUnder uses.
		sprite.setAngle(aimTracker.getAimFacing() - 90f);
		sprite.setColor(color);
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(loc.x, loc.y);

		// The stronger of glow and flash sets the overlay. If the flash is stronger the overlay is
		// white, otherwise it uses glowColor. For example, glow 0.3 and flash 0.6 draw white at
		// 0.6 of alphaMult.
		float overlay = Math.max(glowAmount, selectionFlash);
		if (overlay > 0) {
			sprite.setAdditiveBlend();
			sprite.setColor(selectionFlash > glowAmount ? Color.white : glowColor);
			sprite.setAlphaMult(alphaMult * overlay);
			sprite.renderAtCenter(loc.x, loc.y);
			// Restores the blend mode so the next ordinary draw of this sprite is not additive.
			sprite.setNormalBlend();
		}
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Draws the spec's under sprite (the mount's base, which does not turn), if it has one.
	 */
	public void renderUnder(float alphaMult) {
		if (underSprite == null) return;
		Vector2f loc = getPivotLocation();
		// Faces the middle of the slot's arc rather than the aim, so the base stays put while the
		// turret turns.
		underSprite.setAngle(slot.computeMidArcAngle(ship) - 90f);
		underSprite.setColor(color);
		underSprite.setAlphaMult(alphaMult);
		underSprite.renderAtCenter(loc.x, loc.y);
	}

	public String getId() {
		return spec.getWeaponId();
	}

	public WeaponType getType() {
		return spec.getType();
	}

	public WeaponSize getSize() {
		return spec.getSize();
	}

	public WeaponType getMountType() {
		return spec.getMountType();
	}

	public void setPD(boolean isPD) {
		this.pd = isPD;
	}

	public boolean hasAIHint(AIHints hint) {
		// setPD can add the PD hint on top of the spec's hints but never removes one the spec
		// already has.
		if (hint == AIHints.PD && pd) return true;
		return spec.getAIHints().contains(hint);
	}

	public AimTracker getAimTracker() {
		return aimTracker;
	}

	public float distanceFromArc(Vector2f point) {
		return slot.distanceFromArc(ship, point);
	}

	/**
	 * No weapon spec here asks to fire regardless of its group's orders.
	 */
	public boolean isAlwaysFire() {
		return false;
	}

	/**
	 * Lights the weapon up by this much (0 to 1) in this colour, until set again.
	 */
	public void setGlowAmount(float v, Color c) {
		glowAmount = v;
		// A null colour changes only the amount and keeps the previous glow colour.
		if (c != null) glowColor = c;
	}

	public float getCurrAngle() {
		return aimTracker.getAimFacing();
	}

	public float getRange() {
		return spec.getMaxRange();
	}

	public float getDisplayArcRadius() {
		return spec.getDisplayArcRadius();
	}

	public float getTurnRate() {
		return aimTracker.getMaxTurnRate();
	}

	public String getDisplayName() {
		return spec.getWeaponName();
	}

	public int getAmmo() {
		return ammoTracker.getAmmo();
	}

	public void setAmmo(int ammo) {
		ammoTracker.setAmmo(ammo);
	}

	public int getMaxAmmo() {
		return ammoTracker.getMaxAmmo();
	}

	public void resetAmmo() {
		ammoTracker.setAmmo(ammoTracker.getMaxAmmo());
		// Reload progress is cleared too, so any later reload starts from zero.
		ammoTracker.setReloadProgress(0f);
	}

	public float getAmmoPerSecond() {
		return ammoTracker.getAmmoPerSecond();
	}

	public AmmoTracker getAmmoTracker() {
		return ammoTracker;
	}

	public boolean usesAmmo() {
		return ammoTracker.usesAmmo();
	}

	protected boolean hasAmmo() {
		// A weapon without an ammo limit always counts as having ammo.
		return !ammoTracker.usesAmmo() || ammoTracker.getAmmo() > 0;
	}

	public float getCooldownRemaining() {
		// The stored value may drop below zero as subclasses count it down, but readers never see
		// less than 0. setRemainingCooldownTo stores its value unclamped.
		return Math.max(0f, cooldownRemaining);
	}

	public void setRemainingCooldownTo(float seconds) {
		cooldownRemaining = seconds;
	}

	public boolean usesEnergy() {
		return getFluxCostToFire() > 0;
	}

	/** Starts a short white flash over the weapon, as when its group is selected. */
	public void beginSelectionFlash() {
		selectionFlash = 1f;
	}

	public DamageType getDamageType() {
		return spec.getDamageType();
	}

	public BaseWeaponSpec getSpec() {
		return spec;
	}

	/**
	 * A weapon on a wrecked ship is dead.
	 */
	public boolean isDisabled() {
		// A mount without a ship also counts as disabled.
		return ship == null || ship.isHulk();
	}

	public DamageTracker getDamageTracker() {
		return damageTracker;
	}

	/** Where the weapon sits in the world. */
	public Vector2f getLocation() {
		return getPivotLocation();
	}

	/** Damage, flux and rate figures worked out from the spec. */
	public WeaponAPI.DerivedWeaponStatsAPI getDerivedStats() {
		return spec.getDerivedStats();
	}

	/** A decorative weapon only looks like one: it sits in a decorative slot. */
	public boolean isDecorative() {
		return slot.isDecorative();
	}

	public Ship getShip() {
		return ship;
	}
}
