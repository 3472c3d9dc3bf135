/*
 * One shared instance, created when the class loads, collects entry strings in a list. getEntries
 * returns that live list, so entries added later appear in it.
 */
package com.fs.starfarer.api.impl.campaign.plog;

import java.util.ArrayList;
import java.util.List;

/**
 * The log of notable things the player did in this playthrough, in the order they happened.
 */
public class PlaythroughLog {

	private static PlaythroughLog instance = new PlaythroughLog();

	public static PlaythroughLog getInstance() {
		return instance;
	}

	private List<String> entries = new ArrayList<String>();

	public void addEntry(String text) {
		entries.add(text);
	}

	public List<String> getEntries() {
		return entries;
	}
}
