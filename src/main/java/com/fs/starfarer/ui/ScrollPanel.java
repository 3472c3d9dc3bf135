/*
 * Holds one inner panel pinned at its top-left and moves it by a scroll offset kept between zero
 * and how far the content is taller than the window. Rendering clips all children to the window
 * through the GL scissor test.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import org.lwjgl.opengl.GL11;

/**
 * A window onto a panel that may be taller than it, its content container: the mouse wheel over the window scrolls
 * the content up and down, and only what lies inside the window is drawn.
 */
public class ScrollPanel extends UIPanel {

	/** Pixels scrolled per unit of mouse wheel movement. */
	private static final float SCROLL_SPEED = 0.25f;

	private UIPanel content = new UIPanel();
	private float scroll = 0f;

	public ScrollPanel() {
		add(content).inTL(0, 0);
	}

	public UIComponent getContentContainer() {
		return content;
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		// Children see the events first, so a wheel event that a child consumes does not scroll
		// the panel.
		super.processInputImpl(events);
		for (InputEvent event : events) {
			if (event.isConsumed() || !event.isMouseScrollEvent()) continue;
			if (!getPosition().containsEvent(event)) continue;
			float max = Math.max(0f, content.getHeight() - getHeight());
			// With scroll 50 and a wheel value of 120, the result is 50 - 120 * 0.25 = 20, then
			// clamped to 0..max. When the content is shorter than the window, max is 0 and the
			// offset stays 0.
			scroll = Math.max(0f, Math.min(max, scroll - event.getEventValue() * SCROLL_SPEED));
			content.getPosition().inTL(0, -scroll);
			event.consume();
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Bounds b = getPosition();
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor((int) b.getX(), (int) b.getY(), (int) Math.ceil(b.getWidth()), (int) Math.ceil(b.getHeight()));
		super.renderImpl(alphaMult);
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
}
