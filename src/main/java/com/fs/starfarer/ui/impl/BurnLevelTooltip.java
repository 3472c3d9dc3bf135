/*
 * Builds the tooltip that explains a campaign fleet's maximum burn level: a title, the burn level,
 * a grid with the slowest ship's level and any fleetwide modifiers, and the resulting travel speed
 * in hyperspace. Expanded, it also lists the ships that set the limit. All figures are read from
 * the fleet each time createImpl runs.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.ui.TooltipHelper;

import java.util.List;

class BurnLevelTooltip extends StandardTooltipV2Expandable {
	private final CampaignFleet fleet;
	
	BurnLevelTooltip(float width, boolean expandable, boolean resizable, CampaignFleet campaignFleet) {
		// The expandable and resizable flags go straight to the base tooltip; the fleet is the
		// only state kept for rebuilds.
		super(width, expandable, resizable);
		this.fleet = campaignFleet;
	}
	
	@Override
	public void beforeShown() {
		// Collapsed content is rebuilt and resized on every show, so burn figures follow the
		// fleet's current state.
		create(false);
		updateSize();
		super.beforeShown();
	}
	
	@Override
	public void createImpl(boolean expanded) {
		float pad = 10.0F;
		float smallPad = 5.0F;
		addTitle("Burn Level");
		TooltipHelper.getRoundedValue(fleet.getLogistics().getFuelCostPerLightYear());
		java.lang.String currentBurnLevel = "" + (int)com.fs.starfarer.coreui.FleetBurnUtil.getBurnLevelForSpeed(fleet.getVelocity().length());
		java.lang.String burnLevel = "" + (int)fleet.getFleetData().getBurnLevel();
		TooltipHelper.getRoundedValue(com.fs.starfarer.coreui.FleetBurnUtil.getFuelPerDay(fleet, fleet.getFleetData().getBurnLevel()));
		// This goes through TooltipHelper.getRoundedValue, so 2.25 light years per day shows as
		// "2.3".
		java.lang.String lightYearsPerDay = TooltipHelper.getRoundedValue(fleet.getLogistics().getLightYearsPerDay());
		java.lang.String minBurnLevel = "" + (int)fleet.getFleetData().getMinBurnLevel();
		java.lang.String indent = "    ";
		// The figure shown is the fleet data's burn level truncated to a whole number, so 9.7
		// shows as 9.
		addPara("Maximum burn level: %s", 10.0F, Misc.getHighlightColor(), new java.lang.String[] { burnLevel });
		StatBonus slowestBonus = new StatBonus();
		// The slowest ship's burn level, truncated to int, is entered as a flat modifier so the
		// stat-mod grid shows it as a labeled line.
		slowestBonus.modifyFlat("asdf", (int)fleet.getFleetData().getMinBurnLevel(), "Burn level of slowest ship");
		StatBonus fleetwideBonus = new StatBonus();
		fleetwideBonus.applyMods(fleet.getStats().getFleetwideMaxBurnMod());
		addStatModGrid(width, 50.0F, pad, smallPad, slowestBonus);
		// Fleetwide modifiers get their own grid only when some exist.
		if (!fleetwideBonus.isUnmodified()) addStatModGrid(width, 50.0F, pad, 3.0F, fleetwideBonus);
		addPara("This burn level translates to %s light years per day while in hyperspace.", pad, ColorScheme.HIGHLIGHT, new java.lang.String[] { lightYearsPerDay });
		if (expanded) {
			// Only the size of this list is used here: it decides the heading, while the grid
			// below gathers its own rows.
			List list = LogisticsTooltipFactory.getSlowestMembers(fleet.getMembers(), LogisticsTooltipFactory.SLOWEST_BURN_FILTER, new SlowestFirstComparator());
			// The heading depends on whether the slowest ships are a subset of the fleet or the
			// whole fleet.
			boolean notAllSlowest = list.size() != fleet.getMembers().size();
			if (notAllSlowest) addPara("The following ships are the slowest ships in your fleet:", 10.0F);
			else addPara("Maximum burn level of the ships in your fleet:", 10.0F);
			// Uses the same filter as getSlowestMembers above, so the grid matches the count
			// behind the heading.
			addStatGridForShips(width, 25.0F, pad, smallPad, fleet, LogisticsTooltipFactory.SLOWEST_BURN_FILTER, true, new MaxBurnLevelGetter());
		}
	}
}
