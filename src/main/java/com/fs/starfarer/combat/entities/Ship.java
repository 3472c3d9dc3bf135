package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.ShipAPI;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship in combat. So far only its place and facing, which the weapon slots turn into mount positions.
 */
public class Ship implements ShipAPI {

	private float facing;
	private Vector2f location = new Vector2f();

	public float getFacing() {
		return facing;
	}

	public Vector2f getLocation() {
		return location;
	}
}
