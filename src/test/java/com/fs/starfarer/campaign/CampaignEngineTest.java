/*
 * Builds a fresh campaign through CampaignTestData for each test and drives it with advance and
 * advanceDay. The tests check the sector, fleet and cargo a new game starts with, then movement,
 * daily supply use, the count of days without supplies, and accidents from an overloaded hold.
 * Class setup loads the shipped data once and class teardown unloads it, and every test relies on
 * that order. Each test starts its own campaign, so no fleet or cargo state is shared between
 * tests.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new campaign from the shipped sector, advanced by the engine: fleets move, days pass, supplies
 * are used, and an overloaded fleet has accidents.
 */
public class CampaignEngineTest {

	@BeforeClass
	public static void load() throws Exception {
		CampaignTestData.load();
	}

	@AfterClass
	public static void unload() throws Exception {
		CampaignTestData.unload();
	}

	@Test
	public void theSectorIsBuiltFromTheShippedData() throws Exception {
		CampaignEngine engine = CampaignTestData.newCampaign();
		assertEquals(2, engine.getStarSystems().size());
		assertEquals(-4000f, engine.getStarSystem("arden").getHyperspaceLocation().x, 0f);
		assertEquals("arden", engine.getCurrentLocation().getId());
		assertEquals(2, engine.getEconomy().getMarkets().size());
		// The market's primary entity must be the very object the location holds, not an equal
		// copy.
		assertSame(engine.getCurrentLocation().getEntityById("verdant"), engine.getEconomy().getMarket("verdant_market").getPrimaryEntity());
		CampaignFleet player = engine.getPlayerFleet();
		assertEquals(3, player.getFleetData().getMembers().size());
		assertEquals(60f, player.getCargo().getSupplies(), 0f);
		assertSame(player, engine.getPlayerStats().getFleet());
	}

	@Test
	public void theFleetMovesTowardItsDestinationAndDaysUseSupplies() throws Exception {
		CampaignEngine engine = CampaignTestData.newCampaign();
		CampaignFleet player = engine.getPlayerFleet();
		float x = player.getLocation().x;
		// The destination is 10000 units along x at the same y, too far to reach in half a unit of
		// advance, so the fleet runs straight along x at full travel speed.
		player.setMoveDestination(x + 10000f, player.getLocation().y);
		engine.advance(0.5f);
		assertEquals(x + player.getTravelSpeed() * 0.5f, player.getLocation().x, 0.01f);

		CargoData cargo = player.getCargo();
		float perDay = player.getFleetData().getSuppliesPerDay();
		assertTrue(perDay > 0);
		for (int i = 0; i < 10; i++) engine.advanceDay();
		// Ten days from the starting 60: with perDay at 2 this would expect 40. Supplies never ran
		// out, so the count of days without them stays 0.
		assertEquals(60f - 10 * perDay, cargo.getSupplies(), 0.01f);
		assertEquals(0f, engine.getDaysWithoutSupplies(), 0f);

		// Removing exactly what is held empties the hold, so each following day counts toward the
		// shortage.
		cargo.removeSupplies(cargo.getSupplies());
		engine.advanceDay();
		engine.advanceDay();
		assertEquals(2f, engine.getDaysWithoutSupplies(), 0f);
		// Two days without supplies are expected to drag the first member's CR below 0.7.
		assertTrue(player.getFleetData().getMembers().get(0).getCR() < 0.7f);
	}

	@Test
	public void anOverloadedFleetHasAccidentsReportedAsMessages() throws Exception {
		CampaignEngine engine = CampaignTestData.newCampaign();
		CargoData cargo = engine.getPlayerFleet().getCargo();
		float perDay = engine.getPlayerFleet().getFleetData().getSuppliesPerDay();
		// 60 plus 100 supplies puts the hold past its room, which is what the overflow risk needs.
		cargo.addSupplies(100);
		assertTrue(cargo.getSpaceUsed() > cargo.getMaxCapacity());
		int days = 0;
		// The loop stops at the first message or after 60 days. If no message came, get(0) below
		// fails with an index error rather than an assertion.
		while (days < 60 && engine.getCampaignUI().getMessageDisplay().getMessages().isEmpty()) {
			engine.advanceDay();
			days++;
		}
		MessageDisplay.Message report = engine.getCampaignUI().getMessageDisplay().getMessages().get(0);
		assertTrue(report.text.startsWith("Minor accident: "));
		// supplies lost beyond the days' use
		assertTrue(cargo.getSupplies() < 160f - days * perDay - 1f);
	}
}
