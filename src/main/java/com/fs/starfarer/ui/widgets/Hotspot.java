/*
 * Tracks mouse hover and left-clicks over one UI component's bounds. processInput fades a
 * highlight fader in for each unconsumed mouse event inside the component and out for each one
 * outside, so the last such event in the list decides the direction. A left-button press inside
 * notifies the listener and consumes the event. advance must be called every frame for the fade to
 * progress.
 */
package com.fs.starfarer.ui.widgets;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

public class Hotspot {
	private Fader fader;
	private UIComponent panel;
	private HotspotListener listener;
	
	public Hotspot(UIComponent panel, HotspotListener listener) {
		this.panel = panel;
		this.listener = listener;
		fader = new Fader(0,.25f,.25f);
	}
	
	public Fader getFader() {
		return fader;
	}
	
	public float getBrightness() {
		return fader.getBrightness();
	}
	
	public UIComponent getPanel() {
		return panel;
	}
	
	public void advance(float amount) {
		fader.advance(amount);
	}
	
	public void processInput(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (!event.isMouseEvent()) continue;
			if (panel.getPosition().containsEvent(event)) {
				fader.fadeIn();
				if (event.isLMBDownEvent()) {
					listener.notifyHotspotClicked(this, panel);
					event.consume();
				}
			} else {
				fader.fadeOut();
			}
		}
		
		// Dropping consumed events here means later handlers given the same list never see a click
		// this hotspot took.
		events.removeConsumed();
	}

	public static abstract interface HotspotListener {
		public abstract void notifyHotspotClicked(Hotspot source, UIComponent panel);
	}
}
