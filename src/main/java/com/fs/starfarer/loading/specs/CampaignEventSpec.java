/*
 * Keeps the id, script names and optional image of a campaign event read from JSON, and turns the
 * event script name into a live plugin on demand. The constructor needs both pluginScript and
 * eventScript, and createEventPlugin later instantiates eventScript through ScriptStore and
 * initialises the result.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.CampaignMissionPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignEventSpec {
    private String specId;
    private String pluginScript;
    private String eventScript;
    private String image;

    /**
     * getString throws JSONException if pluginScript or eventScript is absent, while a missing
     * image falls back to null. The first argument becomes the spec id that is passed to every
     * plugin created later.
     */
    public CampaignEventSpec(String missionId, JSONObject json) throws JSONException {
        this.specId = missionId;
        this.pluginScript = json.getString("pluginScript");
        this.eventScript = json.getString("eventScript");
        this.image = json.optString("image", null);
    }

    public CampaignMissionPlugin createMissionPlugin(Object eventRef) {
        return null;
    }

    /**
     * Returns null when the instantiated object is not a CampaignEventPlugin, which includes the
     * case where instantiate yields null. Otherwise the plugin receives this spec id and the given
     * target before it is returned, so callers always get an initialised plugin.
     */
    public CampaignEventPlugin createEventPlugin(CampaignEventTarget factionOrMarkets) {
        Object data = ScriptStore.instantiate(this.eventScript);
        if (data instanceof CampaignEventPlugin) {
            CampaignEventPlugin plugin = (CampaignEventPlugin) data;
            plugin.init(this.specId, factionOrMarkets);
            return plugin;
        }
        return null;
    }

    public String getSpecId() {
        return this.specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getPluginScript() {
        return this.pluginScript;
    }

    public void setPluginScript(String pluginScript) {
        this.pluginScript = pluginScript;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEventScript() {
        return this.eventScript;
    }

    public void setEventScript(String eventScript) {
        this.eventScript = eventScript;
    }
}
