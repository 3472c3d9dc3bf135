/*
 * Runs once per frame from the engine. After advancing its four handlers, it tests every pair of
 * entities once and sorts each pair by whether either side deals damage. It then traces each beam
 * separately against all entities. Bodies and projectiles are found by overlap of their collision
 * radii, and beams by a ray against a circle. Shield hits are decided here and passed to the
 * handlers as flags.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.E.collision.BounceCollisionHandler;
import com.fs.starfarer.combat.E.collision.InelasticCollisionHandler;
import com.fs.starfarer.combat.E.collision.ProjectileCollisionHandler;
import com.fs.starfarer.combat.E.collision.RTECollisionHandler;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.BeamDamager;
import com.fs.starfarer.combat.entities.DamageDealer;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.util.container.repo.ObjectRepository;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Finds the contacts between the objects in the battle each frame and hands each pair to the handler for its
 * kind: ship against ship to the inelastic handler, ships and asteroids to the bounce handler, a projectile or
 * missile against what it touches to the projectile handler, and a beam against the first thing on its ray to
 * the ray handler. A contact inside a raised shield's arc and radius lands on the shield.
 */
public class CollisionChecker {

	private BounceCollisionHandler bounceHandler = new BounceCollisionHandler();
	private InelasticCollisionHandler inelasticHandler = new InelasticCollisionHandler();
	private ProjectileCollisionHandler projectileHandler = new ProjectileCollisionHandler();
	private RTECollisionHandler rayHandler = new RTECollisionHandler();

	public CollisionHandler getBounceHandler() {
		return bounceHandler;
	}

	public void checkCollisions(ObjectRepository objects, float amount) {
		bounceHandler.advance(amount);
		inelasticHandler.advance(amount);
		projectileHandler.advance(amount);
		rayHandler.advance(amount);

		List<BaseEntity> entities = objects.getList(BaseEntity.class);
		for (int i = 0; i < entities.size(); i++) {
			BaseEntity one = entities.get(i);
			// Starting at i + 1 visits each pair once and never pairs an entity with itself; with
			// n entities that is n(n-1)/2 tests, 45 for 10.
			for (int j = i + 1; j < entities.size(); j++) {
				BaseEntity two = entities.get(j);
				if (one.wasRemoved() || two.wasRemoved()) continue;
				if (one instanceof DamageDealer && !(two instanceof DamageDealer)) {
					checkProjectile(one, two, amount);
				} else if (two instanceof DamageDealer && !(one instanceof DamageDealer)) {
					checkProjectile(two, one, amount);
				} else if (one instanceof DamageDealer) {
					if (isMissile(two)) {
						checkProjectile(one, two, amount);
					} else {
						checkProjectile(two, one, amount);
					}
				} else {
					checkBodies(one, two, amount);
				}
			}
		}
		for (BeamDamager beam : objects.getList(BeamDamager.class)) {
			traceBeam(beam, entities, amount);
		}
	}

	/**
	 * Two bodies that overlap: ships push each other apart, anything else bounces.
	 */
	private void checkBodies(BaseEntity one, BaseEntity two, float amount) {
		if (one.isGhost() || two.isGhost()) return;
		if (!collides(one.getCollisionClass()) || !collides(two.getCollisionClass())) return;
		Vector2f point = getContactPoint(one, two);
		if (point == null) return;
		// Both shield flags use the same contact point, which lies on the first body's edge.
		boolean shield1 = isShieldHit(one, point);
		boolean shield2 = isShieldHit(two, point);
		// The before hooks run on both sides ahead of the handler and the after hooks after it,
		// each given the other body.
		one.beforeCollidingWith(two);
		two.beforeCollidingWith(one);
		if (one instanceof Ship && two instanceof Ship) {
			inelasticHandler.handleCollision(one, two, point, shield1, shield2, amount);
		} else {
			bounceHandler.handleCollision(one, two, point, shield1, shield2, amount);
		}
		one.afterCollidingWith(two, 0f);
		two.afterCollidingWith(one, 0f);
	}

	/**
	 * A projectile or missile against a body or another missile; a projectile that can't hurt its own side
	 * passes through it.
	 */
	private void checkProjectile(BaseEntity projectile, BaseEntity target, float amount) {
		if (target.isGhost() || !collides(target.getCollisionClass())) return;
		CollisionClass cc = projectile.getCollisionClass();
		if (cc == CollisionClass.NONE) return;
		// Only the two NO_FF classes spare targets with the projectile's own owner; the FF classes
		// hit either side.
		boolean noFF = cc == CollisionClass.PROJECTILE_NO_FF || cc == CollisionClass.MISSILE_NO_FF;
		if (noFF && target.getOwner() == projectile.getOwner()) return;
		// A target that deals damage is hit only if it is a missile, so projectiles pass through
		// projectiles.
		if (target instanceof DamageDealer && !isMissile(target)) return;
		Shield shield = target.getShield();
		Vector2f point = null;
		boolean shieldHit = false;
		if (shield != null && shield.isOn()) {
			float dist = Vector2f.sub(projectile.getLocation(), target.getLocation(), new Vector2f()).length();
			// The shield is hit when the centres are within the shield radius plus the
			// projectile's radius and the projectile is in the arc; e.g. shield radius 100 and
			// projectile radius 5 catch it at up to 105 units.
			if (dist <= shield.getRadius() + projectile.getCollisionRadius() && shield.isWithinArc(projectile.getLocation())) {
				point = new Vector2f(projectile.getLocation());
				shieldHit = true;
			}
		}
		// Without a shield hit, the target is passed as the first circle, so the hull contact
		// point lies on the target's edge.
		if (point == null) point = getContactPoint(target, projectile);
		if (point == null) return;
		projectileHandler.handleCollision(projectile, target, point, false, shieldHit, amount);
	}

