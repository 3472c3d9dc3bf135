/*
 * Wraps ships around the combat map: any ship past an edge of the bounds taken from the map given
 * to onBatchStart is moved to the opposite edge. onBatchStart must run before processEvents, which
 * reads those bounds.
 */
package com.fs.starfarer.combat.input;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.util.input.InputEventList;

import org.lwjgl.util.vector.Vector2f;

public class WrapAroundPlugin implements InputHandler {
	
	private CombatMap context; 
	
	public void processEvents(float partialSeconds, InputEventList inputEventList) {
		float ulX = context.getMinX();
		float ulY = context.getMinY();
		float br_x = context.getMaxX();
		float br_y = context.getMaxY();
		for (Ship ship : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			Vector2f location = ship.getLocation();
			// The ship lands on the far edge itself, not offset by how far it overshot.
			if (location.x < ulX) location.x = br_x;
			if (location.x > br_x) location.x = ulX;
			if (location.y < ulY) location.y = br_y;
			if (location.y > br_y) location.y = ulY;
		}
	}

	public void onBatchStart(CombatMap map) {
		context = map;
	}
}
