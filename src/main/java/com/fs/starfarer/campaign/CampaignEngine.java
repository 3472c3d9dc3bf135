package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.rpg.Person;

/**
 * The campaign: the player character, the economy, and the UI's messages and remembered state.
 * One engine at a time is the current one, and Global hands it out as the sector. Loading a save
 * registers the loaded engine; asking for the current one when none is registered registers a
 * new, empty one.
 */
public class CampaignEngine implements SectorAPI {

	private static CampaignEngine instance;

	public static CampaignEngine getInstance() {
		if (instance == null) {
			setInstance(new CampaignEngine());
		}
		return instance;
	}

	/** Makes the engine the current one, which is also what Global.getSector() returns. */
	public static void setInstance(CampaignEngine engine) {
		instance = engine;
		Global.setSector(engine);
	}

	private CharacterData characterData = new CharacterData();
	private Economy economy = new Economy();
	private CampaignUIData uiData = new CampaignUIData();
	private CampaignUI campaignUI = new CampaignUI();
	private CampaignFleetAPI playerFleet;

	public CharacterData getCharacterData() {
		return characterData;
	}

	public Person getPlayerPerson() {
		return characterData.getPerson();
	}

	public CharacterStats getPlayerStats() {
		return getPlayerPerson().getStats();
	}

	public Economy getEconomy() {
		return economy;
	}

	public CampaignUIData getUIData() {
		return uiData;
	}

	public CampaignUI getCampaignUI() {
		return campaignUI;
	}

	/** The player's fleet; none until the campaign has made one. */
	public CampaignFleetAPI getPlayerFleet() {
		return playerFleet;
	}
}
