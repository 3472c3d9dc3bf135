/*
 * Builds a button that shows an icon on the left and a value label on the right, inside a
 * glow-capable panel. Each factory wraps a panel in a Button with no listener, clears its pressed,
 * disabled-pressed and mouse-over sounds, turns quick mode on and stores the panel as custom data.
 * sizeChanged keeps the image square at the panel's height and gives the label the remaining
 * width. Rendering tints the labels during the normal draw, then draws the images a second time
 * additively while glowing.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.graphics.util.ColorUtils;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.ui.ImageElement;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.ButtonFactory;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ValueImageButton extends com.fs.starfarer.ui.widget.GlowPanel {
	public static final float TYPICAL_HEIGHT = 42;
	public static Button createButton(String str) {
		// The single string is passed on as the sprite path, with empty value text and the default
		// button text color.
		return createButton(str, "", ColorScheme.buttonTextColor);
	}
	public static Button createButton(String str, String valueText, Color color) {
		// The first constructor argument is a sprite path, so str names the image, not the text.
		ValueImageButton lb = new ValueImageButton(str, "graphics/fonts/orbitron24aabold.fnt", valueText, color);
		Button b = ButtonFactory.createCustomButton(lb, null);
		b.setButtonPressedSound(null);
		b.setButtonDisabledPressedSound(null);
		b.setMouseOverSound(null);
		b.setQuickMode(true);
		b.setCustomData(lb);
		return b;
	}
	/**
	 * Wraps an instance the caller has already configured, using the same sound and quick-mode
	 * settings as the other factory.
	 */
	public static Button createButton(ValueImageButton lb) {
		Button b = ButtonFactory.createCustomButton(lb, null);
		b.setButtonPressedSound(null);
		b.setButtonDisabledPressedSound(null);
		b.setMouseOverSound(null);
		b.setQuickMode(true);
		b.setCustomData(lb);
		return b;
	}
	
	
	private List<TooltipLabel> labels = new ArrayList<TooltipLabel>();
	private List<ImageElement> images = new ArrayList<ImageElement>();
	
	
	
	public TooltipLabel valueLabel;
	public ImageElement image;
	public ValueImageButton(String str) {
		this(str, "graphics/fonts/orbitron24aabold.fnt", "", ColorScheme.buttonTextColor);
	}
	public ValueImageButton(String spritePath, String fontPath, String numStr, Color color) {
		image = new ImageElement(spritePath);
		valueLabel = new TooltipLabel(numStr, fontPath, color, true, Alignment.MID); 
		valueLabel.getRenderer().setShadowed(true);
		// The label is measured against a wide limit here; sizeChanged replaces its width later.
		valueLabel.autoSizeToWidth(1000);
		valueLabel.setAlignment(Alignment.MID);
		
		add(image).inLMid(0f);
		add(valueLabel).inRMid(0);
		
		labels.add(valueLabel);
		images.add(image);
		
		// When sizeChanged runs for this size, the image becomes 30x30 and the label gets 93 - 30
		// - 3 - 8 = 52 wide.
		setSize(93, 30);
	}

	public void setValue(int num) {
		// Plain decimal text via concatenation, with no grouping or padding.
		valueLabel.setText(num + "");
	}
	public void setValue(String val) {
		valueLabel.setText(val);
	}
	
	public TooltipLabel getValueLabel() {
		return valueLabel;
	}
	public ImageElement getImage() {
		return image;
	}

	@Override
	public void sizeChanged(float w, float h) {
		super.sizeChanged(w, h);
		image.setSize(h, h);
		// The label keeps its own height; only its width follows the panel, less the image width
		// and the fixed 3 and 8 gaps.
		valueLabel.setSize(w - image.getWidth() - 3 - 8, valueLabel.getHeight());
	}
	
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
	}
	
	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
	}
	
	@Override
	protected void renderImpl(float alphaMult) {
		if (glowAmount > 0) {
			Color color = ColorUtils.scaleColor(Color.white, glowAmount * 0.33f);
			for (TooltipLabel t : labels) {
				t.setAdditiveColor(color);
			}
		} else {
			for (TooltipLabel t : labels) {
				t.setAdditiveColor(null);
			}
		}
		super.renderImpl(alphaMult);
		
		// Second pass: each image is redrawn additively at alpha scaled by glowAmount * 0.33, then
		// set back to normal blending so the next regular draw is not additive.
		if (glowAmount > 0) {
			for (ImageElement img : images) {
				img.getSprite().setAdditiveBlend();
				img.render(alphaMult * glowAmount * 0.33f);
				img.getSprite().setNormalBlend();
			}
		}
	}
	
}
