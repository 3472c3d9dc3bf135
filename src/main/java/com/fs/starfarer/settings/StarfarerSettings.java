/*
 * All state is static. load parses the whole settings file into one JSONObject and caches the
 * screen size and scale multiplier from it, and getJson runs load on first access. The typed
 * getters turn JSONException into RuntimeException, and the sprite, texture and colour helpers
 * look their entries up by key. Screen size lives apart from the JSON, so the setters change it
 * for the rest of the run without touching the parsed values.
 */
package com.fs.starfarer.settings;

import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.IndustrySpec;
import com.fs.starfarer.loading.specs.ModEntry;
import com.fs.state.AppDriver;
import com.fs.util.ConfigManager;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.opengl.DisplayMode;

/**
 * The game's settings, read from data/config/settings.json through ConfigManager. The getters load
 * the file on first use when load has not run. A missing key throws RuntimeException.
 */
public class StarfarerSettings {
	
	private static Logger logger = Logger.getLogger(StarfarerSettings.class);
	
	/**
	 * Null until load assigns it; getJson loads only while it is null.
	 */
	private static JSONObject settings;
	private static ScreenScale screenScale;
	private static int screenWidth;
	private static int screenHeight;
	
	/**
	 * 2 or more selects the double-size art, such as the large cursors.
	 */
	public static float screenScaleMult = 1f;
	
	public static void load() throws IOException, JSONException {
		InputStream in = ConfigManager.getInstance().openStream("data/config/settings.json");
		try {
			// The \A delimiter makes Scanner return the whole stream as one token; an empty file
			// makes next throw NoSuchElementException, which getJson wraps as well.
			settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			// In finally, so a parse failure does not leave the stream open.
			in.close();
		}
		// getInt throws when the key is missing; settings is already assigned by then, so later
		// getJson calls do not load again.
		screenWidth = settings.getInt("screenWidth");
		screenHeight = settings.getInt("screenHeight");
		// Optional, with 1 as the default when absent.
		screenScaleMult = (float) settings.optDouble("screenScaleMult", 1);
		logger.info("Loaded settings");
	}
	
	public static JSONObject getJson() {
		if (settings == null) {
			try {
				load();
			} catch (Exception e) {
				// The checked IOException and JSONException become unchecked here, so callers need
				// no throws clause.
				throw new RuntimeException("Failed to load settings", e);
			}
		}
		return settings;
	}
	
	public static boolean getBoolean(String key) {
		try {
			return getJson().getBoolean(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static int getInt(String key) {
		try {
			return getJson().getInt(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static float getFloat(String key) {
		try {
			// Read as a double and narrowed, so a value such as 0.1 is rounded to float precision.
			return (float) getJson().getDouble(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	/** The number of officers a fleet may have before skills add to it. */
	public static float getBaseOfficerNumber() {
		return getFloat("baseOfficerNumber");
	}
	
	/** The command points a fleet has before skills add to them. */
	public static float getBaseCommandPoints() {
		return getFloat("baseCommandPoints");
	}
	
	/**
	 * The path of a sprite named in the settings' "graphics" section, by category and id.
	 */
	public static String getSpriteName(String category, String id) {
		try {
			// A nested lookup, graphics then category then id; a missing level at any step throws.
			return getJson().getJSONObject("graphics").getJSONObject(category).getString(id);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The texture of a sprite named in the settings' "graphics" section, loaded on first use.
	 */
	public static Texture getTexture(String category, String id) {
		// Each call goes through TextureLoader; this class keeps no texture cache of its own.
		return TextureLoader.loadTexture(getSpriteName(category, id));
	}
	
	/**
	 * A new sprite of a texture named in the settings' "graphics" section, by category and id.
	 */
	public static Sprite getSprite(String category, String id) {
		// Each call makes a new Sprite object, so callers do not share one.
		return new Sprite(getTexture(category, id));
	}
	
	/** Whether projectiles other than ballistic ones push what they hit. */
	public static boolean isProjectileImpactEnabled() {
		return getBoolean("projectileImpact");
	}
	
	/** The id of the campaign's state. */
	public static final String CAMPAIGN_STATE_ID = "com.fs.starfarer.campaign.CampaignState";
	
	/** Whether the campaign is the state running now. */
	public static boolean isInCampaignState() {
		// Compared with equals, so a null current state gives false.
		return CAMPAIGN_STATE_ID.equals(AppDriver.getInstance().getCurrentState());
	}
	
	public static boolean isSoundEnabled() {
		return getBoolean("enableSound");
	}
	
	/** Music plays only when sound is enabled too. */
	public static boolean isMusicEnabled() {
		return getBoolean("enableMusic");
	}
	
	/** The master volume of the sound effects, 0 to 1. */
	public static float getSoundVolume() {
		return getFloat("soundVolume");
	}
	
	/** The master volume of the music, 0 to 1. */
	public static float getMusicVolume() {
		return getFloat("musicVolume");
	}
	
	/**
	 * The absolute path of the save folder, which is created when missing.
	 */
	public static String getSaveDir() {
		// A relative saveDir, such as the default "saves", resolves against the working directory.
		File dir = new File(getJson().optString("saveDir", "saves"));
		// Also makes any missing parent folders; an existing folder is left as it is.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
	
	public static int getScreenWidth() {
		// Called only so the settings load first; a setScreenWidth made before that first load is
		// overwritten by it.
		getJson();
		return screenWidth;
	}
	
	public static int getScreenHeight() {
		getJson();
		return screenHeight;
	}
	
	public static void setScreenWidth(int width) {
		screenWidth = width;
	}
	
	public static void setScreenHeight(int height) {
		screenHeight = height;
	}
	
	public static DisplayMode getDisplayMode() {
		return new DisplayMode(getScreenWidth(), getScreenHeight());
	}
	
	/**
	 * Made on first use, with the base size and the screen size both the settings' screen size.
	 */
	public static ScreenScale getScreenScale() {
		// Built once, from the screen size at the first call; later setScreenWidth or
		// setScreenHeight calls do not change it.
		if (screenScale == null) {
			ScreenScale scale = new ScreenScale();
			scale.setBaseWidth(getScreenWidth());
			scale.setBaseHeight(getScreenHeight());
			scale.setScreenWidth(getScreenWidth());
			scale.setScreenHeight(getScreenHeight());
			scale.setUiScale(1f);
			screenScale = scale;
		}
		return screenScale;
	}

	/** A colour given as [red, green, blue, alpha] (0 to 255). */
	public static Color getColor(String key) {
		try {
			JSONArray c = getJson().getJSONArray(key);
			// Alpha is optional, so [255, 128, 0] gives an opaque colour; a number outside 0..255
			// makes Color throw IllegalArgumentException.
			return new Color(c.getInt(0), c.getInt(1), c.getInt(2), c.length() > 3 ? c.getInt(3) : 255);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The hull mod with this id. */
	public static ModEntry getHullModSpec(String id) {
		return SpecStore.getSpec(ModEntry.class, id);
	}

	/** Whether damage numbers float up from hits ("enableFloatingText"). */
	public static IndustrySpec getIndustrySpec(String id) {
		// Looked up in SpecStore under the IndustrySpec class.
		return SpecStore.getSpec(IndustrySpec.class, id);
	}

	public static boolean isFloatingTextEnabled() {
		return getBoolean("enableFloatingText");
	}

	public static boolean isMac() {
		// Reads the lower-cased os.name system property; a missing property counts as neither Mac
		// nor Linux.
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	public static boolean isLinux() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
	}
}
