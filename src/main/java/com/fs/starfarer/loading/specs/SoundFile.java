/*
 * Describes one sound file with its pitch, volume and range, built either from a JSON row or from
 * plain values. createSound makes a playable Sound that carries the pitch. load reads the file's
 * data through ConfigManager at most once per id, and the id doubles as the path it opens.
 */
package com.fs.starfarer.loading.specs;

import com.fs.util.ConfigManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import sound.Sound;

/**
 * One sound of a sound set: the sound's file, with the pitch and volume it plays at and the range
 * that scales how far it is heard. The file's data is loaded once, by load, and shared by the
 * sounds made from it.
 */
public class SoundFile {

	private String soundId;
	private float pitch;
	private float volume;
	private float range;

	/**
	 * "file" is required; "pitch", "volume" and "range" default to 1.
	 */
	public SoundFile(JSONObject row) throws JSONException {
		// optDouble returns the default when a key is missing or not a number, so a row with only
		// "file" gets pitch, volume and range of 1; getString throws when "file" is absent.
		this(row.getString("file"), (float) row.optDouble("pitch", 1), (float) row.optDouble("volume", 1),
				(float) row.optDouble("range", 1));
	}

	public SoundFile(String soundId, float pitch, float volume) {
		this(soundId, pitch, volume, 1f);
	}

	public SoundFile(String soundId, float pitch, float volume, float range) {
		this.soundId = soundId;
		this.pitch = pitch;
		this.volume = volume;
		this.range = range;
	}

	public String getSoundId() {
		return soundId;
	}

	public float getPitch() {
		return pitch;
	}

	public float getVolume() {
		return volume;
	}

	public float getRange() {
		return range;
	}

	/**
	 * A new sound of this file at the file's pitch, which plays nothing when the file is not loaded.
	 */
	public Sound createSound() {
		Sound sound = new Sound(soundId);
		// Only the pitch is put on the sound here; volume and range stay on this spec for callers
		// to read through the getters.
		sound.setPitch(pitch);
		return sound;
	}

	/**
	 * Loads the file's data for playing, unless it is loaded already.
	 */
	public void load() throws IOException {
		if (Sound.isLoaded(soundId)) return;
		// The sound id is the path handed to ConfigManager's openStream.
		Sound.load(soundId, ConfigManager.getInstance().openStream(soundId));
	}
}
