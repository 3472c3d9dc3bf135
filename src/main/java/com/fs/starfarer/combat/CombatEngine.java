package com.fs.starfarer.combat;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.renderers.damage.ExplosionParticleSystem;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The battle: every object in it, the two fleets, the map and the view. Each frame it advances the objects,
 * resolves their collisions, drops what has expired and draws everything layer by layer. Objects added or
 * removed during a frame join or leave at the frame's end.
 */
public class CombatEngine {

	private static CombatEngine instance;

	private ObjectRepository objects = new ObjectRepository();
	private List<Object> toAdd = new ArrayList<Object>();
	private List<Object> toRemove = new ArrayList<Object>();

	private CombatMap combatMap;
	private CombatViewport viewport = new CombatViewport();
	private CombatFleetManager[] fleetManagers = new CombatFleetManager[2];
	private CollisionChecker collisionChecker = new CollisionChecker();
	private CombatListenerManager listenerManager = new CombatListenerManager();
	private CombatUI combatUI;
	private Ship playerShip;

	private DynamicParticleGroup smoothParticles = new DynamicParticleGroup();
	private DynamicParticleGroup smokeParticles = new DynamicParticleGroup();
	private DynamicParticleGroup hitParticles = new DynamicParticleGroup();
	private ExplosionParticleSystem explosionSystem = new ExplosionParticleSystem();
	private AnimationManager animations = AnimationManager.getInstance();

	private boolean paused = false;
	private float totalElapsedTime = 0f;

	public CombatEngine(CombatMap combatMap) {
		this.combatMap = combatMap;
		fleetManagers[0] = new CombatFleetManager(0);
		fleetManagers[1] = new CombatFleetManager(1);
		instance = this;
	}

	public static CombatEngine getInstance() {
		return instance;
	}

	public CombatMap getCombatMap() {
		return combatMap;
	}

	public CombatViewport getViewport() {
		return viewport;
	}

	public ObjectRepository getObjects() {
		return objects;
	}

	public CombatFleetManager getFleetManager(int owner) {
		return fleetManagers[owner];
	}

	public CombatFleetManager getPlayerFleetManager() {
		return fleetManagers[0];
	}

	public CombatFleetManager getEnemyFleetManager() {
		return fleetManagers[1];
	}

	public CollisionChecker getCollisionChecker() {
		return collisionChecker;
	}

	public CombatListenerManager getListenerManager() {
		return listenerManager;
	}

	public CombatUI getCombatUI() {
		return combatUI;
	}

	public void setCombatUI(CombatUI combatUI) {
		this.combatUI = combatUI;
	}

	public Ship getPlayerShip() {
		return playerShip;
	}

	public void setPlayerShip(Ship playerShip) {
		this.playerShip = playerShip;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public float getTotalElapsedTime() {
		return totalElapsedTime;
	}

	public DynamicParticleGroup getSmoothParticles() {
		return smoothParticles;
	}

	public DynamicParticleGroup getSmokeParticles() {
		return smokeParticles;
	}

	public ExplosionParticleSystem getExplosionSystem() {
		return explosionSystem;
	}

	public void addAnimation(BaseAnimation animation) {
		animations.addAnimation(animation);
	}

	/**
	 * A glow at a hit that moves with what was hit.
	 */
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
		Color c = new Color(color.getRed(), color.getGreen(), color.getBlue(),
				Math.max(0, Math.min(255, (int) (color.getAlpha() * brightness))));
		SmoothParticle p = new SmoothParticle(c, size);
		p.setMaxAge(duration);
		p.setPos(loc.x, loc.y);
		p.setVel(vel.x, vel.y);
		hitParticles.add(p);
	}

	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, Color color) {
		addHitParticle(loc, vel, size, brightness, 0.5f, color);
	}

	/**
	 * Queues an object to join the battle at the end of the frame.
	 */
	public void addObject(Object object) {
		toAdd.add(object);
	}

	/**
	 * Queues an object to leave the battle at the end of the frame.
	 */
	public void removeObject(Object object) {
		toRemove.add(object);
	}

	public void executeAdds() {
		for (Object o : toAdd) {
			objects.add(o);
			if (o instanceof BaseEntity) {
				((BaseEntity) o).setWasRemoved(false);
				((BaseEntity) o).init();
			}
		}
		toAdd.clear();
	}

	public void executeRemoves() {
		for (Object o : toRemove) {
			if (o instanceof BaseEntity) {
				if (((BaseEntity) o).wasRemoved()) continue;
				((BaseEntity) o).setWasRemoved(true);
				((BaseEntity) o).cleanup();
			}
			objects.remove(o);
		}
		toRemove.clear();
	}

	/**
	 * Whether one side has no ship left that can fight.
	 */
	public boolean isCombatOver() {
		return fleetManagers[0].getLiveShips().isEmpty() || fleetManagers[1].getLiveShips().isEmpty();
	}

	/**
	 * Runs one frame of the battle, unless it is paused.
	 */
	public void advance(float amount) {
		executeAdds();
		for (Ship ship : objects.getList(Ship.class)) ship.advanceSystemsEvenIfPaused();
		if (paused) return;
		totalElapsedTime += amount;
		for (BaseEntity entity : objects.getList(BaseEntity.class)) {
			entity.advance(amount);
		}
		collisionChecker.checkCollisions(objects, amount);
		for (BaseEntity entity : objects.getList(BaseEntity.class)) {
			if (entity.isExpired()) removeObject(entity);
		}
		for (CombatFleetManager manager : fleetManagers) {
			manager.advance(amount);
		}
		smoothParticles.advance(amount);
		smokeParticles.advance(amount);
		hitParticles.advance(amount);
		explosionSystem.advance(amount);
		animations.advanceAll(amount);
		executeRemoves();
		executeAdds();
	}

	/**
	 * Draws every object in each layer it is active in, bottom layer first, with the particles above the ships.
	 */
	public void render() {
		for (CombatEngineLayers layer : CombatEngineLayers.values()) {
			for (LayeredRenderable r : objects.getList(LayeredRenderable.class)) {
				if (r.getActiveLayers().contains(layer)) r.render(layer, viewport);
			}
			if (layer == CombatEngineLayers.ABOVE_SHIPS_LAYER) {
				smokeParticles.render(0, 0);
				smoothParticles.render(0, 0);
				hitParticles.render(0, 0);
				explosionSystem.render(0, 0);
			}
		}
	}

	// ship-AI side
	private java.util.Map<String, Object> customData = new java.util.HashMap<String, Object>();
	private com.fs.starfarer.combat.deployicons.FogOfWar[] fogOfWar = new com.fs.starfarer.combat.deployicons.FogOfWar[2];
	private List<Ship> recentCornerCheeseTargets = new ArrayList<Ship>();

	/** Data kept for the battle by key. */
	public java.util.Map<String, Object> getCustomData() {
		return customData;
	}

	/** What one side can see of the battlefield. */
	public com.fs.starfarer.combat.deployicons.FogOfWar getFogOfWar(int owner) {
		if (fogOfWar[owner] == null) {
			fogOfWar[owner] = new com.fs.starfarer.combat.deployicons.FogOfWar(combatMap, owner);
			fogOfWar[owner].updateVisibility();
		}
		return fogOfWar[owner];
	}

	/** Ships that stay visible to both sides whatever the fog, having hidden in a corner of the map. */
	public List<Ship> getRecentCornerCheeseTargets() {
		return recentCornerCheeseTargets;
	}
}
