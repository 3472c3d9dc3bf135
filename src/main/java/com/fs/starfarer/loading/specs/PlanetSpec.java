/*
 * Reads one planet entry into three fields in the constructor; nothing changes them afterwards,
 * and the getters return them as read.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.SpecJsonReader;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The look of a kind of planet or star in battle, from data/config/planets.json: the texture its
 * surface is drawn with, and the icon and icon colour the command map shows it with.
 */
public class PlanetSpec {

	private String texture;
	private String iconTexture;
	private Color iconColor;

	/**
	 * "texture" and "icon" are required; "iconColor" is white when absent.
	 */
	public PlanetSpec(JSONObject json) throws JSONException {
		// getString throws JSONException on a missing key, so a bad entry yields no PlanetSpec at
		// all.
		texture = json.getString("texture");
		iconTexture = json.getString("icon");
		iconColor = SpecJsonReader.readColorOrDefault(json, "iconColor", Color.white);
	}

	public String getTexture() {
		return texture;
	}

	public String getIconTexture() {
		return iconTexture;
	}

	public Color getIconColor() {
		return iconColor;
	}
}
