/*
 * Scripts use this to query and adjust one fleet member: its stats and costs, the module variant
 * in each slot, sprite overrides, the ammo saved from the last engagement, and the fleet and
 * commander its stats are computed against.
 */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship or fighter wing in a fleet, as scripts see it.
 */
public interface FleetMemberAPI {
	MutableShipStatsAPI getStats();
	boolean isStation();
	boolean isMothballed();
	/**
	 * Module variants are read and replaced by slot id.
	 */
	ShipVariantAPI getModuleVariant(String slot);
	void setModuleVariant(String slot, ShipVariantAPI variant);
	float getBaseDeploymentCostSupplies();
	float getBaseValue();
	String getSpriteOverride();
	/**
	 * A boxed Boolean, so this setting can be null as well as true or false.
	 */
	Boolean getUseSpriteOverrideActualSize();
	void setSpriteOverride(String override);
	void setUseSpriteOverrideActualSize(Boolean override);
	Vector2f getOverrideSpriteSize();
	void setOverrideSpriteSize(Vector2f size);
	Map<String, Integer> getAmmoStateAtEndOfLastEngagement();
	void resetAmmoState();
	FleetDataAPI getFleetDataForStats();
	void setFleetCommanderForStats(PersonAPI commander, FleetDataAPI data);
	boolean isPhaseShip();
	void setId(String id);
	float getUnmodifiedDeploymentPointsCost();
}
