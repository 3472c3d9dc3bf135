/*
 * Draws a ring marker around a point, sized each frame from a SectorEntityToken's radius or a
 * one-shot override. The line width is recomputed on every render. Thin rings go to LineRenderer
 * arcs; otherwise textured GL quad strips are drawn here, plus an additive pulse ring whose
 * strength follows pulseFader. The main fader scales both size and opacity. setNext queues a shape
 * and colour that advance swaps in after the fade-out, and advance must run each frame for both
 * faders to move.
 */
package com.fs.starfarer.campaign.util;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.renderers.LineRenderer;

import java.awt.Color;

import static org.lwjgl.opengl.GL11.*;

public class UIIndicatorV2
{
   private Fader fader = new Fader(0.0F, 0.25F, 0.25F);
   private Color color;
   private Color outlineColor = null;
   private UIIndicatorV2.IndicatorType type;
   private UIIndicatorV2.IndicatorType next = null;
   private Color nextColor;
   private float radius;
   private float width;
   private transient GLListManager.GLListToken token;
   private transient Texture texture;
   private Fader pulseFader = new Fader(0.0F, 0.25F, 0.5F);
   private final SectorEntityToken entity;
   /**
    * A positive value replaces the entity radius for the next render only, then resets to 0.
    */
   private float radiusOverride = 0.0F;
   private boolean dashed = false;
   private float widthMultiplier = 1.0F;
   /**
    * One-shot: when positive, the next render uses it × widthMultiplier, then clears it.
    */
   private float pendingWidthFactor = 0.0F;
   private boolean useNativeRenderer = false;
   private int renderLayer;

   public UIIndicatorV2(SectorEntityToken entity)
   {
		this.entity = entity;
		this.width = 3f;
		this.type = IndicatorType.CIRCLE;
		// Starts as transparent white, so until setStyle gives a visible colour only the pulse can
		// show.
		color = new Color(255, 255, 255, 0);
		fader.fadeIn();
		texture = TextureLoader.loadTexture("graphics/hud/line8x8.png");
   }

	/**
	 * Java serialisation calls this after reading; the transient texture is reloaded and the token
	 * cleared so begin records a fresh list.
	 */
	Object readResolve() {
		texture = TextureLoader.loadTexture("graphics/hud/line8x8.png");
		token = null;
		return this;
	}

   public void setRadius(float newRadius) {
		if (this.radius == newRadius) {
		   return;
		}

		this.radius = newRadius;
		GLListManager.invalidateList(this.token);
   }

   public Color getColor() {
		return this.color;
   }

   /**
    * A null colour falls back to grey 155 at alpha 155. The list is invalidated only when the
    * colour changes.
    */
   public void setStyle(Color thisColor, Color outlineColor, int renderLayer) {
		if (thisColor == null) {
		   thisColor = new Color(155, 155, 155, 155);
		}

		if (!thisColor.equals(this.color)) {
		   GLListManager.invalidateList(this.token);
		   this.color = thisColor;
		}

		this.outlineColor = outlineColor;
		this.renderLayer = renderLayer;
   }

   public Fader getFader() {
		return this.fader;
   }

   public Fader getPulseFader()
   {
		return this.pulseFader;
   }

   public void setWidth(float newWidth) {
		if (this.width == newWidth) {
		   return;
		}

		this.width = newWidth;
		GLListManager.invalidateList(this.token);
   }

   /**
    * The queued swap works as in the fade-out handshake: fadeOut repeats until faded out, then
    * type and colour switch and the fade-in restarts. pulseFader advances independently.
    */
   public void advance(float amount)
   {
		if ((this.next != null) && (this.fader.isFadedOut())) {
		   GLListManager.invalidateList(this.token);
		   this.type = this.next;
		   this.color = this.nextColor;
		   this.next = null;
		   this.fader.fadeIn();
		} else if (this.next != null) {
		   this.fader.fadeOut();
		}
		this.fader.advance(amount);
		this.pulseFader.advance(amount);
   }

