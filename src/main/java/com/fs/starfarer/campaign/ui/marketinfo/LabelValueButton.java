/*
 * Button content that shows a small caption above a larger value, both aligned to the right. The
 * static factories wrap the content in a Button with no press, disabled-press or hover sounds,
 * quick mode on, and the content stored as custom data so handlers can get it back. Each advance
 * hides the button while the caption is empty. Each render tints both labels with additive white
 * in proportion to glowAmount.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.graphics.util.ColorUtils;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIFactory;
import com.fs.starfarer.ui.buttons.ButtonContent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class LabelValueButton extends ButtonContent {
	public TooltipLabel label;
	public TooltipLabel valueLabel;
	private List<TooltipLabel> labels = new ArrayList<TooltipLabel>();
	
	public static final float TYPICAL_HEIGHT = 42f;
	
	public static Button createButton(String label) {
		// The value starts as an empty string, and the scheme's default colours are used.
		return createButton(label, "", ColorScheme.labelColor, ColorScheme.valueColor);
	}
	public static Button createButton(String label, String value, Color labelColor, Color valueColor) {
		LabelValueButton b = new LabelValueButton(label, value, labelColor, valueColor);
		Button button = UIFactory.createButton(b, null);
		button.setButtonPressedSound(null);
		button.setButtonDisabledPressedSound(null);
		button.setMouseOverSound(null);
		button.setQuickMode(true);
		button.setCustomData(b);
		return button;
	}
	public static Button createButton(LabelValueButton buttonContent) {
		Button button = UIFactory.createButton(buttonContent, null);
		button.setButtonPressedSound(null);
		button.setButtonDisabledPressedSound(null);
		button.setMouseOverSound(null);
		button.setQuickMode(true);
		button.setCustomData(buttonContent);
		return button;
	}
	public static Button wrap(LabelValueButton buttonContent) {
		Button button = createButton(buttonContent);
		// Unlike createButton, the Button is sized to the content's current size, which the
		// constructor sets to 93 by 30.
		button.setSize(buttonContent.getWidth(), buttonContent.getHeight());
		return button;
	}
	
	public LabelValueButton(String label) {
		this(label, "", ColorScheme.labelColor, ColorScheme.valueColor);
	}
	public LabelValueButton(String label, String value, Color labelColor, Color valueColor) {
		this.label = new TooltipLabel(label, "graphics/fonts/victor10.fnt", labelColor,
							true, Alignment.MID);
		this.label.getRenderer().setSmooth(true);
		// The labels are first auto-sized against a 1000-unit width, so short text is not wrapped.
		this.label.autoSizeToWidth(1000f);
		
		valueLabel = new TooltipLabel(value, "graphics/fonts/orbitron20aabold.fnt", valueColor,
							true, Alignment.MID);
		valueLabel.getRenderer().setSmooth(true);
		valueLabel.autoSizeToWidth(1000f);
		
		
		this.label.setAlignment(Alignment.TR);
		valueLabel.setAlignment(Alignment.BR);
		
		// The caption is inset 3 units from the right at the top, and the value sits flush in the
		// bottom-right corner.
		add(this.label).inTR(3f, 0f);
		add(valueLabel).inBR(0f, 0f);

		labels.add(this.label);
		labels.add(valueLabel);
		
		setSize(93f, 30f);
	}
	public void setLabel(String label) {
		this.label.setText(label);
	}
	public void setValue(int value) {
		valueLabel.setText("" + value);
	}
	public void setValue(String value) {
		valueLabel.setText(value);
	}
	public TooltipLabel getLabel() {
		return label;
	}
	public TooltipLabel getValueLabel() {
		return valueLabel;
	}
	
	
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
	}

	
	
	@Override
	protected void advanceImpl(float amount) {
		// This is skipped while no button is set. An empty caption makes the whole button fully
		// transparent.
		if (button != null) {
			if (label.getText().isEmpty()) {
				button.setOpacity(0f);
			} else {
				button.setOpacity(1f);
			}
		}
		
		super.advanceImpl(amount);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
	}

	@Override
	protected void renderImpl(float alpha) {
		if (glowAmount > 0) {
			// With glowAmount = 0.5, each label gets white at alpha 0.33 * 0.5 = 0.165. When there
			// is no glow, null clears the tint.
			Color c = ColorUtils.scaleAlpha(Color.white, 0.33f * glowAmount);
			for (TooltipLabel label : labels) {
				label.setAdditiveColor(c);
			}
		} else {
			for (TooltipLabel label : labels) {
				label.setAdditiveColor(null);
			}
		}
		super.renderImpl(alpha);
	}
}
