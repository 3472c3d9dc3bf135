/*
 * Pairs one fixed target with a list of attacking ships, which callers fill through getAttackers.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

/**
 * The ships of one side attacking the same enemy.
 */
public class AttackGroup {

	private Ship target;
	private List<Ship> attackers = new ArrayList<Ship>();

	public AttackGroup(Ship target) {
		this.target = target;
	}

	public Ship getTarget() {
		return target;
	}

	public List<Ship> getAttackers() {
		// Returns the list itself, so changes to it change the group.
		return attackers;
	}
}
