package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;

/**
 * A hull's defence: the shield type and arc, its flux costs, and the phase costs of a phase hull.
 */
public class ShieldSpec {

	private ShieldType type;
	private float arc;
	private float upkeepCost;
	private float fluxPerDamageAbsorbed;
	private float phaseCost;
	private float phaseUpkeep;

	public ShieldSpec() {
	}

	public ShieldType getType() {
		return type;
	}

	public void setType(ShieldType type) {
		this.type = type;
	}

	public void setArc(float arc) {
		this.arc = arc;
	}

	public float getUpkeepCost() {
		return upkeepCost;
	}

	public void setUpkeepCost(float upkeepCost) {
		this.upkeepCost = upkeepCost;
	}

	public void setFluxPerDamageAbsorbed(float fluxPerDamageAbsorbed) {
		this.fluxPerDamageAbsorbed = fluxPerDamageAbsorbed;
	}

	public void setPhaseCost(float phaseCost) {
		this.phaseCost = phaseCost;
	}

	public void setPhaseUpkeep(float phaseUpkeep) {
		this.phaseUpkeep = phaseUpkeep;
	}
}
