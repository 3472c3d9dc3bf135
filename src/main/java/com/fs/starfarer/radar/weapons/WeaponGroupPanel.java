/*
 * Fills a panel with one 13-high row per weapon of a ship, walking weapon groups 0 through 6 in
 * order and stacking the rows down from the top-left corner with a 2-unit margin.
 */
package com.fs.starfarer.radar.weapons;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;

import java.util.ArrayList;
import java.util.List;

public class WeaponGroupPanel extends UIPanel {

	private static final float SLOT_MARGIN = 2f;
	
	private Ship ship;
	private List<WeaponSlotIcon> weaponSlots = new ArrayList<WeaponSlotIcon>();
	
	public WeaponGroupPanel() {
		super();
	}

	public WeaponGroupPanel(Ship ship) {
		super();
		this.setShip(ship);
	}

	public Ship getShip() {
		return ship;
	}


	public void setShip(Ship ship) {
		this.ship = ship;
		// Rows take the panel width at this moment, so resizing the panel later doesn't widen
		// them; the ship must be non-null or getWeaponGroup throws.
		Bounds b = getPosition();
		
		remove(weaponSlots.toArray(new UIComponent[]{}));
		weaponSlots.clear();
		
		WeaponSlotIcon lastSlot = null;
		for (int i = 0; i < 7; i++) {
			
			WeaponGroup group = ship.getWeaponGroup(i);
			
			// Missing groups are skipped and leave no gap in the stack.
			if (group == null) continue;
			
			for (ShipWeapon w : group.getWeapons()) {
				WeaponSlotIcon slotIcon = new WeaponSlotIcon(i, w);
				weaponSlots.add(slotIcon);
				add(slotIcon);
				
				if (lastSlot == null) {
					slotIcon.setSize(b.getWidth(), 13).inTL(SLOT_MARGIN, SLOT_MARGIN);
				} else {
					slotIcon.setSize(b.getWidth(), 13).belowLeft(lastSlot, SLOT_MARGIN);
				}
				lastSlot = slotIcon;
			}
		}

	}
	

}
