/*
 * Debug input handler for combat: number-row keys spawn a listed ship variant or fighter wing,
 * Shift sends it to the opposing side, M removes every missile and C removes every ship. Spawn
 * positions come from one X cursor per side that advances by a fixed spacing after each spawn and
 * is reset by clearing. processEvents handles each unconsumed key-down event, consumes the events
 * it acts on, and applies the engine's pending adds or removes at once. The private spawnWing,
 * spawnShip and spawnShipCore helpers build fleet members, ships and fighters directly at 0.6
 * combat readiness.
 */
package com.fs.starfarer.combat.input;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.RepairTracker;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.SpecLoader;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;

public class DebugSpawnHandler implements InputHandler {

	private static Logger log = Logger.getLogger(DebugSpawnHandler.class);

	/**
	 * X cursor for owner-0 spawns; a spawn uses this value minus 500, then this value advances by
	 * spawnSpacing.
	 */
	private float nextX = -500;
	private float nextY = -500;
	/**
	 * X cursor for owner-1 (Shift) spawns; it is used as is, then advances by spawnSpacing.
	 */
	private float nextRightX = -500;
	/**
	 * Added to 1000 to place the owner-1 row, so that row sits at Y 1500 before non-wing scaling.
	 */
	private float rightSpawnY = 500;
	private float spawnSpacing = 250;
	
	/**
	 * Indexed by the key mapping in processEvents; ids ending in "_wing" keep their unscaled Y
	 * when placed.
	 */
	private String[] spawnIds = new String[] {
			"talon_wing",
			"broadsword_wing",
			"piranha_wing",
			"wasp_wing",
			"dagger_wing",
			"conquest_Elite",
			"tempest_Attack",
			"wolf_CS",
			"hound_Standard",
			"vigilance_FS",
			"hammerhead_Balanced",
			"enforcer_Assault",
			"brawler_Assault"
	};
	
	public void processEvents(float amount, InputEventList events) {
		
		for (InputEvent event : events) {
			// Events that are already consumed are skipped, and only key-down events act.
			if (event.isConsumed()) continue;
			if (!event.isKeyDownEvent()) continue;
			
			int index = -1;
			switch (event.getEventValue()) {
			case Keyboard.KEY_1: index = 0; break;
			case Keyboard.KEY_2: index = 1; break;
			case Keyboard.KEY_3: index = 2; break;
			case Keyboard.KEY_4: index = 3; break;
			case Keyboard.KEY_5: index = 4; break;
			case Keyboard.KEY_6: index = 5; break;
			case Keyboard.KEY_7: index = 6; break;
			case Keyboard.KEY_8: index = 7; break;
			case Keyboard.KEY_9: index = 8; break;
			case Keyboard.KEY_0: index = 9; break;
			// Minus and underline both map to index 10.
			case Keyboard.KEY_MINUS: index = 10; break;
			case Keyboard.KEY_UNDERLINE: index = 10; break;
			case Keyboard.KEY_EQUALS: index = 11; break;
			
			case Keyboard.KEY_M:
				CombatEngine engine = CombatEngine.getInstance();
				// Iterates a copy, so the loop does not depend on when removeObject changes the
				// engine's list.
				for (Missile m : new ArrayList<Missile>(engine.getObjects().getList(Missile.class))) {
					engine.removeObject(m);
				}
				// Applies the queued removals right after the loop.
				engine.executeRemoves();
				event.consume();
				// Skips the spawn step below; index is still -1 here in any case.
				continue;
			case Keyboard.KEY_C:
				clearShips();
				event.consume();
				continue;
			}
			
			// Keys with no mapping leave index at -1 and fall through without being consumed.
			if (index != -1 && index < spawnIds.length) {
				String id = spawnIds[index];
				
				int owner = 0;
				
				// Example: the first unshifted spawn uses nextX -500, so it lands at X -1000, Y
				// -500, and nextX becomes -250; a first Shift spawn lands at X -500, Y 1500.
				float spawnX = nextX - 500;
				float spawnY = nextY;
				
				if (event.isShiftDown()) {
					spawnX = nextRightX;
					spawnY = 1000 + rightSpawnY;
					owner = 1;
					nextRightX += spawnSpacing;
				} else {
					nextX += spawnSpacing;
				}
				
				// Non-wing ids move 1.5 times farther on Y, e.g. -500 to -750 for owner 0 and 1500
				// to 2250 for owner 1.
				if (!id.endsWith("_wing")) {
					spawnY *= 1.5f;
				}
				
				// Owner 0 is spawned facing 90 degrees and owner 1 facing 270, so the two sides
				// face each other.
				if (owner == 0) {
					CombatEngine.getInstance().getFleetManager(owner).spawnShipOrWing(id, new Vector2f(spawnX, spawnY), 90f, 0f);
				} else {
					CombatEngine.getInstance().getFleetManager(owner).spawnShipOrWing(id, new Vector2f(spawnX, spawnY), 270f, 0f);
				}
				// Applies the engine's pending adds immediately after the spawn call.
				CombatEngine.getInstance().executeAdds();
				
				event.consume();
			}
		}
	}
	
