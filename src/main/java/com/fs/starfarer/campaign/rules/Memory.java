/*
 * Stores rule variables in one map and countdowns in another; advance decrements every countdown
 * and removes the variable along with it once it reaches zero. Getters convert stored values
 * through their text form.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Rule variables by key. A value given an expiry is removed once that many days have passed
 * through advance.
 */
public class Memory implements MemoryAPI {
	private Map<String, Object> values = new HashMap<String, Object>();
	private Map<String, Float> expiry = new HashMap<String, Float>();

	public static float parseFloat(String str) {
		return Float.parseFloat(str);
	}

	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * True for Boolean.TRUE or the text "true" in any case; false for anything else or no value.
	 */
	public boolean getBoolean(String key) {
		Object value = values.get(key);
		return value != null && value.toString().trim().equalsIgnoreCase("true");
	}

	/**
	 * 0 when not set.
	 */
	public float getFloat(String key) {
		Object value = values.get(key);
		if (value == null) return 0;
		// Text that isn't a number makes Float.parseFloat throw NumberFormatException.
		return parseFloat(value.toString());
	}

	public void set(String key, Object value) {
		// Setting a value leaves any countdown on its key running.
		values.put(key, value);
	}

	public void expire(String key, float days) {
		// A second call restarts the countdown with the new number of days.
		expiry.put(key, days);
	}

	public void advance(float days) {
		for (Iterator<Map.Entry<String, Float>> it = expiry.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Float> e = it.next();
			e.setValue(e.getValue() - days);
			// Example: expire(k, 3) followed by three advance(1) calls removes k on the third.
			if (e.getValue() <= 0) {
				values.remove(e.getKey());
				it.remove();
			}
		}
	}
}
