/*
 * Fills an expandable tooltip for one market with a fleet-size section and a ship-quality section,
 * each a highlighted headline followed by a grid of the modifiers behind it. Fleet size reads the
 * market's "combat_fleet_size_mult" dynamic mod directly. Ship quality copies the flat bonuses
 * from ShipQuality's data and from the market's "fleet_quality_mod" into a new MutableStat so that
 * both appear in one grid. The summed quality then gives an estimated d-mod count per hull through
 * the "qualityPerDMod" setting.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.MutableStat.StatMod;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.econ.impl.ShipQuality;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

class ShipQualityTooltip extends StandardTooltipV2Expandable {

	private final MarketAPI market;
	
	ShipQualityTooltip(float width, boolean expandable, MarketAPI market) {
		super(width, expandable);
		this.market = market;
	}

	@Override
	public void createImpl(boolean expanded) {
		float opad = 10f;
		float small = 3f;

		addTitle("Fleet Size & Ship Quality", market.getTextColorForFactionOrPlanet());

		StatBonus fleetSizeBaseMod = market.getStats().getDynamic().getMod("combat_fleet_size_mult");
		// The mod is evaluated on a zero base and shown as a rounded percent, so an effective 1.25
		// prints "125%".
		String fleetSizeStr = (int)Math.round(fleetSizeBaseMod.computeEffective(0f) * 100f) + "%";

		addPara("Fleet size: %s", opad, 
				ColorScheme.highlightColor, fleetSizeStr);
		
		// Each value getter here returns null; only the colour varies, highlight for non-negative
		// mods and negative highlight otherwise.
		addStatModGrid(width, 50, opad, small, fleetSizeBaseMod, true, new TooltipMakerAPI.StatModValueGetter() {
			public String getPercentValue(MutableStat.StatMod mod) {
				// no multi/percent values
				return null;
			}
			public String getMultValue(MutableStat.StatMod mod) {
				// no multi/percent values
				return null;
			}
			public Color getModColor(MutableStat.StatMod mod) {
				if (mod.value >= 0) {
					return Misc.getHighlightColor();
				}
				return Misc.getNegativeHighlightColor();
			}
			public String getFlatValue(MutableStat.StatMod mod) {
				return null;
			}
		});
		
		// The stat starts at 0 and only collects mods for the grid; the headline quality is
		// computed separately below.
		MutableStat qualityStat = new MutableStat(0f);
		MarketAPI primary = market;
		ShipQuality.QualityData qualityData = ShipQuality.getInstance().getQualityData(market);
		StatBonus qm = ShipQuality.getInstance().getQualityData(market).quality;
		StatBonus fleetQualityBaseMod = market.getStats().getDynamic().getMod("fleet_quality_mod");
		
		float fractionPart = 0f;
		
		// Production bonuses are copied only when prod is non-zero, and a positive prod adds the
		// producing market's name to each description.
		if (qualityData.prod != 0) {
			for (StatMod mod : qm.getFlatBonuses().values()) {
				if (qualityData.prod > 0) {
					// The "a" and "c" suffixes keep source ids from the two bonuses distinct
					// within qualityStat.
					qualityStat.modifyFlatAlways(mod.source + "a", mod.value, mod.desc + " (" + qualityData.market.getName() + ")");
				} else {
					qualityStat.modifyFlatAlways(mod.source + "a", mod.value, mod.desc);
				}
			}
		}
		
		for (StatMod mod : fleetQualityBaseMod.getFlatBonuses().values()) {
			qualityStat.modifyFlatAlways(mod.source + "c", mod.value, mod.desc + " (" + primary.getName() + ")");
		}
		
		// Both bonuses are evaluated on a zero base and summed; fractionPart stays 0 here, so for
		// example 0.6 plus 0.1 gives 0.7.
		float qualityMult = qm.computeEffective(0f) 
				+ fleetQualityBaseMod.computeEffective(0f) 
				+ fractionPart;
		
		float expectedDmodsExact = (1f - qualityMult) / Global.getSettings().getFloat("qualityPerDMod") - 0.5f;
		float expectedDmodsFloat = (1f - qualityMult) / Global.getSettings().getFloat("qualityPerDMod");
		float expectedDmodsFloor = Math.round(expectedDmodsFloat - 2f);
		float expectedDmodsCeil = Math.round(expectedDmodsFloat + 1f);
		// The headline count is (1 - quality) / qualityPerDMod, rounded and clamped to 0..5;
		// quality 0.7 with a per-d-mod value of 0.1 gives 3, and quality above 1 goes negative and
		// clamps to 0.
		float expectedDmods = Math.round(expectedDmodsFloat);
		
		if (expectedDmods < 0) expectedDmods = 0;
		if (expectedDmods > 5) expectedDmods = 5;
		
		String dmodStr = "d-mods";
		// Only a count of exactly 1 takes the singular; 0 still reads "d-mods".
		if (expectedDmods == 1) {
			dmodStr = "d-mod";
		}
		
		addPara("Ship quality: %s, an average of %s " + dmodStr + " per hull.",
				opad, ColorScheme.highlightColor, 
				(int)Math.round(qualityMult * 100f) + "%",  (int)expectedDmods + "");

		addStatModGrid(width, 50, opad, small, qualityStat, true, new TooltipMakerAPI.StatModValueGetter() {
			public String getPercentValue(MutableStat.StatMod mod) {
				// no multi/percent values
				return null;
			}
			public String getMultValue(MutableStat.StatMod mod) {
				// no multi/percent values
				return null;
			}
			public Color getModColor(MutableStat.StatMod mod) {
				if (mod.value >= 0) {
					return Misc.getHighlightColor();
				}
				return Misc.getNegativeHighlightColor();
			}
			// Unlike the fleet-size grid, flat values are shown here as rounded percents, so 0.15
			// prints "15%".
			public String getFlatValue(MutableStat.StatMod mod) {
				return Math.round(mod.value * 100f) + "%";
			}
		});
	}
}
