/*
 * Holds one channel's settings, read once from a JSON object and keyed by an id supplied by the
 * caller; after that they are exposed through getters, and some of them through setters.
 */
package com.fs.starfarer.loading.specs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSpec {
	public static List<String> ids = new ArrayList();
	public static List<String> names = new ArrayList();
	
	private String id;
	private String name;
	private String faction;
	private String subChannelOf;
	private String logo;
	private String icon;
	private String image;
	private String sound;
	private String type;
	private String shortType;
	
	/**
	 * The name, sound, type and shortType keys are required, and getString throws JSONException if
	 * any is missing, so construction fails. The faction, subChannelOf, logo, icon and image keys
	 * are optional and stay null when absent.
	 */
	public ChannelSpec(String id, JSONObject object) throws JSONException {
		this.id = id;
		name = object.getString("name");
		faction = object.optString("faction", null);
		subChannelOf = object.optString("subChannelOf", null);
		logo = object.optString("logo", null);
		icon = object.optString("icon", null);
		image = object.optString("image", null);
		sound = object.getString("sound");
		type = object.getString("type");
		shortType = object.getString("shortType");
	}

	public String getSubChannelOf() {
		return subChannelOf;
	}

	public String getSound() {
		return sound;
	}

	public String getFaction() {
		return faction;
	}

	public String getType() {
		return type;
	}
	public String getShortType() {
		return shortType;
	}

	public void setFaction(String factionId) {
		this.faction = factionId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
}
