/*
 * Builds a 400-wide jump point tooltip and creates its contents at once, so the caller gets a
 * tooltip that is already laid out.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.campaign.JumpPoint;

/**
 * Makes the tooltip of a jump point: its name, where it leads, and what lies near its destination.
 */
public class JumpPointTooltipFactory {

	public static StandardTooltipV2Expandable createJumpPointTooltip(JumpPoint point) {
		StandardTooltipV2Expandable tooltip = new JumpPointTooltip(400f, false, false, point);
		tooltip.create(false);
		return tooltip;
	}
}
