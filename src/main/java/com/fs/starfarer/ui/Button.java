/*
 * Wraps a content component and shows it as the button's face. The content's bounds are parented
 * to the button at its lower-left corner and kept the same size through sizeChanged, so the
 * content fills the button. Each frame, the button's own behaviour from UIButton runs first and is
 * then passed to the content. For GlowPanel and ButtonContent, that includes copying the glow
 * amount.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.ui.buttons.ButtonContent;
import com.fs.starfarer.ui.widget.GlowPanel;
import com.fs.starfarer.util.input.InputEventList;

/**
 * A button whose look is a component of its own, its content, which fills it: a GlowPanel or ButtonContent content
 * is given the button's glow each frame.
 */
public class Button extends UIButton {

	private UIComponent content;

	public Button(UIComponent content, ButtonListener listener) {
		this.content = content;
		// content is assigned before setSize, so the sizeChanged call that setSize may trigger can
		// already reach it.
		setListener(listener);
		Bounds cb = content.getPosition();
		setSize(cb.getWidth(), cb.getHeight());
		// Parenting places the content at the button's lower-left corner with no offset, which
		// together with the matching size makes it cover the button exactly.
		cb.setParent(getPosition());
	}

	@Override
	public void sizeChanged(float width, float height) {
		// The null check covers sizeChanged calls that arrive before the constructor has assigned
		// content.
		if (content != null) content.getPosition().setSize(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
		// super runs first so that the glow copied to the content is this frame's value.
		super.advanceImpl(amount);
		if (content instanceof GlowPanel) ((GlowPanel) content).glowAmount = getGlowAmount();
		if (content instanceof ButtonContent) ((ButtonContent) content).glowAmount = getGlowAmount();
		content.advance(amount);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
		// The content is drawn after the button's own drawing, so it appears on top.
		content.render(alphaMult);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
		content.processInput(events);
	}
}
