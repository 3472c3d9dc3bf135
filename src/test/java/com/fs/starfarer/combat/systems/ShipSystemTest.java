/*
 * Drives ship systems through USE_SYSTEM commands in a fresh engine per test, with 0.02 s frames.
 * run records each state change with the battle time at the end of its frame. assertEntered checks
 * those changes against expected state and duration pairs. The other tests check the system's
 * state, ammo or flux directly, or a weapon's ammo, after a few frames. Specs load once per class
 * through AITestBattle and are unloaded after the class.
 */
package com.fs.starfarer.combat.systems;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.AITestBattle;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.launch.ShipRenderable;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * Ship systems in a headless battle, as the player's system key (USE_SYSTEM) drives them: the charge cycle of
 * a held and of a toggled system on the shipped specs' times, activation refused for want of flux or uses,
 * the engine boost's speed cap returning after it, and the ammo reload refilling only the weapons of its types.
 */
public class ShipSystemTest {

	/**
	 * 50 frames per second. Also the tolerance on every measured duration.
	 */
	private static final float FRAME = 0.02f;

	private CombatEngine engine;

	@BeforeClass
	public static void loadSpecs() throws Exception {
		AITestBattle.loadSpecs();
	}

	/** The hulls register once per load; other classes load them again. */
	@AfterClass
	public static void unloadSpecs() {
		AITestBattle.unloadSpecs();
	}

	@Before
	public void newBattle() {
		// A new engine per test keeps one test's cooldowns and used ammo from carrying into the
		// next.
		engine = new CombatEngine(new CombatMap(-2000, 2000, -2000, 2000));
	}

	private Ship spawn(String variant, float x) {
		Ship ship = engine.getFleetManager(0).spawnShipOrWing(variant, new Vector2f(x, 0), 90, 0).getShip();
		// Clears the AI so only the commands these tests give can use the system.
		ship.setShipAI(null);
		engine.executeAdds();
		return ship;
	}

