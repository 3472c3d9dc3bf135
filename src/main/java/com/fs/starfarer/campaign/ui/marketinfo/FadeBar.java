/*
 * Draws an untextured, alpha-blended triangle in a single colour. Each frame, renderImpl chooses
 * the vertical or horizontal drawer from the horizontal flag and scales the shape to about 0.746
 * of the panel along the fade axis. When dir is exactly 0, neither drawer emits anything.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A gradient triangle that fades from its tip to a transparent base: vertical by default (tip at the
 * bottom for dir < 0, at the top for dir > 0), or horizontal (tip on the left for dir < 0, on the right
 * for dir > 0) once setHorizontal(true) is called.
 */
public class FadeBar extends UIPanel {
	
	
	private Color color;
	private float dir;
	private boolean horizontal = false;
	public FadeBar(Color color, float dir) {
		this.color = color;
		this.dir = dir;
	}
	
	
	
	
	@Override
	protected void renderImpl(float alpha) {
		super.renderImpl(alpha);
		
		Bounds b = getPosition();
		b.getX();
		b.getY();
		float w = b.getWidth();
		float h = b.getHeight();
		
		if (horizontal) {
			// 0.5 / 0.67 ≈ 0.746, so a panel 100 wide gives a fade about 74.6 long, centred at the
			// panel's midpoint.
			drawHorizontalFade(b.getCenterX(), b.getCenterY(), 0.5f * b.getWidth() / 0.67f, b.getHeight(), alpha, dir);
			return;
		}
		// Vertically, the fade spans about 0.746 of the height; with h = 100 it runs from cy -
		// 37.3 to cy + 37.3 at the full width.
		drawFade(b.getCenterX(), b.getCenterY(), w, h * 0.5f / 0.67f, alpha, dir);
	}




	public Color getColor() {
		return color;
	}




	public void setColor(Color color) {
		this.color = color;
	}




	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}


	public float getDir() {
		return dir;
	}




	public void setDir(float dir) {
		this.dir = dir;
	}





	private void drawFade(float cx, float cy, float width, float height, float opacity, float dir) {
		Color color = this.color;
		
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		float centerInAreaX = cx;
		// The tip or base starts half the height below the centre, which centres the shape
		// vertically.
		float centerInAreaY = cy - height/2f;
		float areaWidth = width;
		float areaHeight = height;
		float span = 0.25f;
		float innerAlpha = 0.25f; // bigger this is, faster the grad
		
		float ix = centerInAreaX;
		float iy = centerInAreaY;
		
		float x = ix;
		float y;
		float w = areaWidth;
		float h = areaHeight;

		float outerAlpha = 0f;
		if (dir < 0) {
			// b takes the values -0.25, 0 and 0.25; these steps are exact in floating point, so
			// the loop runs three times. The three overlapping copies stack their alpha near the
			// tip.
			for (float b = -span; b <= span; b += span) {
				GL11.glBegin(GL11.GL_TRIANGLES);
				// With colour alpha 255 and opacity 1, the tip alpha is (int) 63.75 = 63. The byte
				// cast keeps the low eight bits, which glColor4ub reads as unsigned 0–255.
				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)((color.getAlpha() * opacity * innerAlpha)));
				y = iy + b; GL11.glVertex2f(x, y);
				// Both base corners get alpha 0, so blending fades the colour out from the tip to
				// the base.
				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)((color.getAlpha() * opacity * outerAlpha)));
				y = iy + b + h; GL11.glVertex2f(x - w/2f, y);
				y = iy + b + h; GL11.glVertex2f(x + w/2f, y);
				GL11.glEnd();
			}
		}
		
		
		if (dir > 0) {
			for (float b = -span; b <= span; b += span) {
				GL11.glBegin(GL11.GL_TRIANGLES);
				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)((color.getAlpha() * opacity * innerAlpha)));
				y = iy + b + h; GL11.glVertex2f(x, y);
				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)((color.getAlpha() * opacity * outerAlpha)));
				y = iy + b; GL11.glVertex2f(x - w/2f, y);
				y = iy + b; GL11.glVertex2f(x + w/2f, y);
				GL11.glEnd();
			}
		}
	}

	// Draws a triangle that fades out from its tip towards its base; dir < 0 puts the tip
	// on the left, dir > 0 on the right. Three slightly offset copies soften the edge.
	private void drawHorizontalFade(float cx, float cy, float dist, float height, float alphaMult, float dir) {
		Color outColor = color;
		
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		float size = dist;
		// left is chosen so that the triangle's horizontal extent, size = dist, is centred on cx.
		float left = cx - dist / 2f;
		float cy2 = cy;
		
		if (dir < 0) {
			for (float i = -0.25f; i <= 0.25f; i += 0.25f) {
				GL11.glBegin(GL11.GL_TRIANGLES);
				// The tip alpha is a quarter of the colour's alpha scaled by alphaMult, and the
				// base corners are fully transparent.
				GL11.glColor4ub((byte) outColor.getRed(), (byte) outColor.getGreen(), (byte) outColor.getBlue(), (byte) (int) (outColor.getAlpha() * alphaMult * 0.25f));
				GL11.glVertex2f(left + i, cy2);
				GL11.glColor4ub((byte) outColor.getRed(), (byte) outColor.getGreen(), (byte) outColor.getBlue(), (byte) (int) (outColor.getAlpha() * alphaMult * 0.0f));
				GL11.glVertex2f(left + i + size, cy2 + height / 2f);
				GL11.glVertex2f(left + i + size, cy2 - height / 2f);
				GL11.glEnd();
			}
		}
		if (dir > 0) {
			for (float i = -0.25f; i <= 0.25f; i += 0.25f) {
				GL11.glBegin(GL11.GL_TRIANGLES);
				GL11.glColor4ub((byte) outColor.getRed(), (byte) outColor.getGreen(), (byte) outColor.getBlue(), (byte) (int) (outColor.getAlpha() * alphaMult * 0.25f));
				GL11.glVertex2f(left + i + size, cy2);
				GL11.glColor4ub((byte) outColor.getRed(), (byte) outColor.getGreen(), (byte) outColor.getBlue(), (byte) (int) (outColor.getAlpha() * alphaMult * 0.0f));
				GL11.glVertex2f(left + i, cy2 + height / 2f);
				GL11.glVertex2f(left + i, cy2 - height / 2f);
				GL11.glEnd();
			}
		}
	}
}
