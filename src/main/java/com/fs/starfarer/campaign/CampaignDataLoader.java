/*
 * Loads campaign data in a fixed order: commodities, then ping specs, then rules. Every top-level
 * key of pings.json becomes a CampaignPingSpec id in SpecStore, the store that CampaignEngine's
 * addPingInternal reads from.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.econ.CommodityRegistry;
import com.fs.starfarer.campaign.rules.RuleStore;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SpecStore;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the campaign's own data at the loading stage: the commodities, the ping kinds and the
 * dialog rules.
 */
public class CampaignDataLoader {

	public static final String PINGS_PATH = "data/campaign/pings.json";

	public static void load() throws IOException, JSONException {
		CommodityRegistry.loadCommodities();
		loadPings();
		RuleStore.loadRules();
	}

	public static void loadPings() throws IOException, JSONException {
		JSONObject json = LoadingUtils.loadJSON(PINGS_PATH);
		// Each key's object is parsed into a spec; a key whose value is not an object makes
		// getJSONObject throw JSONException.
		for (String id : json.keySet()) {
			SpecStore.put(CampaignPingSpec.class, id, new CampaignPingSpec(id, json.getJSONObject(id)));
		}
	}
}
