/*
 * Holds a mount point relative to a ship, made of an offset, angle and radius, plus a list of
 * child policies, and converts it to world space from the ship's location and facing.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.ReadableVector2f;
import org.lwjgl.util.vector.Vector2f;

public class ShipAnchor {
	private List<WeaponGroupPolicy> children = new ArrayList<WeaponGroupPolicy>();
	private Vector2f offset = new Vector2f();
	private float angle;
	private float radius;
	
	public ShipAnchor () {
		
	}
	
	public List<WeaponGroupPolicy> getChildren() {
		return children;
	}
	
	public ReadableVector2f getOffset() {
		return offset;
	}
	
	public void setOffset(float x, float y) {
		offset.set(x, y);
	}
	
	public float getAngle() {
		return angle;
	}
	
	public void setAngle(float a) {
		angle = a;
	}
	
	public float getRadius() {
		return radius;
	}
	
	public void setRadius(float r) {
		radius = r;
	}
	
	public Vector2f getOffsetLocation(Ship ship) {
		float facing = ship.getFacing();
		Vector2f o = new Vector2f(ship.getLocation());
		
		float angle = facing;
		// The local named sin holds the cosine of the facing and cos holds the sine, so the next
		// two lines rotate the offset by the facing; facing 90 with offset (10, 0) adds (0, 10) to
		// the ship location.
		float sin = (float) Math.cos(Math.toRadians(angle));
		float cos = (float) Math.sin(Math.toRadians(angle));
		
		o.x += offset.x * sin - offset.y * cos;
		o.y += offset.x * cos + offset.y * sin;
		
		return o;
	}
	
	public float getAbsoluteAngle(Ship ship) {
		// The stored angle is relative: a ship facing 30 with an angle of 15 gives 45.
		return ship.getFacing() + angle;
	}
}
