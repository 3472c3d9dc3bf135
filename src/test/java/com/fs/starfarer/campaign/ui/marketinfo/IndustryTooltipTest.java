/*
 * Builds the market screen's maximum-industries tooltip for the shipped sector's Verdant market
 * and checks which industries it names. The campaign is loaded once for the class. The test finds
 * the market by name, creates the tooltip, gathers every label's trimmed text from its component
 * tree, and checks that list.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignTestData;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The market screen's "max industries" tooltip on the shipped sector's Verdant market (population, farming, and
 * farming queued).
 */
public class IndustryTooltipTest {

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

	/**
	 * Depth-first walk that appends each label's text with surrounding whitespace trimmed, so
	 * exact matches such as "Farming" succeed however the label is padded.
	 */
	private static void collectText(UIPanel panel, List<String> texts) {
		for (UIComponent c : panel.getChildrenCopy()) {
			if (c instanceof TooltipLabel) texts.add(((TooltipLabel) c).getText().trim());
			else if (c instanceof UIPanel) collectText((UIPanel) c, texts);
		}
	}

	@Test
	public void listsTheCurrentAndQueuedIndustriesButNotStructures() {
		Market verdant = null;
		for (Market m : engine.getEconomy().getMarkets()) {
			// If no market is named Verdant, verdant stays null.
			if (m.getName().equals("Verdant")) verdant = m;
		}
		MaxIndustriesTooltip tooltip = new MaxIndustriesTooltip(400f, false, verdant);
		tooltip.create(false);
		List<String> texts = new ArrayList<String>();
		collectText(tooltip, texts);
		assertTrue(texts.toString(), texts.contains("Farming"));
		assertTrue(texts.toString(), texts.contains("Farming (queued)"));
		// The market has Population & Infrastructure, but the tooltip must leave it out while
		// naming farming twice, once as built and once as queued.
		assertFalse(texts.toString(), texts.contains("Population & Infrastructure"));
		assertFalse(texts.contains("None"));
	}
}
