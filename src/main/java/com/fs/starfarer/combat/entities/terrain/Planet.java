/*
 * Builds a fixed body that takes no harm. The constructor places it, sizes its collision circle
 * and sprite from the radius, and looks up the PlanetSpec for its type in SpecStore. After
 * construction only the surface angle changes, through setAngle, and render uses that angle.
 * Damage returns an empty result, and init, cleanup and advance do nothing. isExpired is always
 * false, so the engine never drops the planet as expired.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.PlanetSpec;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

/**
 * A planet or star in a battle, of a type (its look), a radius and a gravity. Ships steer around a
 * star in the battle's plane. It is drawn with its type's spec's texture in the bottom layer,
 * belongs to no side and nothing collides with it.
 */
public class Planet extends BaseEntity {

	private String type;
	private float radius;
	private float gravity;
	private float angle = 0f;
	private PlanetSpec spec;
	private Sprite sprite;

	/**
	 * Takes the spec loaded for the type now, so a planet built after the specs are reloaded has
	 * the new one.
	 */
	public Planet(String type, float radius, float gravity, Vector2f location) {
		this.type = type;
		this.radius = radius;
		this.gravity = gravity;
		getLocation().set(location);
		// The collision circle matches the drawn disc, which is sized to twice the radius below.
		setCollisionRadius(radius);
		setOwner(100);
		// The type must name a loaded spec, because its texture is read straight away.
		spec = SpecStore.getSpec(PlanetSpec.class, type);
		sprite = new Sprite(spec.getTexture());
		sprite.setSize(radius * 2f, radius * 2f);
	}

	public String getType() {
		return type;
	}

	public float getRadius() {
		return radius;
	}

	public float getGravity() {
		return gravity;
	}

	public PlanetSpec getPlanetSpec() {
		return spec;
	}

	/** The angle the planet's surface is turned to. */
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	/** A star: its type names one. */
	public boolean isStar() {
		// A null type is never a star; any type beginning with "star" is one.
		return type != null && type.startsWith("star");
	}

	/**
	 * Drawn far behind the battle, out of reach. Planets placed in a battle are in its plane; none
	 * is a backdrop yet.
	 */
	public boolean isBackgroundPlanet() {
		return false;
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		// Only this one layer is reported, so render is only asked to draw there.
		return EnumSet.of(CombatEngineLayers.ASTEROIDS_LAYER);
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Skips drawing when the disc, padded by its radius, is not near the view.
		if (!viewport.isNearViewport(getLocation(), radius)) return;
		sprite.setAngle(angle);
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean shieldHit, float amount, Object source) {
		// Every hit yields zero damage of the hit's own type, so hits leave the planet unchanged.
		return new DamageResult(damage.getType(), 0, 0, 0, 0);
	}

	@Override
	public void init() {
	}

	@Override
	public void cleanup() {
	}

	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	public void advance(float amount) {
	}
}
