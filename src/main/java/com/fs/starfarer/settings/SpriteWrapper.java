/*
 * Adapts a Sprite to the SpriteAPI interface by forwarding each call to the wrapped sprite, with
 * texture queries and binding going through sprite.getTexture(). The wrapped sprite can be swapped
 * with setSprite, after which every forwarding method acts on the new one. Only getTextureId
 * checks for a null sprite or a null texture; the other forwarding methods dereference the sprite
 * directly.
 */
package com.fs.starfarer.settings;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.awt.Color;

public class SpriteWrapper implements SpriteAPI {
	
	/**
	 * The one sprite every SpriteAPI call is delegated to; replacing it through setSprite
	 * redirects all later calls.
	 */
	private Sprite sprite;
	
	public SpriteWrapper(Sprite sprite) {
		super();
		this.sprite = sprite;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public void setTexX(float texX) {
		sprite.setTexX(texX);
	}

	public void setTexY(float texY) {
		sprite.setTexY(texY);
	}

	public void setTexWidth(float texWidth) {
		sprite.setTexWidth(texWidth);
	}

	public void setTexHeight(float texHeight) {
		sprite.setTexHeight(texHeight);
	}
	
	/**
	 * Binds the texture the sprite draws from, not anything owned by this wrapper.
	 */
	public void bindTexture() {
		sprite.getTexture().bind();
	}

	public float getAlphaMult() {
		return sprite.getAlphaMult();
	}

	public float getAngle() {
		return sprite.getAngle();
	}

	public float getCenterX() {
		return sprite.getCenterX();
	}

	public float getCenterY() {
		return sprite.getCenterY();
	}

	public Color getColor() {
		return sprite.getColor();
	}

	public float getHeight() {
		return sprite.getHeight();
	}
	
	/**
	 * Returns 0 instead of failing when either the sprite or its texture is absent, so callers get
	 * an id without checking first.
	 */
	public int getTextureId() {
		if (sprite == null || sprite.getTexture() == null)
			return 0;
		return sprite.getTexture().getTextureId();
	}

	public float getWidth() {
		return sprite.getWidth();
	}

	public void render(float x, float y) {
		sprite.render(x, y);
	}

	public void renderWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		sprite.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4);
	}

	public void renderAtCenter(float c_x, float c_y) {
		sprite.renderAtCenter(c_x, c_y);
	}

	public void renderRegion(float x, float y, float left, float top, float right, float bottom) {
		sprite.renderRegion(x, y, left, top, right, bottom);
	}

	public void renderRegionAtCenter(float c_x, float c_y, float left, float top, float right, float bottom) {
		sprite.renderRegionAtCenter(c_x, c_y, left, top, right, bottom);
	}

	public void setAdditiveBlend() {
		sprite.setAdditiveBlend();
	}

	public void setAlphaMult(float alphaMult) {
		sprite.setAlphaMult(alphaMult);
	}

	public void setAngle(float angle) {
		sprite.setAngle(angle);
	}

	public void setBlendFunc(int src, int dest) {
		sprite.setBlendFunc(src, dest);
	}

	public void setCenter(float x, float y) {
		sprite.setCenter(x, y);
	}

	public void setColor(Color color) {
		sprite.setColor(color);
	}

	public void setHeight(float height) {
		sprite.setHeight(height);
	}

	public void setNormalBlend() {
		sprite.setNormalBlend();
	}

	public void setSize(float w, float h) {
		sprite.setSize(w, h);
	}

	public void setWidth(float width) {
		sprite.setWidth(width);
	}

	/**
	 * Reads the size of the underlying texture, which is separate from the drawn size that
	 * setWidth, setHeight and setSize change on the sprite.
	 */
	public float getTextureHeight() {
		return sprite.getTexture().getTextureHeight();
	}

	public float getTextureWidth() {
		return sprite.getTexture().getTextureWidth();
	}

	public void setCenterY(float centerY) {
		sprite.setCenterY(centerY);
	}

	public void setCenterX(float centerX) {
		sprite.setCenterX(centerX);
	}

	/**
	 * Asked of the sprite itself, whereas getAverageBrightColor below is asked of the sprite's
	 * texture.
	 */
	public Color getAverageColor() {
		return sprite.getAverageColor();
	}

	public Color getAverageBrightColor() {
		return sprite.getTexture().getAverageBrightColor();
	}

}
