package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class FadeBar extends UIPanel {
	
	
	private Color color;
	private float dir;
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
		
		// The fade height is about 0.746 of the bar height; e.g. h=30 gives about 22.4.
		drawFade(b.getCenterX(), b.getCenterY(), w, h * 0.5f / 0.67f, alpha, dir);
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





	private void drawFade(float cx, float cy, float width, float height, float opacity, float dir) {
		Color color = this.color;
		
		// Texturing is turned off for a flat colour fill. This GL state is not restored
		// afterwards.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		float centerInAreaX = cx;
		// The triangle spans from half the fade height below the centre to half above it.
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
		// With dir < 0 the opaque apex is at the bottom and fades toward the top edge. dir > 0
		// reverses this, and dir 0 draws nothing.
		if (dir < 0) {
			// Draws three stacked triangles at offsets -0.25, 0 and 0.25 to thicken the gradient.
			for (float b = -span; b <= span; b += span) {
				GL11.glBegin(GL11.GL_TRIANGLES);
				// Apex alpha is the colour alpha × opacity × 0.25 and the base corners are 0; e.g.
				// alpha 255 at full opacity gives 63.
				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)((color.getAlpha() * opacity * innerAlpha)));
				y = iy + b; GL11.glVertex2f(x, y);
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
}
