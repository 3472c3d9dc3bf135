/*
 * Runs combat on a CombatEngine stepped by hand. Ships are spawned through the engine's fleet
 * managers with their AI removed, so they move, fire and take damage only as a test directs. Specs
 * and an 800 by 600 display are set up once per class, while each test gets a fresh engine on a
 * 4000-unit-square map. Helpers step time in fixed 0.02 second frames, command a chosen weapon
 * group every frame, and sum the armor grid so tests can compare armor before and after hits. Two
 * tests build the battle through CombatState from a MissionDefinition instead.
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.RepairTracker;
import com.fs.starfarer.combat.ai.AITestBattle;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.combat.input.ShipSpawnerPlugin;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.title.Object.MissionDefinition;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.util.vector.Vector2f;

/**
 * The battle as the combat screen runs it: ships built by ShipFactory from the shipped variants, put in a
 * CombatEngine through the fleet managers, fighting with their weapons; with a display for the screen's
 * view and the armor decals.
 */
public class CombatTest {

	/**
	 * Replaced before each test, so objects from one test never carry into the next.
	 */
	private CombatEngine engine;

	@BeforeClass
	public static void loadSpecs() throws Exception {
		AITestBattle.loadSpecs();
		// The display is created once for the class, for the view and armor decal tests, and
		// destroyed before the specs are unloaded.
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.create();
	}

	@AfterClass
	public static void unloadSpecs() {
		Display.destroy();
		AITestBattle.unloadSpecs();
	}

	@Before
	public void newBattle() {
		engine = new CombatEngine(new CombatMap(-2000, 2000, -2000, 2000));
	}

	private Ship spawn(int owner, String variant, float x, float y, float facing) {
		Ship ship = engine.getFleetManager(owner).spawnShipOrWing(variant, new Vector2f(x, y), facing, 0).getShip();
		// Without an AI the ship keeps whatever velocity a test sets and fires only on the
		// commands given in fire(), so results depend only on the test's own steps.
		ship.setShipAI(null);
		// Executing the queued adds puts the ship in the engine's object lists at once, before the
		// first advance.
		engine.executeAdds();
		return ship;
	}

	private void run(float seconds) {
		// Fixed 0.02 second frames; because t is a float sum, the frame count is about seconds /
		// 0.02, so run(0.5f) steps roughly 25 times and may take one more.
		for (float t = 0; t < seconds; t += 0.02f) {
			engine.advance(0.02f);
		}
	}

