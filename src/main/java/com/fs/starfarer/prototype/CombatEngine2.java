/*
 * Runs the prototype's combat step in three passes. advance moves every ship by its velocity. It
 * then lets each registered beam take armour from the other ships whose hull circle its segment
 * crosses, unless an active shield covers the hit point. Finally it removes ships whose armour has
 * reached zero. Beams join and leave through the Engine interface, and render walks the layers in
 * order.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.prototype.entities.Beam;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The prototype's world: it moves the ships, lets firing beams wear down the armor of the ships
 * they cross, removes ships with no armor left, and draws everything by layer.
 */
public class CombatEngine2 implements Engine {

	/**
	 * Armor a beam takes per second from a ship it crosses.
	 */
	public static final float BEAM_DAMAGE_PER_SECOND = 50f;

	private ObjectRepository entities = new ObjectRepository();
	private List<Beam> beams = new ArrayList<Beam>();

	public void addEntity(Object entity) {
		entities.add(entity);
	}

	public ObjectRepository getEntities() {
		return entities;
	}

	public void addBeam(Beam beam) {
		beams.add(beam);
	}

	public void removeBeam(Beam beam) {
		beams.remove(beam);
	}

	public void advance(float amount) {
		// One list serves all three passes, so a ship removed in the last pass has still moved and
		// taken damage this frame.
		List<Ship> ships = entities.getList(Ship.class);
		for (Ship ship : ships) {
			ship.advance(amount);
			Vector2f loc = ship.getLocation();
			loc.x += ship.getVelocity().x * amount;
			loc.y += ship.getVelocity().y * amount;
		}

		for (Beam beam : beams) {
			for (Ship ship : ships) {
				// A beam never damages the ship that fires it.
				if (ship == beam.getShip()) continue;
				// Tests against the ships' positions after this frame's move.
				Vector2f hit = getHitPoint(beam.getFrom(), beam.getTo(), ship.getLocation(), ship.getRadius());
				if (hit == null) continue;
				// A hit that an active shield covers spares the ship entirely from this beam for
				// this frame.
				if (ship.getShield().isActive() && ship.getShield().covers(hit)) continue;
				// At 50 per second, a 0.02 s frame takes 1 armour; each beam crossing a ship takes
				// its own share.
				ship.setArmor(ship.getArmor() - BEAM_DAMAGE_PER_SECOND * amount);
			}
		}

		for (Ship ship : ships) {
			if (ship.getArmor() <= 0) {
				// The ship is handed this engine in stopFire before it leaves the repository.
				ship.stopFire(this);
				entities.remove(ship);
			}
		}
	}

	/**
	 * Where the segment from-to first meets the circle, or null if it misses. A segment that
	 * starts inside the circle meets it at its start.
	 */
	private static Vector2f getHitPoint(Vector2f from, Vector2f to, Vector2f center, float radius) {
		float dx = to.x - from.x;
		float dy = to.y - from.y;
		float fx = from.x - center.x;
		float fy = from.y - center.y;
		// Solves |from + t*(to - from) - center| = radius for t as the quadratic a t² + b t + c =
		// 0.
		float a = dx * dx + dy * dy;
		float b = 2 * (fx * dx + fy * dy);
		float c = fx * fx + fy * fy - radius * radius;
		// c <= 0 means from lies inside or on the circle.
		if (c <= 0) return new Vector2f(from);
		float disc = b * b - 4 * a * c;
		// An a of zero is a zero-length segment, which cannot hit from outside the circle.
		if (a == 0 || disc < 0) return null;
		// The smaller root is where the segment enters the circle; from (0,0) to (10,0) with
		// centre (5,0) and radius 1 gives t = 0.4, a hit at (4,0).
		float t = (-b - (float) Math.sqrt(disc)) / (2 * a);
		if (t < 0 || t > 1) return null;
		return new Vector2f(from.x + dx * t, from.y + dy * t);
	}

	/**
	 * Draws every renderable in each layer it is active in, layer by layer.
	 */
	public void render() {
		List<LayeredRenderable> renderables = entities.getList(LayeredRenderable.class);
		for (RenderLayer layer : RenderLayer.values()) {
			for (LayeredRenderable<RenderLayer, RenderParams> r : renderables) {
				// Renderables receive null for their RenderParams.
				if (r.getActiveLayers().contains(layer)) r.render(layer, null);
			}
		}
	}
}