	/**
	 * Builds a fighter wing by hand: a fleet member and combat unit are registered as deployed for
	 * the owner, then one fighter per spec count is created at 0.6 CR with side-based facing, AI
	 * and a link to the unit.
	 */
	private void spawnWing(String id, int owner, float x, float y) {
		FighterWingSpec spec = SpecLoader.loadFighterWing(id);
		FleetMember m = new FleetMember(owner, ShipSpecRegistry.getVariant(spec.getVariantId()), FleetMemberType.FIGHTER_WING);
		m.getRepairTracker().setCR(0.6f);
		
		CombatUnit unit = new CombatUnit(spec, owner, 0.6f);
		CombatFleetManager.DeployedMember dm = new CombatFleetManager.DeployedMember(m, unit);
		CombatEngine.getInstance().getFleetManager(owner).getDeployed().add(dm);
		
		for (int i = 0; i < spec.getNumFighters(); i++) {
			Ship fighter = ShipFactory.createShip(ShipSpecRegistry.getVariant(spec.getVariantId()), null, null, m);
			fighter.setOwner(owner);
			RepairTracker.applyCRToStats(0.6f, fighter.getStats(), fighter.getHullSize());
			RepairTracker.applyCRToShip(0.6f, fighter);
			
			if (owner == 0) {
				fighter.setFacing(90);
			} else {
				fighter.setFacing(270);
			}
			
			fighter.setWing(unit);
			fighter.setShipAI(ModManager.getInstance().pickShipAIPlugin(m, fighter));
			fighter.getShipAI().setDoNotFireDelay(0);
			
			unit.addMember(fighter);
			
			// The first fighter is made leader and placed at (x, y) before later iterations ask
			// the unit for their formation positions.
			if (i == 0) {
				unit.setLeader(fighter);
			}
			if (i > 0) {
				fighter.getLocation().set(unit.getDesiredLocationFor(fighter, true).x, unit.getDesiredLocationFor(fighter, true).y);
			} else {
				fighter.getLocation().set(x, y);
			}
			
			CombatEngine.getInstance().addObject(fighter);
		}
	}
	
	private void clearShips() {
		// Iterates a copy for the same reason as the missile clear in processEvents, then applies
		// the removals at once.
		for (Ship s : new ArrayList<Ship>(CombatEngine.getInstance().getObjects().getList(Ship.class))) {
			CombatEngine.getInstance().removeObject(s);
		}
		CombatEngine.getInstance().executeRemoves();
		// Only the X cursors ever change, so only they are reset; the Y values stay fixed.
		nextX = -500;
		nextRightX = -500;
	}

	
	private Ship spawnShip(String id, int owner, float x, float y) {
		return spawnShipCore(id, owner, x, y, true);
	}
	
	/**
	 * Creates one ship of variant id, registers it as deployed for the owner, gives it AI when
	 * withAI is true, and adds it to the engine at (x, y).
	 */
	private Ship spawnShipCore(String id, int owner, float x, float y, boolean withAI) {	
		FleetMember m = new FleetMember(owner, ShipSpecRegistry.getVariant(id), FleetMemberType.SHIP);
		// CR is set on the fleet member and applied separately to the ship's stats and the ship
		// itself.
		m.getRepairTracker().setCR(0.6f);
		final Ship ship = ShipFactory.createShip(ShipSpecRegistry.getVariant(id), null, null, m);
		
		RepairTracker.applyCRToStats(0.6f, ship.getStats(), ship.getHullSize());
		RepairTracker.applyCRToShip(0.6f, ship);
		ship.setOwner(owner);
		
		if (owner == 0) {
			ship.setFacing(90);
		} else {
			ship.setFacing(270);
		}
		
		CombatFleetManager.DeployedMember dm = new CombatFleetManager.DeployedMember(m, ship);
		CombatEngine.getInstance().getFleetManager(owner).getDeployed().add(dm);
		
		if (withAI) {
			ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(null, ship));
		}
		
		ship.getLocation().set(x, y);
		CombatEngine.getInstance().addObject(ship);
		
		return ship;
	}

	public void onBatchStart(CombatMap map) {
		
	}

}
