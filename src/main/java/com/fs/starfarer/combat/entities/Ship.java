/*
 * Models a combat ship around a per-frame loop. After the AI runs, advance consumes the commands
 * queued by giveCommand: processCommands feeds the engine controller, shield and weapon groups and
 * records the aim point. advanceSystems then clears the last frame's command blocks and runs the
 * ship system and phase cloak, whose new blocks apply to the next frame. applyDamage splits
 * incoming damage between shield flux, the armor grid and the hull. At zero hull it calls
 * becomeHulk, after which the ship only drifts and fades until isExpired.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.BoundsPolygon;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.ai.ManeuverableShip;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.entities.ship.FluxTracker;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.combat.entities.ship.launch.LaunchBay;
import com.fs.starfarer.combat.entities.ship.launch.ShipRenderable;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.PhaseCloakSystem;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.systems.WeaponGroupSystem;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipHullSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.ArmorDamageRenderer;
import com.fs.starfarer.renderers.damage.DamageRenderer;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem;
import com.fs.starfarer.renderers.damage.EmpArcEffect;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship in combat, built by ShipFactory from a variant. Each frame it carries out the commands it was given
 * (engines, shield, weapons), moves, drains flux and advances its weapons. Damage goes to the shield as flux
 * when it lands on the raised shield, otherwise to the armor and what gets through to the hull; at zero hull
 * the ship explodes and is left a hulk, which drifts out of the battle.
 */
