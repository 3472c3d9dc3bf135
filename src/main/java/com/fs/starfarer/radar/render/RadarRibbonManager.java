/*
 * Keeps one ribbon icon per combat entity, keyed by the entity in insertion order. Each advance
 * call scans the engine for non-fighter ships, active fighter wings, objectives and non-flare
 * missiles, and creates icons for any not yet mapped. It then advances the icons whose entity is
 * still in play and drops the rest. advanceIcons calls update on every mapped icon without
 * checking play state, and getIcon looks one up by entity.
 */
package com.fs.starfarer.radar.render;

import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RadarRibbonManager {

	private LinkedHashMap<java.lang.Object, RibbonIcon> icons = new LinkedHashMap<java.lang.Object, RibbonIcon>();

	public void advance(float elapsed) {
		Profiler.begin("RadarRibbonIconManager.advance()");
		CombatEngine engine = CombatEngine.getInstance();

		List<Ship> ships = engine.getObjects().getList(Ship.class);
		List<Asteroid> asteroids = engine.getObjects().getList(Asteroid.class);
		List<Planet> planets = engine.getObjects().getList(Planet.class);
		List<Missile> missiles = engine.getObjects().getList(Missile.class);
		List<BattleObjective> objectives = engine.getObjects().getList(BattleObjective.class);

		// Fighters get no icon of their own; they appear through their wing.
		List<Ship> nonFighterShips = new LinkedList<Ship>();
		for (Ship curr : ships) {
			if (curr.isFighter()) continue;
			nonFighterShips.add(curr);
		}

		Set<CombatUnit> fighterWings = engine.getActiveFighterWings();

		for (Ship curr : nonFighterShips) {
			addIcon(curr);
		}
		for (CombatUnit curr : fighterWings) {
			addIcon(curr);
		}
		for (BattleObjective curr : objectives) {
			addIcon(curr);
		}
		for (Missile curr : missiles) {
			if (curr.isFlare()) continue;
			addIcon(curr);
		}	

		// Removal is deferred to a second loop because removing while iterating keySet would throw
		// ConcurrentModificationException.
		List<java.lang.Object> toRemove = new ArrayList<java.lang.Object>();
		for (java.lang.Object obj : icons.keySet()) {
			RibbonIcon icon = icons.get(obj);
			if (engine.isInPlay(obj)) {
				icon.advance(elapsed);
			} else {
				toRemove.add(obj);
			}
		}

		for (java.lang.Object obj : toRemove) {
			icons.remove(obj);
		}
		Profiler.end();
	}

	public RibbonIcon getIcon(java.lang.Object obj) {
		return icons.get(obj);
	}
	
	public void advanceIcons(float elapsed) {
		for (RibbonIcon icon : icons.values()) {
			icon.update(elapsed);
		}
	}
	
	private void addIcon(java.lang.Object obj) {
		// Existing icons are kept, so each entity gets its icon built once; a ship whose
		// hasRadarRibbonIcon is false gets no entry and is checked again on every advance.
		if (icons.containsKey(obj)) return;

		RibbonIcon icon = null;

		if (obj instanceof Ship) {
			if (((Ship) obj).hasRadarRibbonIcon()) {
				icon = new ShipRadarIcon((Ship) obj, 30f);
			}
		} else if (obj instanceof CombatUnit) {
			icon = new FighterWingRadarIcon((CombatUnit) obj, 30f);
		} else if (obj instanceof BattleObjective) {
			icon = new ObjectiveMarker((BattleObjective) obj, 30f);
		} else if (obj instanceof Missile) {
			// Missiles use 15, half the 30 given to the other kinds.
			icon = new MissileRadarIcon((Missile) obj, 15f);
		}

		if (icon != null) {
			icons.put(obj, icon);
		}
	}

}
