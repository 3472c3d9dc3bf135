/*
 * A full-screen dialog that draws an animated noise layer and sets a background dim amount of
 * 0.75. On each resize the noise child is re-added to fill the panel. Noise is rendered after the
 * dialog's own rendering. On dismiss the noise is told to hide its doodads, fade out and flicker.
 */
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.UIPanel;

public class BackgroundPanel extends DialogPanel {
	private NoiseBackground background = null;
	
	public BackgroundPanel(UIPanel parent, DialogPanel.Listener listener) {
		super(parent, listener);
		background = new NoiseBackground();
		setSize(StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight());
		setBackgroundDimAmount(0.75f);
	}
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		// Removing the child first keeps each resize from adding the same noise child a second
		// time.
		if (background != null) remove(background);
		add(background).setSize(width, height).inBL(0, 0); 
	}

	@Override
	public void dismiss(int result) {
		super.dismiss(result);
		background.hideDoodads();
		background.fadeOut();
		background.flickerNoise(0.1f, 0.2f);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
		background.renderNoise(alphaMult);
	}

	public NoiseBackground getBg() {
		return background;
	}
}