   public void setNext(UIIndicatorV2.IndicatorType next, Color postShiftColor) {
		this.next = next;
		this.nextColor = postShiftColor;
   }

   public void reFanOut() {
		this.fader.forceOut();
		this.fader.fadeIn();
   }

   public void render(float x, float y, float alpha) {
		float globalBrightness = alpha * this.fader.getBrightness();

		Profiler.begin("Rendering UI indicatorsV2");

		renderShape(x,y,globalBrightness);

		Profiler.end();
   }

   /**
    * Fades the pulse in with bounce-down set; renderShape draws the pulse ring while its
    * brightness is above zero.
    */
   public void startPulse() {
		this.pulseFader.setBounceDown(true);
		this.pulseFader.fadeIn();
   }

   public void setRadiusOverride(float radiusOverride)
   {
		this.radiusOverride = radiusOverride;
   }

   public float getDefaultWidth() {
		return 1.75F;
   }

   public boolean isDashed() {
		return this.dashed;
   }

   public void setDashed(boolean dashed) {
		this.dashed = dashed;
   }

   public void setWidthMultiplier(float widthMultiplier) {
		this.widthMultiplier = widthMultiplier;
   }

   public boolean isNativeRenderer() {
		return this.useNativeRenderer;
   }

   public void setNativeRenderer(boolean nativeRenderer) {
		this.useNativeRenderer = nativeRenderer;
   }

   public void setPendingWidthFactor(float widthFactor) {
		this.pendingWidthFactor = widthFactor;
   }

