/*
 * Describes one missile engine flame as a position, size and angle fixed at construction, plus a
 * look that can be changed later. The constructor sets no style spec, so styleSpec stays null
 * until setStyleSpec or loadInlineStyle fills it. Both methods write the same field, and whichever
 * runs last wins.
 */
package com.fs.starfarer.loading.specs;

import org.json.JSONObject;

/**
 * An engine flame on a missile: where it sits, its size and angle, and how it looks.
 */
public class EngineSlotSpec {

	/** The built-in looks. CUSTOM takes its look from an EngineStyleId spec. */
	public enum EngineStyle {
		CUSTOM
	}

	/**
	 * A look for engine flames defined in data, kept in SpecStore by its id: the id and its JSON
	 * parameters.
	 */
	public static class EngineStyleId {

		private String id;
		private JSONObject params;

		public EngineStyleId(String id, JSONObject params) {
			this.id = id;
			this.params = params;
		}
	}

	private LaunchPoint location;
	private EngineStyle style;
	private EngineStyleId styleSpec;
	private float width;
	private float length;
	private float angle;

	public EngineSlotSpec(LaunchPoint location, EngineStyle style, float width, float length, float angle) {
		this.location = location;
		this.style = style;
		this.width = width;
		this.length = length;
		this.angle = angle;
	}

	public EngineStyle getStyle() {
		return style;
	}

	public void setStyle(EngineStyle style) {
		this.style = style;
	}

	public void setStyleSpec(EngineStyleId styleSpec) {
		this.styleSpec = styleSpec;
	}

	/**
	 * Uses a look given in the slot itself rather than one kept in SpecStore.
	 */
	public void loadInlineStyle(JSONObject json, String id) {
		// Wraps the JSON and id in a fresh EngineStyleId on every call, replacing any style spec
		// set before.
		styleSpec = new EngineStyleId(id, json);
	}
}
