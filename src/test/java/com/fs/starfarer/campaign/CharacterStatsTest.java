/*
 * Checks levelling and skills on the player CharacterStats of a bare CampaignEngine made current
 * with setInstance, with no sector built. Each test makes its own engine, so it starts at level 1
 * with no XP and no points.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's progression through CharacterStats with the shipped level-up script (level n needs
 * 1000 * (n - 1)^2 experience, one skill point a level).
 */
public class CharacterStatsTest {

	@BeforeClass
	public static void load() throws Exception {
		CampaignTestData.load();
	}

	@AfterClass
	public static void unload() throws Exception {
		CampaignTestData.unload();
	}

	@Test
	public void xpPastAThresholdLevelsUpAndGivesASkillPoint() {
		CampaignEngine engine = new CampaignEngine();
		CampaignEngine.setInstance(engine);
		CharacterStats stats = engine.getPlayerStats();
		assertEquals(1, stats.getLevel());

		// Level 2 needs 1000 * (2 - 1)^2 = 1000, so 999 falls one short and no point is given.
		stats.addXP(999);
		assertEquals(1, stats.getLevel());
		assertEquals(0, stats.getPoints());

		stats.addXP(1);
		assertEquals(2, stats.getLevel());
		assertEquals(1, stats.getPoints());

		// one gain past two thresholds: 4000 reaches level 3
		stats.addXP(3000);
		assertEquals(3, stats.getLevel());
		assertEquals(2, stats.getPoints());
		// XP is kept as the running total, 1000 + 3000, and is not reset at each level.
		assertEquals(4000, stats.getXP());

		// Only the level 3 message is searched for, because the level 2 message from the earlier
		// gain may be in the same list.
		boolean told = false;
		for (MessageDisplay.Message m : engine.getCampaignUI().getMessageDisplay().getMessages()) {
			if (m.text.equals("You have advanced to level 3")) told = true;
		}
		assertTrue(told);
	}

	@Test
	public void aSkillPointLearnsASkillAndItsEffects() {
		CampaignEngine engine = new CampaignEngine();
		CampaignEngine.setInstance(engine);
		CharacterStats stats = engine.getPlayerStats();
		// heavy_armor is expected to hang on hull_tuning: locked at level 0, unlocked by one
		// point, and locked again when the point is taken back.
		assertFalse(stats.isHullModAvailable("heavy_armor"));
		stats.increaseSkill("hull_tuning");
		assertEquals(1f, stats.getSkillLevel("hull_tuning"), 0f);
		assertTrue(stats.isHullModAvailable("heavy_armor"));
		stats.decreaseSkill("hull_tuning");
		assertFalse(stats.isHullModAvailable("heavy_armor"));
	}
}
