/*
 * Builds and registers a new campaign from sector.json in two passes. The first pass creates every
 * star system: its star, planets with markets, jump points and fleets. The second pass links jump
 * points across systems. Only after that is the player fleet built, stocked from "playerFleet" and
 * placed in "startingSystem". Required keys are read with get and throw JSONException when
 * missing; optional ones use opt with the defaults shown in each call.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.save.NewGameData;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.StarSystemLocations;
import com.fs.starfarer.rpg.Person;

import java.awt.Color;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * Makes a new campaign from data/world/sector.json: each star system it lists (placed in
 * hyperspace where StarSystemLocations puts it) with its star, its planets and their markets, and
 * its fleets; then the player's fleet and cargo in the starting system.
 */
public class SectorBuilder {

	private static Logger logger = Logger.getLogger(SectorBuilder.class);

	public static final String SECTOR_PATH = "data/world/sector.json";

	/** A new campaign for the character of the new-game data, registered as the current one. */
	public static CampaignEngine createNewGame(NewGameData data) throws IOException, JSONException {
		CampaignEngine engine = new CampaignEngine();
		// Registered before anything is built, so code that calls CampaignEngine.getInstance while
		// the sector is being built finds this campaign.
		CampaignEngine.setInstance(engine);
		engine.setCharacterData(data.getCharacterData());
		JSONObject json = LoadingUtils.loadJSON(SECTOR_PATH);

		JSONObject systems = json.getJSONObject("systems");
		for (String id : systems.keySet()) {
			engine.addStarSystem(createSystem(engine, id, systems.getJSONObject(id)));
		}
		// Linking waits until every system exists, because a destination may sit in a system
		// listed later in the file.
		for (String id : systems.keySet()) linkJumpPoints(engine, engine.getStarSystem(id), systems.getJSONObject(id));

		Person player = engine.getPlayerPerson();
		// A name already given by the new-game data is kept; "playerName" is used only when there
		// is none.
		if (player.getName() == null) player.setName(json.optString("playerName", "Captain"));
		JSONObject pf = json.getJSONObject("playerFleet");
		CampaignFleet fleet = new CampaignFleet("player_fleet", pf.optString("name", "Your fleet"), "player", true);
		fleet.setCommander(player);
		addShips(fleet, pf);
		fleet.setSensorRange((float) pf.optDouble("sensorRange", CampaignFleet.BASE_SENSOR_RANGE));
		CargoData cargo = fleet.getCargo();
		cargo.addSupplies((float) pf.optDouble("supplies", 0));
		cargo.addFuel((float) pf.optDouble("fuel", 0));
		cargo.addCrew(pf.optInt("crew", 0));
		cargo.addMarines(pf.optInt("marines", 0));
		cargo.setCredits((float) pf.optDouble("credits", 0));

		StarSystem start = engine.getStarSystem(json.getString("startingSystem"));
		// Added to the starting system first; its position in that system is then set from
		// "location".
		start.addEntity(fleet);
		fleet.getLocation().set(readVector(pf.getJSONArray("location")));
		engine.setPlayerFleet(fleet);
		engine.setCurrentLocation(start);
		logger.info("New campaign: " + engine.getStarSystems().size() + " star systems, " + engine.getEconomy().getMarkets().size()
				+ " markets, starting in [" + start.getName() + "]");
		return engine;
	}

	private static StarSystem createSystem(CampaignEngine engine, String id, JSONObject json) throws JSONException {
		Vector2f hyperLoc = StarSystemLocations.getLocation(id);
		// Every system in sector.json must have a hyperspace location, or the whole new game
		// fails.
		if (hyperLoc == null) throw new RuntimeException("Star system [" + id + "] has no location in hyperspace");
		StarSystem system = new StarSystem(id, json.optString("name", id), hyperLoc);

		JSONObject starJson = json.getJSONObject("star");
		// The star's id is the system id plus "_star". Its name defaults to the system's name and
		// its radius to 200.
		CampaignPlanet star = new CampaignPlanet(id + "_star", starJson.optString("name", system.getName()),
				(float) starJson.optDouble("radius", 200), readColor(starJson.optJSONArray("color")), true);
		star.getMemory().set("$isStar", true);
		system.setStar(star);

		JSONArray planets = json.optJSONArray("planets");
		for (int i = 0; planets != null && i < planets.length(); i++) {
			JSONObject p = planets.getJSONObject(i);
			CampaignPlanet planet = new CampaignPlanet(p.getString("id"), p.getString("name"), (float) p.optDouble("radius", 80),
					readColor(p.optJSONArray("color")), false);
			planet.setType(p.optString("type", null));
			planet.getMemory().set("$isPlanet", true);
			// Orbit defaults are angle 0, orbit radius 1000 and 365 days.
			planet.setCircularOrbit(star, (float) p.optDouble("angle", 0), (float) p.optDouble("orbitRadius", 1000),
					(float) p.optDouble("orbitDays", 365));
			system.addEntity(planet);
			JSONObject m = p.optJSONObject("market");
			if (m != null) {
				Market market = createMarket(planet, m);
				planet.setMarket(market);
				// These memory entries let dialog rules test for markets and read the market's
				// size and faction.
				planet.getMemory().set("$isMarket", true);
				planet.getMemory().set("$marketSize", market.getSize());
				planet.getMemory().set("$faction", market.getFactionId());
				engine.getEconomy().addMarket(market);
			}
		}

		JSONArray points = json.optJSONArray("jumpPoints");
		for (int i = 0; points != null && i < points.length(); i++) {
			JSONObject j = points.getJSONObject(i);
			JumpPoint point = new JumpPoint(j.getString("id"), j.getString("name"), (float) j.optDouble("radius", 70));
			point.setStarAnchor(j.optBoolean("starAnchor", false));
			point.getLocation().set(readVector(j.getJSONArray("location")));
			point.getMemory().set("$isJumpPoint", true);
			system.addEntity(point);
		}

		JSONArray fleets = json.optJSONArray("fleets");
		for (int i = 0; fleets != null && i < fleets.length(); i++) {
			JSONObject f = fleets.getJSONObject(i);
			CampaignFleet fleet = new CampaignFleet(f.getString("id"), f.getString("name"), f.optString("faction", "independent"), false);
			Person commander = new Person();
			commander.setName(f.optString("commander", null));
			fleet.setCommander(commander);
			fleet.setHostile(f.optBoolean("hostile", false));
			addShips(fleet, f);
			fleet.setSensorRange((float) f.optDouble("sensorRange", CampaignFleet.BASE_SENSOR_RANGE));
			fleet.getCargo().addSupplies((float) f.optDouble("supplies", 0));
			fleet.getLocation().set(readVector(f.getJSONArray("location")));
			// Home starts as a copy of the starting position.
			fleet.getHome().set(fleet.getLocation());
			system.addEntity(fleet);
		}
		return system;
	}

