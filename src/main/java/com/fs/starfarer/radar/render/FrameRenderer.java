/*
 * Draws a rectangular frame as eight scanline-textured segments: four 20-unit corner squares and
 * four edges between them. Each segment is a four-corner gradient from opaque black at the outer
 * edge to transparent inward. Each segment is drawn twice, once in its own colors and once as a
 * shadow whose corner colors pass through mapColor.
 */
package com.fs.starfarer.radar.render;

import com.fs.starfarer.hud.ScanlineSprite;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class FrameRenderer {

	private ScanlineSprite scanlines;
	
	private Color frameColor = new Color(0, 0, 0, 255);
	private Color clearColor = new Color(0, 0, 0, 0);
	private Color shadowColor = new Color(0, 0, 0, 200);
	private Color fadeColor = new Color(0, 0, 0, 0);
	
	public FrameRenderer() {
		scanlines = new ScanlineSprite(StarfarerSettings.getTexture("ui", "scanline11"), 0, 0f);
		scanlines.setAnimated(false);
	}
	
	
	public void drawFrame(float x, float y, float w, float h, float alphaMult) {
		
		// Corner size; with w = 100 the top edge spans x + 20 to x + 80, width 60, and a w or h
		// under 40 gives the edges negative extent.
		float cs = 20;
		drawSegment(frameColor, frameColor, frameColor, clearColor, alphaMult, x, y + h - cs, cs, cs);
		drawSegment(frameColor, frameColor, clearColor, clearColor, alphaMult, x + cs, y + h - cs, w - cs * 2, cs);
		drawSegment(frameColor, frameColor, clearColor, frameColor, alphaMult, x + w - cs, y + h - cs, cs, cs);
		drawSegment(clearColor, frameColor, clearColor, frameColor, alphaMult, x + w - cs, y + cs, cs, h - cs * 2);
		
		drawSegment(frameColor, clearColor, frameColor, frameColor, alphaMult, x, y, cs, cs);
		drawSegment(clearColor, clearColor, frameColor, frameColor, alphaMult, x + cs, y, w - cs * 2, cs);
		drawSegment(clearColor, frameColor, frameColor, frameColor, alphaMult, x + w - cs, y, cs, cs);
		drawSegment(frameColor, clearColor, frameColor, clearColor, alphaMult, x, y + cs, cs, h - cs * 2);
		
	}
	
	private void drawSegment(Color tl, Color tr, Color bl, Color br, float alphaMult, float x, float y, float w, float h) {
		scanlines.renderScanline(tl, tr, bl, br, alphaMult, x, y, w, h);
		// shadow pass, drawn one pixel lower
		Color shadowTL = mapColor(tl);
		Color shadowTR = mapColor(tr);
		Color shadowBL = mapColor(bl);
		Color shadowBR = mapColor(br);
		scanlines.renderScanline(shadowTL, shadowTR, shadowBL, shadowBR, alphaMult, x, y - 1, w, h);
	}
	
	/**
	 * Compares by reference, so only the clearColor instance stays transparent in the shadow;
	 * every other corner becomes black at alpha 200.
	 */
	private Color mapColor(Color c) {
		if (c == clearColor) return fadeColor;
		return shadowColor;
	}

}
