/*
 * Holds the whole campaign state behind one static instance, which setInstance also hands to
 * Global. advance runs pings and scripts first, then, unless paused, the clock, systems and
 * memories, plus one advanceDay for each day boundary crossed. advanceDay handles markets,
 * supplies, CR and hull, then calls rollAccidents, which builds fresh risks, rolls them with the
 * shared Random and posts reports through reportAccident. daysWithoutSupplies carries the supply
 * state from advanceDay into each day's accident context. Transient fields are rebuilt lazily by
 * their getters.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.accidents.AccidentReport;
import com.fs.starfarer.campaign.accidents.AccidentRisk;
import com.fs.starfarer.campaign.accidents.CargoOverflowRisk;
import com.fs.starfarer.campaign.accidents.FighterWingRisk;
import com.fs.starfarer.campaign.accidents.PersonnelOverflowRisk;
import com.fs.starfarer.campaign.accidents.SupplyShortageRisk;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.rpg.Person;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * The campaign: the player character and fleet, the star systems and the economy, the clock, the
 * scripts that run every frame, the pings on the map, the global rule memory and the UI's messages
 * and remembered state. One engine at a time is the current one, and Global hands it out as the
 * sector. Loading a save registers the loaded engine; asking for the current one when none is
 * registered registers a new, empty one.
 * <p>
 * Each frame advances the clock and everything in the sector; each new day the player's fleet uses
 * its supplies (without them its ships lose CR), the markets trade, and the fleet's logistics risks
 * are rolled: a risk at any level causes an accident one day in ACCIDENT_CHANCE_PER_DAY, its report
 * posted as a message.
 */
public class CampaignEngine implements SectorAPI {

	/**
	 * Logs each posted accident's title and losses.
	 */
	private static Logger logger = Logger.getLogger(CampaignEngine.class);

	/** The chance each day that a risk at any level causes an accident. */
	public static final float ACCIDENT_CHANCE_PER_DAY = 0.35f;
	/** The hull fraction a ship repairs each day while the fleet has supplies. */
	public static final float HULL_REPAIR_PER_DAY = 0.05f;

	/**
	 * Assigned only through setInstance, whether by callers or by getInstance's lazy creation.
	 */
	private static CampaignEngine instance;