	/** Fires the ship's group holding the given weapon at a point for some seconds. */
	private void fire(Ship ship, String weaponId, Vector2f at, float seconds) {
		// Selects the group whose first weapon has the given id; if several match, the last one
		// wins, and if none matches, the selection is left as it was.
		for (int i = 0; i < ship.getWeaponGroups().size(); i++) {
			if (ship.getWeaponGroup(i).getWeapons().get(0).getSpec().getWeaponId().equals(weaponId)) {
				ship.selectWeaponGroup(i);
			}
		}
		for (float t = 0; t < seconds; t += 0.02f) {
			// A command is issued before each frame for the whole span, all aimed at the same
			// point; fire(..., 0.05f) issues three, at t of 0, 0.02 and 0.04.
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SELECTED_GROUP, at));
			engine.advance(0.02f);
		}
	}

	private static float armorLeft(Ship ship) {
		// Adds up every cell of the armor grid, so a hit that strips armor anywhere lowers the
		// total.
		float sum = 0;
		for (int x = 0; x < ship.getArmorGrid().getGridWidth(); x++) {
			for (int y = 0; y < ship.getArmorGrid().getGridHeight(); y++) {
				sum += ship.getArmorGrid().getArmorValue(x, y);
			}
		}
		return sum;
	}

	@Test
	public void heavyArmorOfTheVariantRaisesTheBuiltShipsArmor() {
		Ship bare = spawn(0, "tortoise_Hull", 0, 0, 90);
		Ship armored = spawn(0, "tortoise_Guard", 300, 0, 90);
		// The armored variant's rating must be exactly 100 above the bare hull's, and its summed
		// grid must be larger too.
		assertEquals(bare.getArmorGrid().getArmorRating() + 100f, armored.getArmorGrid().getArmorRating(), 0.01f);
		assertTrue(armorLeft(armored) > armorLeft(bare));
	}

	@Test
	public void reinforcedBulkheadsTakeLessHullDamage() {
		Ship bare = spawn(0, "hammerhead_Hull", 0, 0, 90);
		Ship reinforced = spawn(0, "hammerhead_Balanced", 600, 0, 90);
		for (int i = 0; i < 10; i++) {
			// Each ship takes ten 200-point high-explosive hits at its own location; the
			// reinforced one sits 600 units away so the two never interact.
			bare.applyDamage(new Vector2f(0, 0), new DamageInfo(200, false, DamageType.HIGH_EXPLOSIVE), false, 0.02f, null);
			reinforced.applyDamage(new Vector2f(600, 0), new DamageInfo(200, false, DamageType.HIGH_EXPLOSIVE), false, 0.02f, null);
		}
		float bareLoss = bare.getMaxHitpoints() - bare.getHitpoints();
		float reinforcedLoss = reinforced.getMaxHitpoints() - reinforced.getHitpoints();
		assertTrue(bareLoss > 0);
		// The reinforced ship must lose 70% of the bare ship's hull loss, within 1% of that loss:
		// if the bare ship loses 1000, the other must lose between 690 and 710.
		assertEquals(bareLoss * 0.7f, reinforcedLoss, bareLoss * 0.01f);
	}

	@Test
	public void aShipMovesInItsOwnTime() {
		Ship normal = spawn(0, "wasp_Strike", 0, 0, 90);
		Ship fast = spawn(0, "wasp_Strike", 500, 0, 90);
		// A flat 2 is added to the time multiplier, and the test expects three times the travel:
		// at 50 units a second for half a second, about 25 units for the normal ship and 75 for
		// the fast one.
		fast.getMutableStats().getTimeMult().modifyFlatAlways("test", 2f, null);
		normal.getVelocity().set(0, 50);
		fast.getVelocity().set(0, 50);
		run(0.5f);
		assertEquals(3f * normal.getLocation().y, fast.getLocation().y, 1f);
	}

	@Test
	public void spawnerSendsAWaveOfFourAndTheNextOnceTheyAreGone() {
		// The spawner's events are driven here by direct calls, with the time passed in each call.
		ShipSpawnerPlugin spawner = new ShipSpawnerPlugin(ShipSpecRegistry.getVariant("wasp_Strike"), -1000, 1000, 2000, 500);
		// 2.5 seconds must bring the first wave; every ship in it must belong to side 1 and come
		// with an AI.
		spawner.processEvents(2.5f, new InputEventList());
		engine.executeAdds();
		List<Ship> wave = new ArrayList<Ship>(engine.getObjects().getList(Ship.class));
		assertEquals(4, wave.size());
		for (Ship ship : wave) {
			assertEquals(1, ship.getOwner());
			assertNotNull(ship.getShipAI());
		}
		// While the first wave is alive, even ten more seconds must spawn nothing new.
		spawner.processEvents(10f, new InputEventList());
		engine.executeAdds();
		assertEquals(4, engine.getObjects().getList(Ship.class).size());
		// One ship is destroyed by an overwhelming hit and left to finish its hulk time, and the
		// other three are removed directly, so none of the wave remains.
		wave.get(0).applyDamage(wave.get(0).getLocation(), new DamageInfo(100000, false, DamageType.ENERGY), false, 0.02f, null);
		run(Ship.HULK_TIME + 0.1f);
		for (Ship ship : wave.subList(1, 4)) engine.removeObject(ship);
		engine.executeRemoves();
		spawner.processEvents(0.1f, new InputEventList());
		engine.executeAdds();
		List<Ship> next = new ArrayList<Ship>(engine.getObjects().getList(Ship.class));
		// Removing the old wave from the list leaves only ships spawned after it, which must be
		// four.
		next.removeAll(wave);
		assertEquals(4, next.size());
	}

	@Test
	public void shipFactoryFitsEachWeaponInItsSlot() {
		HullVariantSpec variant = ShipSpecRegistry.getVariant("heron_Support");
		// Builds the ship directly from the variant and a side-0 fleet member, without spawning it
		// into an engine.
		Ship ship = ShipFactory.createShip(variant, null, null, new FleetMember(0, variant, FleetMemberType.SHIP));
		assertEquals(3, ship.getModules().size());
		int grouped = 0;
		for (WeaponGroup group : ship.getWeaponGroups()) grouped += group.getWeapons().size();
		assertEquals(3, grouped);
		// Every module is cast to ShipWeapon, so this variant's modules must all be weapons, each
		// carrying the weapon the variant assigns to its slot.
		for (Object module : ship.getModules()) {
			ShipWeapon weapon = (ShipWeapon) module;
			assertEquals(variant.getWeaponSpec(weapon.getSlot().getId()).getWeaponId(), weapon.getSpec().getWeaponId());
		}
		assertEquals(3000, ship.getMaxHitpoints(), 0.01f);
		assertNotNull(ship.getShield());
		assertNotNull(ship.getName());
	}

	@Test
	public void aShipEntersTheBattleAtItsCampaignMembersCR() throws Exception {
		FleetMember member = new FleetMember(0, ShipSpecRegistry.getVariant("wasp_Strike"), FleetMemberType.SHIP);
		// The campaign member's CR is lowered by 0.4 and passed to the definition for the player's
		// ship, which must enter at 0.3, both now and as its deployment value; the enemy ship,
		// given no CR, starts at the default base.
		member.getRepairTracker().applyCREvent(-0.4f, "test");
		MissionDefinition def = new MissionDefinition();
		def.addToFleet(FleetSide.PLAYER, "wasp_Strike", "Worn", true, member.getCR());
		def.addToFleet(FleetSide.ENEMY, "wasp_Strike", "Fresh", false);
		def.initMap(-2000, 2000, -2000, 2000);
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put(CombatState.DEFINITION_PROPERTY, def);
		// Init builds the battle into the engine read back through CombatEngine.getInstance().
		new CombatState().init(properties);
		Ship worn = CombatEngine.getInstance().getFleetManager(0).getLiveShips().get(0);
		Ship fresh = CombatEngine.getInstance().getFleetManager(1).getLiveShips().get(0);
		assertEquals(0.3f, worn.getCurrentCR(), 0.001f);
		assertEquals(0.3f, worn.getCRAtDeployment(), 0.001f);
		// The lower CR must show as a lower modified top speed than the fresh ship's.
		assertTrue(worn.getMutableStats().getMaxSpeed().getModifiedValue() < fresh.getMutableStats().getMaxSpeed().getModifiedValue());
		assertEquals(RepairTracker.DEFAULT_BASE_CR, fresh.getCurrentCR(), 0.001f);
	}

	@Test
	public void shieldTurnsDamageIntoFluxArmorThenHullTakeTheRest() {
		Ship ship = spawn(0, "wasp_Strike", 0, 0, 90);
		Vector2f nose = new Vector2f(0, 20);
		// With the shield on, a 100-point kinetic hit must raise flux and leave hull untouched.
		ship.getShield().toggleOn();
		ship.applyDamage(nose, new DamageInfo(100, false, DamageType.KINETIC), true, 0.02f, null);
		assertTrue(ship.getFluxTracker().getCurrFlux() > 0);
		assertEquals(ship.getMaxHitpoints(), ship.getHitpoints(), 0.01f);

		ship.getShield().toggleOff();
		// With the shield off, a 20-point hit must only wear armor, and forty more at the same
		// spot must get through to the hull.
		float armor = armorLeft(ship);
		ship.applyDamage(nose, new DamageInfo(20, false, DamageType.KINETIC), false, 0.02f, null);
		assertTrue(armorLeft(ship) < armor);
		assertEquals(ship.getMaxHitpoints(), ship.getHitpoints(), 0.01f);
		for (int i = 0; i < 40; i++) {
			ship.applyDamage(nose, new DamageInfo(20, false, DamageType.KINETIC), false, 0.02f, null);
		}
		assertTrue(ship.getHitpoints() < ship.getMaxHitpoints());
	}

	@Test
	public void theFirstHitOnAFrigatesEdgeLeavesADecal() {
		Ship ship = spawn(1, "wasp_Strike", 0, 0, 90);
		// The ship sits at the origin, so a point 2 units inside the sprite's half width on the x
		// axis lies at the hull's edge.
		Vector2f edge = new Vector2f(ship.getSprite().getWidth() / 2f - 2f, 0);
		ship.applyDamage(edge, new DamageInfo(100, false, DamageType.KINETIC), false, 0.02f, null);
		// getCellAt gives the armor grid's column and row at that point, and the damage renderer
		// must hold a decal for that cell after the first hit.
		int[] cell = ship.getArmorGrid().getCellAt(edge);
		assertNotNull(ship.getArmorDamageRenderer().getCell(cell[0], cell[1], false));
	}

	@Test
	public void viewLeadsFromRestTowardTheMouse() {
		MissionDefinition def = new MissionDefinition();
		def.initMap(-2000, 2000, -2000, 2000);
		def.addToFleet(FleetSide.PLAYER, "wasp_Strike", null, true);
		def.addToFleet(FleetSide.ENEMY, "wasp_Strike", null, false);
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put(CombatState.DEFINITION_PROPERTY, def);
		CombatState state = new CombatState();
		state.init(properties);
		// The offset is advanced by hand at 60 frames a second for one second, with input
		// processed before each frame.
		CameraController offset = state.getViewMouseOffset();
		// the mouse at the right edge, level with the centre
		Mouse.setCursorPosition(799, 300);
		for (int i = 0; i < 60; i++) {
			state.processInput(new InputEventList());
			offset.advance(1f / 60f, 1f);
		}
		// After one second with the mouse at the right edge, the view must lead over 100 units to
		// the right and stay level within 1 unit.
		assertTrue(offset.getOffsetX() > 100f);
		assertEquals(0f, offset.getOffsetY(), 1f);
	}

	@Test
	public void projectileThatHitsIsRemovedAndOneThatMissesExpiresAtItsRange() {
		Ship shooter = spawn(0, "wasp_Strike", 0, 0, 90);
		Ship target = spawn(1, "wasp_Strike", 0, 300, 270);
		float armor = armorLeft(target);
		// A 0.05 second burst must leave exactly one shell in flight; within a second it must hit
		// the target 300 units ahead, lower its armor and be removed.
		fire(shooter, "autocannon", target.getLocation(), 0.05f);
		assertEquals(1, engine.getObjects().getList(BallisticProjectile.class).size());
		run(1f);
		assertTrue(armorLeft(target) < armor);
		assertEquals(0, engine.getObjects().getList(BallisticProjectile.class).size());

		// A ship far from the others fires into empty space below it, so its shell can only end by
		// running out of range.
		Ship loner = spawn(0, "wasp_Strike", -1000, -1000, 270);
		fire(loner, "autocannon", new Vector2f(-1000, -1900), 0.05f);
		BallisticProjectile shot = engine.getObjects().getList(BallisticProjectile.class).get(0);
		float range = shot.getWeapon().getRange();
		float speed = shot.getVelocity().length();
		// The shell's flight time is its range over its speed: with a range of 600 and a speed of
		// 800 that is 0.75 seconds, so it must survive 0.6 seconds and be gone after 0.3 more,
		// 120% of the flight time in all.
		run(range / speed * 0.8f);
		assertTrue(engine.getObjects().getList(BallisticProjectile.class).contains(shot));
		run(range / speed * 0.4f);
		assertFalse(engine.getObjects().getList(BallisticProjectile.class).contains(shot));
	}

	@Test
	public void aShotHitsAMissileFiredBeforeIt() {
		Ship launcher = spawn(1, "wasp_Strike", 0, 1500, 270);
		Ship gunner = spawn(0, "wasp_Strike", -1500, 0, 0);
		// The missile pod fires first, and its missile flies for a second before the gun fires.
		fire(launcher, "srm_pod", new Vector2f(0, -1500), 0.02f);
		Missile missile = engine.getObjects().getList(Missile.class).get(0);
		run(1f);
		fire(gunner, "autocannon", new Vector2f(0, 0), 0.02f);
		BallisticProjectile shot = engine.getObjects().getList(BallisticProjectile.class).get(0);
		// Moving the shell onto the missile makes a single frame decide the hit: the missile must
		// lose hitpoints and the shell must be removed.
		shot.getLocation().set(missile.getLocation());
		engine.advance(0.02f);
		assertTrue(missile.getHitpoints() < missile.getMaxHitpoints());
		assertFalse(engine.getObjects().getList(BallisticProjectile.class).contains(shot));
	}

	@Test
	public void collisionsPushShipsApartAndDamageAsteroids() {
		Ship one = spawn(0, "wasp_Strike", 0, 0, 0);
		Ship two = spawn(1, "wasp_Strike", 40, 0, 180);
		// The ships start 40 units apart, closing at 200 units a second; after one frame the
		// second ship's x velocity must exceed the first's, so they are moving apart.
		one.getVelocity().set(100, 0);
		two.getVelocity().set(-100, 0);
		engine.advance(0.02f);
		assertTrue(two.getVelocity().x - one.getVelocity().x > 0);

		// Placed at (500, 500), and its hitpoints are later checked against 200.
		Asteroid asteroid = new Asteroid("graphics/asteroids/asteroid.png", 200, 20, 0, 0, 0);
		asteroid.getLocation().set(500, 500);
		engine.addObject(asteroid);
		// The heavier ship starts 60 units below the asteroid moving up at 300 units a second, so
		// the two meet within the 0.2 seconds that follow.
		Ship ram = spawn(0, "heron_Support", 500, 440, 90);
		ram.getVelocity().set(0, 300);
		run(0.2f);
		assertTrue(asteroid.getHitpoints() < 200);
	}

	@Test
	public void beamDamagesWhatItCrosses() {
		Ship shooter = spawn(0, "heron_Support", 0, 0, 90);
		Ship target = spawn(1, "wasp_Strike", 0, 250, 270);
		float armor = armorLeft(target);
		// Two seconds of firing the laser group at a target 250 units away must wear its armor.
		fire(shooter, "laser", target.getLocation(), 2f);
		assertTrue(armorLeft(target) < armor);
	}

	@Test
	public void battleEndsWhenASideHasNoShipsLeft() {
		spawn(0, "wasp_Strike", 0, 0, 90);
		Ship enemy = spawn(1, "wasp_Strike", 0, 1000, 270);
		// With one live ship on each side, the battle is not over after a frame.
		engine.advance(0.02f);
		assertFalse(engine.isCombatOver());
		// Up to 200 hits of 500, stopping once the enemy is a hulk; the battle must count as over
		// from that moment, and after its hulk time the ship must be gone from the deployed list
		// and from the engine.
		for (int i = 0; i < 200 && !enemy.isHulk(); i++) {
			enemy.applyDamage(enemy.getLocation(), new DamageInfo(500, false, DamageType.HIGH_EXPLOSIVE), false, 0.02f, null);
		}
		assertTrue(enemy.isHulk());
		assertTrue(engine.isCombatOver());
		run(Ship.HULK_TIME + 0.1f);
		assertTrue(engine.getEnemyFleetManager().getDeployed().isEmpty());
		assertFalse(engine.getObjects().getList(BaseEntity.class).contains(enemy));
	}
}
