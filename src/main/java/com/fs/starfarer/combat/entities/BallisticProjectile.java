/*
 * Moves a straight-flying shot each frame by its velocity and counts the distance it covers at its
 * own speed until that reaches the spec's range; isExpired then reports it done. Hits arrive
 * through the DamageDealer callbacks: notifyDealtDamage and applyDamage both end in destroy, which
 * drops its collision and asks the engine to remove it exactly once. render fades it by the
 * distance left and draws either the sprite or a two-layer additive streak.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.launch.ShipEffects;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A shot flying in a straight line: it leaves the weapon at the projectile spec's speed plus the
 * firing ship's velocity and flies the spec's range (fading over its fade time at the end), then
 * is gone. It collides as its spec's collision class, with a radius half its length about its
 * middle; on a hit it deals the spec's damage, flashes, and leaves the battle. It is drawn as a
 * short bright streak in the spec's colours, or as its bullet sprite if it has one.
 */
public class BallisticProjectile extends BaseEntity implements DamageDealer, DamagingProjectileAPI {

	/**
	 * Supplies speed, range, damage, collision class, health, sizes and colours, and is read again
	 * on every hit and every render.
	 */
	protected ProjectileSpec spec;
	private ShipWeapon weapon;
	private Ship source;
	private Sprite sprite;
	/**
	 * The spec's speed alone, without the firing ship's velocity; both the flown distance and the
	 * fade are measured with it.
	 */
	private float speed;
	private float range;
	/**
	 * Distance covered at speed, compared against range; the inherited ship velocity never adds to
	 * it, so the range is the same whatever the ship was doing.
	 */
	private float flown = 0f;
	/**
	 * Set once by destroy; it keeps removal from happening twice and makes isExpired true.
	 */
	private boolean hit = false;

	/**
	 * @param from where it leaves the barrel
	 * @param angle the direction it flies in, in degrees
	 */
	public BallisticProjectile(ProjectileSpec spec, ShipWeapon weapon, Ship source, Vector2f from, float angle) {
		this.spec = spec;
		this.weapon = weapon;
		this.source = source;
		// Stats are passed only when there is a source ship; with none, the spec works from null
		// stats and the weapon.
		speed = spec.getMoveSpeed(source != null ? source.getMutableStats() : null, weapon);
		range = spec.getMaxRange();

		getLocation().set(from);
		Vector2f dir = Utils.getUnitVector(angle);
		getVelocity().set(dir.x * speed, dir.y * speed);
		// The ship's velocity is added to the shot's own, so a shot fired at 600 straight ahead
		// from a ship moving 100 the same way travels at 700.
		if (source != null) Vector2f.add(getVelocity(), source.getVelocity(), getVelocity());
		setFacing(angle);

		CollisionClass cc = spec.getCollisionClass();
		// A fighter's shot uses the fighter-specific class only when the spec defines one;
		// otherwise the normal class, and PROJECTILE_FF if that is null too.
		if (source != null && source.isFighter() && spec.getCollisionClassIfByFighter() != null) {
			cc = spec.getCollisionClassIfByFighter();
		}
		setCollisionClass(cc != null ? cc : CollisionClass.PROJECTILE_FF);
		// The larger of length and width sets the radius, so a 20 by 4 shot gets radius 10.
		setCollisionRadius(Math.max(spec.getLength(), spec.getWidth()) / 2f);
		if (source != null) setOwner(source.getOwner());
		setMaxHitpoints(spec.getMaxHealth());
		setHitpoints(spec.getMaxHealth());

		// A null or empty name leaves sprite null, and render then draws the streak instead.
		if (spec.getBulletSpriteName() != null && !spec.getBulletSpriteName().isEmpty()) {
			sprite = new Sprite(spec.getBulletSpriteName());
		}
	}

	public ProjectileSpec getProjectileSpec() {
		return spec;
	}

	public Ship getSourceShip() {
		return source;
	}

	public ShipWeapon getWeapon() {
		return weapon;
	}

