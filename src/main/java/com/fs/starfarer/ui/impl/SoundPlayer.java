/*
 * Builds a dialog panel framed by a Holo background, with an inner content panel inset by the
 * frame's border. The constructor adds the frame and the inner panel. sizeChanged keeps both
 * matched to the dialog: the frame fills it, and the inner panel is the dialog's size less one
 * border on each side of each axis. Buttons passed to enable report their clicks to
 * actionPerformed, which does nothing here.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.newui.NoiseBackground;

import java.awt.Color;

/**
 * A dialog in a holographic frame (its holo): a filled panel with a border and static over it, holding an inner
 * panel, inside the border, for the dialog's content. The buttons it enables tell it when they are clicked
 * (actionPerformed). Its parent is told when it is dismissed where the parent is a DialogPanel.Listener.
 */
public class SoundPlayer extends DialogPanel implements ButtonListener {

	/**
	 * The frame: a fill and a border, each with its own alpha (0 to 255), and static.
	 */
	public static class Holo extends NoiseBackground {
		/**
		 * The same thickness is used for the drawn outline and for the inner panel's inset, so
		 * content starts just inside the edge.
		 */
		private static final float BORDER = 4f;
		private static final Color FILL = new Color(5, 10, 20);
		private static final Color EDGE = new Color(90, 150, 190);
		private int backgroundAlpha = 200;
		private int borderAlpha = 225;

		public void setBackgroundAlpha(int backgroundAlpha, int borderAlpha) {
			this.backgroundAlpha = backgroundAlpha;
			this.borderAlpha = borderAlpha;
		}

		public float getBorderThickness() {
			return BORDER;
		}

		public void setNoiseAlpha(float noiseAlpha) {
			this.noiseAlpha = noiseAlpha;
		}

		@Override
		protected void renderImpl(float alphaMult) {
			float x = getPosition().getX();
			float y = getPosition().getY();
			// Each alpha is the render multiplier times the stored 0 to 255 value divided by 255:
			// at alphaMult 1, the default fill draws at 200/255, about 0.78.
			QuadRenderer.drawQuad(x, y, getWidth(), getHeight(), FILL, alphaMult * backgroundAlpha / 255f);
			QuadRenderer.renderOutline(x, y, getWidth(), getHeight(), BORDER, true, true, true, true, EDGE,
					alphaMult * borderAlpha / 255f);
			// The static is rendered last, after the fill and the border.
			renderNoise(alphaMult);
		}
	}

	private Holo holo = new Holo();
	private UIPanel innerPanel = new UIPanel();

	public SoundPlayer(UIPanel parent, UIComponent.Parent owner) {
		// Only an owner that is a DialogPanel.Listener is passed on as the listener; any other
		// owner gives a null listener.
		super(parent, owner instanceof DialogPanel.Listener ? (DialogPanel.Listener) owner : null);
		add(holo);
		// Places the inner panel one border thickness in from the bottom-left corner.
		add(innerPanel).inBL(holo.getBorderThickness(), holo.getBorderThickness());
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		float border = holo.getBorderThickness();
		holo.setSize(width, height);
		// The border comes off both sides: a 300 by 200 dialog gives a 292 by 192 inner panel.
		innerPanel.setSize(width - border * 2, height - border * 2);
	}

	public UIPanel getInnerPanel() {
		return innerPanel;
	}

	public Holo getHolo() {
		return holo;
	}

	/**
	 * Turns the button on; its clicks come to actionPerformed.
	 */
	public void enable(Button button) {
		// Enables the button and makes this dialog its listener.
		button.setEnabled(true);
		button.setListener(this);
	}

	public void actionPerformed(Object data, Object source) {
	}
}
