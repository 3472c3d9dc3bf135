/*
 * Places a tooltip 24 pixels right of the mouse, with its top edge 24 under the mouse's y. It
 * flips or clamps the tooltip to keep it on screen, sets the tooltip's position, then draws a
 * backing, a one-pixel frame and the tooltip.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

import java.awt.Color;

/**
 * Draws a tooltip beside the mouse on a dark, framed backing, kept on the screen.
 */
public class TooltipPopup {

	private static final Color BACKING = new Color(0, 0, 0, 225);
	private static final Color FRAME = new Color(170, 222, 255, 160);
	private static final float PAD = 8f;

	public static void render(StandardTooltipV2 tooltip, float mouseX, float mouseY, float screenW, float screenH) {
		float w = tooltip.getWidth(), h = tooltip.getHeight();
		float x = mouseX + 24f;
		float y = mouseY - 24f - h;
		// Flips to the mouse's left when the right edge plus padding would pass the screen. For
		// example, with a screen 1920 wide, mouse x 1800 and width 200: 1824+200+8 > 1920, so x
		// becomes 1576.
		if (x + w + PAD > screenW) x = mouseX - 24f - w;
		if (y - PAD < 0) y = PAD;
		// The clamps run in this order, so a tooltip taller than the screen ends up at screenH - h
		// - PAD. The left clamp runs last and wins over the flip.
		if (y + h + PAD > screenH) y = screenH - h - PAD;
		if (x - PAD < 0) x = PAD;
		tooltip.getPosition().setLocation(x, y);
		// The backing and the frame cover the tooltip plus PAD on every side.
		QuadRenderer.drawQuad(x - PAD, y - PAD, w + PAD * 2f, h + PAD * 2f, BACKING, 1f);
		// Four one-pixel quads along the padded edges form the frame: top, bottom, left, right.
		QuadRenderer.drawQuad(x - PAD, y - PAD, w + PAD * 2f, 1f, FRAME, 1f);
		QuadRenderer.drawQuad(x - PAD, y + h + PAD - 1f, w + PAD * 2f, 1f, FRAME, 1f);
		QuadRenderer.drawQuad(x - PAD, y - PAD, 1f, h + PAD * 2f, FRAME, 1f);
		QuadRenderer.drawQuad(x + w + PAD - 1f, y - PAD, 1f, h + PAD * 2f, FRAME, 1f);
		tooltip.render(1f);
	}
}
