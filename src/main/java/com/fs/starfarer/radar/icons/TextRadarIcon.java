/*
 * Radar marker made of centered text, sized by the label's height and width; the construction
 * color is kept so useOwnerColor can restore it after useWhiteColor.
 */
package com.fs.starfarer.radar.icons;

import com.fs.graphics.text.TextLabel;

import java.awt.Color;

public class TextRadarIcon implements RadarIcon {

	private TextLabel label;
	private Color color;
	private Color backgroundColor;
	
	public TextRadarIcon(String fontId, String text, Color color) {
		label = new TextLabel(text, fontId);
		label.setColor(color);
		label.setCentered(true);
		this.color = color;
	}
	
	public float getSize() {
		return label.getHeight();
	}
	
	public float getWidth() {
		return label.getWidth();
	}

	/**
	 * Alpha and position are set on the one label before each draw, so values from the last call
	 * persist.
	 */
	public void render(float x, float y, float alpha) {
		label.setAlpha(alpha);
		label.setPosition(x, y);
		label.render();
	}

	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
	}
	
	public void useOwnerColor() {
		label.setColor(color);
	}
	
	public void useWhiteColor() {
		label.setColor(Color.white);
	}
	
}
