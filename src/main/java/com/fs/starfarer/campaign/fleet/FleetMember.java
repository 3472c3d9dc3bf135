package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/**
 * A ship or a fighter wing in a fleet, built on a variant.
 */
public class FleetMember {

	private int owner;
	private HullVariantSpec variant;
	private FleetMemberType type;

	public FleetMember(int owner, HullVariantSpec variant, FleetMemberType type) {
		this.owner = owner;
		this.variant = variant;
		this.type = type;
	}

	public boolean isFighterWing() {
		return type == FleetMemberType.FIGHTER_WING;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}
}
