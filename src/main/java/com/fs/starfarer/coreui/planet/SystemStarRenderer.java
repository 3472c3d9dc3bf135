/*
 * Adds a star icon to a tooltip as an anonymous UIPanel whose renderImpl draws two concentric
 * discs in the star's icon colour with immediate-mode GL11 calls.
 */
package com.fs.starfarer.coreui.planet;

import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Draws a star's icon: a disc in the star's colour with a fainter glow around it.
 */
public class SystemStarRenderer {

	public static final float ICON_SIZE = 64f;

	/** Adds the star's icon, centred, as the tooltip's next part; nothing for no star. */
	public static void renderStarIcon(StandardTooltipV2 tooltip, CampaignPlanet star, float pad) {
		if (star == null) return;
		final Color color = star.getSpec().getIconColor();
		UIPanel icon = new UIPanel() {
			@Override
			protected void renderImpl(float alphaMult) {
				Bounds b = getPosition();
				float cx = b.getCenterX(), cy = b.getCenterY();
				// With ICON_SIZE 64, the glow disc has radius 32 at a quarter of the alpha and the
				// core has radius about 21.3 at full alpha; the core is drawn second, so it sits
				// on top.
				drawDisc(cx, cy, ICON_SIZE / 2f, color, 0.25f * alphaMult);
				drawDisc(cx, cy, ICON_SIZE / 3f, color, alphaMult);
				super.renderImpl(alphaMult);
			}
		};
		icon.setSize(tooltip.getWidth(), ICON_SIZE);
		tooltip.addCustom(icon, pad);
	}

	private static void drawDisc(float cx, float cy, float r, Color c, float alpha) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		// The alpha scales the colour's own alpha: an opaque colour at 0.25 gives 63.
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) (int) (c.getAlpha() * alpha));
		GL11.glVertex2f(cx, cy);
		// 33 rim vertices for 32 segments: the last repeats the first, so the fan closes.
		for (int i = 0; i <= 32; i++) {
			double a = Math.PI * 2 * i / 32;
			GL11.glVertex2f(cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r);
		}
		GL11.glEnd();
	}
}
