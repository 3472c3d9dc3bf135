/*
 * Tracks one side of the battle: the fleet members it has put into play, each paired with its ship
 * or fighter wing, the reserves waiting outside, and the members that retreated. Ships enter
 * through enter, which both deploy and spawnShipOrWing use; they are queued on the combat engine
 * and join at its next add step. Each frame the engine calls advance. That drops members whose
 * ship expired, runs the command points, groups and task managers, lets retreating members leave
 * past the map edge, and moves any shuttle pod carrying command.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.ai.movement.maneuvers.TransferCommandAI;
import com.fs.starfarer.combat.deployicons.FogOfWar;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.combat.tasks.CombatOrder;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.SpecLoader;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/**
 * One side's ships in the battle: each deployed fleet member with its combat ship. A member whose ship has
 * left the battle (destroyed, its hulk gone) is dropped.
 */
public class CombatFleetManager {

	private static Logger log = Logger.getLogger(CombatFleetManager.class);

	/** A fleet member deployed into the battle, and its ship. */
	public static class DeployedMember implements CombatTask.TaskTarget {
		private FleetMember member;
		private Ship ship;

		public DeployedMember(FleetMember member, Ship ship) {
			this.member = member;
			this.ship = ship;
		}

		public FleetMember getMember() {
			return member;
		}

		public Ship getShip() {
			// a wing is stood for by its leader while one flies
			if (wing != null && wing.getLeader() != null) ship = wing.getLeader();
			return ship;
		}

		public Vector2f getLocation() {
			return ship.getLocation();
		}

		public boolean isFighterWing() {
			return member.isFighterWing();
		}

		public int getOwner() {
			return ship.getOwner();
		}

		/** Whether the member fights for the player's side without being the player's own. */
		public boolean isAlly() {
			return member.isAlly();
		}

		/** A fighter wing deployed as one member: its leader stands for it. */
		public DeployedMember(FleetMember member, CombatUnit unit) {
			// The wing's leader must be set before this is called; enter sets it on the first
			// fighter.
			this(member, unit.getLeader());
			this.wing = unit;
		}

		private CombatUnit wing;

		/** The wing, or null for a ship. */
		public CombatUnit getWing() {
			return wing;
		}

		public String getIconName() {
			return StarfarerSettings.getSpriteName("warroom", isFighterWing() ? "icon_wing" : "icon_ship");
		}

		/** The ship's name, or the wing's "hull variant Wing". */
		public String getDisplayName() {
			if (!isFighterWing()) return getShip().getName();
			// A wing's name is built from its variant, not from any one fighter.
			return member.getVariant().getHullSpec().getHullName() + " " + member.getVariant().getDisplayName() + " Wing";
		}

		public String getDisplayNameForTask() {
			return getDisplayName();
		}

		public ShipAPI.HullSize getTargetSize() {
			return member.getVariant().getHullSize();
		}

		public DeployedMember getAsDFM() {
			return this;
		}
	}

	private int owner;
	private List<DeployedMember> deployed = new ArrayList<DeployedMember>();
	private int lost = 0;

	public CombatFleetManager(int owner) {
		this.owner = owner;
	}

	public int getOwner() {
		return owner;
	}

	public List<DeployedMember> getDeployed() {
		return deployed;
	}

	/** How many of this side's ships were destroyed and have left the battle as hulks. */
	public int getLostCount() {
		return lost;
	}

	public DeployedMember getDeployedFleetMember(Ship ship) {
		for (DeployedMember dm : deployed) {
			// Matched against the current ship, so a wing is found through its leader only.
			if (dm.getShip() == ship) return dm;
		}
		return null;
	}

	/**
	 * The deployed ships that can still fight.
	 */
	public List<Ship> getLiveShips() {
		List<Ship> ships = new ArrayList<Ship>();
		for (DeployedMember dm : deployed) {
			if (!dm.getShip().isHulk()) ships.add(dm.getShip());
		}
		return ships;
	}

