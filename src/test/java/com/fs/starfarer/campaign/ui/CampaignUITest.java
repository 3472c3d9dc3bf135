package com.fs.starfarer.campaign.ui;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignTestData;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.ui.TooltipHelper;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.ui.impl.StarSystemTooltipFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The campaign's screens and tooltips on the shipped sector.
 */
public class CampaignUITest {

	private static CampaignEngine engine;

	@BeforeClass
	public static void load() throws Exception {
		CampaignTestData.load();
		engine = CampaignTestData.newCampaign();
	}

	@AfterClass
	public static void unload() throws Exception {
		CampaignTestData.unload();
	}

	private static void collectRowNames(UIPanel panel, List<String> names) {
		for (UIComponent c : panel.getChildrenCopy()) {
			if (c instanceof TooltipHelper.GridRow) names.add(((TooltipHelper.GridRow) c).nameLabel.getText());
			else if (c instanceof UIPanel) collectRowNames((UIPanel) c, names);
		}
	}

	@Test
	public void starSystemTooltipLeavesHiddenMarketsOut() {
		StarSystem system = null;
		for (StarSystem s : engine.getStarSystems()) {
			if (!Misc.getMarketsInLocation(s).isEmpty()) system = s;
		}
		List<MarketAPI> markets = Misc.getMarketsInLocation(system);
		Market hidden = (Market) markets.get(0);
		List<String> before = new ArrayList<String>();
		collectRowNames(StarSystemTooltipFactory.createStarSystemTooltip(system), before);
		assertTrue(before.toString().contains(hidden.getName()));

		hidden.setHidden(true);
		try {
			StandardTooltipV2Expandable tooltip = StarSystemTooltipFactory.createStarSystemTooltip(system);
			List<String> after = new ArrayList<String>();
			collectRowNames(tooltip, after);
			assertFalse(after.toString().contains(hidden.getName()));
			assertEquals(before.size() - 1, after.size());
		} finally {
			hidden.setHidden(false);
		}
	}
}
