/*
 * Holds the descriptive data of one mission, keyed by an id fixed at construction, and creates the
 * mission's definition plugin from a script id when asked. Title and summary start as empty
 * strings, while description, name, author, faction, location and scriptId start as null until
 * set. createPlugin depends on setScriptId having been called first, and each call goes to
 * ScriptStore.instantiate again because nothing is cached here.
 */
package com.fs.starfarer.title.Object;

import com.fs.starfarer.api.mission.MissionDefinitionPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.ArrayList;
import java.util.List;

public class MissionData {
	
	public enum Difficulty {
		EASY,
		MEDIUM,
		HARD,
	}
	
	private String id;
	private String name;
	private String faction;
	private String location;
	
	private String scriptId;

	private String author;
	/**
	 * Returned as-is by getTags and has no setter, so callers add or remove tags through that
	 * list.
	 */
	private List<String> tags = new ArrayList<String>();
	
	private String title = "";
	private String summary = "";
	
	private String description = null;
	
	public MissionData(String id) {
		super();
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getFaction() {
		return faction;
	}

	public void setFaction(String faction) {
		this.faction = faction;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * The cast throws ClassCastException if the script instantiated for scriptId is not a
	 * MissionDefinitionPlugin.
	 */
	public MissionDefinitionPlugin createPlugin() {
		return (MissionDefinitionPlugin) ScriptStore.instantiate(scriptId);
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	public List<String> getTags() {
		return tags;
	}


}