	/** Joins each jump point of the system to its "destinations" (jump point ids in other systems). */
	private static void linkJumpPoints(CampaignEngine engine, StarSystem system, JSONObject json) throws JSONException {
		JSONArray points = json.optJSONArray("jumpPoints");
		for (int i = 0; points != null && i < points.length(); i++) {
			JSONObject j = points.getJSONObject(i);
			JumpPoint point = (JumpPoint) system.getEntityById(j.getString("id"));
			JSONArray dests = j.optJSONArray("destinations");
			for (int d = 0; dests != null && d < dests.length(); d++) {
				// Each destination id is searched for in every system, the current one included,
				// and every match adds a destination.
				for (StarSystem other : engine.getStarSystems()) {
					BaseCampaignEntity dest = other.getEntityById(dests.getString(d));
					if (dest == null) continue;
					point.addDestination(new JumpPointAPI.JumpDestination(dest, "Jump to " + other.getName()));
					// Only the first match sets the visual entity. $destination is overwritten
					// each time, so it names the system of the last match: destinations ["a", "b"]
					// found in X and Y give "Y".
					if (point.getDestinationVisualEntity() == null) point.setDestinationVisualEntity(other.getStar());
					point.getMemory().set("$destination", other.getName());
				}
			}
		}
	}

	private static Market createMarket(CampaignPlanet planet, JSONObject m) throws JSONException {
		// The market id is the planet id plus "_market". Size defaults to 3 and faction to
		// "independent".
		Market market = new Market(planet.getId() + "_market", m.optString("name", planet.getName()), m.optInt("size", 3),
				m.optString("faction", "independent"));
		market.setPrimaryEntity(planet);
		market.setHidden(m.optBoolean("hidden", false));
		JSONArray queued = m.optJSONArray("queued");
		for (int i = 0; queued != null && i < queued.length(); i++) market.getConstructionQueue().addToEnd(queued.getString(i));
		JSONArray conditions = m.optJSONArray("conditions");
		for (int i = 0; conditions != null && i < conditions.length(); i++) market.addCondition(conditions.getString(i));
		JSONArray industries = m.optJSONArray("industries");
		for (int i = 0; industries != null && i < industries.length(); i++) market.addIndustry(industries.getString(i));
		JSONObject stockpiles = m.optJSONObject("stockpiles");
		if (stockpiles != null) {
			// Each key is a commodity id and its value the starting stockpile, e.g. {"food": 200}
			// gives 200 food.
			for (String id : stockpiles.keySet()) market.getCommodityData(id).setStockpile((float) stockpiles.getDouble(id));
		}
		return market;
	}

	private static void addShips(CampaignFleet fleet, JSONObject json) throws JSONException {
		JSONArray ships = json.getJSONArray("ships");
		for (int i = 0; i < ships.length(); i++) {
			// Every ship in the list gets the same "prefix", empty when not given.
			fleet.addShip(ships.getString(i), json.optString("prefix", ""));
		}
	}

	private static Vector2f readVector(JSONArray xy) throws JSONException {
		// Only the first two numbers are read as x and y.
		return new Vector2f((float) xy.getDouble(0), (float) xy.getDouble(1));
	}

	private static Color readColor(JSONArray c) throws JSONException {
		if (c == null) return Color.WHITE;
		// A missing colour gives white, and a missing alpha gives 255, so [255, 200, 100] gives an
		// opaque colour.
		return new Color(c.getInt(0), c.getInt(1), c.getInt(2), c.length() > 3 ? c.getInt(3) : 255);
	}
}
