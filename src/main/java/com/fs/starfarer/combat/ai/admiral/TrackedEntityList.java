/*
 * Keeps a list of tracked ships and combat units, each wrapped in an entry that reports whether it
 * is alive and gives a command ship either way. removeDead() prunes entries whose ship or unit is
 * gone.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackedEntityList {

	public static class TrackedEntry {
		Ship ship;
		CombatUnit unit;
		
		public TrackedEntry(Ship ship) {
			this.ship = ship;
		}
		
		public TrackedEntry(CombatUnit unit) {
			this.unit = unit;
		}
		
		public boolean isAlive() {
			if (ship != null) return ship.isAlive();
			if (unit != null) return !unit.isDestroyed();
			// An entry with neither a ship nor a unit counts as dead and is pruned by
			// removeDead().
			return false;
		}
		
		public Ship getShip() {
			return ship;
		}
		
		public CombatUnit getUnit() {
			return unit;
		}
		
		/**
		 * For a unit, the command ship is its leader.
		 */
		public Ship getCommandShip() {
			if (ship != null) return ship;
			if (unit != null) return unit.getLeader();
			return null;
		}
	}
	
	private List<TrackedEntry> entries = new ArrayList<TrackedEntry>();
	
	public void removeDead() {
		for (Iterator<TrackedEntry> iter = entries.iterator(); iter.hasNext();) {
			TrackedEntry te = iter.next();
			if (!te.isAlive()) {
				iter.remove();
			}
		}
	}
	
	public void addShip(Ship ship) {
		TrackedEntry e = new TrackedEntry(ship);
		entries.add(e);
	}
	
	public void addUnit(CombatUnit entity) {
		TrackedEntry e = new TrackedEntry(entity);
		entries.add(e);
	}
	
	/**
	 * Returns the backing list itself, so callers see and can change the live entries.
	 */
	public List<TrackedEntry> getEntries() {
		return entries;
	}
}
