package com.fs.starfarer.loading.specs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sound of a sound set: the sound's file, with the pitch and volume it plays at.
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
}
