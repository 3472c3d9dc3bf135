/*
 * Chooses which reserve members to deploy in one wave and hands them to the fleet manager as a
 * single spec. deployFleet() treats the gap between maximum and current strength as the
 * deployment-point budget. It repeatedly asks pickCandidate() for a random member that fits what
 * remains, and stops when none qualifies. Escort mode, set from outside, and the carrierDeployed
 * flag, reset at the start of each wave, shape which members pickCandidate() keeps.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeploymentPlanner {

	private CombatFleetManager fleetManager;
	private boolean escortMode = false;
	private boolean carrierDeployed = false;
	private boolean escaping;
	
	public DeploymentPlanner(CombatFleetManager fleetManager) {
		this.fleetManager = fleetManager;
		escaping = CombatEngine.getInstance().getFleetManager(0).getGoal() == FleetGoal.ESCAPE;
	}
	
	public void deployFleet() {
		// This is the budget for the wave: with a maximum of 100 and a current strength of 70, up
		// to 30 points can be deployed.
		int deployed = fleetManager.getMaxStrength() - fleetManager.getCurrStrength();
		
		int reserveStrength = 0;
		for (FleetMember member : fleetManager.getReserves()) {
			reserveStrength += member.getDeploymentPointsCost();
		}
		
		CombatFleetManager.DeploymentSpec spec = new CombatFleetManager.DeploymentSpec();
		
		carrierDeployed = false;
		int deployedDP = 0;
		while (deployedDP < deployed) {
			// The remaining budget shrinks with each pick: after a 12-point member out of 30, the
			// next call gets 18.
			FleetMember member = pickCandidate(spec, deployed - deployedDP);
			
			if (member == null) break;
			deployedDP += member.getDeploymentPointsCost();
			if (member.isCarrier()) {
				carrierDeployed = true;
			}
			spec.addMember(member);
		}
		
		// An empty spec means no member qualified, so nothing is sent to the fleet manager.
		if (!spec.isEmpty()) {
			fleetManager.deploy(spec);
		}
	}
	
	private boolean isFastCombatant(FleetMember member) {
		if (member.getStats().getMaxSpeed().getModifiedValue() > 110
				&& (member.isFighterWing() || member.isFrigate() || member.isDestroyer())) return true;
		return false;
	}

	private FleetMember pickCandidate(CombatFleetManager.DeploymentSpec spec, int maxDP) {
		List<FleetMember> members = new ArrayList<FleetMember>(fleetManager.getReserves());
		
		// remove already-deployed members from consideration
		for (CombatFleetManager.DeploymentEntry entry : spec.getEntries()) {
			// Members already in the spec are removed, so one member is never picked twice in the
			// same wave.
			members.remove(entry.getMember());
		}
		
		boolean hasFastCombatants = false;
		boolean hasNonCivilians = false;
		float totalDP = 0f;
		for (FleetMember member : members) {
			totalDP += member.getDeploymentPointsCost();
			
			if (isFastCombatant(member)) {
				hasFastCombatants = true;
			}

			if (!member.isCivilian()) {
				hasNonCivilians = true;
			}
		}
		
		// The filters below apply only when the remaining reserves together cost more than maxDP;
		// if they all fit, any of them may be picked.
		boolean canDeployEverything = totalDP <= maxDP;  
		boolean isEscaping = fleetManager.getGoal() == FleetGoal.ESCAPE;

		if (!canDeployEverything) {
			for (Iterator<FleetMember> iter = members.iterator(); iter.hasNext();) {
				FleetMember member = iter.next();
				
				boolean isFastCombatant = isFastCombatant(member);
				boolean isCarrier = member.isCarrier();
				boolean isCivilian = member.isCivilian();
	
				if (hasFastCombatants && escortMode && !isFastCombatant) {
					// no slow combatants if there are fast combatants left in escort mode
					iter.remove();
					continue;
				}
	
				if (isCarrier && carrierDeployed) {
					// only one carrier per deployment wave
					iter.remove();
					continue;
				}
				
				// When not escaping, a civilian stays only if no non-civilian is among the
				// reserves, or if it is itself a fast combatant in escort mode.
				if (!isEscaping && isCivilian && hasNonCivilians && 
						!(isFastCombatant && escortMode)) {
					// only deploy civilians on their own
					iter.remove();
					continue;
				}
				
				if (member.getDeploymentPointsCost() > maxDP) {
					iter.remove();
					continue;
				}
			}
		}
		
		if (members.isEmpty()) return null;
		
		// all the criteria has been checked, pick one at random
		int index = (int) (Math.random() * members.size());
		if (index < 0) index = 0;
		if (index > members.size() - 1) index = members.size() - 1;
		
		return members.get(index);
	}
	
	public boolean getEscortMode() {
		return escortMode;
	}

	public void setEscortMode(boolean escortMode) {
		this.escortMode = escortMode;
	}
}