	/**
	 * Builds a ship of a variant for this side and brings it into the battle at a place and facing, moving
	 * along its facing at the given speed, flown by the AI that ModManager picks for it.
	 */
	public DeployedMember spawnShipOrWing(String variantId, Vector2f location, float facing, float speed) {
		HullVariantSpec variant = ShipSpecRegistry.getVariant(variantId);
		// An id that is not a hull variant but loads as a fighter wing spawns a wing; anything
		// else is treated as a ship variant.
		if (variant == null && SpecLoader.loadFighterWing(variantId) != null) {
			return enter(FleetMember.createWing(owner, variantId), location, facing, speed);
		}
		return enter(new FleetMember(owner, variant, FleetMemberType.SHIP), location, facing, speed);
	}

	/**
	 * Drops the members whose ships have left the battle.
	 */
	public void advance(float amount) {
		// Iterates over a copy, since expired members are removed inside the loop.
		for (DeployedMember dm : new ArrayList<DeployedMember>(deployed)) {
			if (dm.getShip().isExpired()) {
				deployed.remove(dm);
				// Only a ship that expired as a hulk counts as lost; one that expired otherwise is
				// still dropped.
				if (dm.getShip().isHulk()) lost++;
				log.info("[" + dm.getDisplayName() + "] has left the battle");
			}
		}
		advanceFleetCommand(amount);
		advanceCommandTransfer(amount);
	}

	private CombatTaskManager taskManager;
	private CombatTaskManager allyTaskManager;

	/** The tasks and orders of this side's own ships, or of its allies' ships. */
	public CombatTaskManager getTaskManager(boolean ally) {
		// Each task manager is made on its first request.
		if (ally) {
			if (allyTaskManager == null) allyTaskManager = new CombatTaskManager(this);
			return allyTaskManager;
		}
		if (taskManager == null) taskManager = new CombatTaskManager(this);
		return taskManager;
	}

	/**
	 * The deployed member whose ship is nearest a point, skipping hulks; with fighters false, fighter
	 * wings are skipped too.
	 */
	public DeployedMember findClosestToLocation(Vector2f location, boolean fighters) {
		DeployedMember best = null;
		// Any real distance beats the start value, so the first eligible member is taken, and a
		// later one replaces it only when strictly nearer.
		float bestDist = Float.MAX_VALUE;
		for (DeployedMember dm : deployed) {
			if (dm.getShip().isHulk()) continue;
			if (!fighters && dm.isFighterWing()) continue;
			float dist = Utils.getDistance(dm.getLocation(), location);
			if (dist < bestDist) {
				bestDist = dist;
				best = dm;
			}
		}
		return best;
	}

	/** The other side's deployed ships that this side can see: those its fog of war shows. */
	public List<DeployedMember> getSeenEnemies() {
		// The other side is 1 - owner, so the owners must be 0 and 1.
		CombatFleetManager other = CombatEngine.getInstance().getFleetManager(1 - owner);
		FogOfWar fog = CombatEngine.getInstance().getFogOfWar(owner);
		List<DeployedMember> seen = new ArrayList<DeployedMember>();
		for (DeployedMember dm : other.getDeployed()) {
			if (!dm.getShip().isHulk() && fog.isVisible(dm.getShip())) seen.add(dm);
		}
		return seen;
	}

	/** The pod's hull, as ship_data.csv makes its variant. */
	private static final String SHUTTLE_POD_VARIANT = "shuttlepod_Hull";

	/**
	 * The pod in flight, its AI and the ship that command goes to; the AI is non-null exactly
	 * while a pod is flying.
	 */
	private Ship commandPod;
	private TransferCommandAI commandPodAI;
	private Ship commandTo;

