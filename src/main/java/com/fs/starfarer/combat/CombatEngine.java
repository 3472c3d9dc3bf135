/*
 * Owns every object of a battle in an ObjectRepository, along with the two sides' fleet managers
 * indexed by owner 0 and 1. Other code reaches it through the static instance the constructor
 * sets. Each advance adds queued objects, moves the entities, runs the collision checker, queues
 * expired entities, and advances the fleets, fog, admirals and effects. It then applies the queued
 * removals and adds. Rendering walks the layers in enum order and draws particles and effects only
 * in the layer above the ships.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.Texture;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.api.combat.AdmiralAIPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.deployicons.FogOfWar;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.BeamEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.BeamRenderer;
import com.fs.starfarer.renderers.BeamSource;
import com.fs.starfarer.renderers.FlareBeam;
import com.fs.starfarer.renderers.ParticleManager;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem;
import com.fs.starfarer.renderers.damage.ExplosionParticleSystem;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The battle: every object in it, the two fleets, the map and the view. Each frame it advances the objects,
 * resolves their collisions, drops what has expired and draws everything layer by layer. Objects added or
 * removed during a frame join or leave at the frame's end.
 */
public class CombatEngine {

	/**
	 * Set by the latest constructor call and never cleared, so getInstance returns the most
	 * recently built engine.
	 */
	private static CombatEngine instance;

