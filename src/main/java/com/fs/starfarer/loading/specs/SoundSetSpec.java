/*
 * Holds a list of sound files plus overrides keyed either by HullSize name or by another key, such
 * as a hull id. Each override can narrow the candidate sounds and scales pitch and volume.
 * pickSound applies the matching overrides, picks a file at random and returns a new SoundFile
 * whose pitch and volume already include every multiplier.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundSetSpec {
	
	/**
	 * Each override has pitch and volume multipliers and the subset of base sounds it allows.
	 */
	private class SoundOverride {
		float pitch;
		float volume;
		private List<SoundFile> soundFiles = new ArrayList<SoundFile>();
	}
	
	private Map<String, SoundOverride> overrides = new HashMap<String, SoundOverride>();
	private List<SoundFile> sounds = new ArrayList<SoundFile>();
	
	public SoundSetSpec(JSONObject json) throws JSONException {
		// The base list is filled first because readOverride resolves the override's indices
		// against it.
		this(json.getJSONArray("sounds"));
		
		// Every top-level key other than "sounds" and the HullSize names is also read as an
		// override. Its value must be a JSON object, or getJSONObject throws.
		List spriteNames = new ArrayList(Arrays.asList(JSONObject.getNames(json)));
		spriteNames.remove("sounds");
		for (HullSize size : HullSize.values()) {
			String name = size.name();
			spriteNames.remove(name);
			if (json.has(name)) {
				JSONObject object = json.getJSONObject(name);
				SoundOverride read = readOverride(object);
				overrides.put(name, read);
			}
		}
		
		for (Object name : spriteNames) {
			if (json.has((String) name)) {
				JSONObject object = json.getJSONObject((String) name);
				SoundOverride read = readOverride(object);
				overrides.put((String) name, read);
			}
		}
	}

	private SoundOverride readOverride(JSONObject object) throws JSONException {
		SoundOverride read = new SoundOverride();
		// pitch and volume are required in every override.
		read.pitch = (float) object.getDouble("pitch");
		read.volume = (float) object.getDouble("volume");
		JSONArray array = object.optJSONArray("sounds");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each entry is an index into the base list, and an index outside that list
				// throws.
				int j = (int) array.getInt(i);
				SoundFile file = sounds.get(j);
				read.soundFiles.add(file);
			}
		} else {
			// With no sounds array, the override shares the base list itself, so sounds added
			// later through addSound also count for this override.
			read.soundFiles = sounds;
		}
		return read;
	}
	
	public SoundSetSpec(JSONArray getSoundFiles) throws JSONException {
		for (int i = 0; i < getSoundFiles.length(); i++) {
			JSONObject row = getSoundFiles.getJSONObject(i);
			SoundFile file = new SoundFile(row);
			sounds.add(file);
		}
	}
	
	public SoundSetSpec() {}
	
	public SoundSetSpec(SoundFile file) {
		sounds.add(file);
	}

	public void addSound(SoundFile file) {
		sounds.add(file);
	}
	
	public SoundFile pickRandom() {
		if (sounds.isEmpty()) return null;
		
		// Math.random() is in [0,1), so the pick is always a valid index. For example, with 3
		// sounds and a random value of 0.99 the pick is 2.
		int pick = (int) (sounds.size() * Math.random());
		return sounds.get(pick);
	}
	
	public SoundFile pickSoundFor(ShipHullSpec spec, HullSize hullSize) {
		// Overrides are looked up by the hull's id.
		return pickSound(spec.getHullId(), hullSize);
	}
	public SoundFile pickSound(String shipSpec, HullSize hullSize) {
		if (sounds.isEmpty()) return null;
		// With no ship key and no hull size, the stored SoundFile itself is returned, with no copy
		// made and no scaling applied.
		if (shipSpec == null && hullSize == null) return pickRandom();
		
		// The candidates are copied first, so that retainAll narrows only this call's list.
		List<SoundFile> soundsList = new ArrayList<SoundFile>(sounds);
		float pitch = 1f;
		float volume = 1f;
		if (shipSpec != null) {
			SoundOverride override = overrides.get(shipSpec);
			if (override != null) {
				soundsList.retainAll(override.soundFiles);
				pitch *= override.pitch;
				volume *= override.volume;
			}
		}
		
		if (hullSize != null) {
			SoundOverride override = overrides.get(hullSize.name());
			if (override != null) {
				// When both overrides apply, only sounds allowed by both stay in the list, and
				// their multipliers combine. For example, a ship pitch of 0.9, a hull-size pitch
				// of 1.2 and a file pitch of 1.0 give 1.08.
				soundsList.retainAll(override.soundFiles);
				pitch *= override.pitch;
				volume *= override.volume;
			}
		}
		
		if (soundsList.isEmpty()) {
			// If the overrides leave no sounds in common, nothing is played.
			return null;
		} else {
			int pick = (int) (soundsList.size() * Math.random());
			SoundFile file = soundsList.get(pick);
			pitch *= file.getPitch();
			volume *= file.getVolume();
			// A new SoundFile is built, so the stored file's pitch and volume stay unchanged.
			SoundFile soundFile = new SoundFile(file.getSoundId(), pitch, volume, file.getRange());
			return soundFile;
		}
	}

	/**
	 * Returns the live list, which overrides without a sounds array share.
	 */
	public List<SoundFile> getSounds() {
		return sounds;
	}

}
