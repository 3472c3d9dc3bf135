/*
 * Picks which way a ship should turn so that the most weapon firepower bears on points at attack
 * range. aimAt stores ship and target, gets a relative turn from computeBroadsideTurn, folds it
 * into a signed angle and sets the aligned and aim-left or aim-right flags that callers read.
 * computeBroadsideTurn samples directions every 10 degrees, scores each with computeFireScore and
 * keeps separate bests for the left and right halves. A side preference stored in the ship's AI
 * flags for 30 to 60 seconds breaks ties the same way across calls.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class BroadsideAimer {

	public static class AimParams {
		public Ship ship;
		public float range;
	}
	
	private boolean aligned = false;
	
	private boolean aimLeft = false;
	private boolean aimRight = false;
	private float prevAngle = 0;
	private float lastFireScore = 0;
	private float bestCost = 0;
	
	private Ship ship;
	private Ship target;
	
	private float relativeAngle = 0;
	
	private boolean forceAim = false;
	
	
	public boolean isForceAim() {
		return forceAim;
	}
	
	public void setForceAim(boolean forceAim) {
		this.forceAim = forceAim;
	}
	
	
	public void aimAt(Ship aimer, Ship target, ManeuverController.AIContext aiContext) {
		aimAt(aimer, target, aiContext.getAttackAI().getAttackRange());
	}
	
	public void aimAt(Ship aimer, Ship target, float range) {
		
		this.ship = aimer;
		this.target = target;
		
		// With no target and forceAim off, nothing is recomputed and the previous flags stay.
		if (target == null && !forceAim) return;	// carry on with orders
		
		// Angles above 180 become negative, giving a signed turn: positive is left, negative is
		// right. Example: 350 becomes -10.
		relativeAngle = computeBroadsideTurn(30, range);
		if (relativeAngle > 180) {
			relativeAngle = -1 * (360 - relativeAngle);
		}
		

		float limit = 15;
		// Dead band of 5 degrees for frigates and 11 for larger ships; inside it the ship counts
		// as aligned and neither aim flag is set. Example: -8 on a destroyer is aligned.
		float epsilon = 5;
		if (!aimer.isFrigate()) {
			epsilon = 11;
		}
		
		aligned = Math.abs(relativeAngle) <= epsilon;

		aimLeft = relativeAngle > epsilon;
		aimRight = relativeAngle < -epsilon;
		
		if (aligned) {
			aimRight = false;
			aimLeft = false;
		}
	}
	
	public boolean isAligned() {
		return aligned;
	}
	
	public boolean isAimLeft() {
		return aimLeft;
	}
	
	public boolean isAimRight() {
		return aimRight;
	}
	
	public float getAbsoluteAngle() {
		return Math.abs(relativeAngle);
	}

	
	public float computeBroadsideTurn(float ptTime, float range) {
		float coreRange = range;
		
		// The random side is overridden by an existing preference flag; with none, the random pick
		// is stored for 30 to 60 seconds.
		boolean turnLeft = (float) Math.random() > 0.5f;
		if (this.ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.PREFER_LEFT_BROADSIDE)) {
			turnLeft = true;
		} else if (this.ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.PREFER_RIGHT_BROADSIDE)) {
			turnLeft = false;
		} else {
			float duration = 30 + 30 * (float) Math.random();
			if (turnLeft) {
				this.ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.PREFER_LEFT_BROADSIDE, duration);
			} else {
				this.ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.PREFER_RIGHT_BROADSIDE, duration);
			}
		}
		float bestDir = this.ship.getFacing();
		float bestScore = 0;
		float leastDirTurn = Float.MAX_VALUE;
		float bestDir2 = this.ship.getFacing();
		float bestScore2 = 0;
		float leastDirTurn2 = Float.MAX_VALUE;
		
		float currDirScore = 0;
		
		boolean firstDir = true;
		for (float dir = this.ship.getFacing(); dir <= this.ship.getFacing() + 360; dir += 10) {
			// score the weapons that can bear on a point in this direction
			float dir2 = Utils.normalizeAngle(dir);
			float relDir = Utils.normalizeAngle(dir - this.ship.getFacing());
			
			boolean isGoodDir2 = relDir < 180;
			// A sample that lands exactly on the nose again after the first one goes to the right
			// half instead of the left.
			if (relDir == 0 && !firstDir) {
				isGoodDir2 = false;
			}
			firstDir = false;
			
			// Only directions within 100 degrees of the nose are scored, or, with a front shield,
			// within half of (arc - 20). The nose itself always qualifies. Example: a 180-degree
			// front shield allows 80 degrees either side.
			boolean isGoodDir = relDir > 100 && relDir < 260;
			if (this.ship.getShield() != null && this.ship.getShield().isFront()) {
				float shieldArc = Math.max(0, this.ship.getShield().getArc() - 20);
				isGoodDir = relDir > shieldArc / 2 && relDir < 360 - shieldArc / 2;
			}
			if (relDir == 0) isGoodDir = false;
			
			if (!isGoodDir) {
				// The point scored lies at range distance from the ship along dir2.
				Vector2f extra = Utils.getUnitVector(dir2);
				extra.scale(coreRange);
				Vector2f.add(extra, this.ship.getLocation(), extra);
				float directionScore = computeFireScore(extra, ptTime);
				// Keeps the score for the direction straight ahead, to compare with the bests
				// later.
				if (Misc.getAngleDiff(dir, this.ship.getFacing()) < 1) {
					currDirScore = Math.max(directionScore, currDirScore);
				}
				if (isGoodDir2) {
					if (directionScore >= bestScore) {
						float tAngle = Utils.angleDifference(dir2, this.ship.getFacing());
						// On equal scores, the direction needing the smaller turn wins.
						if (directionScore > bestScore || tAngle < leastDirTurn) {
							leastDirTurn = tAngle;
							bestDir = dir2;
							bestScore = directionScore;
						}
					}
				} else {
					if (directionScore >= bestScore2) {
						float tAngle = Utils.angleDifference(dir2, this.ship.getFacing());
						if (directionScore > bestScore2 || tAngle < leastDirTurn2) {
							leastDirTurn2 = tAngle;
							bestDir2 = dir2;
							bestScore2 = directionScore;
						}
					}
					
				}
			}
		}
		this.ship.getOwner();
				
		float epsi = 0.5f;
		// If straight ahead scores within 0.5 of both bests, no turn is needed and 0 is returned.
		boolean onceEnough = currDirScore >= bestScore - epsi && currDirScore >= bestScore2 - epsi;
		if (onceEnough) {
			return 0;
		}
		
		if (bestScore <= 0 && bestScore2 <= 0) {
			return 0;
		}
		
		// The half with the higher score wins; on a tie, the preferred side is used if its score
		// is above zero.
		if (bestScore > bestScore2) {
			return Utils.normalizeAngle(bestDir - this.ship.getFacing());
		} else if (bestScore < bestScore2) {
			return Utils.normalizeAngle(bestDir2 - this.ship.getFacing());
		}
		if (turnLeft && bestScore > 0) {
			return Utils.normalizeAngle(bestDir - this.ship.getFacing());
		} else if (!turnLeft && bestScore2 > 0) {
			return Utils.normalizeAngle(bestDir2 - this.ship.getFacing());
		}
		return 0;
	}
	
	/**
	 * Sums a rank for each weapon that could reach area. Size gives 1, 3 or 7; point-defense
	 * counts 0 on turrets and half on hardpoints; PD_ONLY counts 0. Strong EMP weapons get 1.5x
	 * when shouldAttritePD holds, and hardpoints get 1.25x. Example: a large non-PD hardpoint adds
	 * 7 × 1.25 = 8.75.
	 */
	private float computeFireScore(Vector2f area, float ptTime) {
		float score = 0;
		
		// True when the target is overloaded or venting with more than 3 s of overload or 4 s of
		// venting left, or when it has neither shield nor phase cloak.
		boolean shouldAttritePD = (this.target != null && this.target.getFluxTracker().isOverloadedOrVenting()
				&& (this.target.getFluxTracker().getOverloadTimeRemaining() > 3 || this.target.getFluxTracker().getTimeToVent() > 4))
						| (this.target != null && this.target.getShield() == null && this.target.getPhaseCloak() == null);
		
		// Only weapon groups 0 to 6 are checked; missing groups are skipped.
		for (int i = 0; i < 7; ++i) {
			WeaponGroup wg = this.ship.getWeaponGroup(i);
			if (wg == null) continue;
			
			for (ShipWeapon weapon : wg.getWeapons()) {
				// Skips disabled weapons, those without ammo, and those more than 5 seconds from
				// ready.
				if (weapon.isDisabled() || weapon.getAmmo() <= 0) continue;
				if (weapon.getCooldownRemaining() > 5) continue;
				Vector2f wp = weapon.getSlot().computePosition(this.ship);
				
				float distance = Utils.getDistance(wp, area);
				
				boolean isGuidedMissile = weapon.getType() == WeaponAPI.WeaponType.MISSILE 
									&& Math.abs(weapon.getSlot().getAngle()) > 5
									&& weapon.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR);
				boolean doNotAim = weapon.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM);
				boolean hintDoNotFire = doNotAim | isGuidedMissile;
				// Skips missiles hinted DO_NOT_AIM, and guided-poor missiles mounted more than 5
				// degrees off center.
				if (weapon.getType() == WeaponAPI.WeaponType.MISSILE && hintDoNotFire) continue;
				
				// Arc tolerance in degrees: an arc length of 2·ptTime as a share of the circle at
				// that distance. Example: ptTime 30 at distance 600 gives 60/(2π·600)·360 ≈ 5.7
				// degrees; hardpoints add 20.
				float epsilon = 2 * ptTime / ((float) (2 * Math.PI) * distance) * 360;
				if (weapon.getSlot().isHardpoint()) epsilon += 20;
				float privateRange = Utils.getDistance(wp, area);
				float collision2 = this.ship.getCollisionRadius();
				float dirWeaponFacing = weapon.getSlot().computeMidArcAngle(this.ship);
				// Weapons pointing within 15 degrees of the nose get 300 more units of reach.
				if (Utils.angleDifference(dirWeaponFacing, this.ship.getFacing()) < 15) {
					collision2 += 300;
				}
				
				// Non-missile weapons hinted DO_NOT_AIM count without the arc and range test.
				// Reach is range + 0.75·ptTime + the collision allowance. Example: 700 + 22.5 +
				// 100 = 822.5.
				if (hintDoNotFire || (Utils.isInArc(dirWeaponFacing, weapon.getSlot().getArc() + epsilon, wp, area) 
					&& privateRange <= weapon.getRange() + ptTime * 0.75f + collision2)) {
				
					float weaponRank = 1;
					
					switch (weapon.getSize()) {
					case SMALL:
						weaponRank = 1;
						break;
					case MEDIUM:
						weaponRank = 3;
						break;
					case LARGE:
						weaponRank = 7;
						break;
					}
					
					if (weapon.hasAIHint(WeaponAPI.AIHints.PD)) {
						if (!weapon.getSlot().isHardpoint()) weaponRank *= 0;	// basically nothing
						else weaponRank *= 0.5f;
					}
					
					if (weapon.hasAIHint(WeaponAPI.AIHints.PD_ONLY)) {
						weaponRank *= 0;
					}
					
					// The EMP threshold scales with the rank so far. Example: more than 70 EMP per
					// second for a large weapon.
					if (weapon.getSpec().getDerivedStats().getEmpPerSecond() > weaponRank * 10
						&& shouldAttritePD) {
						weaponRank *= 1.5f;
					}
					
					if (weapon.getSlot().isHardpoint()) {
						weaponRank *= 1.25f;
					}
					
					score += weaponRank;
				}
			}
		}

		return score;
	}
	
}