	private ObjectRepository objects = new ObjectRepository();
	/**
	 * Pending changes to the repository, applied by executeAdds and executeRemoves.
	 */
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
		// Owner must be 0 or 1; the player's side is 0, as getPlayerId returns.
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
		// The new alpha is the colour's alpha times brightness, clamped to 0..255; e.g. alpha 200
		// and brightness 1.5 give 300, stored as 255.
		Color c = new Color(color.getRed(), color.getGreen(), color.getBlue(),
				Math.max(0, Math.min(255, (int) (color.getAlpha() * brightness))));
		SmoothParticle p = new SmoothParticle(c, size);
		p.setMaxAge(duration);
		p.setPos(loc.x, loc.y);
		p.setVel(vel.x, vel.y);
		hitParticles.add(p);
	}

	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, Color color) {
		// This overload lasts half a second.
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
			// The removed flag is cleared so that an entity queued again after removal counts as
			// live, and init runs once the entity is in the repository.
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
				// An entity already flagged as removed is skipped entirely, so cleanup runs once
				// even if it was queued twice; other objects are always taken out.
				if (((BaseEntity) o).wasRemoved()) continue;
				((BaseEntity) o).setWasRemoved(true);
				((BaseEntity) o).cleanup();
			}
			objects.remove(o);
		}
		toRemove.clear();
	}

	/**
	 * Whether one side has no ship left that can fight, and none in reserve to bring in (or it is in
	 * full retreat).
	 */
	public boolean isCombatOver() {
		return isDefeated(fleetManagers[0]) || isDefeated(fleetManagers[1]);
	}

	/**
	 * Runs one frame of the battle, unless it is paused.
	 */
	public void advance(float amount) {
		// Objects queued since the last frame, such as a launched shuttle pod, join before
		// anything advances.
		executeAdds();
		// Ship systems and non-pausable animations advance before the pause check, so they keep
		// running while paused.
		for (Ship ship : objects.getList(Ship.class)) ship.advanceSystemsEvenIfPaused();
		advanceNonPausableAnimations(amount);
		if (paused) return;
		// Only unpaused frames add to the elapsed time.
		totalElapsedTime += amount;
		for (BaseEntity entity : objects.getList(BaseEntity.class)) {
			entity.advance(amount);
		}
		// Collisions are checked after every entity has moved this frame.
		collisionChecker.checkCollisions(objects, amount);
		for (BaseEntity entity : objects.getList(BaseEntity.class)) {
			// Expired entities are only queued here; they leave in executeRemoves at the end of
			// this frame.
			if (entity.isExpired()) removeObject(entity);
		}
		for (CombatFleetManager manager : fleetManagers) {
			manager.advance(amount);
		}
		advanceFleetCommand(amount);
		smoothParticles.advance(amount);
		smokeParticles.advance(amount);
		hitParticles.advance(amount);
		explosionSystem.advance(amount);
		animations.advanceAll(amount);
		advanceEffects(amount);
		// Removals are applied first, then the objects queued during this frame join, so they are
		// present when render runs.
		executeRemoves();
		executeAdds();
	}

	/**
	 * Draws every object in each layer it is active in, bottom layer first, with the particles above the ships.
	 */
	public void render() {
		for (CombatEngineLayers layer : CombatEngineLayers.values()) {
			for (LayeredRenderable r : objects.getList(LayeredRenderable.class)) {
				// An object active in several layers is drawn once per layer.
				if (r.getActiveLayers().contains(layer)) r.render(layer, viewport);
			}
			// The particle groups and effects are drawn once per frame, after the objects of the
			// above-ships layer and before any later layer.
			if (layer == CombatEngineLayers.ABOVE_SHIPS_LAYER) {
				smokeParticles.render(0, 0);
				smoothParticles.render(0, 0);
				hitParticles.render(0, 0);
				explosionSystem.render(0, 0);
				renderEffects();
			}
		}
	}

	private Map<String, Object> customData = new HashMap<String, Object>();
	private FogOfWar[] fogOfWar = new FogOfWar[2];
	private List<Ship> recentCornerCheeseTargets = new ArrayList<Ship>();

	/** Data kept for the battle by key. */
	public Map<String, Object> getCustomData() {
		return customData;
	}

	/** What one side can see of the battlefield. */
	public FogOfWar getFogOfWar(int owner) {
		// Created on the first request for that side, with its visibility computed at once.
		if (fogOfWar[owner] == null) {
			fogOfWar[owner] = new FogOfWar(combatMap, owner);
			fogOfWar[owner].updateVisibility();
		}
		return fogOfWar[owner];
	}

	/** Ships that stay visible to both sides whatever the fog, having hidden in a corner of the map. */
	public List<Ship> getRecentCornerCheeseTargets() {
		return recentCornerCheeseTargets;
	}

	private ParticleManager particleManager = new ParticleManager();
	private DebrisParticleSystem debrisSystem = new DebrisParticleSystem();
	private List<BaseAnimation> nonPausableAnimations = new ArrayList<BaseAnimation>();
	/**
	 * One glow cone per beam that is currently in the repository.
	 */
	private Map<BeamEntity, BeamFlare> beamFlares =
			new HashMap<BeamEntity, BeamFlare>();

	/** A beam's glow cone, and the direction it points in (the cone follows the vector). */
	private static class BeamFlare {
		FlareBeam flare;
		Vector2f direction = new Vector2f();
	}

	/** The floating damage numbers and damage streaks. */
	public ParticleManager getParticleManager() {
		return particleManager;
	}

	/** The chunks that fly off damaged and destroyed ships. */
	public DebrisParticleSystem getDebrisSystem() {
		return debrisSystem;
	}

	/**
	 * An animation that runs on while the battle is paused (the HUD's fades), until it is done.
	 */
	public void addNonPausableAnimation(BaseAnimation animation) {
		nonPausableAnimations.add(animation);
	}

	private void advanceNonPausableAnimations(float amount) {
		// Iterates over a copy, since finished animations are removed from the list inside the
		// loop.
		for (BaseAnimation animation : new ArrayList<BaseAnimation>(nonPausableAnimations)) {
			animation.advance(amount);
			if (animation.isDone()) nonPausableAnimations.remove(animation);
		}
	}

	/**
	 * Whether something is in the battle: an object the engine holds (and has not let go), or a
	 * fighter wing with a fighter still flying.
	 */
	public boolean isInPlay(Object object) {
		if (object instanceof CombatUnit) {
			// A wing counts as in play while at least one of its fighters is in the repository and
			// is not a hulk.
			return getActiveFighterWings().contains(object);
		}
		// An object queued for removal already counts as out, even before the frame ends.
		return objects.contains(object) && !toRemove.contains(object);
	}

	/** The fighter wings with a fighter in the battle that is not a hulk. */
	public Set<CombatUnit> getActiveFighterWings() {
		Set<CombatUnit> wings = new LinkedHashSet<CombatUnit>();
		for (Ship ship : objects.getList(Ship.class)) {
			// The linked set lists each wing once, in the order its first live fighter is found.
			if (ship.getWing() != null && !ship.isHulk()) wings.add(ship.getWing());
		}
		return wings;
	}

	/**
	 * Advances the effects: the debris, the damage numbers and streaks, the ships' own effects and
	 * the glow cones at the mouths of the firing beams.
	 */
	private void advanceEffects(float amount) {
		debrisSystem.advance(amount);
		particleManager.advance(amount);
		for (Ship ship : objects.getList(Ship.class)) ship.advanceEffects(amount);
		List<BeamEntity> beams = objects.getList(BeamEntity.class);
		// Drops the cones of beams that have left the repository.
		beamFlares.keySet().retainAll(beams);
		for (BeamEntity beam : beams) {
			BeamFlare flare = beamFlares.get(beam);
			// A cone is made only for a beam that has not yet expired; a beam that expires after
			// its cone exists keeps updating it until the beam leaves.
			if (flare == null && !beam.isExpired()) {
				flare = createBeamFlare(beam);
				beamFlares.put(beam, flare);
			}
			if (flare == null) continue;
			// Set in place rather than replaced, since the FlareBeam was given this same vector
			// object.
			flare.direction.set(Utils.getUnitVector(beam.getFacing()));
			flare.flare.update(amount);
		}
	}

	/**
	 * A glow cone growing out of a beam's mouth along the beam, in the beam's textures and colours.
	 */
	private BeamFlare createBeamFlare(BeamEntity beam) {
		final BeamWeaponSpec spec = (BeamWeaponSpec) beam.getWeapon().getSpec();
		// A spec with no texture type falls back to the smooth style, and missing core or fringe
		// colours fall back to white.
		BeamRenderer.BeamStyle style = spec.getTextureType() != null ? spec.getTextureType()
				: BeamRenderer.BeamStyle.SMOOTH;
		final BeamRenderer.BeamState textures = new BeamRenderer.BeamState(style);
		BeamSource source = new BeamSource() {
			public Texture getCoreTexture() {
				return textures.getCoreTexture();
			}

			public Texture getFringeTexture() {
				return textures.getFringeTexture();
			}

			public Color getCoreColor() {
				return spec.getCoreColor() != null ? spec.getCoreColor() : Color.white;
			}

			public Color getFringeColor() {
				return spec.getFringeColor() != null ? spec.getFringeColor() : Color.white;
			}
		};
		// Width is at least 5; e.g. a spec width of 2 gives start width 5, end width 15, and 20 as
		// the constructor's second argument.
		float width = Math.max(5f, spec.getWidth());
		BeamFlare flare = new BeamFlare();
		flare.direction.set(Utils.getUnitVector(beam.getFacing()));
		flare.flare = new FlareBeam(flare.direction, width * 4f, 0f, source);
		flare.flare.setStartWidth(width);
		flare.flare.setEndWidth(width * 3f);
		flare.flare.restart();
		return flare;
	}

	/**
	 * Draws the effects above the ships: the debris, the beams' glow cones, then the damage
	 * streaks and numbers.
	 */
	private void renderEffects() {
		debrisSystem.render(0, 0);
		for (Map.Entry<BeamEntity, BeamFlare> e : beamFlares.entrySet()) {
			Vector2f from = e.getKey().getFrom();
			// The cone is drawn in a frame moved to the beam's start point; the push and pop keep
			// that shift from reaching later drawing.
			GL11.glPushMatrix();
			GL11.glTranslatef(from.x, from.y, 0);
			e.getValue().flare.render(1f);
			GL11.glPopMatrix();
		}
		particleManager.render(1f);
	}

	private AdmiralAIPlugin[] admirals = new AdmiralAIPlugin[2];
	private BattlespaceRetreat battlespaceRetreat;
	private float sinceFogUpdate = 0f;

	private static boolean isDefeated(CombatFleetManager manager) {
		// A side is defeated when it has no live deployed ship and either nothing in reserve or a
		// full retreat ordered; e.g. no ships and two reserves count as defeated only after a full
		// retreat.
		return manager.getLiveShips().isEmpty() && (manager.getReserves().isEmpty() || manager.isFullRetreat());
	}

	/** The side the player commands. */
	public int getPlayerId() {
		// Always 0, matching getPlayerFleetManager.
		return 0;
	}

	/** What the player's side can see. */
	public FogOfWar getPlayerPOVFog() {
		return getFogOfWar(getPlayerId());
	}

	/** The tasks and orders of the player's own ships. */
	public CombatTaskManager getPlayerTaskManager() {
		return getPlayerFleetManager().getTaskManager(false);
	}

	/** The battle group of a deployed ship (the leader, for a wing), or null for a ship not deployed. */
	public CombatGroup getBattleGroup(Ship ship) {
		// The original owner is used, so a ship is looked up in the fleet that deployed it.
		CombatFleetManager manager = getFleetManager(ship.getOriginalOwner());
		CombatFleetManager.DeployedMember dm = manager.getDeployedFleetMember(ship);
		if (dm == null) return null;
		return manager.getGroupManager().getGroup(dm);
	}

	/** A fleet order was queued for one of a side's battle groups. */
	public void reportOrderGiven(int owner, FleetOrder order) {
		Logger.getLogger(CombatEngine.class).info("Side " + owner + " orders: " + order.getDescription());
	}

	/** The side's admiral AI, or null for a side the player commands. */
	public AdmiralAIPlugin getAdmiralAI(int owner) {
		return admirals[owner];
	}

	/** Puts an admiral AI in command of a side; it is advanced with the battle from then on. */
	public void setAdmiralAI(int owner, AdmiralAIPlugin admiral) {
		admirals[owner] = admiral;
	}

	/**
	 * The fog of war of each side follows its ships (what they see is looked at again four times a
	 * second), the admirals command their sides, and the battlespace rule is checked.
	 */
	private void advanceFleetCommand(float amount) {
		// One timer serves both sides: once it reaches 0.25, both fogs recompute visibility and
		// the timer resets to zero, dropping any excess; at 0.1 per frame that happens every third
		// frame.
		sinceFogUpdate += amount;
		for (int owner = 0; owner < 2; owner++) {
			FogOfWar fog = getFogOfWar(owner);
			if (sinceFogUpdate >= 0.25f) fog.updateVisibility();
			fog.advance(amount);
		}
		if (sinceFogUpdate >= 0.25f) sinceFogUpdate = 0f;
		for (AdmiralAIPlugin admiral : admirals) {
			// Sides with no admiral set are skipped.
			if (admiral != null) admiral.advance(amount);
		}
		// Created on the first unpaused frame.
		if (battlespaceRetreat == null) battlespaceRetreat = new BattlespaceRetreat();
		battlespaceRetreat.advance(amount);
	}
}
