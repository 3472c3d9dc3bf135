/*
 * Each advance runs the same fixed order: pick the target, drop or plan a maneuver, feed the
 * autopilot, run the maneuver, autopilot and engine, then shield, vent, firing and system. Parts
 * are built in the constructor in dependency order, since later ones take earlier ones. All parts
 * share flags and targetContext, and the evaluations map is shared with whichever firing
 * controller exists.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackController;
import com.fs.starfarer.combat.ai.attack.AttackEvaluation;
import com.fs.starfarer.combat.ai.attack.AttackGroup;
import com.fs.starfarer.combat.ai.attack.AutofireManagerV2;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.ai.movement.maneuvers.ApproachTargetManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.AttackRunManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.InterceptManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverController;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverQueue;
import com.fs.starfarer.combat.ai.movement.maneuvers.StrafeTargetManeuverV2;
import com.fs.starfarer.combat.ai.system.ShipSystemAI;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.combat.systems.BoostSystem;
import com.fs.starfarer.combat.systems.PhaseCloakSystem;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * The AI that flies one ship. Each frame it weighs the enemies around the ship and picks its target
 * (TargetContext), lets the fleet's orders choose a maneuver (ShipCombatAI) or else picks one of its
 * own to fight the target (closing in, running it down, strafing it at gun range, or a phase ship's
 * attack run), steers through the autopilot and the engine AI around whatever is in the way,
 * raises the shield or cloak (ShieldAI, or PhaseBrawlerAI for a phase ship), vents (ShipVentAI),
 * uses a boost system (ShipSystemAI), and aims and fires its weapons with the groups the autofire
 * manager leaves on. It is also the view of the ship (AIContext) its parts share.
 */
public class BasicShipAI implements ShipAIPlugin, ManeuverController.AIContext, Orderable {

	/** How far around the ship things are looked at for the autopilot to steer around. */
	public static final float AVOID_RANGE = 1500f;
	/** How near an edge of the map the ship steers clear of it. */
	public static final float BORDER_RANGE = 600f;

	private Ship ship;
	private ShipwideAIFlags flags = new ShipwideAIFlags();
	private ShipAIConfig config = new ShipAIConfig();
	private TargetContext targetContext;
	private BasicEngineAI engineAI;
	private ShipAutopilot autopilot;
	private AttackAIModule attackModule;
	/**
	 * LinkedHashMap keeps the groups in the ship's group order. The same map is handed to autofire
	 * or fighterAttack.
	 */
	private Map<WeaponGroup, AttackEvaluation> evaluations = new LinkedHashMap<WeaponGroup, AttackEvaluation>();
	/**
	 * Only one of autofire and fighterAttack is built, chosen by whether the ship is a fighter or
	 * drone. The other stays null, and advance skips it.
	 */
	private AutofireManagerV2 autofire;
	private AttackController fighterAttack;
	private ShipVentAI ventAI;
	private ShipCombatAI combatAI;
	/**
	 * Built only for a boost system, otherwise null.
	 */
	private ShipSystemAI systemAI;
	private ShipAIHandler shieldAI;
	private AIEvaluator eval;
	private ManeuverQueue maneuvers;
	/** Paces the plans made while the ship has no maneuver. */
	private IntervalTracker planInterval = new IntervalTracker(0.5f, 1f);
	/**
	 * The target the fleet's orders named at the last plan. It is passed to targetContext each
	 * frame and read by keepTarget.
	 */
	private Ship orderedTarget;
	/**
	 * Seconds left of forced hold fire, counted down in advance.
	 */
	private float doNotFireDelay = 0f;
	/**
	 * Makes the first advance plan at once rather than waiting for planInterval.
	 */
	private boolean first = true;

