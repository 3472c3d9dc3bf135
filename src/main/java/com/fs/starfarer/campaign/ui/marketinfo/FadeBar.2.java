package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.BaseElement;

import java.awt.Color;

import static org.lwjgl.opengl.GL11.*;

public class FadeBar extends BaseElement {

	private Color color;
	private float dir;
	public FadeBar(Color color, float dir) {
		this.color = color;
		this.dir = dir;
	}
	
	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
		
		Bounds b = getPosition();
		float x = b.getX();
		float y = b.getY();
		
		// The triangle length is half the width over 0.67, so a width of 100 gives about 74.6,
		// centred on the bounds.
		drawFade(b.getCenterX(), b.getCenterY(), 0.5f * b.getWidth() / 0.67f, b.getHeight(), alphaMult, dir);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getDir() {
		return dir;
	}

	public void setDir(float dir) {
		this.dir = dir;
	}

	// Draws a triangle that fades out from its tip towards its base; dir < 0 puts the tip
	// on the left, dir > 0 on the right. Three slightly offset copies soften the edge.
	private void drawFade(float cx, float cy, float dist, float height, float alphaMult, float dir) {
		Color outColor = color;
		
		// Texturing is turned off so the vertex colours draw flat, and blending is on so their
		// alpha fades. Neither state is restored afterwards.
		glDisable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
		float size = dist;
		float left = cx - dist / 2f;
		float cy2 = cy;
		
		// A dir of exactly 0 draws nothing.
		if (dir < 0) {
			// The offsets -0.25, 0 and 0.25 are exact in binary floating point, so there are
			// always three passes. Each pass is at 25% alpha, so where they overlap the tip builds
			// toward about 75%.
			for (float i = -0.25f; i <= 0.25f; i += 0.25f) {
				glBegin(GL_TRIANGLES);
				// The tip takes the colour's alpha times 0.25 and the base vertices take 0, giving
				// the fade. At most 255 * 0.25 goes through the byte cast.
				glColor4ub((byte) outColor.getRed(), (byte) outColor.getGreen(), (byte) outColor.getBlue(), (byte) (int) (outColor.getAlpha() * alphaMult * 0.25f));
				glVertex2f(left + i, cy2);
				glColor4ub((byte) outColor.getRed(), (byte) outColor.getGreen(), (byte) outColor.getBlue(), (byte) (int) (outColor.getAlpha() * alphaMult * 0.0f));
				glVertex2f(left + i + size, cy2 + height / 2f);
				glVertex2f(left + i + size, cy2 - height / 2f);
				glEnd();
			}
		}
		if (dir > 0) {
			for (float i = -0.25f; i <= 0.25f; i += 0.25f) {
				glBegin(GL_TRIANGLES);
				glColor4ub((byte) outColor.getRed(), (byte) outColor.getGreen(), (byte) outColor.getBlue(), (byte) (int) (outColor.getAlpha() * alphaMult * 0.25f));
				glVertex2f(left + i + size, cy2);
				glColor4ub((byte) outColor.getRed(), (byte) outColor.getGreen(), (byte) outColor.getBlue(), (byte) (int) (outColor.getAlpha() * alphaMult * 0.0f));
				glVertex2f(left + i, cy2 + height / 2f);
				glVertex2f(left + i, cy2 - height / 2f);
				glEnd();
			}
		}
	}
	
}
