/*
 * Draws a fading outline marker (square, diamond or circle) around a point with legacy OpenGL. The
 * geometry is recorded into a display list through GLListManager and replayed on later frames
 * until a radius, width, colour or shape change invalidates the token. A Fader drives both opacity
 * and scale, so the shape grows in from nothing. setNext queues a new shape and colour, which
 * advance applies only after a full fade-out; advance must run each frame for this to progress.
 */
package com.fs.starfarer.campaign.util;

import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import static org.lwjgl.opengl.GL11.*;

public class UIIndicator implements DoNotObfuscate {
	private float radius;
	private float lw;
	private Fader fader = new Fader(0f, .25f, .25f);
	private Color color;
	private IndicatorType type;
	private IndicatorType next = null;
	private Color nextColor;
	private GLListManager.GLListToken token;
	
	public static enum IndicatorType implements DoNotObfuscate{
		SQUARE,
		DIAMOND,
		CIRCLE,
	}

	public UIIndicator(IndicatorType type, Color color, float radius, float lw) {
		this.radius = radius;
		this.lw = lw;
		this.type = type;
		this.color = color;
		fader.fadeIn();
	}

	public void setRadius(float newRadius) {
		if (radius == newRadius) {
			return;
		}
		radius = newRadius;
		GLListManager.invalidateList(token);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		if (!color.equals(this.color)) {
			GLListManager.invalidateList(token);
			this.color = color;
		}
	}

	public Fader getFader() {
		return fader;
	}

	public void setWidth(float newWidth) {
		if (lw == newWidth) {
			return;
		}
		lw = newWidth;
		GLListManager.invalidateList(token);
	}

	/**
	 * While a shape is queued, fadeOut is requested every frame until isFadedOut holds. Then the
	 * list is invalidated, so begin re-records the new shape, and the fade-in restarts.
	 */
	public void advance(float amount) {
		if (next != null && fader.isFadedOut()) {
			GLListManager.invalidateList(token);
			type = next;
			color = nextColor;
			next = null;
			fader.fadeIn();
		} else if (next != null) {
			fader.fadeOut();
		}
		
		fader.advance(amount);
	}

	public void setNext(IndicatorType next, Color postShiftColor) {
		this.next = next;
		this.nextColor = postShiftColor;		
	}

	public void reFanOut() {
		fader.forceOut();
		fader.fadeIn();
	}

	public void render(float x, float y, float alpha) {
		// The final alpha factor is alpha × brightness × 0.3 × 0.37. At full brightness with alpha
		// 1 that is about 0.111, so a colour alpha of 255 becomes (byte) 28.
		float globalBrightness = alpha * fader.getBrightness() * 0.3f;
		
		Profiler.begin("Rendering UI indicators");
		switch (type) {
			case SQUARE:
				renderSquare(x, y, globalBrightness * 0.37f);
				break;
			case DIAMOND:
				renderDiamond(x, y, globalBrightness * 0.37f);
				break;
			case CIRCLE:
				renderCircle(x, y, globalBrightness * 0.37f);
				break;
		}
		Profiler.end();
	}

	private void renderDiamond(float x, float y, float b) {
		boolean valid = begin(x,y, b, 0f,false);
		if (!valid) {
			// On a cache miss, three rings go into one quad strip inside the list begun by begin;
			// each is 0.25 smaller in radius and 0.5 thinner.
			glBegin(GL_QUAD_STRIP);
			diamondHelper(radius, lw);
			diamondHelper(radius - .25f, lw - .5f);
			diamondHelper(radius - .5f, lw - 1f);
			glEnd();
		}
		end(valid);
	}

	private void renderSquare(float x, float y, float b) {
		boolean valid = begin(x,y, b, 0f,false);
		if (!valid) {
			glBegin(GL_QUAD_STRIP);
			squareHelper(radius, lw);
			squareHelper(radius - .25f, lw - .5f);
			squareHelper(radius - .5f, lw - 1f);
			glEnd();
		}
		end(valid);
	}

