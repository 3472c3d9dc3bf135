/*
 * Holds one ping kind's settings with built-in defaults. The JSON constructor overrides only the
 * keys that are present, and the setters let code change a spec after loading.
 */
package com.fs.starfarer.api.loading;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind of ping on the campaign map: rings that grow out from an entity to a range over a
 * duration and fade, num of them spaced by delay seconds, with a sound for each (by index).
 */
public class CampaignPingSpec {

	private String id;
	/**
	 * These defaults hold for any key the JSON omits and for the no-argument constructor: white,
	 * range 100, 1 second, width 10, one ring, and 0.5 seconds apart.
	 */
	private Color color = Color.WHITE;
	private float range = 100f;
	private float duration = 1f;
	private float width = 10f;
	private int num = 1;
	private float delay = 0.5f;
	private List<String> sounds = new ArrayList<String>();

	public CampaignPingSpec() {
	}

	/** Reads one entry of data/campaign/pings.json. */
	public CampaignPingSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		JSONArray c = json.optJSONArray("color");
		// Red, green, blue and an optional alpha that is 255 when only three values are given, so
		// [255, 0, 0] is opaque red. Values outside 0 to 255 make the Color constructor throw.
		if (c != null) color = new Color(c.getInt(0), c.getInt(1), c.getInt(2), c.length() > 3 ? c.getInt(3) : 255);
		// optDouble keeps the current default when the key is missing or not a number.
		range = (float) json.optDouble("range", range);
		duration = (float) json.optDouble("duration", duration);
		width = (float) json.optDouble("width", width);
		num = json.optInt("num", num);
		delay = (float) json.optDouble("delay", delay);
		JSONArray s = json.optJSONArray("sounds");
		if (s != null) {
			// A JSON null keeps its slot as a null entry, so later sounds stay at their indexes:
			// ["a", null, "b"] gives three entries.
			for (int i = 0; i < s.length(); i++) sounds.add(s.isNull(i) ? null : s.getString(i));
		}
	}

	public String getId() {
		return id;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getDelay() {
		return delay;
	}

	public void setDelay(float delay) {
		this.delay = delay;
	}

	/** The sound of each ping by its index; a missing or empty entry plays nothing. */
	public List<String> getSounds() {
		return sounds;
	}
}
