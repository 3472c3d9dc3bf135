/*
 * Opens InteractionDialogs on entities of a new campaign and checks what the shipped rules put on
 * the text panel, which options they offer, and what choosing an option changes in the campaign.
 * Every test gets a fresh campaign in @Before, so docking counts, XP, credits and fleet memory
 * never carry over. open fires the opening rule, optionSelected fires the rule for an option id,
 * and isDismissed and isBattleRequested report how the dialog ended. text joins every paragraph so
 * far, so later checks see the dialog's whole history.
 */
package com.fs.starfarer.campaign.rules;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.rules.Option;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignTestData;
import com.fs.starfarer.campaign.InteractionDialog;
import com.fs.starfarer.campaign.TextPanel;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped rules.csv driving interaction dialogs in a new campaign: the conditions pick the rule,
 * so the text, the options and what the script does.
 */
public class RuleDialogTest {

	private CampaignEngine engine;

	@BeforeClass
	public static void load() throws Exception {
		CampaignTestData.load();
	}

	@AfterClass
	public static void unload() throws Exception {
		CampaignTestData.unload();
	}

	@Before
	public void newCampaign() throws Exception {
		engine = CampaignTestData.newCampaign();
	}

	/**
	 * Each paragraph is followed by a newline, so the result ends with one, and the endsWith check
	 * below includes it.
	 */
	private static String text(InteractionDialog dialog) {
		StringBuilder sb = new StringBuilder();
		for (TextPanel.Paragraph p : dialog.getTextPanel().getParagraphs()) sb.append(p.text).append("\n");
		return sb.toString();
	}

	/**
	 * Ids keep the dialog's own order, so the list comparisons check order as well as content.
	 */
	private static List<String> optionIds(InteractionDialog dialog) {
		List<String> ids = new ArrayList<String>();
		for (Option o : dialog.getOptions()) ids.add(o.getId());
		return ids;
	}

	@Test
	public void aMarketsFirstVisitPicksItsOwnTextAndGivesExperience() {
		BaseCampaignEntity verdant = engine.getCurrentLocation().getEntityById("verdant");
		InteractionDialog dialog = new InteractionDialog(verdant);
		dialog.open();
		assertTrue(text(dialog).startsWith("Your fleet docks at Verdant for the first time. The harbour master of this size 5 colony"));
		assertTrue(text(dialog).contains("Gained 250 experience"));
		// The first-visit rule grants the XP once. The general rule used on the second visit below
		// grants none, so XP stays at 250.
		assertEquals(250, engine.getPlayerStats().getXP());
		assertEquals(Arrays.asList("buySupplies", "buyFuel", "viewMarket", "leave"), optionIds(dialog));

		// the second visit: $timesDocked is 1, so only the general rule holds
		InteractionDialog again = new InteractionDialog(verdant);
		again.open();
		assertFalse(text(again).contains("first time"));
		assertTrue(text(again).contains("Verdant"));
		assertEquals(250, engine.getPlayerStats().getXP());
	}

	@Test
	public void anOptionFiresItsRuleWhoseConditionsHold() {
		BaseCampaignEntity verdant = engine.getCurrentLocation().getEntityById("verdant");
		InteractionDialog dialog = new InteractionDialog(verdant);
		dialog.open();
		float supplies = engine.getPlayerFleet().getCargo().getSupplies();
		// 100 supplies are expected to cost 10,000 credits. Leaving 5000 means the new campaign
		// starts with 15,000.
		dialog.optionSelected("buySupplies");
		assertTrue(text(dialog).contains("Dock workers load crates of supplies into your holds."));
		assertTrue(text(dialog).contains("Bought 100 supplies for 10,000 credits."));
		assertEquals(supplies + 100, engine.getPlayerFleet().getCargo().getSupplies(), 0f);
		assertEquals(5000f, engine.getPlayerFleet().getCargo().getCredits(), 0f);
		// After buying, the options match the opening set, so the purchase can be tried again.
		assertEquals(optionIds(dialog), Arrays.asList("buySupplies", "buyFuel", "viewMarket", "leave"));

		// without the credits, the rule with the extra condition scores higher
		engine.getPlayerFleet().getCargo().setCredits(50);
		// With only 50 credits, the refusing rule fires, and supplies stay at the level after the
		// first purchase.
		dialog.optionSelected("buySupplies");
		assertTrue(text(dialog).endsWith("You don't have the credits to pay for supplies.\n"));
		assertEquals(supplies + 100, engine.getPlayerFleet().getCargo().getSupplies(), 0f);

		dialog.optionSelected("leave");
		assertTrue(dialog.isDismissed());
		assertFalse(dialog.isBattleRequested());
	}

	@Test
	public void aHostileFleetOffersAFightOrABreakAway() {
		CampaignFleet raiders = (CampaignFleet) engine.getCurrentLocation().getEntityById("raiders");
		InteractionDialog dialog = new InteractionDialog(raiders);
		dialog.open();
		assertTrue(text(dialog).startsWith("The Pirate raiders hail you"));
		assertEquals(Arrays.asList("fight", "breakAway"), optionIds(dialog));
		dialog.optionSelected("breakAway");
		assertTrue(dialog.isDismissed());
		assertFalse(dialog.isBattleRequested());
		// Breaking away sets $ignorePlayer in the raiders' own memory. Advancing that memory by 3
		// expires the flag.
		assertTrue(raiders.getMemory().getBoolean("$ignorePlayer"));
		raiders.getMemory().advance(3f);
		assertFalse(raiders.getMemory().getBoolean("$ignorePlayer"));

		// A second dialog on the same fleet, after the flag has lapsed, offers the fight again,
		// and choosing it requests a battle.
		InteractionDialog fight = new InteractionDialog(raiders);
		fight.open();
		fight.optionSelected("fight");
		assertTrue(fight.isBattleRequested());
	}
}
