/*
 * Hands all text drawing to a pluggable renderer. Size changes are forwarded to it. Each frame the
 * renderer draws an optional glow, with the glow amount passed as both scale and period
 * multiplier, and then draws either highlighted or dim text at the centre of the bounds.
 */
package com.fs.starfarer.ui;

/**
 * A button whose text is drawn by a TextButton.Renderer: highlighted while the mouse is over it, dim otherwise, over
 * a glow that follows the button's glow. Unless the text renderer is opaque, the button's own renderer draws first,
 * behind it.
 */
public class TextButton extends UIButton {

	/**
	 * Draws a button's text at the button's centre.
	 */
	public static interface Renderer {
		void renderHighlight(float centerX, float centerY, float alphaMult);

		void renderDim(float centerX, float centerY, float alphaMult);

		void renderGlow(float centerX, float centerY, float alphaMult, float periodMult);

		void setSize(float width, float height);

		void applyScale(float scale);

		/** Whether it covers the whole button, so that nothing needs drawing behind it. */
		boolean isOpaque();
	}

	private Renderer textRenderer;

	public TextButton(Renderer textRenderer) {
		this.textRenderer = textRenderer;
	}

	@Override
	public void sizeChanged(float width, float height) {
		textRenderer.setSize(width, height);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		// With an opaque text renderer, the base button renderer is skipped entirely, so anything
		// set through setRenderer never shows.
		if (!textRenderer.isOpaque()) super.renderImpl(alphaMult);
		Bounds b = getPosition();
		float cx = b.getCenterX();
		float cy = b.getCenterY();
		float glow = getGlowAmount();
		if (glow > 0) {
			textRenderer.applyScale(glow);
			textRenderer.renderGlow(cx, cy, alphaMult, glow);
		}
		// Highlighting needs both the mouse over the button and the button enabled, so a disabled
		// button under the mouse still draws dim.
		if (isHighlighted() && isEnabled()) {
			textRenderer.renderHighlight(cx, cy, alphaMult);
		} else {
			textRenderer.renderDim(cx, cy, alphaMult);
		}
	}
}
