/*
 * A modal dialog with a fade. show anchors it at the centre of the parent and registers it with
 * FocusManager. dismiss runs only once: it releases focus, calls the listener and starts the
 * fade-out. advanceImpl removes the dialog from the parent once the fader reports faded out, so
 * the dialog keeps drawing while it fades but takes no input after dismiss.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

import org.lwjgl.input.Keyboard;

/**
 * A modal panel shown over its parent panel. show adds it to the parent, centred, fades it in and gives it the focus
 * (see FocusManager), so that it alone gets the input; the screen behind is dimmed by the background dim amount.
 * dismiss (Escape dismisses with -1) gives the focus back, tells the listener the option chosen and fades the dialog
 * out, after which it leaves the parent.
 */
public class DialogPanel extends UIPanel {

	/**
	 * Told which option dismissed a dialog.
	 */
	public static interface Listener {
		void dialogDismissed(DialogPanel dialog, int option);
	}

	private UIPanel parent;
	private Listener listener;
	private float backgroundDimAmount = 0f;
	private Fader fader = new Fader(0f, 0.2f, 0.2f);
	/**
	 * This guards dismiss so the listener is told once, and makes processInputImpl ignore input
	 * during the fade-out.
	 */
	private boolean dismissed = false;

	public DialogPanel(UIPanel parent, Listener listener) {
		this.parent = parent;
		this.listener = listener;
	}

	/**
	 * How dark the screen behind the dialog gets, 0 to 1.
	 */
	public void setBackgroundDimAmount(float backgroundDimAmount) {
		this.backgroundDimAmount = backgroundDimAmount;
	}

	public void show() {
		parent.add(this).inMid();
		fader.fadeIn();
		FocusManager.register(this);
	}

	public void dismiss(int option) {
		if (dismissed) return;
		dismissed = true;
		// Focus is already released when the listener runs.
		FocusManager.forceRemove(this);
		fader.fadeOut();
		if (listener != null) listener.dialogDismissed(this, option);
	}

	@Override
	protected void advanceImpl(float amount) {
		fader.advance(amount);
		super.advanceImpl(amount);
		// The fader is advanced first, so the removal check sees this frame's brightness.
		if (dismissed && fader.isFadedOut()) parent.remove(this);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		// The dim and the contents are both scaled by the fader's brightness, so the darkening
		// fades in and out with the dialog.
		float alpha = alphaMult * fader.getBrightness();
		if (backgroundDimAmount > 0) {
			Bounds p = parent.getPosition();
			// The dim quad covers the parent's whole bounds and is drawn before the dialog's
			// children, so it darkens only what lies behind them.
			QuadRenderer.drawQuad(p.getX(), p.getY(), p.getWidth(), p.getHeight(), Color.black, backgroundDimAmount * alpha);
		}
		super.renderImpl(alpha);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		if (dismissed) return;
		// Children see the events first. A child that consumes Escape keeps it, and the dialog is
		// not dismissed.
		super.processInputImpl(events);
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE) {
				event.consume();
				dismiss(-1);
				// Only the first unconsumed Escape press counts. After dismiss, the dismissed flag
				// blocks further input.
				break;
			}
		}
		// Consumed events are dropped from the shared list.
		events.removeConsumed();
	}
}
