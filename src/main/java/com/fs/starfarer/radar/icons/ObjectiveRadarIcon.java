/*
 * Wraps an objective icon as a square radar marker of the given size, tinted with the objective's
 * owner color read once at construction. Width and size both return that side length, and the
 * color methods swap between the stored tint and white.
 */
package com.fs.starfarer.radar.icons;

import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.ui.icons.ObjectiveIcon;

import java.awt.Color;

public class ObjectiveRadarIcon implements RadarIcon {

	private float size;
	private ObjectiveIcon marker;
	
	private Color ownerColor;
	
	public ObjectiveRadarIcon(BattleObjective objective, float size) {
		this.size = size;
		marker = new ObjectiveIcon(objective);
		marker.setSize(size, size);
		ownerColor = Utils.getOwnerColor(objective.getOwner());
		marker.setColor(ownerColor);
	}
	
	public float getSize() {
		return size;
	}

	@Override
	public float getWidth() {
		return size;
	}

	@Override
	public void render(float x, float y, float alpha) {
		marker.render(x, y, alpha);		
	}

	@Override
	public void useOwnerColor() {
		marker.setColor(ownerColor);
	}

	@Override
	public void useWhiteColor() {
		marker.setColor(Color.white);
	}

}