	/**
	 * Finds the first body on the beam's ray, cuts the beam there and lets it deal its damage.
	 */
	private void traceBeam(BeamDamager beam, List<BaseEntity> entities, float amount) {
		Vector2f from = beam.getFrom();
		Vector2f to = beam.getTo();
		Vector2f dir = Vector2f.sub(to, from, new Vector2f());
		float length = dir.length();
		if (length <= 0) {
			beam.setHitPoint(null);
			return;
		}
		dir.scale(1f / length);
		BaseEntity nearest = null;
		// Starting the best distance at the beam's length ignores anything past its end, and the
		// strict less-than keeps the earlier entity on a tie.
		float nearestDist = length;
		boolean nearestShield = false;
		for (BaseEntity e : entities) {
			if (e == beam.getSource() || e.wasRemoved() || e.isGhost() || e == beam) continue;
			if (!collides(e.getCollisionClass())) continue;
			// Projectiles and other damage dealers fired by the beam's own source ship don't block
			// it.
			if (e instanceof DamageDealer && ((DamageDealer) e).getSourceShip() == beam.getSource()) continue;
			Shield shield = e.getShield();
			if (shield != null && shield.isOn()) {
				float d = intersect(from, dir, e.getLocation(), shield.getRadius());
				if (d >= 0 && d < nearestDist) {
					Vector2f p = new Vector2f(from.x + dir.x * d, from.y + dir.y * d);
					// The ray may cross the shield circle outside the arc; in that case the hull
					// circle is still tested below.
					if (shield.isWithinArc(p)) {
						nearest = e;
						nearestDist = d;
						nearestShield = true;
						continue;
					}
				}
			}
			float d = intersect(from, dir, e.getLocation(), e.getCollisionRadius());
			if (d >= 0 && d < nearestDist) {
				nearest = e;
				nearestDist = d;
				nearestShield = false;
			}
		}
		if (nearest == null) {
			beam.setHitPoint(null);
			return;
		}
		Vector2f point = new Vector2f(from.x + dir.x * nearestDist, from.y + dir.y * nearestDist);
		beam.setHitPoint(point);
		rayHandler.handleCollision(beam, nearest, point, false, nearestShield, amount);
	}

	/**
	 * Distance along a ray (from, unit dir) to where it enters a circle, 0 if it starts inside, -1 if it misses.
	 */
	private static float intersect(Vector2f from, Vector2f dir, Vector2f center, float radius) {
		// Solves |from + t·dir − center| = radius for t with a unit dir: b is the projection of
		// the offset on dir, and c is the offset squared minus the radius squared.
		float fx = from.x - center.x, fy = from.y - center.y;
		float b = fx * dir.x + fy * dir.y;
		float c = fx * fx + fy * fy - radius * radius;
		if (c <= 0) return 0;
		float disc = b * b - c;
		if (disc < 0) return -1;
		// The smaller root is where the ray enters the circle; e.g. from (0,0), dir (1,0), centre
		// (10,0) and radius 2 give b = −10, c = 96, disc = 4 and t = 8. A negative t means the
		// circle lies behind the start.
		float t = -b - (float) Math.sqrt(disc);
		return t >= 0 ? t : -1;
	}

	/**
	 * Where two circles touch, on the line between their centres at the first one's edge; null if apart.
	 */
	private static Vector2f getContactPoint(BaseEntity one, BaseEntity two) {
		Vector2f diff = Vector2f.sub(two.getLocation(), one.getLocation(), new Vector2f());
		float dist = diff.length();
		float r = one.getCollisionRadius() + two.getCollisionRadius();
		if (dist >= r) return null;
		// Coincident centres have no direction, so the first centre is returned instead of
		// dividing by zero.
		if (dist == 0) return new Vector2f(one.getLocation());
		// E.g. radii 10 and 10 with centres (0,0) and (15,0): since 15 < 20, the offset is scaled
		// by 10/15 to (10,0), the first circle's edge.
		diff.scale(one.getCollisionRadius() / dist);
		return Vector2f.add(one.getLocation(), diff, new Vector2f());
	}

	/**
	 * Whether a point lies on an entity's raised shield.
	 */
	private static boolean isShieldHit(BaseEntity entity, Vector2f point) {
		Shield shield = entity.getShield();
		return shield != null && shield.isWithinArc(point);
	}

	private static boolean isMissile(BaseEntity entity) {
		return entity.getCollisionClass() == CollisionClass.MISSILE_FF || entity.getCollisionClass() == CollisionClass.MISSILE_NO_FF;
	}

	private static boolean collides(CollisionClass cc) {
		return cc != CollisionClass.NONE;
	}
}
