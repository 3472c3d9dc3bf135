/*
 * Shows one sprite file as an element that starts at the image's own size; each frame the sprite
 * is stretched to the current bounds and drawn centred in them with the frame's alpha.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;

/**
 * A picture stretched over its bounds.
 */
public class ImageElement extends BaseElement {

	private Sprite sprite;

	public ImageElement(String spriteFile) {
		sprite = new Sprite(spriteFile);
		setSize(sprite.getWidth(), sprite.getHeight());
	}

	public Sprite getSprite() {
		return sprite;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Bounds b = getPosition();
		sprite.setSize(b.getWidth(), b.getHeight());
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(b.getCenterX(), b.getCenterY());
	}
}