	public BasicShipAI(Ship ship) {
		this.ship = ship;
		targetContext = new TargetContext(ship);
		engineAI = new BasicEngineAI(ship);
		autopilot = new ShipAutopilot(ship, engineAI, this);
		attackModule = new AttackAIModule(ship);
		for (int i = 0; i < ship.getWeaponGroups().size(); i++) {
			WeaponGroup group = ship.getWeaponGroup(i);
			evaluations.put(group, new AttackEvaluation(i, group));
		}
		if (ship.isFighter() || ship.isDrone()) {
			fighterAttack = new AttackController(ship, evaluations, flags);
		} else {
			autofire = new AutofireManagerV2(ship, evaluations, flags);
		}
		eval = new AIEvaluator(ship, flags);
		maneuvers = new ManeuverQueue(ship);
		ventAI = new ShipVentAI(ship, targetContext, autopilot, this, flags);
		combatAI = new ShipCombatAI(ship, autopilot, attackModule, this);
		if (ship.getSystem() instanceof BoostSystem) {
			systemAI = new ShipSystemAI(ship, flags, targetContext, attackModule, autopilot, this);
		}
		// A phase cloak in either slot wins over a shield. The last argument tells PhaseBrawlerAI
		// whether it sits in the cloak slot. With neither, shieldAI stays null.
		if (ship.getPhaseCloak() instanceof PhaseCloakSystem || ship.getSystem() instanceof PhaseCloakSystem) {
			shieldAI = new PhaseBrawlerAI(ship, flags, this, ship.getPhaseCloak() != null);
		} else if (ship.getShield() != null) {
			shieldAI = new ShieldAI(ship, flags);
		}
	}

	public void advance(float amount) {
		// A hulk gets no updates at all, so its flags and maneuvers stay as they were.
		if (ship.isHulk()) return;
		flags.advance(amount);
		targetContext.advance(amount, orderedTarget);
		Ship target = targetContext.getTarget() == null ? null : targetContext.getTarget().getShip();
		// Writing the target back lets isEngaged, getAttackingGroup and other users of
		// getShipTarget see it.
		ship.setShipTarget(target);

		ManeuverController current = maneuvers.getCurrentManeuver();
		boolean attackRun = flags.hasFlag(AIFlags.PHASE_ATTACK_RUN) && target != null;
		// Drops a finished maneuver. It also drops any non-attack-run maneuver once a phase attack
		// run is flagged, so plan can start one this frame.
		if (current != null && (!current.isManeuvering() || (attackRun && !(current instanceof AttackRunManeuver)))) {
			maneuvers.clear();
		}
		planInterval.advance(amount);
		// Plans only with an empty queue: on the first frame, when planInterval fires, or at once
		// for a flagged attack run.
		if (maneuvers.isEmpty() && (first || planInterval.intervalElapsed() || attackRun)) {
			first = false;
			plan(target);
		}

		feedAutopilot(target);
		autopilot.setSpeedLimit(1f);
		// Defaults are set before maneuvers.advance runs. Float.MAX_VALUE stands in as the facing
		// when there is no target.
		autopilot.setDesiredFacing(target == null ? Float.MAX_VALUE : Utils.getAngle(ship.getLocation(), target.getLocation()));
		maneuvers.advance(amount);
		autopilot.update(amount);
		autopilot.applyAutopilot(amount);
		engineAI.advance(amount);

		// MOVEMENT_DEST is read raw from the flags and may be null.
		Vector2f dest = (Vector2f) flags.getCustom(AIFlags.MOVEMENT_DEST);
		if (shieldAI != null) shieldAI.applyOrders(amount, targetContext, dest, null, target);
		ventAI.advance(amount, target);

		Vector2f targetLoc = target == null ? null : target.getLocation();
		if (autofire != null) autofire.update(amount, targetContext, targetLoc);
		if (fighterAttack != null) fighterAttack.advance(amount, targetContext, targetLoc);
		// Counts the delay down to zero. While it is positive, fire is held for this frame only,
		// after autofire has run, so the hold is renewed every frame.
		doNotFireDelay = Math.max(0f, doNotFireDelay - amount);
		if (doNotFireDelay > 0) ship.setHoldFireOneFrame(true);
		attackModule.advance(amount, target);
		if (systemAI != null) {
			Vector2f lead = null;
			// The system AI gets the aim point as an offset from the ship, or null when there is
			// none.
			if (attackModule.getAimPoint() != null) lead = Vector2f.sub(attackModule.getAimPoint(), ship.getLocation(), new Vector2f());
			systemAI.updateAI(amount, lead, getFleetCenter(), target);
		}
	}

