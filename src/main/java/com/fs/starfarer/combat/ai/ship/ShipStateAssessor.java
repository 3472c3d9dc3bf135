package com.fs.starfarer.combat.ai.ship;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;

/**
 * Caches two flags about the ship. The constructor computes them through evaluate(), and each later
 * evaluate() computes them afresh.
 */
public class ShipStateAssessor implements ShipAssessment {

	private Ship ship;
	private boolean armorWeak;
	private boolean forwardHeavy;
	
	public ShipStateAssessor(Ship ship) {
		this.ship = ship;
		evaluate();
	}

	public boolean isShieldUp() {
		if (ship.getShield() != null && ship.getShield().isOn()) {
			return true;
		}
		return false;
	}
	
	public void evaluate() {
		ArmorGrid grid = ship.getArmorGrid();
		
		float percentTotal = 0f;
		float count = 0f;
		
		for (float i = 0; i < grid.getGridWidth(); i++) {
			for (float j = 0; j < grid.getGridHeight(); j++) {
				float percentCurr = grid.getArmorFraction((int) i, (int) j);
				
				// Only cells below full armor are counted. With no damaged cells, count stays 0,
				// the average below is NaN, the test fails, and armor is not marked weak.
				if (percentCurr < 1.0f) {
					count++;
					percentTotal += percentCurr;
				}
			}
		}
		
		// Armor counts as weak if the damaged (non-perfect) cells average
		// less than 50% of their armor.
		armorWeak = percentTotal / count < 0.5f;
		
		// Are our non-front-facing weapons peashooters?
		float weightForward = 0f;
		float weightSides = 0f;
		for (int i = 0; i < 7; i++) {
			WeaponGroup group = ship.getWeaponGroup(i);
			
			if (group == null) {
				continue;
			}
			
			for (ShipWeapon w : group.getWeapons()) {
				// A weapon counts as forward only if it has ammo, its slot angle is exactly 0 and
				// its arc is under 30. Each weapon weighs its size ordinal plus one.
				if (w.getAmmo() > 0 && w.getSlot().getAngle() == 0f && w.getSlot().getArc() < 30f) {
					weightForward += w.getSize().ordinal() + 1;
				} else {
					weightSides += w.getSize().ordinal() + 1;
				}
			}
		}
		// Example: forward 3 against sides 6 gives 6 >= 6, so the ship is forward-heavy.
		forwardHeavy = weightForward * 2f >= weightSides;
	}

	public Ship getShip() {
		return ship;
	}

	public boolean isArmorWeak() {
		return armorWeak;
	}

	public boolean isForwardHeavy() {
		return forwardHeavy;
	}
}
