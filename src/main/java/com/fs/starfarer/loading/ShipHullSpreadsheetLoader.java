/*
 * Applies the rows of ship_data.csv to hull specs that must already be in HullSpecStore,
 * overwriting their stats and filling in armor, reactor, engine and shield sub-specs that are
 * missing. On the first call it also builds and registers a bare "_Hull" variant for each hull it
 * updates. Any hull in the store that has no matching row is logged and then removed from the
 * store, so each hull needs a CSV row to survive loading.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ReactorSpec;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.loading.specs.ShipHullSpec;
import com.fs.starfarer.loading.specs.ValuePairSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipHullSpreadsheetLoader {
	private static Logger logger = Logger.getLogger(ShipHullSpreadsheetLoader.class);
	
	/**
	 * Cleared only after the row loop finishes, so later calls update stats without registering
	 * variants again. If a row throws, the flag stays true.
	 */
	public static boolean firstPass = true;
	
	public static void loadShipHulls() throws IOException, JSONException {
		JSONArray list = LoadingUtils.loadCsv("id", "data/hulls/ship_data.csv");
		
		// Each id that a row matches is crossed off this copy of the store's ids, and what is left
		// at the end names hulls that have no CSV row.
		List<String> remainingIds = new ArrayList<String>(HullSpecStore.getIds());
		
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			String id = item.getString("id");
			
			if ("".equals(id)) continue;
			
			ShipHullSpec spec = HullSpecStore.get(id);
			if (spec == null) {
				if (!id.equals("")) {
					logger.warn(String.format("Ship hull [%s] from ship_data.csv not found in store", id));
				}
				continue;
			}
			// List.remove drops only the first match, and a repeated row for the same id simply
			// applies its data again over the first.
			remainingIds.remove(id);
			
			logger.info(String.format("Applying data from ship_data.csv to [%s]", id));
			
			EnumSet<ShipHullSpecAPI.ShipTypeHints> hints = SpecJsonReader.parseSet(item.optString("hints"), ShipHullSpecAPI.ShipTypeHints.class);
			// Hints are added to the existing set and never cleared, so hints from earlier passes
			// or other sources stay.
			spec.getHints().addAll(hints);
			
			spec.setHullName(item.optString("name", "<missing name>"));
			spec.setDesignation(item.optString("designation", "<no designation>"));
			
			// A present but empty cell is also mapped to "Common".
			String manu = item.optString("tech/manufacturer", "Common");
			if (manu.isEmpty()) manu = "Common";
			spec.setManufacturer(manu);
			spec.setShipSystemId(item.optString("system id", null));
			spec.setBaseValue(item.optInt("base value", 100));
			spec.setMass((float) item.getDouble("mass"));
			spec.setFleetPoints(item.optInt("fleet pts"));
			spec.setFighterBays(item.optInt("fighter bays", 0));
			spec.setOrdnancePoints(item.optInt("ordnance points"));
			
			ValuePairSpec armor = spec.getArmorSpec();
			if (armor == null) {
				armor = new ValuePairSpec();
			}
			// The armor rating is forced to at least 1, so a missing value or 0 becomes 1.
			armor.setExtraValue(Math.max(item.optInt("armor rating", 0), 1));
			armor.setBaseValue(item.optInt("hitpoints", 1));
			
			spec.setArmorSpec(armor);
			
			ReactorSpec reactor = spec.getReactorSpec();
			if (reactor == null) {
				reactor = new ReactorSpec();
			}
			reactor.setDissipation(item.optInt("flux dissipation", 1));
			reactor.setMaxFlux(item.optInt("max flux", 10));
			
			spec.setReactorSpec(reactor);
			
			
			ShipHullSpecAPI.EngineSpecAPI engine = spec.getEngineSpec();
			if (engine == null) {
				engine = new EngineSpec();
			}
			// All three multipliers are 1, so the CSV values pass through unchanged. The speed and
			// acceleration columns are read as ints, while the turn columns are read as doubles.
			float maxSpeedMult = 1f;
			float accelMult = 1f;
			float turnMult = 1f;
			engine.setMaxSpeed(item.optInt("max speed", 10) * maxSpeedMult);
			engine.setAcceleration(item.optInt("acceleration", 10) * accelMult);
			engine.setDeceleration(item.optInt("deceleration", 10) * accelMult);
			engine.setMaxTurnRate((float) item.optDouble("max turn rate", 10) * turnMult);
			engine.setTurnAcceleration((float) item.optDouble("turn acceleration", 10) * turnMult);
			
			
			// The cast requires any existing engine spec to be the concrete EngineSpec class.
			spec.setEngineSpec((com.fs.starfarer.loading.specs.EngineSpec) engine);
			
			
			spec.getCapacity().setCargo((float) item.optDouble("cargo", 0));
			spec.getCapacity().setFuel((float) item.optDouble("fuel", 0));
			spec.getCapacity().setFuelPerLY((float) item.optDouble("fuel/ly", 0));
			spec.getCapacity().setMinCrew((float) item.optDouble("min crew", 1));
			spec.getCapacity().setMaxCrew((float) item.optDouble("max crew", 1));
			
			
			
			ShieldSpec shield = spec.getShieldSpec(); 
			if (shield == null) {
				shield = new ShieldSpec();
			}
			
			shield.setType(SpecJsonReader.readEnum(item, "shield type", ShieldAPI.ShieldType.class, null));
			shield.setArc((float) item.optDouble("shield arc", 30));
			// Upkeep is a fraction of the dissipation set a few lines above, so reactor values
			// must be written first. For example, 0.4 with a dissipation of 300 gives 120.
			shield.setUpkeepCost((float) item.optDouble("shield upkeep", 0) * reactor.getDissipation());
			shield.setFluxPerDamageAbsorbed((float) item.optDouble("shield efficiency", 1));
			spec.setShipDefenseId(item.optString("defense id", null));
			// Phase ships without an explicit defense get the phase cloak system
			if ((spec.getShipDefenseId() == null || spec.getShipDefenseId().equals("")) &&
					shield.getType() == ShieldAPI.ShieldType.PHASE) {
				// This overrides any system id read from the "system id" column.
				spec.setShipSystemId("phasecloak");
			}
			spec.setTravelDriveId(item.optString("travel drive", null));
			// A missing or blank travel drive falls back to "traveldrive".
			if (spec.getTravelDriveId() == null || spec.getTravelDriveId().equals("")) {
				spec.setTravelDriveId("traveldrive");
			}
			// Phase cost and upkeep are fractions of max flux. For example, 0.05 with a max flux
			// of 5000 gives 250.
			shield.setPhaseCost((float) item.optDouble("phase cost", 0) * reactor.getMaxFlux());
			shield.setPhaseUpkeep((float) item.optDouble("phase upkeep", 0) * reactor.getMaxFlux());
			
			spec.setShieldSpec(shield);
			
			// The ordinal of the hull size sets the default repair rate 30 - 5 * ordinal, so
			// ordinal 2 gives 20 per day.
			float sizeBase = spec.getHullSize().ordinal();
			
			spec.setMaxBurn((float) item.optDouble("max burn", 4));
			
			float supplies = 0;
			switch (spec.getHullSize()) {
			case FIGHTER: supplies = 1; break;
			case FRIGATE: supplies = 4; break;
			case DESTROYER: supplies = 12; break;
			case CRUISER: supplies = 25; break;
			case CAPITAL_SHIP: supplies = 50; break;
			}
			
			supplies = 0f;
			// Both supplies columns default to 0 when absent.
			spec.setSuppliesToRecover((float) item.optDouble("supplies/rec", supplies));
			spec.setSuppliesPerMonth((float) item.optDouble("supplies/mo", supplies));
			
			spec.setRepairPercentPerDay((float) item.optDouble("cr %/day", 30 - sizeBase * 5));
			// The older "repair %/day" column is used only when the "cr %/day" column is absent,
			// and it then replaces the default written just above.
			if (item.has("repair %/day") && !item.has("cr %/day")) {
				spec.setRepairPercentPerDay((float) item.optDouble("repair %/day", 30 - sizeBase * 5));
			}
			
			spec.setCRToDeploy((float) item.optDouble("CR to deploy", 25));
			spec.setNoCRLossSeconds((float) item.optDouble("peak CR sec", 9.999999E06));
			spec.setCRLossPerSecond((float) item.optDouble("CR loss/sec", 0));
			
			spec.setBreakProb((float) item.optDouble("breakProb", 0f));
			spec.setMinPieces((float) item.optDouble("minPieces", 2f));
			spec.setMaxPieces((float) item.optDouble("maxPieces", 2f));
			
			spec.setRarity((float) item.optDouble("rarity", 1f));
			
			// Tags are comma separated and trimmed, and blanks are dropped, so "a, ,b" adds a and
			// b.
			String tags = item.optString("tags", null);
			if (tags != null) {
				String [] arr = tags.split(",");
				for (String tag : arr) {
					tag = tag.trim();
					if (!tag.isEmpty()) {
						spec.addTag(tag);
					}
				}
			}
		
			
			// On the first pass, also register a bare hull variant
			if (firstPass) {
				// The hull is passed to ShipHullSpecLoader.apply before its variant is created
				// from it.
				ShipHullSpecLoader.apply(spec);
				
				// The variant id is the hull id plus "_Hull". It is shown as "Standard" when the
				// hull has no weapon slots and "Custom" otherwise.
				HullVariantSpec variant = new HullVariantSpec(id + "_Hull", spec);
				if (spec.getAllWeaponSlots().isEmpty()) {
					variant.setVariantDisplayName("Standard");
				} else {
					variant.setVariantDisplayName("Custom");
				}
				
				variant.setSource(VariantSource.HULL);
				ShipSpecRegistry.register(variant);
			}
			
		}
		firstPass = false;
		if (!remainingIds.isEmpty()) {
			for (String id : remainingIds) {
				logger.error(String.format("Ship hull spec [%s] not found in ship_data.csv", id));
				// The hull is removed from the store, so later lookups of this id find nothing.
				HullSpecStore.remove(id);
			}
		}
	}
}
