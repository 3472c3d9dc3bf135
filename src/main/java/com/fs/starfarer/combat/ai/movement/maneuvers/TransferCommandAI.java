/*
 * Per-frame AI that brings a pod ship to another ship. While more than 300 units away and not
 * landing, it runs an alignment check toward the target and issues ACCELERATE; otherwise it hands
 * off to ShipMovement.moveTowardTarget with 200 as the last argument.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ManeuverableShip;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class TransferCommandAI implements AI {
	private Ship pod;
	private Ship to;
	
	public TransferCommandAI(Ship pod, Ship to) {
		super();
		this.pod = pod;
		this.to = to;
	}
	
	public void advance(float dt) {
		Vector2f toLoc = to.getLocation();
		if (Utils.getDistance(toLoc, pod.getLocation()) > 300f + 0f && !pod.isLanding()) {
			ShipTargeting.isTurnAligned((ManeuverableShip) pod, toLoc);
			pod.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));
		} else {
			ShipMovement.moveTowardTarget(dt, pod, toLoc, to, 200f);
		}
	}

	public void render() {
	}

	/**
	 * Retargets the pod, and the next advance reads the new ship's location.
	 */
	public void setTo(Ship to) {
		this.to = to;
	}

}