   private void renderShape(float x, float y, float alpha)
   {
		// Both values lie on the 0–255 scale times alpha, which already includes fader brightness.
		// Pulse brightness 0.5 at alpha 1 gives 127. If neither is positive, nothing is drawn and
		// the radius and width updates are skipped.
		int colorAlpha = (int)(this.color.getAlpha() * alpha);
		int pulseAlpha = (int)(255.0F * this.pulseFader.getBrightness() * alpha * 1.0F);
		if ((colorAlpha <= 0) && (pulseAlpha <= 0)) {
		   return;
		}

		// Width is reset every frame, so a setWidth value does not persist. Pending factor 2 with
		// multiplier 1.5 gives width 3 for this frame only.
		this.width = getDefaultWidth();
		if (this.pendingWidthFactor > 0.0F) {
		   this.width = (this.pendingWidthFactor * this.widthMultiplier);
		   this.pendingWidthFactor = 0.0F;
		}

		// thin lines go through the line renderer; thicker ones are drawn here as textured quad strips
		if ((this.width <= 3f) && (!(this.useNativeRenderer))) {
		   float outlineAlpha = alpha * 0.75f;
		   float arcSmoothing = 6f;

		   // The entity radius is read first, so a positive override applied next wins.
		   if (this.entity != null) {
			this.radius = this.entity.getRadius();
		   }

		   if (this.radiusOverride > 0f) {
			this.radius = this.radiusOverride;
			this.radiusOverride = 0f;
		   }

		   // An outline colour selects the outlined arc at renderLayer, else a plain arc. Each
		   // draws the base ring with the colour alpha and 0.75 of frame alpha. While pulseAlpha
		   // is positive, a second pass uses 255 and pulseAlpha/255·0.35 (127 gives ≈0.174).
		   if (this.outlineColor != null) {
			LineRenderer.renderOutlinedArc(x, y, 0f, 360f, arcSmoothing, this.radius, this.width, this.color, this.outlineColor,
					this.renderLayer, this.color.getAlpha(), this.color.getAlpha(), outlineAlpha, false);
			if (pulseAlpha > 0)
			   LineRenderer.renderOutlinedArc(x, y, 0f, 360f, arcSmoothing, this.radius, this.width, this.color, this.outlineColor,
					   this.renderLayer, 255, 255, (pulseAlpha / 255.0F) * 0.35f, true);
		} else {
			LineRenderer.renderArc(null, x, y, 0f, 360f, arcSmoothing, this.radius, this.width, this.color,
					this.color.getAlpha(), this.color.getAlpha(), outlineAlpha, false);
			if (pulseAlpha > 0)
			   LineRenderer.renderArc(null, x, y, 0f, 360f, arcSmoothing, this.radius, this.width, this.color, 255, 255,
					   (pulseAlpha / 255.0F) * 0.35f, true);
		}
			return;
		}

		if (this.entity != null) {
			this.radius = this.entity.getRadius();
		}

		if (this.radiusOverride > 0f) {
			this.radius = radiusOverride;
			this.radiusOverride = 0f;
		}

		// Scaling by fader brightness makes the ring grow with the fade; the matrix pushed here is
		// popped at the end.
		glPushMatrix();
		glTranslatef(x, y, 0);

		float s = this.fader.getBrightness();
		glScalef(s, s, 1);

		glEnable(GL_TEXTURE_2D);
		this.texture.bind();

		glEnable(GL_BLEND);

		if (colorAlpha > 0) {
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

			glBegin(GL_QUAD_STRIP);
			// A solid ring is two half-alpha rings 0.5 inside and outside the radius, then a
			// full-alpha ring, all in one strip; colour alpha 200 at frame alpha 1 gives 100 then
			// 200.
			if (!this.dashed) {
				glColor4ub((byte) this.color.getRed(), (byte) this.color.getGreen(), (byte) this.color.getBlue(), (byte) (int)(0.5f * colorAlpha));
				drawCircleVertices(this.radius - 0.5f, this.width);

				drawCircleVertices(this.radius + 0.5f, this.width);

				glColor4ub((byte) this.color.getRed(), (byte) this.color.getGreen(), (byte) this.color.getBlue(), (byte) colorAlpha);
				drawCircleVertices(this.radius, this.width);
			} else {
				Color mid = ColorUtil.withAlpha(this.color, (int)(0.5f * colorAlpha));
				circleHelper(this.radius - 0.5f, this.width, mid);
				circleHelper(this.radius + 0.5f, this.width, mid);
				Color fin = ColorUtil.withAlpha(this.color, colorAlpha);
				circleHelper(this.radius, this.width, fin);
			}
			glEnd();
		}

		if (pulseAlpha > 0) {
			// Additive blending in white ((byte) -1 is 255) at 0.35 of pulseAlpha, so 127 becomes
			// 44. Only undashed rings emit pulse vertices.
			glBlendFunc(GL_SRC_ALPHA, GL_ONE);

			glBegin(GL_QUAD_STRIP);
			glColor4ub((byte) -1, (byte) -1, (byte) -1, (byte) (int)(pulseAlpha * 0.35f));
			if (!this.dashed) {
				drawCircleVertices(this.radius, this.width);
				drawCircleVertices(this.radius - 0.25f, this.width - 0.5f);
			}
			glEnd();
		}

		glPopMatrix();
   }

   /**
    * begin either replays the cached list or starts recording; on recording, three shrinking
    * diamonds fill one strip and end closes the list.
    */
   private void renderDiamond(float x, float y, float alpha)
   {
		boolean valid = begin(x, y, alpha, 0f, false);
		if (!valid) {
		   glBegin(GL_QUAD_STRIP);
		   diamondHelper(this.radius, this.width);
		   diamondHelper(this.radius - 0.25f, this.width - 0.5f);
		   diamondHelper(this.radius - 0.5f, this.width - 1f);
		   glEnd();
		}
		end(valid);
   }

   private void renderSquare(float x, float y, float alpha) {
		boolean valid = begin(x, y, alpha, 0f, false);
		if (!valid) {
		   glBegin(GL_QUAD_STRIP);
		   squareHelper(this.radius, this.width);
		   squareHelper(this.radius - 0.25f, this.width - 0.5f);
		   squareHelper(this.radius - 0.5f, this.width - 1f);
		   glEnd();
		}
		end(valid);
   }

