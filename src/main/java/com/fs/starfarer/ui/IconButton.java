/*
 * Builds a button from one sprite file, sized at first to the image. Each frame, after the base
 * renderer draws, the picture is stretched over the current bounds, and a copy is drawn additively
 * while the glow is above zero.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;

/**
 * A button drawn as a picture stretched over it, with an additive copy of the picture as its glow.
 */
public class IconButton extends UIButton {

	private Sprite icon;

	public IconButton(String spriteFile) {
		icon = new Sprite(spriteFile);
		setSize(icon.getWidth(), icon.getHeight());
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
		Bounds b = getPosition();
		icon.setSize(b.getWidth(), b.getHeight());
		icon.setNormalBlend();
		// A disabled button draws the picture at half the given alpha, so 0.8 becomes 0.4.
		icon.setAlphaMult(isEnabled() ? alphaMult : alphaMult * 0.5f);
		icon.renderAtCenter(b.getCenterX(), b.getCenterY());
		if (getGlowAmount() > 0) {
			icon.setAdditiveBlend();
			icon.setAlphaMult(alphaMult * getGlowAmount() * 0.5f);
			icon.renderAtCenter(b.getCenterX(), b.getCenterY());
		}
	}
}