	private void renderCircle(float x, float y, float b) {
		boolean valid = begin(x,y, b, 0f,false);
		if (!valid) {
			glBegin(GL_QUAD_STRIP);
			circleHelper(radius, lw);
			circleHelper(radius - .25f, lw - .5f);
			circleHelper(radius - .5f, lw - 1f);
			glEnd();
		}
		end(valid);
	}
	
	private void circleHelper(float radius, float lw) {
		float detail = 15;
		// There are never fewer than 36 segments. Radius 100 gives 2π·100/15 ≈ 41.9, so 41.
		int segments = (int) Math.max((int) (2 * (float) Math.PI * radius / detail), 36);

		float increment = 2.0f * (float) Math.PI / segments;
		float doubleLW = radius - lw;
		// The loop takes segments+1 steps so the last outer/inner pair lands at 2π and closes the
		// band, which is lw wide.
		for (float i=0; i < segments+1; i++) {
		    float theta = increment * i;
		    float x = (float) Math.cos(theta);
		    float y = (float) Math.sin(theta);

		    float bigX = x * radius;
		    float bigY = y * radius;
		    
		    float littleX = x * (doubleLW);
		    float littleY = y * (doubleLW);
		    
		    glTexCoord2f(0, 0);
			glVertex2f(bigX, bigY);
		    
		    glTexCoord2f(0, 1);
			glVertex2f(littleX,littleY);
		}
	}

	private void diamondHelper(float radius, float lw) {
		float top = radius * 1.3f;
		float horiz = radius * 1.3f;
		// Inner points step in along the axes by lw·1.414 (≈√2), so the band across the 45-degree
		// edges is about lw wide.
		float doubleLW = lw * 1.414f;
		
		glVertex2f(-horiz, 0);
		glVertex2f(-horiz + doubleLW, 0);
		
		glVertex2f(0, top);
		glVertex2f(0, top - doubleLW);
		
		glVertex2f(horiz, 0);
		glVertex2f(horiz - doubleLW, 0);
		
		glVertex2f(0, -top);
		glVertex2f(0, -top + doubleLW);
		
		glVertex2f(-horiz, 0);
		glVertex2f(-horiz + doubleLW, 0);
	}

	private void squareHelper(float radius, float lw) {
		float startX = -radius;
		float startY = -radius;
		float doubleRadius = 2 * radius;
		
		glVertex2f(startX, startY);
		glVertex2f(startX + lw, startY + lw);

		glVertex2f(startX, startY + doubleRadius);
		glVertex2f(startX + lw, startY + doubleRadius - lw);

		glVertex2f(startX + doubleRadius, startY + doubleRadius);
		glVertex2f(startX + doubleRadius - lw, startY + doubleRadius - lw);
		
		glVertex2f(startX + doubleRadius, startY);
		glVertex2f(startX + doubleRadius - lw, startY + lw);
		
		glVertex2f(startX, startY);
		glVertex2f(startX + lw, startY + lw);
	}

	/**
	 * Must follow every begin: it closes the list only if recording started, and always pops the
	 * matrix.
	 */
	private void end(boolean valid) {
		if (!valid) {
			GLListManager.endList();
		}
		glPopMatrix();
	}

	/**
	 * Translates to (x, y), scales by fader brightness, and sets untextured alpha blending with
	 * colour alpha scaled by b. It returns true when callList replayed the cache; otherwise it
	 * starts and stores a new list and returns false, so the caller emits vertices.
	 */
	private boolean begin(float x, float y, float b, float r, boolean textured) {
		glPushMatrix();
		glTranslatef(x, y, 0);
		
		float s = fader.getBrightness();
		glScalef(s, s, 1);
		
		glDisable(GL_TEXTURE_2D);

		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

		glColor4ub((byte)color.getRed(), (byte)color.getGreen(), 
				 (byte)color.getBlue(), (byte)(color.getAlpha() * b));
		boolean result = GLListManager.callList(token);
		if (result) {
			return true;
		}
		token = GLListManager.beginList();
		return false;
	}
}