public class Ship extends BaseEntity implements ShipAPI, ManeuverableShip,
		EmpArcEffect.EffectOwner {

	private static Logger log = Logger.getLogger(Ship.class);

	/** Seconds a hulk stays in the battle after exploding. */
	public static final float HULK_TIME = 3f;

	/** What a ship can be told to do for one frame. */
	public static enum CommandType {
		/**
		 * The engine commands here (accelerate, decelerate, strafe, turn) are the ones
		 * isCommandBlocked drops while the engines are flamed out.
		 */
		ACCELERATE, ACCELERATE_BACKWARDS, DECELERATE, TURN_LEFT, TURN_RIGHT, STRAFE_LEFT, STRAFE_RIGHT,
		USE_SELECTED_GROUP, HOLD_FIRE, TOGGLE_SHIELD, USE_SYSTEM, VENT_FLUX
	}

	/** One command, with its parameter (the point to aim at, for weapons and the shield). */
	public static class ShipCommand {
		private CommandType type;
		private Object param;
		private boolean oneFrame;

		public ShipCommand(CommandType type, Object param) {
			this(type, param, true);
		}

		public ShipCommand(CommandType type, Object param, boolean oneFrame) {
			this.type = type;
			this.param = param;
			this.oneFrame = oneFrame;
		}

		public CommandType getType() {
			return type;
		}

		public Object getParam() {
			return param;
		}
	}

	private ShipStats stats;
	private HullVariantSpec variant;
	private FleetMember fleetMember;
	private String id;
	private String name;
	private Person captain, originalCaptain, fleetCommander;

	/**
	 * Never null, so render and renderJitter draw on it without a check.
	 */
	private Sprite sprite = new Sprite((Texture) null);
	private Color color = Color.white;
	private List<ShipRenderable> modules = new ArrayList<ShipRenderable>();
	private List<WeaponGroup> groups = new ArrayList<WeaponGroup>();
	private List<LaunchBay> launchBays = new ArrayList<LaunchBay>();
	private List<Vector2f> engineLocations = new ArrayList<Vector2f>();
	private Shield shield;
	private ArmorGrid armorGrid;
	private FluxTracker fluxTracker;
	private EngineController engineController;
	private BaseShipSystem system, phaseCloak;
	private ShipAIPlugin shipAI;
	private float maxViewOffset;
	/**
	 * Combat readiness, 0.7 unless set; getCRAtDeployment latches whatever value it first reads.
	 */
	private float currentCR = 0.7f;
	private boolean ally;
	/**
	 * Kept apart from the owner, which becomeHulk changes, so the side the ship fought for is
	 * still known.
	 */
	private int originalOwner;
	private Ship parentStation;
	private WeaponSlot stationSlot;
	private List<Ship> childModules = new ArrayList<Ship>();
	private EnumSet<CombatEngineLayers> activeLayers = EnumSet.of(CombatEngineLayers.SHIPS_LAYER);

	/**
	 * Filled by giveCommand and emptied at the end of processCommands and when the ship becomes a
	 * hulk.
	 */
	private List<ShipCommand> commands = new ArrayList<ShipCommand>();
	private int selectedGroup = 0;
	/**
	 * The last point any command aimed at. It persists between frames, so the shield and weapons
	 * keep their last target and getFighterWaypoint returns it.
	 */
	private Vector2f mouseTarget = new Vector2f();
	private boolean hulk = false;
	private float hulkTime = 0f;

	public Ship(ShipStats stats, HullVariantSpec variant, boolean applyEffects, Person captain, String id, FleetMember member) {
		this.stats = stats;
		this.variant = variant;
		this.captain = captain;
		this.id = id;
		this.fleetMember = member;
		armorGrid = new ArmorGrid(this, variant.getHullSpec().getArmorSpec().getExtraValue());
		fluxTracker = new FluxTracker(this);
		engineController = new EngineController(this);
		setMass(variant.getHullSpec().getMass());
		setCollisionClass(CollisionClass.SHIP);
		// The owner is set only when there is a fleet member; otherwise it keeps BaseEntity's
		// value and originalOwner stays 0.
		if (member != null) {
			setOwner(member.getOwner());
			originalOwner = member.getOwner();
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	public ShipHullSpec getHullSpec() {
		return variant.getHullSpec();
	}

	public HullSize getHullSize() {
		return variant.getHullSpec().getHullSize();
	}

	public boolean isFighter() {
		return getHullSize() == HullSize.FIGHTER;
	}

	public FleetMember getFleetMember() {
		return fleetMember;
	}

	public ShipStats getStats() {
		return stats;
	}

	public ShipStats getMutableStats() {
		return stats;
	}

	public Person getCaptain() {
		return captain;
	}

	public void setCaptain(Person captain) {
		this.captain = captain;
	}

	public Person getOriginalCaptain() {
		return originalCaptain;
	}

	public void setOriginalCaptain(Person originalCaptain) {
		this.originalCaptain = originalCaptain;
	}

	public Person getFleetCommander() {
		return fleetCommander;
	}

	public void setFleetCommander(Person fleetCommander) {
		this.fleetCommander = fleetCommander;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setOwner(int owner) {
		super.setOwner(owner);
	}

	public int getOriginalOwner() {
		return originalOwner;
	}

	public boolean isAlly() {
		return ally;
	}

	public void setAlly(boolean ally) {
		this.ally = ally;
	}

	public float getCurrentCR() {
		return currentCR;
	}

	public void setCurrentCR(float currentCR) {
		this.currentCR = currentCR;
	}

	public void setShipAI(ShipAIPlugin shipAI) {
		this.shipAI = shipAI;
	}

	public ShipAIPlugin getShipAI() {
		return shipAI;
	}

	public int getNumFighterBays() {
		return variant.getHullSpec().getFighterBays();
	}

	public void addLaunchBay(LaunchBay bay) {
		launchBays.add(bay);
	}

	public List<LaunchBay> getLaunchBays() {
		return launchBays;
	}

	/**
	 * Fits a weapon or other part; it is drawn in the order of its slot's render order.
	 */
	public void addFittedModule(ShipRenderable module) {
		module.setShip(this);
		modules.add(module);
	}

	public List<ShipRenderable> getModules() {
		return modules;
	}

	public void addGroup(WeaponGroup group) {
		groups.add(group);
	}

	public List<WeaponGroup> getWeaponGroups() {
		return groups;
	}

	public WeaponGroup getWeaponGroup(int index) {
		// Any index at or past the end gives null, which callers such as getSelectedWeapon and
		// processCommands check.
		return index < groups.size() ? groups.get(index) : null;
	}

	public int getSelectedGroup() {
		return selectedGroup;
	}

	/**
	 * Makes a group the one the player's fire command uses; a number without a group is ignored.
	 */
	public void selectWeaponGroup(int index) {
		if (index >= 0 && index < groups.size()) selectedGroup = index;
	}

	public List<Vector2f> getEngineLocations() {
		return engineLocations;
	}

	public Shield getShield() {
		return shield;
	}

	public void setShield(Shield shield) {
		this.shield = shield;
	}

	public ArmorGrid getArmorGrid() {
		return armorGrid;
	}

	public FluxTracker getFluxTracker() {
		return fluxTracker;
	}

	public EngineController getEngineController() {
		return engineController;
	}

	public BaseShipSystem getSystem() {
		return system;
	}

	public BaseShipSystem getPhaseCloak() {
		return phaseCloak;
	}

	public float getMaxViewOffset() {
		return maxViewOffset;
	}

	public void setMaxViewOffset(float maxViewOffset) {
		this.maxViewOffset = maxViewOffset;
	}

	public Ship getParentStation() {
		return parentStation;
	}

	public void setParentStation(Ship parentStation) {
		this.parentStation = parentStation;
	}

	public void setStationSlot(WeaponSlot stationSlot) {
		this.stationSlot = stationSlot;
	}

	public boolean isStationModule() {
		return stationSlot != null;
	}

	public List<Ship> getChildModules() {
		return childModules;
	}

	/**
	 * A module's place relative to its station's slot.
	 */
	public Vector2f getModuleOffset() {
		// Always the zero vector, so a module sits exactly on its slot.
		return new Vector2f();
	}

	public Vector2f getMouseTarget() {
		return mouseTarget;
	}

	public float getMaxSpeed() {
		return engineController.getEffectiveMaxSpeed();
	}

	public float getFluxLevel() {
		return fluxTracker.getFluxLevel();
	}

	public boolean isHulk() {
		return hulk;
	}

	public boolean isAlive() {
		return !hulk;
	}

	/**
	 * Queues a command for this frame; a ship that is a hulk takes none.
	 */
	public void giveCommand(ShipCommand command) {
		if (hulk) return;
		commands.add(command);
	}

	public void init() {
	}

	public void cleanup() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return activeLayers;
	}

	public boolean isExpired() {
		// hulkTime counts the ship's scaled time, so with a time multiplier of 2 a hulk is removed
		// after 1.5 battle seconds.
		return hulk && hulkTime >= HULK_TIME;
	}

	/** The ship advances in its own time: the battle's time times the ship's time multiplier. */
	public void advance(float amount) {
		// Everything below runs on the scaled time; a multiplier of 2 makes a 0.016 s frame count
		// as 0.032 for movement, flux, shield and weapons.
		amount *= stats.getTimeMult().getModifiedValue();
		if (hulk) {
			hulkTime += amount;
		} else {
			// Order matters here: the AI queues commands, processCommands consumes them, and then
			// the systems run and set blocks that hold for the next frame's commands.
			advanceAI(amount);
			processCommands(amount);
			advanceSystems(amount);
		}
		// Movement and spin apply to hulks as well, which is how a hulk drifts away spinning.
		getLocation().x += getVelocity().x * amount;
		getLocation().y += getVelocity().y * amount;
		setFacing(Utils.normalizeAngle(getFacing() + getAngularVelocity() * amount));
		// From here on, a hulk's flux, shield and weapons no longer advance.
		if (hulk) return;

		fluxTracker.advance(amount);
		if (shield != null) {
			shield.advance(amount);
			// Shield upkeep is paid as flux every frame, and the shield drops on any frame where
			// increaseFlux reports it could not add the flux.
			if (shield.isOn() && !fluxTracker.increaseFlux(shield.getUpkeep() * amount, false)) {
				shield.toggleOff();
			}
		}
		for (ShipRenderable module : modules) {
			// The system advances its own weapons, so skipping them here keeps them from being
			// advanced twice in a frame.
			if (isSystemModule(module)) continue;
			module.advance(false, null, amount);
		}
	}

	/**
	 * Carries out this frame's commands: thrust, turning and strafing go through the engine controller, then
	 * the shield and the weapons. Commands last one frame.
	 */
	private void processCommands(float amount) {
		// turned lets the engine controller stop the rotation when no turn command ran; aimed
		// records whether any command carried a point this frame.
		boolean turned = false, aimed = false;
		for (ShipCommand command : commands) {
			// A blocked command is skipped entirely, including any aim point it carries.
			if (isCommandBlocked(command.getType())) continue;
			// Any command whose parameter is a Vector2f updates the aim point, whatever its type;
			// when several do, the last in the list wins.
			Vector2f point = command.getParam() instanceof Vector2f ? (Vector2f) command.getParam() : null;
			if (point != null) {
				mouseTarget.set(point);
				aimed = true;
			}
			switch (command.getType()) {
				case ACCELERATE:
					engineController.accelerate(amount);
					break;
				case ACCELERATE_BACKWARDS:
					engineController.accelerateBackwards(amount);
					break;
				case DECELERATE:
					engineController.decelerate(amount);
					break;
				case STRAFE_LEFT:
					engineController.strafe(amount, 1f);
					break;
				case STRAFE_RIGHT:
					engineController.strafe(amount, -1f);
					break;
				case TURN_LEFT:
					engineController.turn(amount, 1f);
					turned = true;
					break;
				case TURN_RIGHT:
					engineController.turn(amount, -1f);
					turned = true;
					break;
				case TOGGLE_SHIELD:
					// While overloaded or venting, the shield can be neither raised nor lowered by
					// command.
					if (shield != null && !fluxTracker.isOverloadedOrVenting()) {
						if (shield.isOn()) shield.toggleOff();
						else shield.toggleOn();
					}
					break;
				case USE_SYSTEM:
					// The system fires at the command's own point, or at the last aim point when
					// the command carries none.
					if (system != null) system.fire(point != null ? point : mouseTarget);
					break;
				case VENT_FLUX:
					fluxTracker.beginVent();
					break;
				case USE_SELECTED_GROUP:
					WeaponGroup group = getWeaponGroup(selectedGroup);
					// Firing needs a point, so a fire command without one does nothing.
					if (group != null && point != null && !fluxTracker.isOverloadedOrVenting()) {
						group.fire(point);
					}
					break;
				default:
					break;
			}
		}
		// Every queued command is dropped after one pass, so controllers must repeat them each
		// frame.
		commands.clear();
		// With no turn command, the engine controller stops the rotation; clampSpeed runs every
		// frame whatever the commands were.
		if (!turned) engineController.stopTurning(amount);
		engineController.clampSpeed(amount);
		// The shield and weapon aim change only on frames where some command gave a point;
		// otherwise they keep the old target.
		if (!aimed) return;
		if (shield != null) shield.setTarget(mouseTarget);
		for (ShipRenderable module : modules) {
			if (module instanceof ShipWeapon) ((ShipWeapon) module).getAimTracker().setPendingTarget(mouseTarget);
		}
	}

	/**
	 * A hit on the raised shield becomes hard flux; past the flux capacity the ship overloads and the shield
	 * drops. Any other hit strips the armor under it, and what gets through goes to the hull, times the
	 * ship's hull damage taken multiplier.
	 */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean shieldHit, float amount, Object source) {
		// A hulk takes no further damage and reports all zeros.
		if (hulk) return new DamageResult(damage.getType(), 0, 0, 0, 0);
		// Per-second damage is taken as one whole dose over its DPS duration; 200 per second for
		// 0.5 s counts as 100.
		float dmg = damage.isDps() ? damage.getDamage() * damage.getDpsDuration() : damage.getDamage();
		// The shield counts only when the caller flags a shield hit and the shield is up; a
		// flagged hit on a lowered shield goes to the armor instead.
		if (shieldHit && shield != null && shield.isOn()) {
			// Flux is damage times the shield's flux per damage, so 100 damage at 0.8 makes 80
			// flux.
			float flux = dmg * shield.getFluxPerDamage();
			fluxTracker.increaseFlux(flux, true);
			shield.shieldHit(point, dmg, damage.isDps(), amount);
			return new DamageResult(damage.getType(), 0, flux, 0, 0);
		}
		// Called for its side effect: it builds the armor decal renderer and registers it with the
		// grid before the first armor hit, so the listener sees this hit too.
		getArmorDamageRenderer();
		// Of the three figures the grid returns, index 2 is what passes to the hull and index 1 is
		// the armor figure passed to the effects; indexes 0 and 1 both go into the result.
		float[] armor = armorGrid.applyDamage(point, dmg, damage.getDamage());
		// Hull damage is the pass-through times the hull damage taken multiplier, capped at the
		// remaining hitpoints; 50 through at 1.2 with 40 hitpoints left deals 40.
		float toHull = Math.min(getHitpoints(), armor[2] * stats.getHullDamageTakenMult().getModifiedValue());
		setHitpoints(getHitpoints() - toHull);
		notifyDamageTaken(point, damage, armor[1], toHull, source);
		// becomeHulk runs only once, because every later hit returns early on hulk.
		if (getHitpoints() <= 0) {
			becomeHulk();
		}
		return new DamageResult(damage.getType(), toHull, 0, armor[0], armor[1]);
	}

	/**
	 * The ship explodes: its weapons and shield go dead, it spins away and it leaves the battle once it has
	 * drifted for HULK_TIME seconds.
	 */
	private void becomeHulk() {
		hulk = true;
		setHitpoints(0);
		// Pending commands are dropped, and giveCommand refuses new ones from now on.
		commands.clear();
		if (shield != null) shield.toggleOff();
		// The owner changes here, while originalOwner keeps the side the ship fought for.
		setOwner(100);
		// A random spin of up to 20 degrees per second either way is added to the current spin.
		setAngularVelocity(getAngularVelocity() + (float) (Math.random() * 40 - 20));
		log.info("[" + name + "] destroyed");
		CombatEngine.getInstance().getExplosionSystem().spawnExplosion(this);
		notifyDestroyed();
	}

	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius() * 2f)) return;
		// A hulk fades from 0.6 to 0 over HULK_TIME, so halfway through it draws at 0.3.
		float alpha = hulk ? Math.max(0f, 1f - hulkTime / HULK_TIME) * 0.6f : 1f;
		// Drawing order: under-jitter, engine glow, sprite, hull effects, over-jitter, modules,
		// then the shield on top.
		renderJitterUnder(alpha * getExtraAlphaMult());
		engineController.getEngineGlow().render(alpha * getExtraAlphaMult());
		sprite.setAngle(getFacing() - 90f);
		sprite.setColor(hulk ? Color.gray : color);
		sprite.setAlphaMult(alpha * getExtraAlphaMult());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
		renderHullEffects(alpha * getExtraAlphaMult());
		renderJitter(alpha * getExtraAlphaMult());
		for (ShipRenderable module : modules) {
			module.render(layer, viewport, alpha * getExtraAlphaMult());
		}
		// The shield always draws at full alpha, unaffected by the hulk fade or the extra alpha
		// multiplier.
		if (shield != null) shield.render(1f);
	}

	/** Copies of the sprite drawn around the ship in a colour, at random offsets within a range. */
	private static class Jitter {
		Color color;
		float intensity;
		int copies;
		float minRange, range;
	}

	/**
	 * Cleared at the start of advanceSystems and refilled by the systems during it, so a block set
	 * now applies to the next frame's commands.
	 */
	private EnumSet<CommandType> blockedCommands = EnumSet.noneOf(CommandType.class);
	private boolean holdFireOneFrame = false;
	private float extraAlphaMult = 1f;
	/**
	 * Keyed by source, so each effect sets or clears only its own jitter. LinkedHashMap keeps
	 * insertion order for drawing, and a source that is set again keeps its place.
	 */
	private Map<Object, Jitter> jitter = new LinkedHashMap<Object, Jitter>();
	private Map<Object, Jitter> jitterUnder = new LinkedHashMap<Object, Jitter>();

	/** The variant the ship was built from. */
	public HullVariantSpec getSpec() {
		return variant;
	}

	public void setSystem(BaseShipSystem system) {
		this.system = system;
	}

	/**
	 * Runs the ship's systems for one frame, after the frame's commands were carried out: the blocks
	 * they set hold for the next frame's commands. Also counts down an engine flameout.
	 */
	public void advanceSystems(float amount) {
		// Clearing before the systems run is what makes their blocks last exactly until the next
		// call.
		blockedCommands.clear();
		holdFireOneFrame = false;
		engineController.advanceFlameout(amount);
		engineController.getEngineGlow().clearShifts();
		if (system != null) system.advance(amount);
		if (phaseCloak != null) phaseCloak.advance(amount);
	}

	/**
	 * Runs every frame, paused or not: the systems' sound filter, and their stats scripts where they
	 * run while paused.
	 */
	public void advanceSystemsEvenIfPaused() {
		if (system != null) system.advanceEvenIfPaused();
		if (phaseCloak != null) phaseCloak.advanceEvenIfPaused();
	}

	/**
	 * Whether a fitted module is one of the system's own built-in weapons, which the system advances
	 * and fires itself.
	 */
	public boolean isSystemModule(ShipRenderable module) {
		return system instanceof WeaponGroupSystem &&
				((WeaponGroupSystem) system).getWeapons().contains(module);
	}

	/** Drops the commands of this type until the systems have run again. */
	public void blockCommandForOneFrame(CommandType type) {
		blockedCommands.add(type);
	}

	/**
	 * Whether a command is to be dropped: a system blocked it, fire is held, or it is an engine
	 * command while the engines are flamed out.
	 */
	public boolean isCommandBlocked(CommandType type) {
		if (blockedCommands.contains(type)) return true;
		if (type == CommandType.USE_SELECTED_GROUP && holdFireOneFrame) return true;
		if (isEngineDisabled()) {
			switch (type) {
				case ACCELERATE:
				case ACCELERATE_BACKWARDS:
				case DECELERATE:
				case STRAFE_LEFT:
				case STRAFE_RIGHT:
				case TURN_LEFT:
				case TURN_RIGHT:
					return true;
				default:
					break;
			}
		}
		return false;
	}

	/** Keeps every weapon from firing until the systems have run again. */
	public void setHoldFireOneFrame(boolean holdFireOneFrame) {
		this.holdFireOneFrame = holdFireOneFrame;
	}

	public boolean isHoldFireOneFrame() {
		return holdFireOneFrame;
	}

	public boolean isEngineDisabled() {
		return engineController.isFlamedOut();
	}

	/** The zero-flux condition: no flux at all, and neither overloaded nor venting. */
	public boolean isEngineBoostActive() {
		return fluxTracker.getCurrFlux() <= 0f && !fluxTracker.isOverloadedOrVenting();
	}

	public boolean isShieldOn() {
		return shield != null && shield.isOn();
	}

	public boolean isPhaseShip() {
		return getHullSpec().getShieldSpec() != null &&
				getHullSpec().getShieldSpec().getType() == ShieldAPI.ShieldType.PHASE;
	}

	/** Nothing launches drones yet, so no ship is one. */
	public boolean isDrone() {
		return false;
	}

	/** Multiplies the ship's alpha while drawn; 1 is fully there. */
	public void setExtraAlphaMult(float extraAlphaMult) {
		this.extraAlphaMult = extraAlphaMult;
	}

	public float getExtraAlphaMult() {
		return extraAlphaMult;
	}

	/**
	 * Jitter drawn over the ship for one source, with copies spread up to range from the ship; a
	 * null colour or no copies removes it.
	 */
	public void setJitter(Object source, Color color, float intensity, int copies, float range) {
		setJitter(source, color, intensity, copies, 0f, range);
	}

	/**
	 * Jitter drawn over the ship for one source, with copies spread between minRange and range from
	 * the ship; a null colour or no copies removes it.
	 */
	public void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range) {
		putJitter(jitter, source, color, intensity, copies, minRange, range);
	}

	/** As setJitter, drawn under the ship. */
	public void setJitterUnder(Object source, Color color, float intensity, int copies, float range) {
		setJitterUnder(source, color, intensity, copies, 0f, range);
	}

	public void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range) {
		putJitter(jitterUnder, source, color, intensity, copies, minRange, range);
	}

	private static void putJitter(Map<Object, Jitter> map, Object source, Color color, float intensity, int copies,
			float minRange, float range) {
		// A new Jitter replaces any earlier one from the same source.
		if (color == null || copies <= 0) {
			map.remove(source);
			return;
		}
		Jitter j = new Jitter();
		j.color = color;
		j.intensity = intensity;
		j.copies = copies;
		j.minRange = minRange;
		j.range = range;
		map.put(source, j);
	}

	/** Draws the jitter that goes over the ship. */
	public void renderJitter(float alphaMult) {
		renderJitter(jitter, alphaMult);
	}

	/** Draws the jitter that goes under the ship. */
	public void renderJitterUnder(float alphaMult) {
		renderJitter(jitterUnder, alphaMult);
	}

	private void renderJitter(Map<Object, Jitter> map, float alphaMult) {
		// When the map is empty, nothing is drawn and no blend or colour state is touched.
		if (map.isEmpty()) return;
		// Each copy is drawn additively at the ship's facing, in a fresh random direction every
		// frame, so the copies shimmer.
		sprite.setAngle(getFacing() - 90f);
		sprite.setAdditiveBlend();
		for (Jitter j : map.values()) {
			sprite.setColor(j.color);
			// Intensity is clamped to 0..1 before scaling, so an intensity of 2 draws like 1.
			sprite.setAlphaMult(Math.max(0f, Math.min(1f, j.intensity)) * alphaMult);
			for (int i = 0; i < j.copies; i++) {
				Vector2f dir = Utils.getUnitVector((float) Math.random() * 360f);
				// The offset distance is uniform between minRange and range; with minRange 5 and
				// range 15 it falls between 5 and 15, and a range below minRange puts every copy
				// at minRange.
				float dist = j.minRange + (float) Math.random() * Math.max(0f, j.range - j.minRange);
				sprite.renderAtCenter(getLocation().x + dir.x * dist, getLocation().y + dir.y * dist);
			}
		}
		// Blend, colour and alpha are restored, so later draws of the shared sprite start from the
		// ship's normal state.
		sprite.setNormalBlend();
		sprite.setColor(color);
		sprite.setAlphaMult(1f);
	}

	/** Sets the glow of the weapons of the given types (0 for none). */
	public void setWeaponGlow(float glow, Color color, Set<WeaponAPI.WeaponType> types) {
		for (ShipRenderable module : modules) {
			if (!(module instanceof ShipWeapon)) continue;
			ShipWeapon weapon = (ShipWeapon) module;
			// Weapons of other types keep their current glow.
			if (types.contains(weapon.getType())) weapon.setGlowAmount(glow, color);
		}
	}

	/** Tells the systems of a coming collision (a boost may flame the engines out). */
	public void beforeCollidingWith(CombatEntity other) {
		super.beforeCollidingWith(other);
		if (system != null) system.notifyBeforeCollision(other);
		if (phaseCloak != null) phaseCloak.notifyBeforeCollision(other);
	}

	public void afterCollidingWith(CombatEntity other, float impactAngle) {
		super.afterCollidingWith(other, impactAngle);
		if (system != null) system.notifyAfterCollision(other, impactAngle);
		if (phaseCloak != null) phaseCloak.notifyAfterCollision(other, impactAngle);
	}

	/**
	 * The look of a hull's effects: the textures of the glow ring around it and of its damage decals
	 * and their glow, from the settings' "hullStyle" entry (every hull shares it).
	 */
	public static class HullStyle {
		private String radialTexture, damageTexture, damageGlowTexture;

		public HullStyle(String radialTexture, String damageTexture, String damageGlowTexture) {
			this.radialTexture = radialTexture;
			this.damageTexture = damageTexture;
			this.damageGlowTexture = damageGlowTexture;
		}

		/** The ring's texture, or null for the default one. */
		public String getRadialTexture() {
			return radialTexture;
		}

		public String getDamageTexture() {
			return damageTexture;
		}

		public String getDamageGlowTexture() {
			return damageGlowTexture;
		}
	}

	private static HullStyle hullStyle = null;
	/** Seconds the EMP arcs keep flickering after an EMP hit. */
	private static final float EMP_ARC_TIME = 1f;

	private ArmorDamageRenderer armorDamageRenderer = null;
	private EmpArcEffect empArcs = null;
	private float empArcTime = 0f;

	public HullStyle getHullStyle() {
		// Loaded on the first call and then shared by every Ship through the static field.
		if (hullStyle == null) {
			JSONObject json = StarfarerSettings.getJson().optJSONObject("hullStyle");
			// Only the radial texture is given an explicit null default.
			hullStyle = new HullStyle(json.optString("radialTexture", null), json.optString("damageTexture"),
					json.optString("damageGlowTexture"));
		}
		return hullStyle;
	}

	/** Whether the radar shows the ship on its own: every ship but a station's modules. */
	public boolean hasRadarRibbonIcon() {
		return !isStationModule();
	}

	/**
	 * Where a carrier sends its fighters: the point its pilot aims at. Null for a ship without
	 * launch bays.
	 */
	public Vector2f getFighterWaypoint() {
		if (launchBays.isEmpty()) return null;
		return mouseTarget;
	}

	/** The outline of the hull as drawn, relative to its centre; null when the hull has none. */
	public BoundsPolygon getVisualBoundsPolygon() {
		return getExactBounds();
	}

	/** How far the sprite is drawn from the ship's location: it is drawn on it. */
	public Vector2f getRenderOffset() {
		return new Vector2f();
	}

	/**
	 * Clips what is drawn next to the hull's outline, placed at (x, y) in the current units, until
	 * unclipToShip. The outline is turned to the ship's facing.
	 */
	public void clipToBounds(float x, float y, boolean drawOutline) {
		clipToBounds(x, y, drawOutline, 0f);
	}

	/**
	 * As clipToBounds, first clearing the stencil over a square of the given half size around the
	 * outline; with drawOutline the outline itself is also drawn (faintly) where the clip lies.
	 */
	public void clipToBounds(float x, float y, boolean drawOutline, float clearSize) {
		BoundsPolygon bounds = getVisualBoundsPolygon();
		// A hull with no outline sets no clip at all.
		if (bounds == null) return;
		// The square is at least the ship's diameter (twice its collision radius), so the whole
		// outline fits even when clearSize is small.
		float size = Math.max(clearSize, getCollisionRadius() * 2f);
		DamageRenderer.maskRect(x - size, y - size, size * 2f, size * 2f, 1);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		GL11.glRotatef(getFacing(), 0, 0, 1);
		GL11.glColor4f(1, 1, 1, drawOutline ? 0.1f : 1f);
		GL11.glBegin(GL11.GL_TRIANGLES);
		// The outline is filled as a fan of triangles from the centre to each segment, which
		// covers the hull wherever each segment can be seen from the centre.
		for (BoundsPolygon.BoundsSegment seg : bounds.segments) {
			GL11.glVertex2f(0, 0);
			GL11.glVertex2f(seg.p1.x, seg.p1.y);
			GL11.glVertex2f(seg.p2.x, seg.p2.y);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
		DamageRenderer.endStencilWrite();
	}

	/** Ends the clip clipToBounds began. */
	public void unclipToShip() {
		DamageRenderer.endStencilClip();
	}

	/**
	 * Draws the bases of the ship's weapons (the parts that cover their slots), at the ship's place
	 * in the current units, where drawing is already moved to the ship's location.
	 */
	public void renderSlotCovers(CombatViewport viewport, boolean additive, float alphaMult) {
		GL11.glPushMatrix();
		// Translating by minus the location cancels the caller's move to the ship, so the modules
		// draw in the units that held before that move.
		GL11.glTranslatef(-getLocation().x, -getLocation().y, 0);
		for (ShipRenderable module : modules) {
			// Additive blend is set per module and reset right after, so each module leaves normal
			// blending behind.
			if (additive) module.setAdditiveBlend();
			module.renderUnder(alphaMult);
			if (additive) module.setNormalBlend();
		}
		GL11.glPopMatrix();
	}

	/** The decals of the ship's damaged armor; made on the first hit. */
	public ArmorDamageRenderer getArmorDamageRenderer() {
		if (armorDamageRenderer == null) {
			armorDamageRenderer = new ArmorDamageRenderer(this);
			// Built and registered as an armor grid listener on the first call only; later calls
			// return the same renderer.
			armorDamageRenderer.build();
			armorGrid.addListener(armorDamageRenderer);
		}
		return armorDamageRenderer;
	}

	/**
	 * The effects of a hit that got past the shield: the damage floats up as a number, chunks of hull
	 * fly off, and EMP makes arcs crawl over the hull.
	 */
	private void notifyDamageTaken(Vector2f point, DamageInfo damage, float toArmor, float toHull, Object source) {
		CombatEngine engine = CombatEngine.getInstance();
		// Without an engine no effects are made, but the damage itself has already been applied by
		// then.
		if (engine == null) return;
		float dealt = toArmor + toHull;
		CombatEntity from = source instanceof CombatEntity ? (CombatEntity) source : null;
		// Per-second damage never shows a floating number; the text is highlighted when some
		// damage reached the hull.
		if (dealt >= 1f && !damage.isDps()) {
			engine.getParticleManager().addText(point.x, point.y, "" + Math.round(dealt), 1.5f,
					toHull > 0 ? ColorScheme.HIGHLIGHT_COLOR : ColorScheme.TEXT_COLOR,
					this, from);
		}
		if (dealt > 0) {
			// Streak size scales with the damage dealt; 50 dealt gives 10.
			engine.getParticleManager().addStreak(point.x, point.y, dealt * 0.2f, 0.5f, new Color(255, 200, 120, 255), this, from);
			float angle = Utils.getAngle(Vector2f.sub(point, getLocation(), new Vector2f()));
			// Debris flies outward along the angle from the ship's centre to the hit point,
			// carried along by the ship's velocity.
			engine.getDebrisSystem().spawnDebris(point, getVelocity(), angle, getMaxHitpoints() - getHitpoints() - toHull, dealt);
		}
		if (damage.getFluxComponent() > 0) {
			if (empArcs == null) empArcs = new EmpArcEffect(this);
			// Any EMP component restarts the arc timer at the full EMP_ARC_TIME; the arc effect is
			// made once and then reused.
			empArcTime = EMP_ARC_TIME;
		}
	}

	/**
	 * The ship blows apart: large chunks fly out all round, and a big enough blast near the view
	 * flashes the screen.
	 */
	private void notifyDestroyed() {
		CombatEngine engine = CombatEngine.getInstance();
		if (engine == null) return;
		// Chunk counts grow with size: a collision radius of 100 gives 2+4=6 large and 4+10=14
		// medium chunks.
		engine.getDebrisSystem().spawnDebris(getLocation(), getVelocity(), DebrisParticleSystem.ChunkSize.LARGE,
				2 + (int) (getCollisionRadius() / 25f), (float) Math.random() * 360f, 360f, 10f, 40f, 180f);
		engine.getDebrisSystem().spawnDebris(getLocation(), getVelocity(), DebrisParticleSystem.ChunkSize.MEDIUM,
				4 + (int) (getCollisionRadius() / 10f), (float) Math.random() * 360f, 360f, 20f, 60f, 360f);
		if (engine.getCombatUI() != null) {
			// The flash strength is the radius over 200, capped at 1, so a radius of 100 flashes
			// at 0.5.
			engine.getCombatUI().addExplosion(getLocation(), Math.min(1f, getCollisionRadius() / 200f));
		}
	}

	/** Advances the ship's effects: its armor decals and EMP arcs. */
	public void advanceEffects(float amount) {
		if (armorDamageRenderer != null) armorDamageRenderer.update(amount);
		if (empArcs != null && empArcTime > 0) {
			// The arcs advance only while the timer runs, and the timer never drops below zero.
			empArcTime = Math.max(0f, empArcTime - amount);
			empArcs.advance(amount);
		}
	}

	/**
	 * Draws the effects over the hull: its armor decals and, after an EMP hit, the arcs.
	 */
	private void renderHullEffects(float alphaMult) {
		// Skips the matrix push when there are neither decals nor live arcs to draw.
		if (armorDamageRenderer == null && (empArcs == null || empArcTime <= 0)) return;
		GL11.glPushMatrix();
		GL11.glTranslatef(getLocation().x, getLocation().y, 0);
		if (armorDamageRenderer != null) armorDamageRenderer.render(sprite, alphaMult);
		// Arc alpha follows the remaining timer, so 0.5 s left of 1 s draws at half.
		if (empArcs != null && empArcTime > 0) empArcs.renderArcs(alphaMult * empArcTime / EMP_ARC_TIME);
		GL11.glPopMatrix();
	}

	private CombatUnit wing;
	private Ship shipTarget;
	private String personality = "steady";
	private boolean shuttlePod = false;
	private boolean landing = false;
	private boolean retreating = false;
	private boolean directRetreat = false;
	private boolean pullBackFighters = false;
	private boolean travelDriveOn = false;
	private float sharedFighterReplacementRate = 1f;
	/**
	 * A value of -1 means not yet latched; see getCRAtDeployment.
	 */
	private float crAtDeployment = -1f;
	private ShipStatistics statistics;
	/**
	 * Starts far in the past, so a ship that was never hit reads as long undamaged.
	 */
	private float lastDamageTime = -1000f;
	/**
	 * damageCheckHull starts at -1, so the first call only records a baseline and flags nothing.
	 */
	private float damageCheckHull = -1f, damageCheckHardFlux = 0f, damageCheckArmor = 0f;

	/** The flags the parts of the ship's AI share; a ship without an AI keeps its own. */
	public ShipwideAIFlags getAIFlags() {
		return ShipTargeting.getAIFlags(this);
	}

	/** Runs the ship's AI for the frame, unless the player flies the ship and has not handed it to the autopilot. */
	private void advanceAI(float amount) {
		if (shipAI == null) return;
		CombatEngine engine = CombatEngine.getInstance();
		// The AI is skipped for the player's ship unless autopilot is on; with no combat UI, the
		// player's ship never runs its AI.
		if (engine != null && engine.getPlayerShip() == this &&
				(engine.getCombatUI() == null || !engine.getCombatUI().isAutopilotOn())) return;
		shipAI.advance(amount);
	}

	/** The enemy the ship is fighting. */
	public Ship getShipTarget() {
		return shipTarget;
	}

	public void setShipTarget(Ship shipTarget) {
		this.shipTarget = shipTarget;
	}

	/** How its captain fights; captains carry no personality of their own yet, so "steady" unless set. */
	public String getPersonality() {
		return personality;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}

	/** The fighter wing the ship flies in, or null. */
	public CombatUnit getWing() {
		return wing;
	}

	public void setWing(CombatUnit wing) {
		this.wing = wing;
	}

	public boolean isWingLeader() {
		return wing != null && wing.isLeader(this);
	}

	public boolean hasLaunchBays() {
		return !launchBays.isEmpty();
	}

	/** A carrier: its hull has fighter bays. */
	public boolean isCarrier() {
		return getNumFighterBays() > 0;
	}

	/** Whether the carrier keeps its fighters back by it. */
	public boolean isPullBackFighters() {
		return pullBackFighters;
	}

	public void setPullBackFighters(boolean pullBackFighters) {
		this.pullBackFighters = pullBackFighters;
	}

	/** How fast lost fighters are replaced, 1 being full speed. */
	public float getSharedFighterReplacementRate() {
		return sharedFighterReplacementRate;
	}

	public boolean isFrigate() {
		return getHullSize() == HullSize.FRIGATE;
	}

	public boolean isDestroyer() {
		return getHullSize() == HullSize.DESTROYER;
	}

	public boolean isCruiser() {
		return getHullSize() == HullSize.CRUISER;
	}

	public boolean isCapital() {
		return getHullSize() == HullSize.CAPITAL_SHIP;
	}

	/** A station: a ship built of modules. */
	public boolean isStation() {
		return !childModules.isEmpty();
	}

	public WeaponSlot getStationSlot() {
		return stationSlot;
	}

	/** A pod carrying the commander to another ship. */
	public boolean isShuttlePod() {
		return shuttlePod;
	}

	public void setShuttlePod(boolean shuttlePod) {
		this.shuttlePod = shuttlePod;
	}

	/** Whether the ship is touching down on another (a pod on its new flagship). */
	public boolean isLanding() {
		return landing;
	}

	public void setLanding(boolean landing) {
		this.landing = landing;
	}

	/** Whether the ship's controls are out of its pilot's hands: it is a hulk, or landing. */
	public boolean controlsLocked() {
		return hulk || landing;
	}

	public boolean isTargetable() {
		return !hulk;
	}

	/** Whether the ship is still coming into the battle on its travel drive. */
	public boolean isTravelDriveOn() {
		return travelDriveOn;
	}

	public void setTravelDriveOn(boolean travelDriveOn) {
		this.travelDriveOn = travelDriveOn;
	}

	public boolean isRetreating() {
		return retreating;
	}

	/** Whether a retreating ship heads straight for the edge rather than fighting its way out. */
	public boolean isDirectRetreat() {
		return directRetreat;
	}

	public void setRetreating(boolean retreating, boolean direct) {
		this.retreating = retreating;
		this.directRetreat = direct;
	}

	/** A ship that is not for fighting: a variant with nothing fitted, or, checking weapons, one with no weapon left to fire. */
	public boolean isNonCombat(boolean checkWeapons) {
		// A bare variant counts as non-combat unless it is a carrier. With checkWeapons, a ship
		// whose own weapons are all disabled, or all belong to the system, also counts.
		if (variant.getAllFittedSlots().isEmpty() && !isCarrier()) return true;
		return checkWeapons && getUsableWeapons().isEmpty();
	}

	/** Whether its engines or any of its weapons are knocked out. */
	public boolean isEMPed() {
		if (isEngineDisabled()) return true;
		for (ShipWeapon w : getAllWeapons()) {
			if (w.isDisabled()) return true;
		}
		return false;
	}

	/** Whether the ship cannot raise its defences now: it is overloaded or venting. */
	public boolean isDefenseDisabled() {
		return fluxTracker.isOverloadedOrVenting();
	}

	/** Neither a shield nor a phase cloak. */
	public boolean hasNoDefenses() {
		// Both the system and the phase cloak slots are checked, since a PhaseCloakSystem may sit
		// in either.
		return shield == null && !(system instanceof PhaseCloakSystem) &&
				!(phaseCloak instanceof PhaseCloakSystem);
	}

	/** Whether the ship is out of normal space under its phase cloak. */
	public boolean isPhased() {
		if (phaseCloak instanceof PhaseCloakSystem) {
			if (((PhaseCloakSystem) phaseCloak).isPhased()) return true;
		}
		return system instanceof PhaseCloakSystem &&
				((PhaseCloakSystem) system).isPhased();
	}

	/** Every weapon fitted to the ship, its system's built-in ones included. */
	public List<ShipWeapon> getAllWeapons() {
		List<ShipWeapon> weapons = new ArrayList<ShipWeapon>();
		for (ShipRenderable module : modules) {
			if (module instanceof ShipWeapon) weapons.add((ShipWeapon) module);
		}
		return weapons;
	}

	/** The weapons the ship fires itself: not its system's, and not knocked out. */
	public List<ShipWeapon> getUsableWeapons() {
		List<ShipWeapon> weapons = new ArrayList<ShipWeapon>();
		for (ShipRenderable module : modules) {
			// System weapons are left out here but kept by getAllWeapons.
			if (!(module instanceof ShipWeapon) || isSystemModule(module)) continue;
			if (((ShipWeapon) module).isDisabled()) continue;
			weapons.add((ShipWeapon) module);
		}
		return weapons;
	}

	/** The first weapon of the selected group, or null. */
	public ShipWeapon getSelectedWeapon() {
		WeaponGroup group = getWeaponGroup(selectedGroup);
		return group == null || group.getWeapons().isEmpty() ? null : group.getWeapons().get(0);
	}

	/** How true the crew aims: 1 is perfect. */
	public float getAimAccuracy() {
		return 1f;
	}

	public float getAcceleration() {
		return stats.getAcceleration().getModifiedValue();
	}

	public float getTurnAcceleration() {
		return stats.getTurnAcceleration().getModifiedValue();
	}

	/** Top speed without the zero-flux boost. */
	public float getMaxSpeedWithoutBoost() {
		float max = getMaxSpeed();
		// The zero-flux boost is subtracted only while it is active, so at any flux both speeds
		// are the same.
		if (isEngineBoostActive()) max -= stats.getZeroFluxSpeedBoost().getModifiedValue();
		return max;
	}

	public float getCurrFlux() {
		return fluxTracker.getCurrFlux();
	}

	public float getMaxFlux() {
		return fluxTracker.getMaxFlux();
	}

	/** Flux the ship can still take before it overloads. */
	public float getFluxAvailable() {
		return fluxTracker.getMaxFlux() - fluxTracker.getCurrFlux();
	}

	public float getHardFluxLevel() {
		// A max flux of zero gives a level of 0 instead of dividing by zero.
		return fluxTracker.getMaxFlux() <= 0 ? 0 : fluxTracker.getHardFlux() / fluxTracker.getMaxFlux();
	}

	public float getShieldUpkeep() {
		return shield == null ? 0f : shield.getUpkeep();
	}

	/** The combat readiness the ship was deployed with. */
	public float getCRAtDeployment() {
		// The first call latches the CR of that moment; later setCurrentCR calls no longer change
		// the result.
		if (crAtDeployment < 0) crAtDeployment = currentCR;
		return crAtDeployment;
	}

	/** Seconds the ship has been in the battle; every ship is deployed when the battle starts. */
	public float getTimeDeployedForCRReduction() {
		return CombatEngine.getInstance().getTotalElapsedTime();
	}

	/** The ship's figures kept by key, for what has no stat of its own. */
	public ShipStatistics getStatistics() {
		// Made on first use.
		if (statistics == null) statistics = new ShipStatistics();
		return statistics;
	}

	/**
	 * Seconds since the ship last took damage: its hull or armor went down, or its hard flux up
	 * from a shield hit, since the last time it was asked.
	 */
	public float getSinceLastDamageTaken() {
		float now = CombatEngine.getInstance().getTotalElapsedTime();
		float armor = armorGrid.getTotalArmor();
		// Damage counts as taken if, since the previous call, the hull or total armor fell or hard
		// flux rose by more than 0.01; the margin means tiny rises do not count.
		if (damageCheckHull >= 0 && (getHitpoints() < damageCheckHull || armor < damageCheckArmor ||
				fluxTracker.getHardFlux() > damageCheckHardFlux + 0.01f)) {
			lastDamageTime = now;
		}
		// The baseline is reset on every call, so each call compares against the state at the
		// previous call, whoever made it.
		damageCheckHull = getHitpoints();
		damageCheckArmor = armor;
		damageCheckHardFlux = fluxTracker.getHardFlux();
		return now - lastDamageTime;
	}
}