	/**
	 * Picks what to do next: the maneuver or target the fleet's orders call for, else, with a
	 * target, a maneuver to fight it; with neither the ship holds where it is.
	 */
	private void plan(Ship target) {
		ShipCombatAI.ManeuverChoice choice = chooseManeuver();
		orderedTarget = choice == null ? null : choice.target;
		targetContext.setOrderedToHold(combatAI.isHoldPosition());
		// Each maneuver runs 1 to 2 seconds at random, so ships' replans fall at different times.
		float duration = 1f + (float) Math.random();
		if (choice != null && choice.maneuver != null) {
			maneuvers.enqueue(choice.maneuver, duration);
			return;
		}
		// An ordered target replaces the one targetContext picked.
		if (orderedTarget != null) target = orderedTarget;
		if (target == null || combatAI.isHoldPosition()) return;

		float range = attackModule.getAttackRange();
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation()) - ship.getCollisionRadius() - target.getCollisionRadius();
		ManeuverController maneuver;
		if (flags.hasFlag(AIFlags.PHASE_ATTACK_RUN)) {
			maneuver = new AttackRunManeuver(ship, target, this);
		} else if (dist > range * 2.5f + 500f) {
			if (ShipTargeting.getClosingSpeed(ship, target) < -10f) {
				maneuver = new InterceptManeuver(ship, target, this);
			} else {
				maneuver = new ApproachTargetManeuver(ship, target, this);
			}
		} else {
			maneuver = new StrafeTargetManeuverV2(ship, target, this);
		}
		maneuvers.enqueue(maneuver, duration);
	}

	/** The maneuver or target the fleet's orders call for, or null. */
	protected ShipCombatAI.ManeuverChoice chooseManeuver() {
		return combatAI.chooseManeuver();
	}

	/**
	 * Tells the autopilot what is near enough to steer around (the map's edges too, unless the ship
	 * retreats across one), and what the ship flies at.
	 */
	private void feedAutopilot(Ship target) {
		// The look-ahead grows with speed: at 200 units a second it is 1500 + 400 = 1900.
		float range = AVOID_RANGE + ship.getVelocity().length() * 2f;
		for (BaseEntity e : CombatEngine.getInstance().getObjects().getList(BaseEntity.class)) {
			if (e == ship) continue;
			if (!(e instanceof Ship || e instanceof Asteroid || e instanceof Missile || e instanceof Planet)) continue;
			if (Utils.getDistance(e.getLocation(), ship.getLocation()) - e.getCollisionRadius() > range) continue;
			autopilot.analyzeEntity(e);
			// Only live enemy ships other than the target become threats; friends and the target
			// are just analysed.
			if (e instanceof Ship && e != target && e.getOwner() != ship.getOwner() && !((Ship) e).isHulk()) {
				autopilot.addThreat(e);
			}
		}
		if (!ship.isRetreating()) {
			for (CombatEntity marker : ShipTargeting.getBorderObstacles(ship, BORDER_RANGE)) {
				autopilot.analyzeEntity(marker);
				autopilot.addThreat(marker);
			}
		}
		// Called even when target is null.
		autopilot.trackEntity(target);
	}

	/** The middle of the ship's side's ships still fighting. */
	private Vector2f getFleetCenter() {
		Vector2f center = new Vector2f();
		int n = 0;
		for (Ship s : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (s.getOwner() != ship.getOwner() || s.isHulk()) continue;
			Vector2f.add(center, s.getLocation(), center);
			n++;
		}
		// With no live ship of the side left, the result is the origin.
		if (n > 0) center.scale(1f / n);
		return center;
	}

	/** Whether the ship is in a fight: its target is within reach of its guns, or it is under fire. */
	public boolean isEngaged() {
		Ship target = ship.getShipTarget();
		// Reach here is 1.5 attack ranges, edge to edge. Outside it, the answer is targetContext's
		// under-attack report.
		if (target != null && Utils.getDistance(ship.getLocation(), target.getLocation()) - ship.getCollisionRadius() -
				target.getCollisionRadius() < attackModule.getAttackRange() * 1.5f) {
			return true;
		}
		return targetContext.isUnderAttack();
	}

	public ManeuverController getCurrentManeuver() {
		return maneuvers.getCurrentManeuver();
	}

	public ShipCombatAI getOrderResponseModule() {
		return combatAI;
	}

	public ShipwideAIFlags getAIFlags() {
		return flags;
	}

	public void setDoNotFireDelay(float seconds) {
		doNotFireDelay = seconds;
	}

	public ShipAIConfig getConfig() {
		return config;
	}

	public Ship getShip() {
		return ship;
	}

	public void setMaxTargetRange(float maxTargetRange) {
		targetContext.setMaxTargetRange(maxTargetRange);
	}

	public TargetContext getThreatEvaluator() {
		return targetContext;
	}

	public AttackAIModule getAttackAI() {
		return attackModule;
	}

	public ShipAutopilot getFlockingAI() {
		return autopilot;
	}

	public ShipAIHandler getShieldAI() {
		return shieldAI;
	}

	public AIEvaluator getEval() {
		return eval;
	}

	public void cancelCurrentManeuver() {
		maneuvers.clear();
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	/** The ships of this side that are attacking the same target as this one. */
	public AttackGroup getAttackingGroup() {
		Ship target = ship.getShipTarget();
		if (target == null) return null;
		// Builds a new group on each call, and the ship itself is included because it targets the
		// same ship.
		AttackGroup group = new AttackGroup(target);
		for (Ship s : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (s.getOwner() == ship.getOwner() && !s.isHulk() && s.getShipTarget() == target) group.getAttackers().add(s);
		}
		return group;
	}

	public boolean isFighter() {
		return ship.isFighter();
	}

	public float getCollisionRadius() {
		return ship.getCollisionRadius();
	}

	/** The reach of the shortest-ranged of the ship's guns other than missiles and point defence: where all of them hit. */
	public float getOptimalNonMissileRange() {
		float min = Float.MAX_VALUE;
		for (ShipWeapon w : ship.getUsableWeapons()) {
			// If only missiles and point-defence weapons remain, the attack module's range is
			// returned instead of Float.MAX_VALUE.
			if (w.getType() == WeaponAPI.WeaponType.MISSILE ||
					w.hasAIHint(WeaponAPI.AIHints.PD_ONLY)) continue;
			min = Math.min(min, w.getRange());
		}
		return min == Float.MAX_VALUE ? attackModule.getAttackRange() : min;
	}

	/** The reach of the ship's longest weapon. */
	public float getMaxFiringRange() {
		float max = 0f;
		// Zero when the ship has no usable weapons.
		for (ShipWeapon w : ship.getUsableWeapons()) {
			max = Math.max(max, w.getRange());
		}
		return max;
	}

	/** Shots leave with the ship's own motion, so it counts when aiming. */
	public boolean doesShipVelocityMatterForAim() {
		return true;
	}

	public AttackEvaluation getEvaluationFor(WeaponGroup group) {
		return evaluations.get(group);
	}

	/** Whether the target is held by orders rather than chosen afresh. */
	public boolean keepTarget() {
		return orderedTarget != null;
	}
}