	/**
	 * Runs the battle, pressing the system key on the frames where press says so, and returns each state
	 * the system enters with the battle time at the end of the frame it entered it.
	 */
	private List<Object[]> run(Ship ship, float seconds, Press press) {
		List<Object[]> entered = new ArrayList<Object[]>();
		SystemState last = ship.getSystem().getState();
		// The 0.001 slack keeps float rounding from adding a frame. For 0.1 s, frames 0 to 4 run
		// (4 × 0.02 = 0.08 < 0.099), and frame 5 does not.
		for (int frame = 0; frame * FRAME < seconds - 0.001f; frame++) {
			if (press.at(frame * FRAME)) {
				// The command is given again on every pressed frame, toward the point (0, 500).
				ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SYSTEM, new Vector2f(0, 500)));
			}
			engine.advance(FRAME);
			// The state is read after advance, so a change made during this frame is stamped
			// (frame + 1) × FRAME.
			if (ship.getSystem().getState() != last) {
				last = ship.getSystem().getState();
				entered.add(new Object[] { last, (frame + 1) * FRAME });
			}
		}
		return entered;
	}

	private interface Press {
		boolean at(float time);
	}

	private static final Press HELD = new Press() {
		public boolean at(float time) {
			return true;
		}
	};

	/**
	 * Checks the states entered, in order, and how long each lasted (to within a frame; null for the last).
	 */
	private static void assertEntered(List<Object[]> entered, Object... stateAndDuration) {
		// Expected values come in state and duration pairs, so half their count must equal the
		// number of recorded changes.
		assertEquals(stateAndDuration.length / 2, entered.size());
		for (int i = 0; i < entered.size(); i++) {
			assertEquals(stateAndDuration[2 * i], entered.get(i)[0]);
			Float duration = (Float) stateAndDuration[2 * i + 1];
			if (duration == null) continue;
			// Measured as the next change's time minus this one's. That is why the last pair must
			// carry null: there is no later change to measure against.
			float lasted = (Float) entered.get(i + 1)[1] - (Float) entered.get(i)[1];
			// Allowed to be off by one frame plus 0.001 s.
			assertEquals("time in " + stateAndDuration[2 * i], duration, lasted, FRAME + 0.001f);
		}
	}

	@Test
	public void heldSystemRunsItsTimedCycleAndStartsAgainWhileHeld() {
		// ammo_reload: in 0.2, active 1, out 0.2, cooldown 2
		Ship heron = spawn("heron_Support", 0);
		assertTrue(heron.getSystem() instanceof ReloadSystem);
		// 0.2 + 1 + 0.2 + 2 = 3.4 s for one cycle. The key is still held, so IDLE lasts 0 s and IN
		// starts again within the 3.5 s run.
		List<Object[]> entered = run(heron, 3.5f, HELD);
		assertEntered(entered,
				SystemState.IN, 0.2f,
				SystemState.ACTIVE, 1f,
				SystemState.OUT, 0.2f,
				SystemState.COOLDOWN, 2f,
				SystemState.IDLE, 0f,
				SystemState.IN, null);
		// The heron starts with 2 uses (see activationRefusedWithoutFlux). The first cycle and the
		// restart used both.
		assertEquals(0, heron.getSystem().getAmmo());
	}

	@Test
	public void toggledSystemStaysOnUntilPressedAgain() {
		// shield_raise: toggle, in 0.25, out 0.25, cooldown 1, no active time
		Ship wasp = spawn("wasp_Strike", 0);
		// Replaces the heron-style default with shield_raise, built from its loaded spec.
		wasp.setSystem(ShipSystemFactory.createSystem(wasp, SpecStore.getSpec(ShipSystemSpec.class, "shield_raise")));
		assertTrue(wasp.getShield().isOff());
		// held for the first second, released, pressed once more at 3 s
		List<Object[]> entered = run(wasp, 4.5f, new Press() {
			public boolean at(float t) {
				// Pressed on every frame before 1 s, then only on the frame at 3 s. The 2.75 s of
				// ACTIVE is the time from the end of IN at 0.25 s until that press at 3.0 s. OUT
				// then ends at 3.25 s and COOLDOWN at 4.25 s, so IDLE is reached before 4.5 s.
				return t < 1f || Math.abs(t - 3f) < 0.001f;
			}
		});
		assertEntered(entered,
				SystemState.IN, 0.25f,
				SystemState.ACTIVE, 2.75f,
				SystemState.OUT, 0.25f,
				SystemState.COOLDOWN, 1f,
				SystemState.IDLE, null);
		assertTrue(wasp.getShield().isOn());
	}

	@Test
	public void activationRefusedWithoutFlux() {
		// ammo_reload costs 200 flux per use; the heron holds 4000
		Ship heron = spawn("heron_Support", 0);
		// 3900 of 4000 leaves 100 flux of room, less than the 200 one use costs.
		heron.getFluxTracker().increaseFlux(3900, true);
		run(heron, 0.1f, HELD);
		assertEquals(SystemState.IDLE, heron.getSystem().getState());
		// Still 2: the refused attempt used no charge.
		assertEquals(2, heron.getSystem().getAmmo());
	}

	@Test
	public void activationRefusedWithoutUses() {
		Ship heron = spawn("heron_Support", 0);
		heron.getSystem().setAmmo(0);
		run(heron, 0.1f, HELD);
		assertEquals(SystemState.IDLE, heron.getSystem().getState());
		// Flux stays at 0: the refused attempt charged no flux.
		assertEquals(0, heron.getFluxTracker().getCurrFlux(), 0f);
	}

	@Test
	public void boostRaisesTopSpeedAndItsCapReturnsAfter() {
		// engine_boost: in 0.5, active 3, out 1, cooldown 6; at full effect top speed is 150 higher
		Ship wasp = spawn("wasp_Strike", 0);
		float top = wasp.getStats().getMaxSpeed().getModifiedValue();
		// A single system command at the start. ACCELERATE is given on every frame.
		wasp.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SYSTEM, null));
		float fastest = 0f;
		// 7 s covers the whole boost: 0.5 + 3 + 1 = 4.5 s, then 2.5 s into the 6 s cooldown.
		for (int frame = 0; frame * FRAME < 7f; frame++) {
			wasp.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));
			engine.advance(FRAME);
			fastest = Math.max(fastest, wasp.getVelocity().length());
		}
		assertEquals(SystemState.COOLDOWN, wasp.getSystem().getState());
		// The top speed reached must be within 1 of the unboosted cap plus 150.
		assertEquals(top + 150f, fastest, 1f);
		// under full thrust, back at the unboosted cap
		assertEquals(top, wasp.getStats().getMaxSpeed().getModifiedValue(), 0f);
		// After 2.5 s of full thrust past OUT, the speed must have fallen back to within 0.5 of
		// the unboosted cap.
		assertEquals(top, wasp.getVelocity().length(), 0.5f);
	}

	@Test
	public void aiHintsAreReadFromTheSystemFile() {
		ShipSystemSpec.AIHints boost = spawn("wasp_Strike", 0).getSystem().getSpec().getAIHints();
		assertEquals(150f, boost.getSpeedBonus(), 0f);
		assertEquals(560f, boost.getRangeBonus(), 0f);
		assertEquals(0f, boost.getMinDamage(), 0f);
		assertEquals(0f, SpecStore.getSpec(ShipSystemSpec.class, "shield_raise").getAIHints().getSpeedBonus(), 0f);
	}

	@Test
	public void ammoReloadRefillsOnlyWeaponsOfItsTypes() throws Exception {
		// the shipped ammo_reload reloads MISSILE weapons; the same system for BALLISTIC and ENERGY ones
		JSONObject json = LoadingUtils.loadJSON("data/shipsystems/ammo_reload.system");
		// Overwrites weaponTypes in the loaded JSON, so the copied system reloads only ballistic
		// and energy weapons.
		json.put("weaponTypes", new JSONArray().put("BALLISTIC").put("ENERGY"));
		Ship missiles = spawn("heron_Support", -500);
		Ship guns = spawn("heron_Support", 500);
		// A new spec with the id gun_reload, built from the edited JSON.
		guns.setSystem(ShipSystemFactory.createSystem(guns, new ShipSystemSpec("gun_reload", json)));
		ShipWeapon missilePod = emptyPod(missiles);
		ShipWeapon gunsPod = emptyPod(guns);
		for (Ship ship : new Ship[] { missiles, guns }) {
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SYSTEM, null));
		}
		// A single frame. Both systems are only in IN by its end, yet the missile pod is already
		// full, so the reload happens within that first frame.
		engine.advance(FRAME);
		assertEquals(SystemState.IN, missiles.getSystem().getState());
		assertEquals(SystemState.IN, guns.getSystem().getState());
		assertEquals(missilePod.getMaxAmmo(), missilePod.getAmmo());
		// The gun ship's pod is a missile weapon, which its system does not reload.
		assertEquals(0, gunsPod.getAmmo());
	}

	/** Empties the ship's missile pod, its only weapon that uses ammo. */
	private static ShipWeapon emptyPod(Ship ship) {
		for (ShipRenderable module : ship.getModules()) {
			// Every module is cast to ShipWeapon. Any other kind of module would throw
			// ClassCastException here.
			ShipWeapon weapon = (ShipWeapon) module;
			if (weapon.usesAmmo()) {
				weapon.getAmmoTracker().setAmmo(0);
				return weapon;
			}
		}
		// Fails the test when the variant fits no weapon that uses ammo.
		throw new AssertionError("no weapon with ammo");
	}
}
