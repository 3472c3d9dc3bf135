/*
 * Read-only view of an industry's spec: its id and name, the industry it upgrades to, and tag
 * membership tests.
 */
package com.fs.starfarer.api.loading;

/**
 * The data of an industry that markets build: name, cost, upkeep, income and its plugin class.
 */
public interface IndustrySpecAPI {
	String getId();
	String getName();
	/** The id of the industry this one upgrades to, or null. */
	String getUpgrade();
	boolean hasTag(String tag);
}