	/**
	 * Launches a shuttle pod from the player's flagship toward another ship of the side; command passes
	 * to that ship when the pod lands on it. Ordered again while the pod flies, the pod heads for the
	 * new ship instead.
	 */
	public void transferCommand(Ship to) {
		commandTo = to;
		if (commandPodAI != null) {
			// A pod already in flight is redirected, and no second pod is launched.
			commandPodAI.setTo(to);
			return;
		}
		CombatEngine engine = CombatEngine.getInstance();
		Ship from = engine.getPlayerShip();
		commandPod = ShipFactory.createShip(ShipSpecRegistry.getVariant(SHUTTLE_POD_VARIANT), null, null);
		commandPod.setOwner(owner);
		commandPod.setShuttlePod(true);
		commandPod.setFacing(Utils.getAngle(from.getLocation(), to.getLocation()));
		// The pod starts just clear of the flagship, toward the target: e.g. radii 100 and 20 put
		// it 120 units out along its facing, written straight into its location vector.
		Vector2f launch = Utils.getUnitVector(commandPod.getFacing());
		launch.scale(from.getCollisionRadius() + commandPod.getCollisionRadius());
		Vector2f.add(launch, from.getLocation(), commandPod.getLocation());
		// The pod inherits the flagship's velocity.
		commandPod.getVelocity().set(from.getVelocity());
		engine.addObject(commandPod);
		commandPodAI = new TransferCommandAI(commandPod, to);
		log.info("A shuttle pod leaves [" + from.getName() + "] for [" + to.getName() + "]");
	}

	/** The pod flies on; once it lands, command passes and the pod leaves the battle. */
	private void advanceCommandTransfer(float amount) {
		if (commandPodAI == null) return;
		commandPodAI.advance(amount);
		// Nothing more happens until the pod's landing flag is set.
		if (!commandPod.isLanding()) return;
		CombatEngine engine = CombatEngine.getInstance();
		engine.removeObject(commandPod);
		// With a combat UI present the switch goes through it; otherwise only the engine's player
		// ship changes.
		if (engine.getCombatUI() != null) {
			engine.getCombatUI().setPlayerShip(commandTo);
		} else {
			engine.setPlayerShip(commandTo);
		}
		// Clearing both lets the next transferCommand launch a new pod.
		commandPod = null;
		commandPodAI = null;
		log.info("Command passes to [" + commandTo.getName() + "]");
	}

	/** One fleet member picked to enter the battle. */
	public static class DeploymentEntry {
		private FleetMember member;

		public DeploymentEntry(FleetMember member) {
			this.member = member;
		}

		public FleetMember getMember() {
			return member;
		}
	}

	/** The members that enter the battle together, in one wave. */
	public static class DeploymentSpec {
		private List<DeploymentEntry> entries = new ArrayList<DeploymentEntry>();

		public void addMember(FleetMember member) {
			entries.add(new DeploymentEntry(member));
		}

		public boolean isEmpty() {
			return entries.isEmpty();
		}

		public List<DeploymentEntry> getEntries() {
			return entries;
		}

		/** The deployment points the wave costs. */
		public int getCost() {
			int cost = 0;
			// The sum of the members' deployment point costs; an empty wave costs 0.
			for (DeploymentEntry e : entries) cost += e.getMember().getDeploymentPointsCost();
			return cost;
		}
	}

	private List<FleetMember> reserves = new ArrayList<FleetMember>();
	private List<FleetMember> retreated = new ArrayList<FleetMember>();
	/** The members brought in from the reserves: their points count against the side's strength. */
	private List<DeployedMember> reinforcements = new ArrayList<DeployedMember>();
	private int maxStrength = StarfarerSettings.getInt("maxBattleStrength");
	private FleetGoal goal = FleetGoal.ATTACK;
	private FlashCounter orderManager;
	private CombatGroupManager groupManager;
	private FormationSlots formationSlots;
	private boolean fullRetreat = false;
	private int wavesDeployed = 0;

	/** The members waiting outside the battle to be deployed (a live list). */
	public List<FleetMember> getReserves() {
		return reserves;
	}

	public void addToReserves(FleetMember member) {
		reserves.add(member);
	}

	/** The members that left the battle by their side's edge. */
	public List<FleetMember> getRetreated() {
		return retreated;
	}

	public FleetGoal getGoal() {
		return goal;
	}

	public void setGoal(FleetGoal goal) {
		this.goal = goal;
	}

	/** The deployment points the side may have brought in from its reserves at once. */
	public int getMaxStrength() {
		return maxStrength;
	}

	public void setMaxStrength(int maxStrength) {
		this.maxStrength = maxStrength;
	}

	/**
	 * The points of the members brought in from the reserves that are still in the battle; the
	 * ships the mission placed on the field at the start cost none.
	 */
	public int getCurrStrength() {
		int strength = 0;
		for (DeployedMember dm : reinforcements) {
			strength += dm.getMember().getDeploymentPointsCost();
		}
		return strength;
	}

