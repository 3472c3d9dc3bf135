/*
 * Works in a fixed order each frame. Callers feed obstacles through the analyze methods, threats
 * through addThreat and the goal through analyzeLocation. update then computes the collision flag,
 * the left and right headings and the threat entity, and clears its inputs. resolveCollisions may
 * drop one side, and the getters read the results until the next update. Only the tracked entity
 * and the avoid distance carry over from frame to frame.
 */
package com.fs.starfarer.combat.ai.collisions;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverController;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Finds a clear heading for one ship toward where it wants to go. Each frame it is told the
 * destination and the things nearby (ships, asteroids, missiles, stars); it then tries headings
 * turning left and turning right from the straight line to the destination, and keeps on each side
 * the first one along which, at the ship's top speed, nothing comes closer than the two radii and a
 * margin within the next few seconds. Things given as threats get a wider berth; the entity it is
 * tracking (what it flies at) is not avoided.
 */
public class CollisionAnalysisModule {

	/** Seconds ahead a heading is checked. */
	public static final float LOOK_AHEAD = 3f;
	/** Extra clearance kept from anything, beyond the two radii. */
	public static final float MARGIN = 50f;
	/** Degrees between the headings tried. */
	public static final float STEP = 10f;

	/**
	 * One thing that may be in the way. entity is null for planets, so a planet can never be
	 * tracked, marked as a threat or returned by getThreatEntity.
	 */
	private static class Obstacle {
		CombatEntity entity;
		Vector2f location;
		Vector2f velocity;
		float radius;
		boolean threat;
	}

	private Ship ship;
	private ManeuverController.AIContext context;
	private List<Obstacle> obstacles = new ArrayList<Obstacle>();
	/**
	 * update copies the threat flag onto matching obstacles at its start, so threats must be added
	 * before it runs.
	 */
	private List<CombatEntity> threats = new ArrayList<CombatEntity>();
	private CombatEntity tracked;
	private Vector2f destination;
	/**
	 * Unlimited until set, so by default nothing is too far away to be avoided.
	 */
	private float avoidDistance = Float.MAX_VALUE;

	private boolean hasDestination;
	private boolean collision;
	private boolean hasLeft, hasRight;
	private float desiredAngle, leftAngle, rightAngle;
	private CombatEntity threatEntity;

	public CollisionAnalysisModule(Ship ship, ManeuverController.AIContext context) {
		this.ship = ship;
		this.context = context;
	}

	/** Something to keep well clear of this frame. */
	public void addThreat(CombatEntity entity) {
		if (!threats.contains(entity)) threats.add(entity);
	}

	/** The entity the ship is flying at; it is not avoided. */
	public void trackEntity(CombatEntity entity) {
		tracked = entity;
	}

	public void analyzeShip(Ship other) {
		// Ships with no collision class cannot be hit, so they are not obstacles.
		if (other == ship || other.getCollisionClass() == CollisionClass.NONE) return;
		add(other, other.getLocation(), other.getVelocity(), other.getCollisionRadius());
	}

	public void analyzeAsteroid(Asteroid asteroid) {
		add(asteroid, asteroid.getLocation(), asteroid.getVelocity(), asteroid.getCollisionRadius());
	}

	/** Enemy missiles are dodged; the ship's own side's are not. */
	public void analyzeMissile(Missile missile) {
		if (missile.getOwner() == ship.getOwner()) return;
		add(missile, missile.getLocation(), missile.getVelocity(), missile.getCollisionRadius());
	}

	public void analyzePlanet(Planet planet) {
		// A planet gets a zero velocity, and its radius serves as its collision radius.
		add(null, planet.getLocation(), new Vector2f(), planet.getRadius());
	}

	private void add(CombatEntity entity, Vector2f location, Vector2f velocity, float radius) {
		Obstacle o = new Obstacle();
		o.entity = entity;
		o.location = location;
		o.velocity = velocity;
		o.radius = radius;
		obstacles.add(o);
	}

	/**
	 * Where the ship wants to go, given as the offset from there to the ship.
	 */
	public void analyzeLocation(Vector2f offset) {
		// offset runs from the destination to the ship: a ship at (100,0) with offset (100,0) has
		// its destination at (0,0).
		destination = Vector2f.sub(ship.getLocation(), offset, new Vector2f());
	}

	/** Anything farther than this from the ship is not avoided. */
	public void setAvoidDistance(float avoidDistance) {
		this.avoidDistance = avoidDistance;
	}

