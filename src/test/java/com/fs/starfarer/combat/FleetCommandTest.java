/*
 * Drives fleet command in a battle stepped by hand. Ships are spawned through the fleet managers
 * and grouped by the group manager, then given FleetOrders that cost command points and become
 * combat tasks, which the ships' AI carries out. Each test gets a fresh engine on an
 * 8000-unit-square map and advances it in 0.05 second frames. Lone ships lose their AI unless a
 * test gives one back, while wings keep theirs. The tutorial test instead builds its battle
 * through CombatState and steps its overlay separately from the engine.
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.ai.AITestBattle;
import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.combat.ai.admiral.DeploymentPlanner;
import com.fs.starfarer.combat.deployicons.FogOfWar;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.combat.tasks.CombatOrder;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.loading.MissionLoader;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.title.Object.MissionData;
import com.fs.starfarer.tutorial.TutorialOverlay;
import com.fs.starfarer.tutorial.TutorialStep;
import com.fs.starfarer.tutorial.fleetcommand.DeployWingStep;
import com.fs.starfarer.tutorial.fleetcommand.StrikeStep;
import com.fs.starfarer.tutorial.fleetcommand.TransferCommandStep;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.util.vector.Vector2f;

/**
 * Fleet command in a headless battle: command points, battle groups and their orders, the task
 * manager, the fog of war, the deployment planner, and the fleet-command tutorial's steps (these
 * with a display for the command map's fonts).
 */
public class FleetCommandTest {

	/**
	 * Replaced before each test; the planner and tutorial tests also reassign it themselves.
	 */
	private CombatEngine engine;

	@BeforeClass
	public static void loadSpecs() throws Exception {
		AITestBattle.loadSpecs();
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.create(new PixelFormat(8, 8, 8));
	}

	@AfterClass
	public static void unloadSpecs() {
		Display.destroy();
		AITestBattle.unloadSpecs();
	}

	@Before
	public void newBattle() {
		engine = new CombatEngine(new CombatMap(-4000, 4000, -4000, 4000));
	}

	private DeployedMember spawn(int owner, String variant, float x, float y) {
		// Side 0 faces 90 degrees and side 1 faces 270, opposite ways.
		DeployedMember dm = engine.getFleetManager(owner).spawnShipOrWing(variant, new Vector2f(x, y), owner == 0 ? 90f : 270f, 0f);
		// Only lone ships lose their AI; a wing keeps its own, so fighters fly themselves in the
		// wing tests.
		if (dm.getWing() == null) dm.getShip().setShipAI(null);
		engine.executeAdds();
		return dm;
	}

	private void run(float seconds) {
		// 0.05 second frames, about twenty per second of battle.
		for (float t = 0; t < seconds; t += 0.05f) engine.advance(0.05f);
	}

