/*
 * Keeps short-lived colored markers on the war-room map. Each add method inserts at the front of
 * the list, so render draws the newest ping first and older pings over it. advance lowers each
 * ping's life and removes the ping once its life reaches zero. addShipPing makes an attack ping
 * when the ship's owner differs from the player ship's owner, and an escort ping otherwise.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.deployicons.TaskAssignment.TaskType;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.ReadableVector2f;
import org.lwjgl.util.vector.Vector2f;

public class MapPingManager {

	private static final float FADE_SCALE = 1f; 

	private List<Ping> pings = new LinkedList<Ping>();
	
	public void advance(float amount) {
		float fade = 1f;
		Iterator<Ping> iter = pings.iterator();
		while (iter.hasNext()) {
			Ping p = iter.next();
			p.advance(amount);
			if (p.isExpired()) {
				// Removal goes through the iterator so the list can shrink during the loop without
				// throwing.
				iter.remove();
			}
		}
	}
	
	public void render(float mapFrac, float zoomLevel, float parentAlpha) {
		for (Ping p : pings) {
			p.render(mapFrac, zoomLevel, parentAlpha);
		}
	}
	
	public void addPing(Color color, Vector2f loc) {
		pings.add(0, new Ping(color, loc));
	}
	
	public void addPing(TaskAssignment taskAssignment) {
		pings.add(0, new Ping(taskAssignment));
	}
	
	public void addShipPing(Ship ship) {
		Ship playerShip = CombatEngine.getInstance().getPlayerShip();
		
		TaskAssignment as = new TaskAssignment(TaskType.ESCORT_TARGET, ship);
		if (ship.getOwner() != playerShip.getOwner()){
			as = new TaskAssignment(TaskType.ATTACK_TARGET, ship);
		}
		addPing(as);
	}
	
	private class Ping {
		private Color color;
		/**
		 * Alpha is min(1, life * parentAlpha): with parentAlpha 1, a ping stays opaque until its
		 * life falls to 1 and then fades linearly, so life 0.5 gives alpha 0.5.
		 */
		private float life = 1.25f;
		private Sprite sprite = new Sprite("graphics/warroom/map_ping.png");
		private ReadableVector2f loc;
		private float size = 64f;
		
		private Ping(TaskAssignment taskAssignment) {
			sprite.setSize(64,  64);
			TaskType type = taskAssignment.getType();
			// Red for attack, green for escort, return and close-escort tasks, and blue for any
			// other task type.
			if (type == TaskType.ATTACK_TARGET) {
				color = new Color(255, 0, 0);
			} else if (type == TaskType.ESCORT_TARGET ||
					   type == TaskType.RETURN_TO_CARRIER ||
					   type == TaskType.CLOSE_ESCORT_TARGET) {
				color = new Color(0, 255, 0);
			} else {
				color = new Color(50, 150, 255);
			}	
			
			if (type == TaskType.ATTACK_TARGET || type == TaskType.ESCORT_TARGET
					|| type == TaskType.RETURN_TO_CARRIER || type ==TaskType.CLOSE_ESCORT_TARGET ) {
				// Ship-based tasks take the ping position from the target ship's location.
				loc = ((Ship) taskAssignment.getObject()).getLocation();
			} else {
				// For any other task type, the task object must itself be a ReadableVector2f, or
				// this cast throws ClassCastException.
				loc = (ReadableVector2f) taskAssignment.getObject();
			}
			sprite.setColor(color);
		}
		
		public Ping(Color color2, Vector2f loc2) {
			sprite.setSize(64,  64);
			color = color2;
			loc = loc2;
			
			sprite.setColor(color);
			
		}

		public void advance(float amount) {
			life -= amount / FADE_SCALE;
		}

		public void render(float mapFrac, float zoomLevel, float parentAlpha) {
			// The size is divided by zoomLevel, so zoomLevel 2 draws the ping 32 units wide.
			sprite.setSize(size / zoomLevel, size / zoomLevel);
			sprite.setAlphaMult(Math.min(1f, life * parentAlpha));
			sprite.renderAtCenter(loc.getX() * mapFrac, loc.getY() * mapFrac);
		}

		public boolean isExpired() {
			if (life <= 0) return true;
			return false;
		}
	}
}
