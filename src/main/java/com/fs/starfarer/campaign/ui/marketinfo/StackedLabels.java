/*
 * A panel that stacks two centred labels, each auto-sized to its text: a small condensed caption
 * pinned to the top centre and a larger value pinned to the bottom centre. The constructor sets no
 * panel size, so the caller must give it enough height for both labels. The overridden methods
 * only forward to UIPanel.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

public class StackedLabels extends UIPanel {
	private TooltipLabel topLabel;
	private TooltipLabel bottomLabel;
	
	
	public StackedLabels(String top, String bottom, Color topColor, Color bottomColor) {
		topLabel = new TooltipLabel(top, "graphics/fonts/orbitron12condensed.fnt", topColor,
										true, Alignment.MID);
		topLabel.getRenderer().setSmooth(true);
		topLabel.autoSize();
		// Pinned to the top edge with no inset; the bottom label is pinned the same way to the
		// bottom edge.
		add(topLabel).inTMid(0f);
		
		bottomLabel = new TooltipLabel(bottom, "graphics/fonts/insignia25LTaa.fnt", bottomColor,
				true, Alignment.MID);
		bottomLabel.getRenderer().setSmooth(true);
		bottomLabel.autoSize();
		add(bottomLabel).inBMid(0f);
	}
	
	
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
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
	protected void renderImpl(float alpha) {
		super.renderImpl(alpha);
	}

}
