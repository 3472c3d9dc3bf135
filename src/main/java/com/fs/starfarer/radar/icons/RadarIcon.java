/*
 * Radar marker contract: size, rendering at a point, white or owner tint.
 */
package com.fs.starfarer.radar.icons;

public interface RadarIcon {
	float getWidth();
	float getSize();
	void render(float x, float y, float alpha);
	void useWhiteColor();
	void useOwnerColor();
}
