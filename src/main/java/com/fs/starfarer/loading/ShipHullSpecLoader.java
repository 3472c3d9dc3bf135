/*
 * Turns each hull file into a ShipHullSpec in two steps. loadHulls reads the sprite, bounds,
 * shield, view offset and engine slots, registers the spec, and keeps the file's JSON by hull id.
 * apply later reads that kept JSON to add weapon slots. So apply works only for hulls loadHulls
 * has read, and must run after it.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.combat.BoundsPolygon;
import com.fs.starfarer.loading.specs.LaunchPoint;
import com.fs.starfarer.loading.specs.EngineSlot;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.loading.specs.ShipHullSpec;
import com.fs.starfarer.loading.specs.SpriteSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.loading.specs.WeaponSlot.SlotType;
import com.fs.starfarer.loading.specs.WeaponSlotWithLaunchPoints;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * Reads the hull files (data/hulls/*.ship) into ShipHullSpecs held by HullSpecStore. Once
 * ship_data.csv has been applied to a hull, apply adds the weapon slots from its file.
 */
public class ShipHullSpecLoader {
	private static Logger logger = Logger.getLogger(ShipHullSpecLoader.class);

	/**
	 * Keyed by hull id; a later file with the same id replaces the earlier JSON, and registers its
	 * own spec.
	 */
	private static Map<String, JSONObject> hullFiles = new HashMap<String, JSONObject>();

	public static void loadHulls() throws IOException, JSONException {
		for (String file : LoadingUtils.listFiles("data/hulls", "ship")) {
			logger.info("Loading ship hull [" + file + "]");
			JSONObject json = LoadingUtils.loadJSON(file);
			String id = json.getString("id");
			ShipHullSpec spec = new ShipHullSpec(id, SpecJsonReader.readEnum(json, "hullSize", HullSize.class, HullSize.DEFAULT));
			SpriteSpec sprite = new SpriteSpec();
			sprite.setSpriteName(json.getString("sprite"));
			Vector2f center = SpecJsonReader.readVector2f(json, "center");
			Vector2f size = SpecJsonReader.readVector2f(json, "size");
			sprite.setCenter(center.x, center.y);
			sprite.setSize(size.x, size.y);
			sprite.setCollisionRadius((float) json.getDouble("collisionRadius"));
			JSONArray outline = json.optJSONArray("bounds");
			if (outline != null) {
				BoundsPolygon bounds = new BoundsPolygon();
				// bounds is a flat [x,y,x,y...] array, so 2n numbers give n points and an odd last
				// number is ignored. j wraps to 0 to close the outline: 6 numbers give points 0,
				// 1, 2 and segments 0-1, 1-2, 2-0.
				int n = outline.length() / 2;
				for (int i = 0; i < n; i++) {
					int j = (i + 1) % n;
					bounds.segments.add(new BoundsPolygon.BoundsSegment(SpecJsonReader.readOffset(json, "bounds", i),
							SpecJsonReader.readOffset(json, "bounds", j)));
				}
				sprite.setBounds(bounds);
			}
			spec.setSpriteSpec(sprite);
			ShieldSpec shield = new ShieldSpec();
			// Without shieldRadius the shield matches the collision radius; without shieldCenter
			// it sits at (0,0).
			shield.setRadius((float) json.optDouble("shieldRadius", sprite.getCollisionRadius()));
			Vector2f shieldCenter = json.has("shieldCenter") ? SpecJsonReader.readVector2f(json, "shieldCenter") : new Vector2f();
			shield.setCenter(shieldCenter.x, shieldCenter.y);
			spec.setShieldSpec(shield);
			spec.setMaxViewOffset((float) json.optDouble("viewOffset", 0));
			JSONArray engines = json.optJSONArray("engineSlots");
			// An absent engineSlots array adds no engine slots.
			for (int i = 0; engines != null && i < engines.length(); i++) {
				spec.getEngineSlots().add(new EngineSlot(SpecJsonReader.readVector2f(engines.getJSONObject(i), "loc")));
			}
			hullFiles.put(id, json);
			HullSpecStore.register(id, spec);
		}
	}

	/**
	 * Adds the weapon slots listed in the hull's file. A slot with launch points (a flat [x,y,x,y...]
	 * array) becomes a WeaponSlotWithLaunchPoints.
	 */
	public static void apply(ShipHullSpec spec) throws JSONException {
		// The lookup uses the id loadHulls stored; for a hull it did not read, get returns null
		// and this line throws a NullPointerException.
		JSONArray slots = hullFiles.get(spec.getHullId()).optJSONArray("weaponSlots");
		for (int i = 0; slots != null && i < slots.length(); i++) {
			JSONObject json = slots.getJSONObject(i);
			String id = json.getString("id");
			WeaponType type = SpecJsonReader.readEnum(json, "type", WeaponType.class, null);
			WeaponSize size = SpecJsonReader.readEnum(json, "size", WeaponSize.class, WeaponSize.SMALL);
			SlotType mount = SpecJsonReader.readEnum(json, "mount", SlotType.class, SlotType.TURRET);
			Vector2f loc = SpecJsonReader.readVector2f(json, "loc");
			LaunchPoint node = new LaunchPoint(id, loc);
			float angle = (float) json.optDouble("angle", 0);
			float arc = (float) json.optDouble("arc", 0);
			JSONArray points = json.optJSONArray("launchPoints");
			// The slot gets its own copy of loc, so it and the LaunchPoint node do not share one
			// vector.
			WeaponSlot slot = points == null ? new WeaponSlot(id, type, size, mount, new Vector2f(loc), node, angle, arc)
					: new WeaponSlotWithLaunchPoints(id, type, size, mount, new Vector2f(loc), node, angle, arc);
			// Runs only when launchPoints exists, that is, for a WeaponSlotWithLaunchPoints.
			// Points are read in pairs and named by slot id and index: slot "L1" gives "L1 0", "L1
			// 1". An odd last number is ignored.
			for (int j = 0; points != null && j < points.length() / 2; j++) {
				slot.addLaunchPoint(new LaunchPoint(id + " " + j, SpecJsonReader.readOffset(json, "launchPoints", j)));
			}
			spec.addWeaponSlot(slot);
		}
	}
}