	/**
	 * The same damage for every point and target: the spec's value, returned as is.
	 */
	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return spec.getDamage();
	}

	/**
	 * Records the damage for the weapon, flashes at the hit, and leaves the battle: it collides
	 * with nothing more this frame.
	 */
	public HitResponse notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		// The weapon is optional; without one the damage goes unrecorded but the flash and removal
		// still happen.
		if (weapon != null) weapon.getDamageTracker().addDamage(result);
		Color c = spec.getFringeColor() != null ? spec.getFringeColor() : Color.white;
		// The flash is three times the shot width, never under 10, in the fringe colour or white.
		ShipEffects.addDualHitParticles(point, result, Math.max(spec.getWidth() * 3f, 10f), target, c, 0.25f, 1f, 1f);
		destroy();
		return HitResponse.NONE;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		return true;
	}

	/**
	 * Shot down (by a beam, say) once its hitpoints are gone.
	 */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean shieldHit, float amount, Object param) {
		// Per-second damage is scaled by the frame time in amount, so 200 per second over 0.05 s
		// removes 10; other damage is taken whole.
		float dmg = damage.isDps() ? damage.getDamage() * amount : damage.getDamage();
		// Clamped to the remaining hitpoints, so the result reports only what the shot actually
		// absorbed.
		float dealt = Math.min(getHitpoints(), dmg);
		setHitpoints(getHitpoints() - dealt);
		if (getHitpoints() <= 0) destroy();
		return new DamageResult(damage.getType(), dealt, 0, 0, 0);
	}

	private void destroy() {
		// Guards against removing it twice, for example when a hit follows being shot down.
		if (hit) return;
		hit = true;
		// Dropping collision first stops further hits before the engine takes it out.
		setCollisionClass(CollisionClass.NONE);
		CombatEngine.getInstance().removeObject(this);
	}

	public void init() {
	}

	public void cleanup() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
	}

	public boolean isExpired() {
		// A hit ends it at once; otherwise it lasts until flown reaches range.
		return hit || flown >= range;
	}

	public void advance(float amount) {
		getLocation().x += getVelocity().x * amount;
		getLocation().y += getVelocity().y * amount;
		// Only the own speed counts here, not the length of the full velocity.
		flown += speed * amount;
	}

	/**
	 * How visible it is: it fades over the spec's fade time before the end of its range.
	 */
	private float getAlpha() {
		// With speed 600, range 900 and fade time 0.5, fadeDist is 300: full brightness until 600
		// flown, half at 750, zero at 900.
		float fadeDist = speed * spec.getFadeTime();
		// A zero fade time or zero speed means no fade, and it avoids dividing by zero.
		if (fadeDist <= 0) return 1f;
		return Math.max(0f, Math.min(1f, (range - flown) / fadeDist));
	}

	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Skips drawing when off screen, with 10 units of slack around the collision radius.
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius() + 10f)) return;
		float alpha = getAlpha();
		// A sprite replaces the streak entirely, but the fade still applies to it.
		if (sprite != null) {
			sprite.setAngle(getFacing() - 90f);
			sprite.setAlphaMult(alpha);
			sprite.renderAtCenter(getLocation().x, getLocation().y);
			return;
		}

		Vector2f dir = Utils.getUnitVector(getFacing());
		float half = spec.getLength() / 2f;
		Vector2f head = new Vector2f(getLocation().x + dir.x * half, getLocation().y + dir.y * half);
		Vector2f tail = new Vector2f(getLocation().x - dir.x * half, getLocation().y - dir.y * half);
		Color fringe = spec.getFringeColor() != null ? spec.getFringeColor() : Color.white;
		Color core = spec.getCoreColor() != null ? spec.getCoreColor() : Color.white;

		// Additive blending with SRC_ALPHA and ONE makes the streak brighten what lies behind it;
		// texturing is off because the quads are flat colour.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		drawStreak(tail, head, dir, spec.getWidth(), fringe, alpha);
		// The core is half the width times the core multiplier, or plain half when the multiplier
		// is not positive: width 4 with multiplier 0.8 gives 1.6.
		float coreMult = spec.getCoreWidthMult() > 0 ? spec.getCoreWidthMult() : 1f;
		drawStreak(tail, head, dir, spec.getWidth() * 0.5f * coreMult, core, alpha);
		// Puts back ordinary alpha blending for whatever is drawn next.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * A quad from tail to head, transparent at the tail and full at the head.
	 */
	private static void drawStreak(Vector2f tail, Vector2f head, Vector2f dir, float width, Color c, float alpha) {
		// (-dy, dx) is the direction turned a quarter turn left and scaled to half the width:
		// facing along x with width 4 gives px 0 and py 2, so the quad is 4 wide across the line.
		float px = -dir.y * width / 2f;
		float py = dir.x * width / 2f;
		// The colour's own alpha is scaled by the fade and used only at the head vertices.
		int a = (int) (c.getAlpha() * alpha);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) 0);
		GL11.glVertex2f(tail.x - px, tail.y - py);
		GL11.glVertex2f(tail.x + px, tail.y + py);
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) a);
		GL11.glVertex2f(head.x + px, head.y + py);
		GL11.glVertex2f(head.x - px, head.y - py);
		GL11.glEnd();
	}
}
