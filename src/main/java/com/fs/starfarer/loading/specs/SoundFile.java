package com.fs.starfarer.loading.specs;

import com.fs.util.ConfigManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import sound.Sound;

/**
 * One sound of a sound set: the sound's file, with the pitch and volume it plays at. The file's
 * data is loaded once, by load, and shared by the sounds made from it.
 */
public class SoundFile {

	private String soundId;
	private float pitch;
	private float volume;

	/**
	 * "file" is required; "pitch" and "volume" default to 1.
	 */
	public SoundFile(JSONObject row) throws JSONException {
		this(row.getString("file"), (float) row.optDouble("pitch", 1), (float) row.optDouble("volume", 1));
	}

	public SoundFile(String soundId, float pitch, float volume) {
		this.soundId = soundId;
		this.pitch = pitch;
		this.volume = volume;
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

	/**
	 * A new sound of this file, which plays nothing when the file is not loaded.
	 */
	public Sound createSound() {
		return new Sound(soundId);
	}

	/**
	 * Loads the file's data for playing, unless it is loaded already.
	 */
	public void load() throws IOException {
		if (Sound.isLoaded(soundId)) return;
		Sound.load(soundId, ConfigManager.getInstance().openStream(soundId));
	}
}