	@Test
	public void ordersCostCommandPointsAndWithoutOneAreRefused() {
		DeployedMember a = spawn(0, "wasp_Strike", 0, 0);
		DeployedMember b = spawn(0, "wasp_Strike", 300, 0);
		CombatFleetManager fm = engine.getPlayerFleetManager();
		CombatGroup group = fm.getGroupManager().formGroup(Arrays.asList(a, b));
		// Command points are read through the FlashCounter the order manager returns, and the
		// count must be positive at the start.
		FlashCounter points = fm.getOrderManager();
		int before = points.getFlashCount();
		assertTrue(before > 0);
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.MOVE, new Vector2f(0, 2000)));
		// A MOVE order costs exactly one point and becomes the group's current order.
		assertEquals(before - 1, points.getFlashCount());
		assertTrue(group.isCurrentOrderType(FleetOrder.OrderType.MOVE));

		while (points.hasFlashes()) points.consume();
		group.clearOrders();
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.ATTACK, a));
		assertTrue(group.getOrders().isEmpty());
		assertEquals(0, points.getFlashCount());
	}

	@Test
	public void moveAndAttackOrdersBecomeTasksTheShipsCarryOut() {
		DeployedMember a = spawn(0, "wasp_Strike", 0, 0);
		DeployedMember enemy = spawn(1, "wasp_Strike", 0, 3000);
		CombatFleetManager fm = engine.getPlayerFleetManager();
		CombatGroup group = fm.getGroupManager().getGroup(a);
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.ATTACK, enemy));
		// Within 0.2 seconds the order must have become a task: the member carries it out against
		// the enemy, and it is the same task the player's task manager files under that enemy.
		run(0.2f);
		CombatOrder order = fm.getTaskManager(false).getOrdersForFleetMember(a);
		assertEquals(CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK, order.getOrderType());
		assertSame(enemy, order.getTask().getTarget());
		assertSame(order.getTask(), engine.getPlayerTaskManager().getTaskForTarget(enemy));
	}

	@Test
	public void aMoveOrderTakesTheShipToThePointAndItStaysThere() {
		DeployedMember a = spawn(0, "wasp_Strike", 0, -3000);
		a.getShip().setShipAI(new BasicShipAI(a.getShip()));
		spawn(1, "wasp_Strike", 3500, 3500);
		CombatFleetManager fm = engine.getPlayerFleetManager();
		CombatGroup group = fm.getGroupManager().getGroup(a);
		Vector2f point = new Vector2f(-1500, -1000);
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.MOVE, point));
		// One frame turns a MOVE order into a RALLY_TASK_FORCE task; the ship is given an AI so it
		// can fly there.
		engine.advance(0.05f);
		CombatOrder order = fm.getTaskManager(false).getOrdersForFleetMember(a);
		assertEquals(CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK, order.getOrderType());
		assertEquals(CombatTaskType.RALLY_TASK_FORCE, order.getTask().getType());
		run(40f);
		// After 40 seconds it must be within 500 units of the point and still under the same order
		// object, so reaching the point does not end the order.
		assertTrue(Misc.getDistance(a.getLocation(), point) < 500f);
		assertSame(order, fm.getTaskManager(false).getOrdersForFleetMember(a));
	}

	@Test
	public void aRetreatSplitsTheGroup() {
		DeployedMember a = spawn(0, "wasp_Strike", 0, -3700);
		DeployedMember b = spawn(0, "wasp_Strike", 300, -3700);
		DeployedMember c = spawn(0, "wasp_Strike", -300, -3700);
		spawn(1, "wasp_Strike", 0, 3500);
		CombatGroupManager groups = engine.getPlayerFleetManager().getGroupManager();
		CombatGroup group = groups.formGroup(Arrays.asList(a, b, c));
		// Retreat empties the ordered group: each member must end up alone in its own group,
		// marked retreating, and the three groups must be distinct.
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.RETREAT));
		assertTrue(group.hasNoMembers());
		Set<CombatGroup> split = new HashSet<CombatGroup>();
		for (DeployedMember m : Arrays.asList(a, b, c)) {
			CombatGroup own = groups.getGroup(m);
			assertNotSame(group, own);
			assertEquals(1, own.getMemberCount());
			assertTrue(own.isRetreating());
			split.add(own);
		}
		assertEquals(3, split.size());
	}

	@Test
	public void retreatingShipsAndWingsLeaveTheBattleWhenTheyCrossTheirEdge() {
		DeployedMember a = spawn(0, "wasp_Strike", 0, -3000);
		a.getShip().setShipAI(new BasicShipAI(a.getShip()));
		DeployedMember wing = spawn(0, "wasp_wing", 1000, -3000);
		// The last fighter is moved 1500 units further from the bottom edge than the rest, so the
		// wing can only count as retreated once that straggler has crossed too.
		wing.getWing().getMembers().get(wing.getWing().getMembers().size() - 1).getLocation().set(1000, -1500);
		spawn(1, "wasp_Strike", 0, 3500);
		CombatFleetManager fm = engine.getPlayerFleetManager();
		CombatGroup group = fm.getGroupManager().formGroup(Arrays.asList(a, wing));
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.RETREAT));
		run(0.1f);
		for (Ship fighter : wing.getWing().getMembers()) assertTrue(fighter.isRetreating());
		// Steps for up to 30 seconds or until nothing is deployed; in any frame after the wing
		// enters the retreated list, every fighter must be below y -4000, the map's bottom edge.
		for (float t = 0; t < 30f && !fm.getDeployed().isEmpty(); t += 0.05f) {
			engine.advance(0.05f);
			if (!fm.getRetreated().contains(wing.getMember())) continue;
			for (Ship fighter : wing.getWing().getMembers()) assertTrue(fighter.getLocation().y < -4000f);
		}
		assertTrue(fm.getDeployed().isEmpty());
		assertTrue(fm.getRetreated().containsAll(Arrays.asList(a.getMember(), wing.getMember())));
		// Fighters of a retreated wing must be out of play.
		for (Ship fighter : wing.getWing().getMembers()) assertFalse(engine.isInPlay(fighter));
	}

	@Test
	public void anEscortOrderedToALeaderFliesToItsFormationSlot() {
		DeployedMember leader = spawn(0, "gemini_Standard", 0, -3000);
		DeployedMember escort = spawn(0, "wasp_Strike", 800, -3600);
		escort.getShip().setShipAI(new BasicShipAI(escort.getShip()));
		spawn(1, "wasp_Strike", 0, 3800);
		CombatFleetManager fm = engine.getPlayerFleetManager();
		CombatGroup group = fm.getGroupManager().getGroup(escort);
		// A DEFEND order on a leader must send the escort to a formation slot beside it.
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.DEFEND, leader));
		run(20f);
		FormationSlots.Slot slot = null;
		FormationSlots.SlotGroup slots = fm.getFormationSlots().getSlotGroup(leader);
		// The escort's assigned slot is searched for on both sides of the leader.
		for (FormationSlots.Slot s : slots.leftSlots) if (s.assignedMember == escort) slot = s;
		for (FormationSlots.Slot s : slots.rightSlots) if (s.assignedMember == escort) slot = s;
		assertNotNull(slot);
		Vector2f at = escort.getShip().getLocation();
		// After 20 seconds the escort must be within 150 units of its slot yet over 450 from the
		// leader, so it holds the slot rather than closing on the leader.
		assertTrue(Misc.getDistance(at, slot.position) < 150f);
		assertTrue(Misc.getDistance(at, leader.getLocation()) > 450f);
	}

	@Test
	public void aWingOrderedToStrikeClosesOnItsTargetPastANearerEnemy() {
		DeployedMember wing = spawn(0, "wasp_wing", 0, -3000);
		// This enemy lies nearer the wing than the ordered target, and the wing must pass it by.
		spawn(1, "wasp_Strike", -1200, -2000);
		DeployedMember enemy = spawn(1, "heron_Support", 1500, 0);
		CombatGroup group = engine.getPlayerFleetManager().getGroupManager().getGroup(wing);
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.ATTACK, enemy));
		// Hull and armor are summed, so damage to either counts.
		float hull = enemy.getShip().getHitpoints() + enemy.getShip().getArmorGrid().getTotalArmor();
		run(30f);
		for (Ship fighter : wing.getWing().getMembers()) {
			// After 30 seconds every fighter must be within 2000 units of the target, and the
			// target's hull plus armor must have dropped.
			assertTrue(Misc.getDistance(fighter.getLocation(), enemy.getLocation()) < 2000f);
		}
		assertTrue(enemy.getShip().getHitpoints() + enemy.getShip().getArmorGrid().getTotalArmor() < hull);
	}

	@Test
	public void anInterceptorWingOnAStrikeTurnsOnEnemyFightersWhereABomberWingPressesOn() {
		DeployedMember wing = spawn(0, "wasp_wing", 0, 0);
		DeployedMember target = spawn(1, "heron_Support", 0, 3000);
		DeployedMember fighters = spawn(1, "wasp_wing", 700, 0);
		CombatGroup group = engine.getPlayerFleetManager().getGroupManager().getGroup(wing);
		group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.ATTACK, target));
		FighterWingSpec spec = wing.getWing().getSpec();
		// The wing must be an interceptor; after 2.5 seconds its lead ship must be targeting a
		// fighter of the enemy wing 700 units to the side rather than the ordered ship.
		assertTrue(spec.isInterceptor());
		run(2.5f);
		assertSame(fighters.getWing(), wing.getShip().getShipTarget().getWing());
		// Switching the same spec's role to BOMBER must turn the lead back to the ordered target
		// within 3.5 seconds; the finally block restores the role because the spec object is
		// changed in place.
		spec.setRole("BOMBER");
		try {
			run(3.5f);
			assertSame(target.getShip(), wing.getShip().getShipTarget());
		} finally {
			spec.setRole("INTERCEPTOR");
		}
	}

	@Test
	public void commandPassesWhenTheShuttlePodLands() {
		DeployedMember flagship = spawn(0, "wasp_Strike", 0, -3000);
		DeployedMember gemini = spawn(0, "gemini_Standard", 1500, -3000);
		engine.setPlayerShip(flagship.getShip());
		// Transferring command launches a shuttle pod toward the gemini, and the player ship stays
		// the flagship until the pod lands.
		engine.getPlayerFleetManager().transferCommand(gemini.getShip());
		engine.executeAdds();
		Ship pod = null;
		for (Ship s : engine.getObjects().getList(Ship.class)) if (s.isShuttlePod()) pod = s;
		assertNotNull(pod);
		float dist = Misc.getDistance(pod.getLocation(), gemini.getLocation());
		run(2f);
		assertSame(flagship.getShip(), engine.getPlayerShip());
		// After 2 seconds command has not passed, and the pod must be more than 100 units closer
		// than where it started.
		assertTrue(Misc.getDistance(pod.getLocation(), gemini.getLocation()) < dist - 100f);
		// Steps up to 600 frames of 0.05 seconds, 30 seconds in all, until command passes; the pod
		// must then be landing and gone from the engine's objects.
		for (int i = 0; i < 600 && engine.getPlayerShip() != gemini.getShip(); i++) run(0.05f);
		assertSame(gemini.getShip(), engine.getPlayerShip());
		assertTrue(pod.isLanding());
		assertFalse(engine.getObjects().getList(Ship.class).contains(pod));
	}

	@Test
	public void higherPriorityTaskIsExecutedFirstAndADuplicateIsIgnored() {
		DeployedMember a = spawn(0, "wasp_Strike", 0, 0);
		DeployedMember e1 = spawn(1, "wasp_Strike", 0, 2000);
		DeployedMember e2 = spawn(1, "wasp_Strike", 500, 2000);
		CombatTaskManager tm = engine.getPlayerFleetManager().getTaskManager(false);
		// Priorities 1 and 5 against two enemies, with the same ship assigned to both.
		CombatTask low = tm.addTask(new CombatTask(CombatTaskType.INTERCEPT, e1, 1));
		CombatTask high = tm.addTask(new CombatTask(CombatTaskType.INTERCEPT, e2, 5));
		low.getAssignedMembers().add(a);
		high.getAssignedMembers().add(a);
		// the first task executed claims the member: the higher priority's, though added last
		tm.executeAll();
		assertSame(high, tm.getOrdersForFleetMember(a).getTask());

		// Adding a task equal in type, target and priority returns the existing task instead of a
		// new one, so the manager still holds two.
		CombatTask again = tm.addTask(new CombatTask(CombatTaskType.INTERCEPT, e2, 5));
		assertSame(high, again);
		assertEquals(2, tm.getAllTasks().size());
	}

	@Test
	public void aShipOutOfSightIsHiddenByTheFogUntilSighted() {
		// Own ship and enemy sit at opposite corners, 6000 units apart on each axis; own gets an
		// AI so it can pick a target.
		Ship own = spawn(0, "wasp_Strike", -3000, -3000).getShip();
		own.setShipAI(new BasicShipAI(own));
		Ship enemy = spawn(1, "wasp_Strike", 3000, 3000).getShip();
		FogOfWar fog = engine.getPlayerPOVFog();
		// A second of battle must leave the enemy hidden, unseen by the fleet and untargeted.
		run(1f);
		assertFalse(fog.isVisible(enemy));
		assertTrue(engine.getPlayerFleetManager().getSeenEnemies().isEmpty());
		assertNull(own.getShipTarget());
		// A second friendly ship about 1800 units from the enemy must reveal it within a second:
		// it becomes visible, counts as the fleet's one seen enemy and becomes own's target.
		spawn(0, "wasp_Strike", 2000, 1500);
		run(1f);
		assertTrue(fog.isVisible(enemy));
		assertEquals(1, engine.getPlayerFleetManager().getSeenEnemies().size());
		assertSame(enemy, own.getShipTarget());

		// a point revealed at a negative coordinate is visible at that point
		FogOfWar other = new FogOfWar(engine.getCombatMap(), 1);
		// A fresh fog for side 1 on the same map, so nothing else has been revealed in it.
		other.revealAroundPoint(this, -250f, -1250f, 0f);
		assertTrue(other.isVisible(-250f, -1250f));
	}

	@Test
	public void deploymentPlannerKeepsWithinThePointsAndDeploysOneCarrierAWave() {
		// Twenty runs, each on a fresh engine and enemy fleet manager, and every run must keep the
		// same rules.
		for (int run = 0; run < 20; run++) {
			engine = new CombatEngine(new CombatMap(-4000, 4000, -4000, 4000));
			CombatFleetManager fm = engine.getEnemyFleetManager();
			// Caps the side at 10 strength before deploying from six reserves: three geminis, two
			// wasp wings and one wasp.
			fm.setMaxStrength(10);
			for (int i = 0; i < 3; i++) {
				fm.addToReserves(new FleetMember(1, ShipSpecRegistry.getVariant("gemini_Standard"), FleetMemberType.SHIP));
			}
			fm.addToReserves(FleetMember.createWing(1, "wasp_wing"));
			fm.addToReserves(FleetMember.createWing(1, "wasp_wing"));
			fm.addToReserves(new FleetMember(1, ShipSpecRegistry.getVariant("wasp_Strike"), FleetMemberType.SHIP));
			new DeploymentPlanner(fm).deployFleet();
			assertFalse(fm.getDeployed().isEmpty());
			assertTrue(fm.getCurrStrength() <= 10);
			int carriers = 0;
			for (DeployedMember dm : fm.getDeployed()) {
				if (dm.getMember().isCarrier()) carriers++;
			}
			assertTrue(carriers <= 1);
			// Deployed members leave the reserves, so deployed plus remaining reserves must always
			// total the six added.
			assertEquals(6 - fm.getDeployed().size(), fm.getReserves().size());
		}
	}

	private static void advance(TutorialOverlay overlay, float seconds) {
		// Steps only the tutorial overlay, in 0.1 second frames, not the battle.
		for (float t = 0; t < seconds; t += 0.1f) overlay.advance(0.1f);
	}

	@Test
	public void eachTutorialStepCompletesOnItsCondition() throws Exception {
		Map<String, Object> properties = new HashMap<String, Object>();
		for (MissionData mission : MissionLoader.loadMissions()) {
			// The tutorial mission is picked out by id from all loaded missions, and init builds
			// the battle and its overlay from it.
			if (mission.getId().equals("fleetcommand_tutorial")) properties.put(CombatState.MISSION_PROPERTY, mission);
		}
		CombatState screen = new CombatState();
		screen.init(properties);
		engine = screen.getEngine();
		CombatFleetManager fm = engine.getPlayerFleetManager();
		// The second deployed player member is the gemini that command is later transferred to;
		// the enemy's first deployed member is the cruiser to destroy.
		Ship gemini = fm.getDeployed().get(1).getShip();
		DeployedMember cruiser = engine.getEnemyFleetManager().getDeployed().get(0);
		TutorialOverlay overlay = screen.getTutorialOverlay();

		// Five seconds in, the deploy step must be current, the side's strength capped at 4, and
		// the deployment dialog open.
		advance(overlay, 5f);
		TutorialStep deploy = overlay.getCurrentStep();
		assertTrue(deploy instanceof DeployWingStep);
		assertEquals(4, fm.getMaxStrength());
		assertTrue(screen.getWarroom().isShown());
		assertEquals(CombatState.DialogType.DEPLOYMENT, screen.getDialogType());
		CombatFleetManager.DeploymentSpec spec = new CombatFleetManager.DeploymentSpec();
		spec.addMember(fm.getReserves().get(0));
		fm.deploy(spec);
		// Deploying the first reserve does not end the step at once: it is still current 2 seconds
		// later, and complete 1.5 seconds after that, with the battle unpaused and the strike step
		// current.
		advance(overlay, 2f);
		assertSame(deploy, overlay.getCurrentStep());
		advance(overlay, 1.5f);
		assertTrue(deploy.isComplete());
		assertFalse(engine.isPaused());
		TutorialStep strike = overlay.getCurrentStep();
		assertTrue(strike instanceof StrikeStep);

		// The strike step waits on the cruiser, so 5 seconds alone must not complete it.
		advance(overlay, 5f);
		assertSame(strike, overlay.getCurrentStep());
		Ship target = cruiser.getShip();
		// Up to 400 heavy hits, stopping once the cruiser is a hulk.
		for (int i = 0; i < 400 && !target.isHulk(); i++) {
			target.applyDamage(target.getLocation(), new DamageInfo(500, false, DamageType.HIGH_EXPLOSIVE), false, 0.02f, null);
		}
		// the battle's frames, in which the cruiser's explosion flashes the screen white and fades
		for (float t = 0; t < Ship.HULK_TIME + 0.5f; t += 0.05f) {
			engine.advance(0.05f);
			screen.getWhiteout().decay(0.05f);
		}
		// With the cruiser gone, the overlay must show its reply 0.2 seconds later; 5.5 seconds
		// after that the strike step is complete and the transfer step current.
		assertTrue(engine.getEnemyFleetManager().getDeployed().isEmpty());
		advance(overlay, 0.2f);
		assertTrue(overlay.getMessage().startsWith("Smart work"));
		advance(overlay, 5.5f);
		assertTrue(strike.isComplete());
		TutorialStep transfer = overlay.getCurrentStep();
		assertTrue(transfer instanceof TransferCommandStep);

		advance(overlay, 3f);
		assertSame(transfer, overlay.getCurrentStep());
		// Command passes to the gemini, and the battle runs 5 seconds so the shuttle pod can land
		// before the overlay checks the step.
		fm.transferCommand(gemini);
		run(5f);
		advance(overlay, 5.5f);
		// Completing the transfer step must finish the tutorial.
		assertTrue(transfer.isComplete());
		assertTrue(overlay.isFinished());
	}
}