	/** The points left for deploying reserves. */
	public int getAvailableStrength() {
		// Never negative; e.g. a maximum of 100 with 120 already in gives 0.
		return Math.max(0, maxStrength - getCurrStrength());
	}

	/** The side's command points: each fleet order queued spends one, and they come back over time. */
	public FlashCounter getOrderManager() {
		// Made on the first request, starting from the base command points cut to an int.
		if (orderManager == null) orderManager = new FlashCounter((int) StarfarerSettings.getBaseCommandPoints());
		return orderManager;
	}

	public CombatGroupManager getGroupManager() {
		if (groupManager == null) groupManager = new CombatGroupManager(this);
		return groupManager;
	}

	public FormationSlots getFormationSlots() {
		if (formationSlots == null) formationSlots = new FormationSlots(this);
		return formationSlots;
	}

	public boolean isFullRetreat() {
		return fullRetreat;
	}

	/**
	 * Brings the wave's members from the reserves into the battle at the side's edge of the map (the
	 * bottom for the first side, the top for the other), in a line facing the enemy, moving in.
	 */
	public void deploy(DeploymentSpec spec) {
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		boolean bottom = owner == 0;
		float facing = bottom ? 90f : 270f;
		// The line sits 300 units in from the side's own edge.
		float y = bottom ? map.getMinY() + 300f : map.getMaxY() - 300f;
		float spacing = 300f;
		// The line is centred on the map's middle and shifted by -150, 0 or +150 on successive
		// waves; e.g. a map from -5000 to 5000 with three members in the first wave gives x = 0 -
		// 300 - 150 = -450, so the ships stand at -450, -150 and 150.
		float x = (map.getMinX() + map.getMaxX()) / 2f - (spec.getEntries().size() - 1) * spacing / 2f + (wavesDeployed % 3 - 1) * 150f;
		wavesDeployed++;
		for (DeploymentEntry entry : spec.getEntries()) {
			FleetMember member = entry.getMember();
			// A member not in the reserves is skipped without taking a slot, so no member is
			// deployed twice.
			if (!reserves.remove(member)) continue;
			DeployedMember dm = enter(member, new Vector2f(x, y), facing, 100f);
			reinforcements.add(dm);
			x += spacing;
		}
		// Runs the engine's pending adds at once, so the new ships are in the repository when
		// deploy returns.
		CombatEngine.getInstance().executeAdds();
	}

