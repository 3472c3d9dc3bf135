/*
 * Campaign root through which code reaches the UI, the player character, the economy and the
 * player's fleet.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.characters.CharacterDataAPI;

/**
 * The campaign: its player character, its economy and its UI.
 */
public interface SectorAPI {
	CampaignUIAPI getCampaignUI();
	CharacterDataAPI getCharacterData();
	EconomyAPI getEconomy();
	CampaignFleetAPI getPlayerFleet();
}
