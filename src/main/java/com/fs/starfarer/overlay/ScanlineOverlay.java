/*
 * Shades edges or whole components by drawing a scanline-textured sprite with black corner colors.
 * Each public method chooses which corners are opaque and hands them to drawGradient. drawGradient
 * renders the sprite once with those colors, then again one pixel lower with shadow colors, where
 * corners that were clear stay transparent.
 */
package com.fs.starfarer.overlay;

import com.fs.starfarer.hud.ScanlineSprite;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Bounds;

import java.awt.Color;

public class ScanlineOverlay {

	/**
	 * Opaque has alpha 255, clear and fade have alpha 0, and shadow has alpha 200; colorOf picks
	 * fade or shadow for each corner of the second pass.
	 */
	private Color opaqueColor = new Color(0, 0, 0, 255);
	private Color clearColor = new Color(0, 0, 0, 0);
	private Color shadowColor = new Color(0, 0, 0, 200);
	private Color fadeColor = new Color(0, 0, 0, 0);
	private ScanlineSprite scanlineSprite = new ScanlineSprite(
			StarfarerSettings.getTexture("ui", "scanline11"), 0f, 0f);
	
	
	public ScanlineOverlay() {
		scanlineSprite.setBlendEnabled(false);
	}
	
	/**
	 * Only the bottom-right corner is opaque, so the sprite fades from there toward the other
	 * three corners.
	 */
	public void drawLeftEdge(float x, float y, float width, float height, float alpha)
	{
		drawGradient(clearColor, clearColor, opaqueColor, clearColor, alpha, x, y, width, height);
	}
	
	/**
	 * Only the top-left corner is opaque.
	 */
	public void drawRightEdge(float x, float y, float width, float height, float alpha)
	{
		drawGradient(opaqueColor, clearColor, clearColor, clearColor, alpha, x, y, width, height);
	}
	
	/**
	 * Only the bottom-left corner is opaque.
	 */
	public void drawBottomEdge(float x, float y, float width, float height, float alpha)
	{
		drawGradient(clearColor, opaqueColor, clearColor, clearColor, alpha, x, y, width, height);
	}
	
	/**
	 * All four corners are opaque, so the bounds get uniform black in the first pass and an alpha
	 * 200 shadow in the second.
	 */
	public void drawOverComponent(Bounds bounds, float alpha)
	{
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		drawGradient(opaqueColor, opaqueColor, opaqueColor, opaqueColor, alpha, x, y, width, height);
	}

	/**
	 * Corner arguments run counterclockwise from top-left; renderScanline takes them top-left,
	 * top-right, bottom-left, bottom-right. Each call draws the sprite twice.
	 */
	private void drawGradient(Color topLeftColor, Color bottomLeftColor,
			Color bottomRightColor, Color topRightColor, float alpha,
			float x, float y, float width, float height) {
		
		scanlineSprite.renderScanline(topLeftColor, topRightColor, bottomLeftColor, bottomRightColor, alpha, x, y, width, height);
		
		// second pass one pixel lower, using the shadow variants of the corner colors
		topLeftColor = colorOf(topLeftColor);
		bottomLeftColor = colorOf(bottomLeftColor);
		bottomRightColor = colorOf(bottomRightColor);
		topRightColor = colorOf(topRightColor);
		
		scanlineSprite.renderScanline(topLeftColor, topRightColor, bottomLeftColor, bottomRightColor, alpha, x, y - 1, width, height);
		
	}

	private Color colorOf(Color checkColor) {
		// The comparison is by reference, so only the clearColor field instance maps to fade; any
		// other Color, even an equal one, gets the shadow.
		if (checkColor == clearColor) return fadeColor;
		return shadowColor;
	}
}
