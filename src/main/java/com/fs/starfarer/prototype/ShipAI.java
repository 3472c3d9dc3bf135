/*
 * Controls one enemy ship by sending it the same commands the player's keys send. Every update
 * adds the frame time to a timer. When the timer passes a random delay, decide may drop the
 * target, picks a new one and chooses to attack, defend or flee from armor loss and energy.
 * Between decisions, the chosen behaviour issues turn, thrust, shield and fire commands every
 * frame. Armor loss is latched by checkArmorDamaged and cleared only by decide.
 */
package com.fs.starfarer.prototype;

import com.fs.starfarer.prototype.entities.Ship;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipAI {

	private static final float MIN_DECISION_DELAY = 1f;
	private static final float MAX_DECISION_DELAY = 2f;
	
	private enum AiState {ATTACKING, DEFENDING, FLEEING};
	
	private AiState state = AiState.FLEEING;
	
	private CombatEngine2 engine;
	private Ship ship;
	private Ship target;
	
	private float decisionTimer = 0;
	/**
	 * Starts in [0, 2) so that the first decisions of several AIs are staggered.
	 */
	private float nextDecisionTime = 0;
	
	/**
	 * Latched true by checkArmorDamaged whenever armor drops, and cleared at the end of each
	 * decide.
	 */
	boolean armorDamaged = false;
	/**
	 * -1 marks that no baseline armor has been read yet.
	 */
	private float lastArmor = -1;
	
	/**
	 * +1 or -1, chosen at each decision, to set which side flee veers toward.
	 */
	private float fleeSide = 1;
	
	public ShipAI(CombatEngine2 engine, Ship ship) {
		nextDecisionTime = (float) Math.random() * MAX_DECISION_DELAY;
		this.engine = engine;
		this.ship = ship;
	}
	
	public void update(float time) {
		
		decisionTimer += time;
		
		if (decisionTimer >= nextDecisionTime) {
			// Later delays fall in [1, 3) seconds, because 1 plus a random value up to 2 can reach
			// almost 3.
			nextDecisionTime = MIN_DECISION_DELAY + 
						(float) Math.random() * MAX_DECISION_DELAY;
			
			decide();
			
			decisionTimer = 0;
		}
		
		if (state == AiState.DEFENDING) {
			defend();
		} else if (state == AiState.ATTACKING) {
			attack();
		} else if (state == AiState.FLEEING) {
			flee();
		}
	}
	
	/**
	 * Has a 25% chance to forget the current target. With armor damage it defends, or flees half
	 * the time if energy is under 100. Without damage, low energy means fleeing 75% of the time
	 * and attacking otherwise, and full energy means attacking.
	 */
	private void decide() {
		
		if (shouldDropTarget()) {
			target = null;
		}
		
		pickTarget();
		
		if (checkArmorDamaged()) {
			state = AiState.DEFENDING;
			if (ship.getEnergy() < 100) {
				if (Math.random() > 0.5) {
					state = AiState.FLEEING;
				}
			}
		} else {
			if (ship.getEnergy() < 100) {
				if (Math.random() > 0.25) {
					state = AiState.FLEEING;
				} else {
					state = AiState.ATTACKING;
				}
			} else {
				state = AiState.ATTACKING;
			}
		}
		
		armorDamaged = false;
		
		fleeSide = (float) Math.signum(Math.random() - 0.5d);
	}
	
	private void pickTarget() {
		
		// A target still present in the engine is kept, so a new one is searched only after a drop
		// or a removal.
		if (hasValidTarget()) return;
		
		List<Ship> ships = engine.getEntities().getList(Ship.class);
		
		// a few random picks; keeps no target if none of them is hostile
		int TRIES = 10;
		for (int i = 0; i < TRIES; i++) {
			// Random picks may hit this ship or a friendly ship; those picks are skipped by the
			// owner check.
			Ship ship = ships.get((int) (Math.random() * ships.size()));
			if (this.ship.getOwner() != ship.getOwner()) {
				target = ship;
				return;
			}
		}
				
	}

	private void flee() {
		Ship nearest = findNearestEnemy();
		if (nearest == null) return;
		
		// Bearing from the enemy to this ship, which is the straight-away direction.
		float angleFromEnemy = Utils.getAngle(Utils.getDirection(nearest.getLocation(), ship.getLocation()));
		
		// veer 120 degrees to the side picked at the last decision, off the straight escape line
		float rotationForCombat = 120 * fleeSide;
		
		float targetAngle = angleFromEnemy + rotationForCombat;
		// Wraps negative bearings once; for example, a bearing of 30 with fleeSide -1 gives -90,
		// which becomes 270.
		if (targetAngle < 0) targetAngle += 360;
		
		float diff = Utils.getAngleDiff(ship.getFacing(), targetAngle);
		
		float angleToEnemy = Utils.getAbsAngleTo(ship.getFacing(), ship.getLocation(), nearest.getLocation());
		
		// Steering happens only while the enemy is more than 10 degrees off the facing; thrust is
		// applied every frame regardless.
		if (angleToEnemy > 10) {
			if (diff < 0) {
				ship.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
			} else if (diff > 0) {
				ship.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
			}		
		}
		
		ship.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
		
		float dist = Utils.getDistance(ship.getLocation(), nearest.getLocation());
		// Calling checkArmorDamaged here also records any armor loss since the last decision, so
		// it can affect the next decide.
		if (dist < 300 && checkArmorDamaged()) {
			ship.giveCommand(new Ship.Command(Ship.CommandType.RAISE_SHIELD, nearest.getLocation()));
		}
	}

	private void defend() {
		Ship nearest = findNearestEnemy();
		if (nearest == null) return;
		
		float angleToEnemy = Utils.getSignedAngleTo(ship.getFacing(), ship.getLocation(), nearest.getLocation());
		
		float diffAbs = Utils.getAbsAngleTo(ship.getFacing(), ship.getLocation(), nearest.getLocation());
		
		// Turns toward the nearest enemy only once it is outside a quarter of the weapon coverage,
		// for example 45 degrees when coverage is 180.
		if (diffAbs > ship.getWeaponCoverage() / 4) {
			if (angleToEnemy < 0) {
				ship.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
			} else if (angleToEnemy > 0) {
				ship.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
			}			
		}
		
		ship.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
		ship.giveCommand(new Ship.Command(Ship.CommandType.RAISE_SHIELD, nearest.getLocation()));
	}
	
	/**
	 * Linear scan over all ships for the closest one with a different owner; returns null when no
	 * hostile ship exists.
	 */
	private Ship findNearestEnemy() {
		
		List<Ship> ships = engine.getEntities().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearest = null;
		
		for (Ship curr : ships) {
			if (this.ship.getOwner() != curr.getOwner()) {
				float dist = Utils.getDistance(ship.getLocation(), curr.getLocation());
				if (dist < nearestDist) {
					nearest = curr;
					nearestDist = dist;
				}
			}
		}
		return nearest;
	}

	private void attack() {
		if (!hasValidTarget()) return;
		
		float angleToTarget = Utils.getSignedAngleTo(ship.getFacing(), ship.getLocation(), target.getLocation());
		
		float diffAbs = Utils.getAbsAngleTo(ship.getFacing(), ship.getLocation(), target.getLocation());
		
		// The turn threshold is coverage / 2.25, for example 80 degrees for 180 coverage.
		if (diffAbs > ship.getWeaponCoverage() / 2.25f) {
			if (angleToTarget < 0) {
				ship.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
			} else if (angleToTarget > 0) {
				ship.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
			}			
		}
		
		
		ship.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
		// The arc passed is coverage plus 30, because 60f * 0.5f binds first; for 180 coverage it
		// is 210.
		if (Utils.isInArc(ship.getFacing(), ship.getWeaponCoverage() + 60f * 0.5f, ship.getLocation(), 
				target.getLocation())) {		
			float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
			if (dist <= 350) {
				// Fires at a copy of the target's position, so the command does not share the
				// target's own location vector.
				Vector2f point = new Vector2f(target.getLocation());
				ship.giveCommand(new Ship.Command(Ship.CommandType.FIRE, point));			
			}
		}
	}

	private boolean shouldDropTarget() {
		if (Math.random() > 0.75) {
			return true;
		}
		return false;
	}
	
	/**
	 * The first call only records the baseline armor. Later calls latch the flag on any drop and
	 * move the baseline down. The flag stays true until decide clears it.
	 */
	private boolean checkArmorDamaged() {

		if (lastArmor == -1) {
			lastArmor = ship.getArmor();
			return armorDamaged;
		}
		
		float currArmor = ship.getArmor();
		if (currArmor < lastArmor) {
			lastArmor = currArmor;
			armorDamaged = true;
		}
		
		return armorDamaged;
	}
	
	
	private boolean hasValidTarget() {
		List<Ship> ships = engine.getEntities().getList(Ship.class);
		if (target == null || !ships.contains(target)) {
			return false;
		}
		return true;
	}
}
