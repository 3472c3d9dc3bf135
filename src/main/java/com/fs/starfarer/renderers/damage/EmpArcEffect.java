/*
 * Draws an animated electrical-arc overlay on an owner's sprite, with a flicker effect supplying
 * the arc rotation and alpha. Drawing is confined to the owner's shape: owners with a visual
 * bounds polygon are clipped through the Ship bounds calls, and all others through a stencil built
 * from an unrotated copy of their sprite. The arc size is set once, in the constructor, from the
 * owner's sprite dimensions. advance must be called each frame for the rotation and alpha to
 * change.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.BoundsPolygon;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class EmpArcEffect {
	public static interface EffectOwner {
		float getFacing();
		Sprite getSprite();
		BoundsPolygon getVisualBoundsPolygon();
	}
	
	/**
	 * The arc size is clamped to 128..256 units; e.g. a 100x60 sprite gets 128.
	 */
	private static final float MIN_SIZE = 128;
	private static final float MAX_SIZE = 256;

	private EffectOwner source;

	private Sprite baseSprite;

	private Sprite arcSprite = null;
	private FlickerEffect rotator;
	
	/**
	 * Set when the sprite's larger side exceeds MAX_SIZE, e.g. 300x200, and selects four-way arc
	 * drawing.
	 */
	private boolean largeSize = false;
	public EmpArcEffect(EffectOwner vo) {
		source = vo;
		// The clone's angle is zeroed because rotation is applied through the GL matrix in
		// renderArcs.
		baseSprite = vo.getSprite().clone();
		baseSprite.setAngle(0);
		arcSprite = new Sprite("graphics/fx/emp_arcs.png");
		
		float size = Math.max(baseSprite.getWidth(), baseSprite.getHeight());
		if (size < MIN_SIZE) {
			size = MIN_SIZE;
		} else if (size > MAX_SIZE) {
			size = MAX_SIZE;
			largeSize = true;
		}
		arcSprite.setSize(size, size);
		
		resetColor();
		
		arcSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		rotator = new FlickerEffect();
	}
	
	public Color getColor() {
		return arcSprite.getColor();
	}
	
	public void setColor(Color c) {
		arcSprite.setColor(c);
	}
	
	public void resetColor() {
		arcSprite.setColor(new Color(150, 150, 255));
	}
	
	public void renderArcs(float alphaMult) {
		GL11.glPushMatrix();
		
		float size = (arcSprite.getWidth() + arcSprite.getHeight()) / 2f;
		
		// An owner that reports a bounds polygon is cast to Ship here and in the matching unclip
		// below, so such owners must be ships.
		if (source.getVisualBoundsPolygon() != null) {
			GL11.glPushMatrix();
			Vector2f offset = Utils.rotate(((Ship)source).getRenderOffset(), ((Ship)source).getFacing());
			// The clip is shifted back by the ship's rotated render offset before bounds clipping.
			GL11.glTranslatef(-offset.x, -offset.y, 0);
			
			((Ship)source).clipToBounds(0f, 0, false, size);
			GL11.glPopMatrix();
		}
		GL11.glRotatef(source.getFacing() - 90, 0, 0, 1);
		
		if (source.getVisualBoundsPolygon() == null) {
			// Without a polygon, the stencil is built from the base sprite; endStencilTest below
			// closes it.
			DamageRenderer.renderSpriteStencil(baseSprite, 0, 0, size, 1);
		}
		
		// The flicker alpha is multiplied by the caller's alpha.
		arcSprite.setAlphaMult(rotator.getAlpha() * alphaMult);
		if (largeSize) {
			// large ships get four arc sprites, one per quadrant
			float offset = 96f;
			arcSprite.setAngle(rotator.getRotation());
			arcSprite.renderAtCenter(-offset, -offset);
			arcSprite.setAngle(rotator.getRotation() + 90);
			arcSprite.renderAtCenter(-offset, offset);
			arcSprite.setAngle(rotator.getRotation() + 180);
			arcSprite.renderAtCenter(offset, offset);
			arcSprite.setAngle(rotator.getRotation() + 270);
			arcSprite.renderAtCenter(offset, -offset);
		} else {
			arcSprite.setAngle(rotator.getRotation());
			arcSprite.renderAtCenter(0, 0);
		}
		
		if (source.getVisualBoundsPolygon() != null) {
			((Ship)source).unclipToShip();
		} else {
			DamageRenderer.endStencilTest();
		}
		
		GL11.glPopMatrix();
	}
	
	public void advance(float ch) {
		rotator.advance(ch);
	}
	
	public float getIntensity() {
		return rotator.getAlpha();
	}

}
