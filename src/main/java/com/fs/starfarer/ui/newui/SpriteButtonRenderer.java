/*
 * Draws a button as one sprite stretched to the button's bounds and centered on it, at half alpha
 * when the button is disabled. A second glow sprite is then drawn on top with additive blending.
 */
package com.fs.starfarer.ui.newui;

import com.fs.graphics.Sprite;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.UIButton;

public class SpriteButtonRenderer extends UIButton.Renderer {
	private Sprite buttonSprite;
	private Sprite glow;
	
	public SpriteButtonRenderer(String buttonSpriteFile, String glowSpriteFile) {
		buttonSprite = new Sprite(buttonSpriteFile);
		glow = new Sprite(glowSpriteFile);
	}
	
	@Override
	protected void renderImpl(float alphaMult) {
		Bounds b = getPosition();
		float cx = b.getCenterX();
		float cy = b.getCenterY();
		
		float w = b.getWidth();
		float h = b.getHeight();
		
		if (isDisabled()) {
			buttonSprite.setAlphaMult(alphaMult * 0.5f);
		} else {
			buttonSprite.setAlphaMult(alphaMult);
		}
		buttonSprite.setSize(w, h);
		buttonSprite.setNormalBlend();
		buttonSprite.renderAtCenter(cx, cy);

		// The glow is skipped while the glow amount is zero or less; otherwise its alpha is the
		// product of both values, so a glow of 0.4 under an alpha of 0.5 draws at 0.2.
		if (getGlowAmount() > 0) {
			glow.setSize(w, h);
			glow.setAdditiveBlend();
			glow.setAlphaMult(getGlowAmount() * alphaMult);
			glow.renderAtCenter(cx, cy);
		}
	}

	
	public Sprite getButtonSprite() {
		return buttonSprite;
	}
	
	public Sprite getGlow() {
		return glow;
	}
	
}
