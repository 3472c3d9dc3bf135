/*
 * Wraps one shadowed text label in a glow-capable panel, and createButton turns that panel into a
 * Button. The panel sizes itself to the label once, at construction. Each render tints every label
 * with white additive light in proportion to glowAmount, then lets the superclass draw.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.graphics.util.ColorUtils;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.ButtonFactory;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class LabelButton extends com.fs.starfarer.ui.widget.GlowPanel {
	
	/**
	 * Quick mode is off here, and the panel is stored as the button's custom data so the label can
	 * be reached from the button.
	 */
	public static Button createButton(String str, String fontPath, Color color, ButtonListener listener) {
		LabelButton lb = new LabelButton(str, fontPath, color);
		Button b = ButtonFactory.createCustomButton(lb, listener);
		b.setQuickMode(false);
		b.setCustomData(lb);
		return b;
	}
	
	private List<TooltipLabel> labels = new ArrayList<TooltipLabel>();
	public TooltipLabel label;
	public LabelButton(String str, String fontPath, Color color) {
		label = new TooltipLabel(str, fontPath, color, true, Alignment.MID); 
		label.getRenderer().setShadowed(true);
		label.autoSize();
		add(label).inTMid(0);
		// Size is taken after autoSize so the panel fits the text exactly; later text changes do
		// not resize the panel.
		setSize(label.getWidth(), label.getHeight());
		labels.add(label);
	}
	
	public TooltipLabel getLabel() {
		return label;
	}

	@Override
	public void sizeChanged(float w, float h) {
		super.sizeChanged(w, h);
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
		// Example: glowAmount 0.6 scales white by 0.198. When glowAmount is zero the tint is set
		// to null, which clears the tint left by an earlier glowing frame.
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
	}
}
