/*
 * Loads the commodity list into static maps that every Market and CommodityOnMarket reads.
 * loadCommodities must run before either is built, since their constructors look commodities up
 * here. Reloading clears and refills both maps. The order of the CSV decides both the commodity
 * order and which commodity becomes the base of each class.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.loading.Commodity;
import com.fs.starfarer.loading.LoadingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The commodities the campaign trades, loaded from data/campaign/commodities.csv in the order they
 * are listed. The first commodity listed for a demand class is that class's base commodity.
 */
public class CommodityRegistry {

	private static Logger logger = Logger.getLogger(CommodityRegistry.class);

	/**
	 * LinkedHashMap keeps CSV order; a repeated id replaces the earlier value but keeps its
	 * original position.
	 */
	private static Map<String, Commodity> commodities = new LinkedHashMap<String, Commodity>();
	/**
	 * Holds the first commodity seen per demand class; later ones in the same class never replace
	 * it.
	 */
	private static Map<String, Commodity> baseForClass = new LinkedHashMap<String, Commodity>();

	public static void loadCommodities() throws IOException, JSONException {
		commodities.clear();
		baseForClass.clear();
		JSONArray rows = LoadingUtils.loadCsv("id", "data/campaign/commodities.csv");
		for (int i = 0; i < rows.length(); i++) {
			Commodity c = new Commodity(rows.getJSONObject(i));
			commodities.put(c.getId(), c);
			if (!baseForClass.containsKey(c.getDemandClass())) {
				baseForClass.put(c.getDemandClass(), c);
			}
		}
		logger.info("Loaded " + commodities.size() + " commodities in " + baseForClass.size() + " demand classes");
	}

	public static Commodity getCommodity(String id) {
		return commodities.get(id);
	}

	public static List<Commodity> getCommodities() {
		// Returns a copy, so callers can change the list without touching the registry.
		return new ArrayList<Commodity>(commodities.values());
	}

	/** The base commodity of a demand class; null for a class no commodity fills. */
	public static Commodity getCommodityForClass(String demandClass) {
		return baseForClass.get(demandClass);
	}

	public static List<String> getDemandClasses() {
		return new ArrayList<String>(baseForClass.keySet());
	}
}