	public static CampaignEngine getInstance() {
		if (instance == null) {
			// Goes through setInstance so Global's sector matches the engine just made.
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
	private CampaignClock clock = new CampaignClock();
	private List<StarSystem> starSystems = new ArrayList<StarSystem>();
	private StarSystem currentLocation;
	private CampaignFleet playerFleet;
	private List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	private Memory memory = new Memory();
	/**
	 * Counts consecutive days the fleet lacked a full day's supplies, and resets to 0 on any day
	 * it had them.
	 */
	private float daysWithoutSupplies = 0f;

	/**
	 * These fields are transient, so they are left out of serialized state. Their getters recreate
	 * the UI, the ping list, the tooltip manager and the Random when they are null.
	 */
	private transient CampaignUI campaignUI;
	private transient List<CampaignPing> pings;
	private transient TooltipManager tooltipManager;
	private transient Random random;
	private transient boolean paused;

	public CharacterData getCharacterData() {
		return characterData;
	}

	public void setCharacterData(CharacterData characterData) {
		this.characterData = characterData;
	}

	public Person getPlayerPerson() {
		return characterData.getPerson();
	}

	public CharacterStats getPlayerStats() {
		// Reads through the character data's person, so that person must be set first.
		return getPlayerPerson().getStats();
	}

	public Economy getEconomy() {
		return economy;
	}

	public CampaignUIData getUIData() {
		return uiData;
	}

	public CampaignUI getCampaignUI() {
		// Created on first use, and again whenever the field is null.
		if (campaignUI == null) campaignUI = new CampaignUI();
		return campaignUI;
	}

	public CampaignClock getClock() {
		return clock;
	}

	public List<StarSystem> getStarSystems() {
		return starSystems;
	}

	public StarSystem getStarSystem(String id) {
		for (StarSystem system : starSystems) {
			// The first system with a matching id wins; no match gives null.
			if (system.getId().equals(id)) return system;
		}
		return null;
	}

	public void addStarSystem(StarSystem system) {
		starSystems.add(system);
	}

	/** The star system the player is in and sees. */
	public StarSystem getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(StarSystem currentLocation) {
		this.currentLocation = currentLocation;
	}

	/** The player's fleet; none until the campaign has made one. */
	public CampaignFleet getPlayerFleet() {
		return playerFleet;
	}

	public void setPlayerFleet(CampaignFleet playerFleet) {
		this.playerFleet = playerFleet;
		// Also hands the fleet to the player's stats, so both refer to the same fleet.
		getPlayerStats().setFleet(playerFleet);
	}

	/** The global rule memory. */
	public Memory getMemory() {
		return memory;
	}

	public float getDaysWithoutSupplies() {
		return daysWithoutSupplies;
	}

	public TooltipManager getTooltipManager() {
		if (tooltipManager == null) tooltipManager = new TooltipManager();
		return tooltipManager;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	private Random getRandom() {
		// One Random, created on first need and shared by every risk.
		if (random == null) random = new Random();
		return random;
	}

	public List<EveryFrameScript> getScripts() {
		return scripts;
	}

	public void addScript(EveryFrameScript script) {
		scripts.add(script);
	}

	public List<CampaignPing> getPings() {
		if (pings == null) pings = new ArrayList<CampaignPing>();
		return pings;
	}

	/** Shows a ping of the spec's kind on the entity. */
	public void addPingInternal(SectorEntityToken entity, CampaignPingSpec spec) {
		// Passes a null colour, which the other overload's comment describes as the ping kind's
		// own colour.
		getPings().add(new CampaignPing(entity, spec, null));
	}

	/** Shows a ping of a kind from data/campaign/pings.json on the entity, in its own color or the one given. */
	public void addPingInternal(SectorEntityToken entity, String pingType, Color color) {
		// The spec comes from SpecStore, which CampaignDataLoader.loadPings fills from pings.json.
		getPings().add(new CampaignPing(entity, SpecStore.getSpec(CampaignPingSpec.class, pingType), color));
	}

	/**
	 * A frame of the campaign: unless paused, the clock, the star systems and the scripts advance,
	 * and each day that begins runs the day's logistics. Pings and paused-time scripts always run.
	 */
	public void advance(float amount) {
		// Pings advance even while paused. The iterator's remove drops finished pings without a
		// ConcurrentModificationException.
		for (Iterator<CampaignPing> iter = getPings().iterator(); iter.hasNext();) {
			CampaignPing ping = iter.next();
			ping.advance(amount);
			if (ping.isDone()) iter.remove();
		}
		// Loops over a copy so a script can finish and be removed, or new scripts be added,
		// mid-loop. Scripts added during this loop first run next frame.
		for (EveryFrameScript script : new ArrayList<EveryFrameScript>(scripts)) {
			if (paused && !script.runWhilePaused()) continue;
			script.advance(amount);
			// remove(Object) takes out only the first equal entry.
			if (script.isDone()) scripts.remove(script);
		}
		// Paused frames stop here, so the clock, systems and memories stand still.
		if (paused) return;

		// Half a second of frame time is 0.1 days.
		float days = CampaignClock.convertToDays(amount);
		// Taken before advancing so the loop below counts the day boundaries crossed. Going from
		// 4.95 to 5.05 days runs advanceDay once, while a 12-second frame from 4.9 to 7.3 days
		// runs it three times.
		int dayBefore = clock.getDayCount();
		clock.advance(days);
		for (StarSystem system : starSystems) {
			system.advance(amount, days);
			// Each entity's memory advances by the same days as its system; the global memory
			// follows.
			for (BaseCampaignEntity entity : system.getAllEntities()) entity.getMemory().advance(days);
		}
		memory.advance(days);
		for (int i = dayBefore; i < clock.getDayCount(); i++) {
			advanceDay();
		}
	}

	/**
	 * A new day: the player's fleet uses a day's supplies (going without when it has too few),
	 * recovers or loses CR and repairs hull, the markets trade, and the logistics risks are rolled.
	 */
	public void advanceDay() {
		// Markets trade before the fleet check, so they run even when no player fleet exists.
		for (Market market : economy.getMarkets()) market.advanceDay();
		if (playerFleet == null) return;

		CargoData cargo = playerFleet.getCargo();
		float need = playerFleet.getFleetData().getSuppliesPerDay();
		// Only a full day's need counts as supplied. Need 10 with 10 in cargo removes 10 and
		// resets the counter, while need 10 with 6 removes all 6 and adds a day without supplies.
		boolean hasSupplies = cargo.getSupplies() >= need;
		if (hasSupplies) {
			cargo.removeSupplies(need);
			daysWithoutSupplies = 0;
		} else {
			cargo.removeSupplies(cargo.getSupplies());
			daysWithoutSupplies++;
		}
		for (FleetMember member : playerFleet.getFleetData().getMembers()) {
			// Every member's repair tracker learns whether today was supplied, and hull repair
			// happens only on supplied days.
			member.getRepairTracker().advanceDay(hasSupplies);
			if (hasSupplies) member.getStatus().repair(HULL_REPAIR_PER_DAY);
		}
		// Rolled after supplies are used, so today's shortfall already counts in the accident
		// context.
		rollAccidents();
	}

	/** The risks the player's fleet runs, in the order they are rolled. */
	public List<AccidentRisk> getAccidentRisks() {
		// Needs a player fleet, and advanceDay reaches rollAccidents only when one exists. Each
		// call builds new risk objects that share the one Random.
		List<AccidentRisk> risks = new ArrayList<AccidentRisk>();
		CargoData cargo = playerFleet.getCargo();
		risks.add(new CargoOverflowRisk(playerFleet.getFleetData(), cargo, getRandom()));
		risks.add(new PersonnelOverflowRisk(playerFleet.getFleetData(), cargo, getRandom()));
		risks.add(new FighterWingRisk(playerFleet.getFleetData(), cargo, getRandom()));
		risks.add(new SupplyShortageRisk(playerFleet.getFleetData(), cargo, getRandom()));
		return risks;
	}

	/** Rolls each risk for the day; each accident's report is posted. */
	public void rollAccidents() {
		// Built once per day with the current count of days without supplies, and shared by every
		// risk.
		AccidentRisk.AccidentContext context = new AccidentRisk.AccidentContext(daysWithoutSupplies);
		for (AccidentRisk risk : getAccidentRisks()) {
			// A risk at NONE draws no random number, so which risks are active changes the draws
			// that later risks get.
			if (risk.getRiskLevel(context) == AccidentRisk.RiskLevel.NONE) continue;
			// An accident happens when nextFloat, in [0, 1), is below 0.35: a draw of 0.2 causes
			// one, while 0.5 does not.
			if (getRandom().nextFloat() >= ACCIDENT_CHANCE_PER_DAY) continue;
			AccidentReport report = risk.createAccident(context);
			// createAccident may return null, and then nothing is posted.
			if (report != null) reportAccident(report);
		}
		// Runs on every rolled day, with or without an accident.
		playerFleet.updateRadius();
	}

	/** Posts an accident's title, what it cost and what to do about it. */
	public void reportAccident(AccidentReport report) {
		logger.info(report.getTitle() + ": " + report.getLossesText());
		// MINOR reports take one colour. Any other level takes (255, 85, 85), the same values as
		// Misc's negative highlight.
		Color color = report.getRisk() == AccidentRisk.RiskLevel.MINOR ? new Color(255, 200, 80) : new Color(255, 85, 85);
		MessageDisplay display = getCampaignUI().getMessageDisplay();
		// The title line passes the title a second time along with the colour; the losses and
		// advice lines pass null for both.
		display.addMessage(report.getTitle(), report.getTitle(), color);
		display.addMessage(report.getLossesText(), null, null);
		// Advice is skipped when null, and gets a full stop when it lacks one: "Buy supplies"
		// posts as "Buy supplies.".
		if (report.getAdvice() != null) display.addMessage(report.getAdvice().endsWith(".") ? report.getAdvice() : report.getAdvice() + ".", null, null);
	}
}
