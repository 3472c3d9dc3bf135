/*
 * Simulates and draws one ship. Commands queued through giveCommand are applied and then cleared
 * on the next advance, which also updates energy, shield state and the beam. The shield and the
 * beam are held only while matching commands keep arriving each frame; otherwise advance lowers
 * the shield and stops the beam. Firing creates a Beam, registers it with the Engine and aims it
 * through setTargetPoint, clamped to the weapon coverage arc, while stopFire removes it and
 * charges its stop cost. render draws the sprite, then the active shield, then the beam.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.Sprite;
import com.fs.starfarer.prototype.RenderLayer;
import com.fs.starfarer.prototype.RenderParams;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.prototype.Engine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Ship extends Entity implements LayeredRenderable<RenderLayer, RenderParams> {

	public static enum CommandType {
		TURN_LEFT,
		TURN_RIGHT,
		ACCELERATE,
		DECELERATE,
		FIRE,
		RAISE_SHIELD
	}

	/**
	 * FIRE and RAISE_SHIELD need a Vector2f argument, which advance casts; the other types ignore
	 * it.
	 */
	public static class Command {
		public CommandType type;
		public Object argument;

		public Command(CommandType type, Object argument) {
			this.type = type;
			this.argument = argument;
		}
	}


	private int owner = 0;

	private float maxArmor = 200f;
	private float maxEnergy = 500f;
	private float energyRegen = 40f;
	private float maxSpeed = 100f;
	private float acceleration = 300f;
	private float turnRate = 120f;

	private float energy = maxEnergy;
	private float armor = maxArmor;
	private float facing = 0.0f;
	private Vector2f targetPoint = new Vector2f();

	private Shield shield;
	private Beam ray;

	/**
	 * Arc widths, in degrees around facing, that limit where the shield and the beam can point.
	 */
	private float shieldCoverage = 195f;
	private float weaponCoverage = 120f;

	private Sprite sprite;
	private Engine engine;
	private List<Command> commands = new ArrayList<Command>();


	private static final String SHIP_TEXTURE = "graphics/longbow.png";
	private static final String FIGHTER_TEXTURE = "graphics/reaper.png";


	static {
		// Textures load once, when the class is first used; a failure is only printed, and the
		// constructors still look the textures up.
		try {
			TextureLoader.loadTexture(SHIP_TEXTURE, SHIP_TEXTURE);
			TextureLoader.loadTexture(FIGHTER_TEXTURE, FIGHTER_TEXTURE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Ship(Engine engine) {
		this.engine = engine;
		sprite = new Sprite(TextureLoader.getTexture(SHIP_TEXTURE));
		sprite.setAngle(0f);
		sprite.setSize(50, 50);
		setRadius(15f);
		setShieldRadius(30f);
		shield = new Shield(this);
		ray = null;
	}

	/**
	 * Builds the smaller variant: fighter texture, 25x25 sprite, radius 10 and shield radius 20;
	 * the flag's value is not read.
	 */
	public Ship(Engine engine, boolean fighter) {
		this.engine = engine;
		sprite = new Sprite(TextureLoader.getTexture(FIGHTER_TEXTURE));
		sprite.setAngle(0f);
		sprite.setSize(25, 25);
		setRadius(10f);
		setShieldRadius(20f);
		shield = new Shield(this);
		ray = null;
	}

	/**
	 * Commands wait for the next advance, which runs them in order; duplicates each run, so two
	 * TURN_LEFT commands turn twice as far.
	 */
	public void giveCommand(Command command) {
		commands.add(command);
	}

	/**
	 * amount is the elapsed time: at 0.1, regen adds 4 energy, an active shield drains 1 and a
	 * firing beam drains 20.
	 */
	public void advance(float amount) {
		boolean hasKeepFiring = false;
		boolean shieldsUp = false;

		Iterator<Command> iter = commands.iterator();
		while (iter.hasNext()) {
			Command c = iter.next();
			switch(c.type) {
			case FIRE: if (fire(engine, (Vector2f)c.argument, amount)) {
				hasKeepFiring = true;
			}
			break;
			case TURN_LEFT: turnLeft(amount); break;
			case TURN_RIGHT: turnRight(amount); break;
			case ACCELERATE: accelerate(amount); break;
			case DECELERATE: decelerate(amount); break;
			case RAISE_SHIELD:
				shieldsUp = true;
				raiseShields((Vector2f)c.argument);
				break;
			}
		}
		commands.clear();

		// shields stay up only while a raise command arrives each frame
		if (!shieldsUp) {
			lowerShields();
		}

		// the beam stays on only while a fire command arrives each frame
		if (!hasKeepFiring) {
			stopFire(engine);
		}

		// regenerate energy
		energy += energyRegen * amount;
		if (energy > maxEnergy) energy = maxEnergy;

		// active shields drain energy
		if (getShield().isActive()) {
			energy -= getShield().getRegenRate() * amount;
			if (energy < 0) energy = 0;
		}

		// automatically lower shields when almost out of energy
		if (energy <= 20) {
			// This runs after command handling, so even a shield raised this frame is dropped once
			// energy ends at 20 or less.
			lowerShields();
		}
	}

	private void turnLeft(float amount) {
		float tr = amount * getTurnRate();
		setFacing(getFacing() + tr);
	}

	private void turnRight(float amount) {
		float tr = amount * getTurnRate();
		setFacing(getFacing() - tr);
	}

	private void accelerate(float amount) {
		Vector2f dv = Utils.getUnitVector(getFacing());
		dv.scale(amount * getAcceleration());
		// Thrust is added to the velocity in place, then any speed above maxSpeed is scaled down:
		// 90 plus 30 along the same line gives 120, which is cut to 100.
		Vector2f.add(new Vector2f(getVelocity()), dv, getVelocity());
		float speed = getVelocity().length();
		if (speed >= getMaxSpeed()) {
			getVelocity().scale(getMaxSpeed() / speed);
		}
	}

	private void decelerate(float amount) {
		Vector2f stop = new Vector2f(getVelocity());
		if (stop.length() != 0) {
			stop.normalise();
			stop.scale(-1);
			// Braking is one third of acceleration, 100 per second by default or 10 at amount 0.1;
			// speeds of 1 or less snap to zero.
			stop.scale(amount * getAcceleration() / 3);
			Vector2f.add(new Vector2f(getVelocity()), stop, getVelocity());
			float speed = getVelocity().length();
			if (speed >= getMaxSpeed()) {
				getVelocity().scale(getMaxSpeed() / speed);
			}
			if (speed <= 1) {
				getVelocity().set(0, 0);
			}
		}
	}

	private void raiseShields(Vector2f loc) {
		Vector2f temp = new Vector2f();
		// Angle from the ship toward the point; if it falls outside shieldCoverage around facing,
		// it is clamped to that arc before the shield is aimed.
		float facing = Utils.getAngle(Vector2f.sub(loc, getLocation(), temp));

		// keep the shield facing within the shield coverage arc
		if (!Utils.isInArc(getFacing(), shieldCoverage, getLocation(), loc)) {
			facing = Utils.clampToArc(getFacing(), shieldCoverage, facing);
		}
		getShield().setActive(true);
		getShield().setFacing(facing);
	}

	private void lowerShields() {
		getShield().setActive(false);
	}

	/**
	 * Reuses the current beam or makes a candidate one just to read its cost; the candidate is
	 * registered with the engine only after the energy check passes.
	 */
	private boolean fire(Engine engine, Vector2f loc, float amount) {
		Beam r = null;
		if (ray == null) r = new Beam(this);
		else r = ray;

		// don't fire without enough energy for this frame
		float energyCostThisFrame = r.getEnergyCost() * amount;
		// Too little energy ends any current beam, which also charges its stop cost, and returns
		// false so that advance stops firing.
		if (energy < energyCostThisFrame) {
			stopFire(engine);
			return false;
		}

		if (ray == null) {
			ray = r;
			engine.addBeam(ray);
		}

		energy -= energyCostThisFrame;
		// Must follow the registration above, because setTargetPoint only positions the beam when
		// ray is non-null.
		setTargetPoint(loc.x, loc.y);
		return true;
	}

	/**
	 * Charges stopCost once per beam ended, floored at 0; with no beam it only leaves ray null, so
	 * advance calling it after a failed fire costs nothing more.
	 */
	public void stopFire(Engine engine) {
		if (ray != null) {
			engine.removeBeam(ray);
			energy -= ray.getStopCost();
			if (energy < 0) energy = 0;
		}
		ray = null;
	}

	public EnumSet<RenderLayer> getActiveLayers() {
		return EnumSet.of(RenderLayer.SHIP_LAYER);
	}

	public void render(RenderLayer layer, RenderParams param) {
		sprite.setAngle(facing + 90);
		sprite.renderAtCenter(getLocation().x, getLocation().y);

		if (shield.isActive()) {
			shield.render();
		}

		if (ray != null) {
			ray.renderBeam();
		}
	}

	public float getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	public float getArmor() {
		return armor;
	}

	public void setArmor(float armor) {
		this.armor = armor;
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public float getEnergyRegen() {
		return energyRegen;
	}

	public void setEnergyRegen(float energyRegen) {
		this.energyRegen = energyRegen;
	}

	public float getFacing() {
		return facing;
	}

	/**
	 * Wraps the angle into range: 370 becomes 10 and -30 becomes 330.
	 */
	public void setFacing(float facing) {
		while (facing > 360) facing -= 360;
		if (facing < 0) facing += 360;
		this.facing = facing;
	}

	public float getMaxArmor() {
		return maxArmor;
	}

	public void setMaxArmor(float maxArmor) {
		this.maxArmor = maxArmor;
	}

	public float getMaxEnergy() {
		return maxEnergy;
	}

	public void setMaxEnergy(float maxEnergy) {
		this.maxEnergy = maxEnergy;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public float getTurnRate() {
		return turnRate;
	}

	public void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}

	public Shield getShield() {
		return shield;
	}

	public Vector2f getTargetPoint() {
		return targetPoint;
	}

	public void setTargetPoint(float x, float y) {
		targetPoint.x = x;
		targetPoint.y = y;

		if (ray == null) return;

		float fromX = getLocation().x;
		float fromY = getLocation().y;

		// keep the beam direction within the weapon coverage arc
		float facing = Utils.getAngle(Vector2f.sub(targetPoint, getLocation(), new Vector2f()));
		if (!Utils.isInArc(getFacing(), weaponCoverage, getLocation(), targetPoint)) {
			facing = Utils.clampToArc(getFacing(), weaponCoverage, facing);
		}
		// The end point is the location plus this unit vector times the beam length, so a target
		// 50 units away still gets a 300-unit beam.
		Vector2f dir = Utils.getUnitVector(facing);

		float toX = fromX + dir.x * ray.getLength();
		float toY = fromY + dir.y * ray.getLength();

		ray.setFrom(new Vector2f(fromX, fromY));
		ray.setTo(new Vector2f(toX, toY));
	}

	public float getShieldCoverage() {
		return shieldCoverage;
	}

	public void setShieldCoverage(float shieldCoverage) {
		this.shieldCoverage = shieldCoverage;
	}

	public float getWeaponCoverage() {
		return weaponCoverage;
	}

	public void setWeaponCoverage(float weaponCoverage) {
		this.weaponCoverage = weaponCoverage;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}
}
