/*
 * Checks every unconsumed mouse event in order, updating the highlighted flag when the mouse
 * enters or leaves. Left presses set the armed flag that pairs a press with its later release.
 * Drawing is left to an attached Renderer that reads state back from the button. The opacity
 * multiplier is applied once in render, so everything below receives alpha already scaled.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

/**
 * A button: the mouse over it glows it (a fader) and plays its mouse-over sound; a left press inside plays its press
 * sound, and releasing inside clicks it, telling its listener (in quick mode the press clicks at once). A disabled
 * button does not glow or click. Its look is drawn by its Renderer, if it has one; opacity scales all of it.
 */
public class UIButton extends SoundButton {

	/**
	 * Draws a button; it reads the button's bounds, disabled state and glow.
	 */
	public static abstract class Renderer {
		private UIButton button;

		public void render(float alphaMult) {
			renderImpl(alphaMult);
		}

		protected abstract void renderImpl(float alphaMult);

		public Bounds getPosition() {
			return button.getPosition();
		}

		public boolean isDisabled() {
			return !button.isEnabled();
		}

		public float getGlowAmount() {
			return button.getGlowAmount();
		}
	}

	private Renderer renderer;
	private ButtonListener listener;
	private Object customData;
	private boolean enabled = true;
	private boolean quickMode = false;
	private boolean highlighted = false;
	private boolean armed = false;
	private float opacity = 1f;
	private Fader glow = new Fader(0f, 0.1f, 0.25f);

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
		// Attaching a Renderer points its getters at this button; a Renderer moved to another
		// button reads that button instead.
		renderer.button = this;
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}

	public void setQuickMode(boolean quickMode) {
		this.quickMode = quickMode;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Disabling while hovered fades the glow out. Re-enabling does not bring it back until the
		// mouse leaves and enters again, because highlighted is still true.
		if (!enabled) glow.fadeOut();
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	/** Whether the mouse is over the button. */
	public boolean isHighlighted() {
		return highlighted;
	}

	public float getGlowAmount() {
		return glow.getBrightness();
	}

	@Override
	public void render(float alphaMult) {
		super.render(alphaMult * opacity);
	}

	@Override
	protected void advanceImpl(float amount) {
		glow.advance(amount);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		if (renderer != null) renderer.render(alphaMult);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed() || !event.isMouseEvent()) continue;
			boolean inside = getPosition().containsEvent(event);
			// Glow and the mouse-over sound change only when the mouse crosses the edge, not on
			// every move inside.
			if (inside != highlighted) {
				highlighted = inside;
				if (inside && enabled) {
					glow.fadeIn();
					playMouseOverSound();
				} else {
					glow.fadeOut();
				}
			}
			if (event.isLMBDownEvent() && inside) {
				playPressedSound(enabled);
				if (enabled) {
					// In quick mode the press clicks at once and nothing is armed, so the matching
					// release is ignored.
					armed = !quickMode;
					if (quickMode) click();
				}
				// Presses inside are consumed even when the button is disabled, so components
				// beneath never see them.
				event.consume();
			} else if (event.isLMBUpEvent() && armed) {
				armed = false;
				if (inside && enabled) click();
				event.consume();
			}
		}
	}

	private void click() {
		if (listener != null) listener.actionPerformed(customData, this);
	}
}