   private void renderCircle(float x, float y, float alpha) {
		boolean valid = begin(x, y, alpha, 0f, false);
		if (!valid) {
		   glBegin(GL_QUAD_STRIP);
		   circleHelper(this.radius, this.width, null);
		   circleHelper(this.radius - 0.25f, this.width - 0.5f, null);
		   circleHelper(this.radius - 0.5f, this.width - 1f, null);
		   glEnd();
		}
		end(valid);
   }

   private void drawCircleVertices(float radius, float lw)
   {
		circleHelper(radius, lw, null);
   }

   private void circleHelper(float radius, float lw, Color tint) {
		float detail = 15f;
		// Segments are never fewer than 36; radius 100 gives 41, and dashed rings double that to
		// 82.
		int segments = (int) Math.max((int) (6.2831855F * radius / detail), 36);
		if (this.dashed) {
		   segments *= 2;
		}

		float increment = 6.2831855F / segments;

		// segments+1 steps close the ring at 2π; each emits an outer point at radius and an inner
		// one at radius − lw.
		for (float i = 0f; i < segments + 1; i += 1f) {
		   float theta = increment * i;
		   float x = (float) Math.cos(theta);
		   float y = (float) Math.sin(theta);

		   float bigX = x * radius;
		   float bigY = y * radius;

		   float littleX = x * (radius - lw);
		   float littleY = y * (radius - lw);

		   // Dashed tinted rings get alpha 0 on outer vertices and the tint alpha on inner ones,
		   // fading outward; other calls keep the current colour.
		   if ((tint != null) && (this.dashed)) {
		      glColor4ub((byte) tint.getRed(), (byte) tint.getGreen(), (byte) tint.getBlue(), (byte) 0);
		      glTexCoord2f(0f, 0f);
		      glVertex2f(bigX, bigY);

		      glColor4ub((byte) tint.getRed(), (byte) tint.getGreen(), (byte) tint.getBlue(), (byte) tint.getAlpha());
		      glTexCoord2f(0f, 1f);
		      glVertex2f(littleX, littleY);
		   } else {
		      glTexCoord2f(0f, 0f);
		      glVertex2f(bigX, bigY);

		      glTexCoord2f(0f, 1f);
		      glVertex2f(littleX, littleY);
		   }
		}
   }

   private void diamondHelper(float radius, float lw) {
		float top = radius * 1.3f;
		float horiz = radius * 1.3f;
		float doubleLW = lw * 1.414f;

		glVertex2f(-horiz, 0f);
		glVertex2f(-horiz + doubleLW, 0f);

		glVertex2f(0f, top);
		glVertex2f(0f, top - doubleLW);

		glVertex2f(horiz, 0f);
		glVertex2f(horiz - doubleLW, 0f);

		glVertex2f(0f, -top);
		glVertex2f(0f, -top + doubleLW);

		glVertex2f(-horiz, 0f);
		glVertex2f(-horiz + doubleLW, 0f);
}

   private void squareHelper(float radius, float lw)
   {
		float startX = -radius;
		float startY = -radius;
		float doubleRadius = 2.0F * radius;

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

   private void end(boolean valid) {
		if (!valid) {
		   GLListManager.endList();
		}
		glPopMatrix();
   }

   /**
    * Because tex is constant true, the line texture is always bound. Colour alpha is scaled by
    * alpha, and true means callList replayed the cached list.
    */
   private boolean begin(float x, float y, float alpha, float r, boolean textured) {
		glPushMatrix();
		glTranslatef(x, y, 0f);
		float s = this.fader.getBrightness();
		glScalef(s, s, 1f);

		boolean tex = 1 != 0;
		if (tex) {
		   glEnable(GL_TEXTURE_2D);
		   this.texture.bind();
		} else {
		   glDisable(GL_TEXTURE_2D);
		}

		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

		glColor4ub((byte) this.color.getRed(), (byte) this.color.getGreen(),
				(byte) this.color.getBlue(), (byte) (this.color.getAlpha() * alpha));
		boolean result = GLListManager.callList(this.token);
		if (result) {
		   return true;
		}
		this.token = GLListManager.beginList();
		return false;
   }

	public static enum IndicatorType {
		SQUARE, DIAMOND, CIRCLE;
	}
}
