/*
 * Keyed rule memory: set stores a value, get and the typed getters read it, and expire schedules
 * its removal after a number of days.
 */
package com.fs.starfarer.api.campaign.rules;

/**
 * A store of rule variables by key; a value may be set to expire after a number of days.
 */
public interface MemoryAPI {
	public Object get(String key);
	public boolean getBoolean(String key);
	public float getFloat(String key);
	public void set(String key, Object value);
	public void expire(String key, float days);
}
