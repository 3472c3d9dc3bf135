/*
 * Holds one report template: its event type and stage, target relationship, channel, text fields,
 * media paths, probability and a set of tags. Values are filled in through plain setters after
 * construction. The tag set is created on the first addTag and dropped back to null when removeTag
 * empties it, so an entry without tags carries no set.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.events.ReportAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ReportEntry implements ReportAPI {
	
	private String eventType;
	private String eventStage;
	private float probability;		
	private Relationship relationship;	
	private String channel;
	private String subject;
	private String summary;
	private String assessment;
	private String image;
	private String icon;
	private String sound;
	/**
	 * Null stands for no tags; every tag method checks for null first, so callers never need to.
	 */
	private Set<String> tags = null;
	
	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}
	public void addTag(String tag) {
		if (tags == null) {
			tags = new HashSet<String>();
		}
		tags.add(tag);
	}
	public void removeTag(String tag) {
		if (tags == null) return;
		tags.remove(tag);
		if (tags.isEmpty()) tags = null;
	}
	/**
	 * With no tags this returns a fresh empty list, so adding to it does not change the entry;
	 * otherwise it returns the live set.
	 */
	public Collection<String> getTags() {
		if (tags == null) {
			return new ArrayList<String>();
		}
		return tags;
	}
	/**
	 * Leaves an empty set in place here rather than null; hasTag and getTags behave the same
	 * either way.
	 */
	public void clearTags() {
		if (tags == null) return;
		tags.clear();
	}
	
	public String getEventType() {
		return eventType;
	}
	
	public String getEventStage() {
		return eventStage;
	}
	
	public float getProbability() {
		return probability;
	}
	
	public Relationship getRelationship() {
		return relationship;
	}
	
	public String getChannel() {
		return channel;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public String getAssessment() {
		return assessment;
	}
	
	public String getImage() {
		return image;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setEventStage(String eventStage) {
		this.eventStage = eventStage;
	}

	public void setProbability(float probability) {
		this.probability = probability;
	}

	public void setRelationship(Relationship relationship) {
		this.relationship = relationship;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	
	public static enum Relationship { 	
		UNSET,
		SELF,
		NEUTRAL,
		FRIENDLY,
		HOSTILE;

	}
}