	/**
	 * Works out this frame's headings from what it was told, then forgets the obstacles and the
	 * destination: they are given anew each frame.
	 */
	public void update(float amount) {
		for (CombatEntity e : threats) {
			for (Obstacle o : obstacles) {
				if (o.entity == e) o.threat = true;
			}
		}
		// With no destination given this frame, every result stays cleared and getSafeVector
		// returns null.
		hasDestination = destination != null;
		collision = false;
		hasLeft = hasRight = false;
		threatEntity = null;
		if (hasDestination) {
			desiredAngle = Utils.getAngle(ship.getLocation(), destination);
			float distToDest = Utils.getDistance(ship.getLocation(), destination);
			Obstacle blocker = findBlocker(desiredAngle, distToDest);
			collision = blocker != null;
			if (blocker != null) threatEntity = blocker.entity;
			if (!collision) {
				hasLeft = hasRight = true;
				leftAngle = rightAngle = desiredAngle;
			} else {
				// Tries 10, 20 and so on up to 180 degrees on each side, at most 18 headings, and
				// stops at the first clear one. If none is clear, that side stays unset.
				for (float turn = STEP; turn <= 180f && !hasLeft; turn += STEP) {
					if (findBlocker(desiredAngle + turn, distToDest) == null) {
						hasLeft = true;
						leftAngle = Utils.normalizeAngle(desiredAngle + turn);
					}
				}
				for (float turn = STEP; turn <= 180f && !hasRight; turn += STEP) {
					if (findBlocker(desiredAngle - turn, distToDest) == null) {
						hasRight = true;
						rightAngle = Utils.normalizeAngle(desiredAngle - turn);
					}
				}
			}
		}
		// Inputs are cleared only here, so anything analyzed after update waits for the next
		// update.
		obstacles.clear();
		threats.clear();
		destination = null;
	}

	/**
	 * The nearest thing that comes too close along a heading at top speed within the look-ahead,
	 * stopping at the destination.
	 */
	private Obstacle findBlocker(float heading, float distToDest) {
		// Uses top speed or the current speed, whichever is larger, so a ship already above top
		// speed is checked at its real pace.
		float speed = Math.max(ship.getMaxSpeed(), ship.getVelocity().length());
		Vector2f vel = Utils.getUnitVector(heading);
		vel.scale(speed);
		// Stops looking past the destination. At speed 200, 300 from the destination with radius
		// 50, the horizon is 350 / 200 = 1.75 s instead of 3.
		float horizon = Math.min(LOOK_AHEAD, (distToDest + ship.getCollisionRadius()) / Math.max(1f, speed));
		float best = Float.MAX_VALUE;
		Obstacle blocker = null;
		for (Obstacle o : obstacles) {
			// The tracked entity is never a blocker.
			if (o.entity != null && o.entity == tracked) continue;
			Vector2f rel = Vector2f.sub(o.location, ship.getLocation(), new Vector2f());
			float dist = rel.length();
			if (dist - o.radius > avoidDistance) continue;
			// With radii 40 and 30 the clearance is 120, or 220 for a threat.
			float clearance = ship.getCollisionRadius() + o.radius + (o.threat ? MARGIN * 3f : MARGIN);
			Vector2f relVel = Vector2f.sub(vel, o.velocity, new Vector2f());
			float rv2 = relVel.lengthSquared();
			// t is the time of closest approach along the relative velocity. Heading east at 200
			// toward a still obstacle at (400, 60) gives t = 80000 / 40000 = 2 and a miss distance
			// of 60. That is under a clearance of 120, so the obstacle blocks.
			float t = rv2 <= 0 ? 0 : Vector2f.dot(rel, relVel) / rv2;
			// Obstacles falling behind are not blockers, nor are those moving with exactly the
			// tried velocity, where t is forced to 0.
			if (t <= 0) continue;
			// When an obstacle's closest approach lies past the horizon, the miss is measured at
			// the horizon instead.
			if (t > horizon) t = horizon;
			float missX = rel.x - relVel.x * t;
			float missY = rel.y - relVel.y * t;
			float miss = (float) Math.sqrt(missX * missX + missY * missY);
			if (miss >= clearance) continue;
			if (dist < best) {
				best = dist;
				blocker = o;
			}
		}
		return blocker;
	}

	/** Whether the straight way to the destination is blocked. */
	public boolean hasCollision() {
		return collision;
	}

	/**
	 * Keeps only the side that turns least from the straight line (the left one on a tie), so the
	 * ship does not swap sides from frame to frame.
	 */
	public void resolveCollisions() {
		// With one side or none found there is nothing to choose. With a clear path both sides
		// hold the same angle, and the left one is kept.
		if (!hasLeft || !hasRight) return;
		float left = Math.abs(Utils.getAngleDiff(desiredAngle, leftAngle));
		float right = Math.abs(Utils.getAngleDiff(desiredAngle, rightAngle));
		if (left <= right) {
			hasRight = false;
		} else {
			hasLeft = false;
		}
	}

	public boolean hasLeftAvoidance() {
		return hasLeft;
	}

	public float getLeftAvoidanceAngle() {
		return leftAngle;
	}

	public boolean hasRightAvoidance() {
		return hasRight;
	}

	public float getRightAvoidanceAngle() {
		return rightAngle;
	}

	/** The heading taken to get around something in the way, as a unit vector; null when the way is clear. */
	public Vector2f getAvoidanceVector() {
		if (!collision) return null;
		return getSafeVector();
	}

	/** The heading the ship can take, as a unit vector; null with nowhere to go or no way out. */
	public Vector2f getSafeVector() {
		// Left is preferred when both sides are set, as they are after update without
		// resolveCollisions.
		if (hasLeft) return Utils.getUnitVector(leftAngle);
		if (hasRight) return Utils.getUnitVector(rightAngle);
		return null;
	}

	/** What blocks the straight way, or null (also when it is a star). */
	public CombatEntity getThreatEntity() {
		return threatEntity;
	}
}
