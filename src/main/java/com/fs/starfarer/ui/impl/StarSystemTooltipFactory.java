/*
 * Builds a star system tooltip 400 wide, neither expandable nor resizable, and fills it once in
 * short form before returning it.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.StarSystemAPI;

/**
 * Makes the tooltip of a star system: its name in its star's colour, its markets and its star's icon.
 */
public class StarSystemTooltipFactory {

	public static StandardTooltipV2Expandable createStarSystemTooltip(StarSystemAPI system) {
		StandardTooltipV2Expandable tooltip = new StarSystemTooltip(400f, false, false, system);
		tooltip.create(false);
		return tooltip;
	}
}
