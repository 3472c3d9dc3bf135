/*
 * Holds the display data for one item as plain mutable fields: sprite, category, labels, tooltip
 * texts, sort key, group, icon path, color and rank, plus an optional skill reference. Only
 * getSkill does more than return a stored value; it resolves the skill id through SpecStore on
 * each call and keeps no cached result.
 */
package com.fs.starfarer.loading;

import java.awt.Color;

public class ItemDisplaySpec {

	private String spriteName;
	private String category;
	private String subcategory;
	private String skillId;
	private String label;
	private String tooltip;
	private String shortDesc;
	private String flavor;
	private String altName;
	private String sortKey;
	private String tooltipText;
	private String group;
	private String iconPath;
	
	/**
	 * Color defaults to white and rank to 0, so a spec whose setters are never called still has a
	 * usable color and rank.
	 */
	private Color color = Color.white;
	private int rank = 0;
	
	
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	/**
	 * A null or empty skill id returns null without touching SpecStore; any other id goes to
	 * SpecStore.getSpec on every call, so a new setSkillId takes effect on the next call.
	 */
	public SkillSpec getSkill() {
		if (skillId == null || skillId.equals("")) return null;
		return SpecStore.getSpec(SkillSpec.class, skillId);
	}
	public String getTooltipText() {
		return tooltipText;
	}
	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}
	public String getSkillId() {
		return skillId;
	}
	public void setSkillId(String perk) {
		this.skillId = perk;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public String getSpriteName() {
		return spriteName;
	}
	public void setSpriteName(String spriteName) {
		this.spriteName = spriteName;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSubcategory() {
		return subcategory;
	}
	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getTooltip() {
		return tooltip;
	}
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getFlavor() {
		return flavor;
	}
	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}
	public String getAltName() {
		return altName;
	}
	public void setAltName(String altName) {
		this.altName = altName;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
	
}
