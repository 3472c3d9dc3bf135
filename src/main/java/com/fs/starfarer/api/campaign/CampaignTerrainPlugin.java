/*
 * Terrain behaviour is set up through init with its terrain id, entity and params.
 */
package com.fs.starfarer.api.campaign;

/**
 * The behaviour of a terrain field, made from the class its terrain spec names.
 */
public interface CampaignTerrainPlugin {
	void init(String terrainId, SectorEntityToken entity, Object params);
}