	/**
	 * Puts a member's ship (or its wing's fighters) into the battle, each with its AI, and files it as
	 * deployed.
	 */
	public DeployedMember enter(FleetMember member, Vector2f location, float facing, float speed) {
		DeployedMember dm;
		if (member.isFighterWing()) {
			FighterWingSpec spec = member.getWingSpec();
			CombatUnit unit = new CombatUnit(spec, owner, member.getRepairTracker().getCR());
			for (int i = 0; i < spec.getNumFighters(); i++) {
				Ship fighter = ShipFactory.createShip(member.getVariant(), null, null, member);
				fighter.setOwner(owner);
				fighter.setWing(unit);
				unit.addMember(fighter);
				// The first fighter is the leader and takes the given location; later fighters are
				// placed where the wing wants them relative to it.
				if (i == 0) unit.setLeader(fighter);
				fighter.setFacing(facing);
				fighter.getLocation().set(i == 0 ? location : unit.getDesiredLocationFor(fighter, true));
				fighter.getVelocity().set(Utils.getUnitVector(facing));
				fighter.getVelocity().scale(speed);
				fighter.setShipAI(ModManager.getInstance().pickShipAIPlugin(member, fighter));
				CombatEngine.getInstance().addObject(fighter);
			}
			dm = new DeployedMember(member, unit);
			// Fighters are named after the DeployedMember exists, since the wing's name comes from
			// it.
			for (Ship fighter : unit.getMembers()) fighter.setName(dm.getDisplayName());
			log.info("Side " + owner + " deploys the wing [" + dm.getDisplayName() + "]");
		} else {
			Ship ship = ShipFactory.createShip(member.getVariant(), null, null, member);
			// A stored name is reused; otherwise the name the factory gave is written back, so the
			// member keeps it on later deployments.
			if (member.getShipName() != null) ship.setName(member.getShipName());
			member.setShipName(ship.getName());
			ship.getLocation().set(location);
			ship.setFacing(facing);
			ship.getVelocity().set(Utils.getUnitVector(facing));
			ship.getVelocity().scale(speed);
			ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(member, ship));
			CombatEngine.getInstance().addObject(ship);
			dm = new DeployedMember(member, ship);
			log.info("Side " + owner + " deploys [" + ship.getName() + "], " + member.getVariant().getHullVariantId());
		}
		deployed.add(dm);
		return dm;
	}

	/**
	 * Orders every deployed member off the battlefield, by the side's own edge. Each leaves its battle
	 * group for a group of its own; a full retreat costs no command points.
	 */
	public void orderFullRetreat() {
		fullRetreat = true;
		log.info("Side " + owner + " orders a full retreat");
		for (DeployedMember dm : new ArrayList<DeployedMember>(deployed)) {
			// The group's orders are cleared and RETREAT is added to them directly, without going
			// through the order manager.
			getGroupManager().removeFromGroup(dm);
			CombatGroup group = getGroupManager().getGroup(dm);
			group.clearOrders();
			group.getOrders().add(new FleetOrder(group, FleetOrder.OrderType.RETREAT));
			// The member's task manager is picked by whether the member is an ally.
			getTaskManager(dm.getMember().isAlly()).giveOrder(dm,
					new CombatOrder(CombatOrder.OrderType.RETREAT, false));
		}
	}

	/**
	 * Command points come back, the battle groups and the task managers carry out their orders, and
	 * retreating ships that crossed their edge of the map leave the battle; a wing leaves once all
	 * its fighters have crossed.
	 */
	private void advanceFleetCommand(float amount) {
		getOrderManager().advance(amount);
		getFormationSlots().advance(amount);
		getGroupManager().advance(amount);
		getTaskManager(false).advance(amount);
		if (allyTaskManager != null) allyTaskManager.advance(amount);
		// Reinforcements no longer deployed stop counting toward the current strength, which frees
		// points for new waves.
		reinforcements.retainAll(deployed);
		CombatEngine engine = CombatEngine.getInstance();
		// Retreat checks need a running engine with a map.
		if (engine == null || engine.getCombatMap() == null) return;
		CombatMap map = engine.getCombatMap();
		for (DeployedMember dm : new ArrayList<DeployedMember>(deployed)) {
			Ship ship = dm.getShip();
			if (ship == null || ship.isHulk() || !ship.isRetreating()) continue;
			boolean away = true;
			// A wing checks every fighter, and hulks among them don't hold it back, so a wing
			// leaves once its last live fighter is past the edge.
			for (Ship s : dm.getWing() != null ? dm.getWing().getMembers() : Collections.singletonList(ship)) {
				if (!s.isHulk() && !isPastEdge(s, map)) away = false;
			}
			if (away) leaveBattle(dm);
		}
	}

	private boolean isPastEdge(Ship ship, CombatMap map) {
		Vector2f loc = ship.getLocation();
		float r = ship.getCollisionRadius();
		// Past the edge means the whole circle is outside: e.g. with a minimum y of -5000 and a
		// radius of 50, a ship must be below y -5050.
		return loc.x < map.getMinX() - r || loc.x > map.getMaxX() + r || loc.y < map.getMinY() - r || loc.y > map.getMaxY() + r;
	}

	/** A member that got away: its ships leave the battle, and it counts as retreated. */
	private void leaveBattle(DeployedMember dm) {
		CombatEngine engine = CombatEngine.getInstance();
		if (dm.getWing() != null) {
			for (Ship s : dm.getWing().getMembers()) engine.removeObject(s);
		} else {
			engine.removeObject(dm.getShip());
		}
		// The member leaves the deployed list, the reinforcements (so its points are freed) and
		// its group, and is recorded as retreated.
		deployed.remove(dm);
		reinforcements.remove(dm);
		getGroupManager().removeFromGroup(dm);
		retreated.add(dm.getMember());
		log.info("[" + dm.getDisplayName() + "] retreated from the battle");
	}
}
