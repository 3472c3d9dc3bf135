/*
 * Builds a campaign, changes its skills, XP, time, cargo and ship state, then saves it under a
 * fixed name. It reads the save back into a fresh engine and compares the two field by field. The
 * values are captured before saving because loading makes a new engine the current instance.
 * @After deletes the save directory after each test, and loadDescriptor reads only the save's
 * header, which is checked last.
 */
package com.fs.starfarer.campaign.save;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignTestData;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A campaign written to a save and read back through SaveGameManager (XStream, with the save
 * converters) is the same campaign.
 */
public class SaveGameTest {

	private static final String SAVE = "test_round_trip";

	@BeforeClass
	public static void load() throws Exception {
		CampaignTestData.load();
	}

	@AfterClass
	public static void unload() throws Exception {
		CampaignTestData.unload();
	}

	@After
	public void deleteSave() {
		File dir = SaveGameManager.getSaveDir(SAVE);
		// listFiles gives null when the directory is missing, so the loop is guarded. Files are
		// deleted first because File.delete cannot remove a non-empty directory.
		File[] files = dir.listFiles();
		if (files != null) for (File f : files) f.delete();
		dir.delete();
	}

	@Test
	public void aRoundTripKeepsTheFleetCargoDayAndCharacter() throws Exception {
		CampaignEngine engine = CampaignTestData.newCampaign();
		CharacterStats stats = engine.getPlayerStats();
		stats.increaseSkill("hull_tuning");
		// 1500 XP passes the 1000 needed for level 2 but not the 4000 for level 3, and the save
		// header records level 2.
		stats.addXP(1500);
		// Sixty steps of 1/6 must carry the clock past at least two days, so a lost or reset day
		// count would show after loading.
		for (int i = 0; i < 60; i++) engine.advance(1f / 6f);
		CampaignFleet fleet = engine.getPlayerFleet();
		CargoData cargo = fleet.getCargo();
		cargo.addSupplies(25);
		// Hull and CR are changed on different members, so the load must keep each change on its
		// own ship.
		fleet.getFleetData().getMembers().get(1).getStatus().setHullFraction(0.4f);
		fleet.getFleetData().getMembers().get(0).getRepairTracker().applyCREvent(-0.2f, "test");

		List<String> names = new ArrayList<String>();
		// Ship names with hull variant ids, in member order, identify the fleet without comparing
		// objects across the two engines.
		for (FleetMember m : fleet.getFleetData().getMembers()) names.add(m.getShipName() + "/" + m.getVariant().getHullVariantId());
		float supplies = cargo.getSupplies(), fuel = cargo.getFuel(), credits = cargo.getCredits();
		int crew = cargo.getCrew(), marines = cargo.getMarines(), day = engine.getClock().getDayCount();
		assertTrue(day >= 2);

		SaveGameData written = SaveGameManager.save(SAVE);
		assertEquals(2, written.getCharacterLevel());

		// A fresh engine is made current before loading, so the assertSame below shows that load
		// registered the engine it read.
		CampaignEngine.setInstance(new CampaignEngine());
		final List<Float> progress = new ArrayList<Float>();
		// The listener records every progress value, and only the last one is checked, which must
		// reach 100.
		CampaignEngine loaded = SaveGameManager.load(SAVE, new SoundFilter() {
			public void setProgress(String text, float p) {
				progress.add(p);
			}
		});
		assertNotSame(engine, loaded);
		assertSame(loaded, CampaignEngine.getInstance());
		assertEquals(100f, progress.get(progress.size() - 1), 0f);

		CampaignFleet lf = loaded.getPlayerFleet();
		List<String> loadedNames = new ArrayList<String>();
		for (FleetMember m : lf.getFleetData().getMembers()) loadedNames.add(m.getShipName() + "/" + m.getVariant().getHullVariantId());
		assertEquals(names, loadedNames);
		assertEquals(0.4f, lf.getFleetData().getMembers().get(1).getStatus().getHullFraction(), 0f);
		assertEquals(fleet.getFleetData().getMembers().get(0).getCR(), lf.getFleetData().getMembers().get(0).getCR(), 0f);
		// Each member must point back to the loaded FleetData, not to one from the saved engine.
		assertSame(lf.getFleetData(), lf.getFleetData().getMembers().get(0).getFleetData());
		assertEquals(140f, lf.getCargo().getMaxCapacity(), 0f);

		CargoData lc = lf.getCargo();
		assertEquals(supplies, lc.getSupplies(), 0f);
		assertEquals(fuel, lc.getFuel(), 0f);
		assertEquals(credits, lc.getCredits(), 0f);
		assertEquals(crew, lc.getCrew());
		assertEquals(marines, lc.getMarines());
		assertEquals(day, loaded.getClock().getDayCount());

		CharacterStats ls = loaded.getPlayerStats();
		assertEquals(stats.getXP(), ls.getXP());
		assertEquals(2, ls.getLevel());
		assertEquals(stats.getPoints(), ls.getPoints());
		assertEquals(1f, ls.getSkillLevel("hull_tuning"), 0f);
		assertTrue(ls.isHullModAvailable("heavy_armor"));
		assertSame(lf, ls.getFleet());

		assertEquals(engine.getEconomy().getMarkets().size(), loaded.getEconomy().getMarkets().size());
		// Demand is a derived float, so the two engines' values are compared within 0.001.
		assertEquals(engine.getEconomy().getMarket("verdant_market").getDemand("food").getDemandValue(),
				loaded.getEconomy().getMarket("verdant_market").getDemand("food").getDemandValue(), 0.001f);
		// The loaded fleet must sit in the loaded current location itself, not in a copy of it.
		assertSame(loaded.getCurrentLocation(), lf.getContainingLocation());

		// The descriptor is read on its own, without loading the campaign, and its date must match
		// the saved day count.
		SaveGameData header = SaveGameManager.loadDescriptor(SAVE);
		assertEquals("Captain", header.getCharacterName());
		assertEquals(day, header.getGameDate().getDayCount());
		assertEquals("normal", header.getDifficulty());
	}
}
