/*
 * Keeps a weighted picker of music specs under one id and draws from it, either freely through
 * pick or through pickNext, which steers away from the spec now playing.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.loading.MusicSpec;

/**
 * A music set: the music specs that the music played for one game state is picked from.
 */
public class MusicSetSpec {

	private String id;
	private WeightedRandomPicker<MusicSpec> picker = new WeightedRandomPicker<MusicSpec>();

	public MusicSetSpec(String id) {
		this.id = id;
	}

	public void add(MusicSpec music) {
		picker.add(music);
	}

	public String getId() {
		return id;
	}

	public WeightedRandomPicker<MusicSpec> getPicker() {
		return picker;
	}

	/**
	 * One of the specs at random, or null when the set is empty.
	 */
	public MusicSpec pick() {
		return picker.pick();
	}

	/**
	 * One of the specs other than the current one at random; the current one only when it is the
	 * only one. With no current one, any.
	 */
	public MusicSpec pickNext(MusicSpec current) {
		if (current == null || picker.getItems().size() <= 1) return pick();
		WeightedRandomPicker<MusicSpec> others = new WeightedRandomPicker<MusicSpec>();
		for (MusicSpec music : picker.getItems()) {
			// Compares by reference, so only the very object passed as current is left out.
			if (music != current) others.add(music);
		}
		// Empty only when every item is that object, e.g. the picker holds A twice and current is
		// A; then A comes back.
		return others.isEmpty() ? current : others.pick();
	}
}
