/*
 * Runs each accident risk directly against a two-ship fleet that is made fresh before every test,
 * without advancing any engine. A risk is built on the fleet's FleetData and CargoData and a
 * Random seeded with 7. getRiskLevel reads the level from a context, and createAccident either
 * returns null or takes its losses from the same fleet and cargo objects the test then inspects.
 * The last test builds an AccidentReport by hand to check how losses of one kind merge and how the
 * title and text are worded.
 */
package com.fs.starfarer.campaign.accidents;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignTestData;
import com.fs.starfarer.campaign.accidents.AccidentRisk.AccidentContext;
import com.fs.starfarer.campaign.accidents.AccidentRisk.RiskLevel;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.Random;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each logistics risk on a fleet of the shipped heron and wasp (cargo room 110, fuel 90, crew 80):
 * no accident while the risk is none, and the losses taken out of the fleet and cargo when it
 * fires.
 */
public class AccidentRiskTest {

	private CampaignFleet fleet;
	private FleetData data;
	private CargoData cargo;
	/**
	 * The fixed seed makes the accident rolls repeat on every run. All risks in a test share this
	 * one Random, so the order of calls matters.
	 */
	private Random random = new Random(7);

	@BeforeClass
	public static void load() throws Exception {
		CampaignTestData.load();
	}

	@AfterClass
	public static void unload() throws Exception {
		CampaignTestData.unload();
	}

	@Before
	public void newFleet() {
		// A fresh engine is made current before the fleet is built, so the fleet and its ships
		// never see another test's engine.
		CampaignEngine.setInstance(new CampaignEngine());
		fleet = new CampaignFleet("test", "Test fleet", "player", true);
		fleet.addShip("heron_Support", "ISS");
		fleet.addShip("wasp_Strike", "ISS");
		data = fleet.getFleetData();
		cargo = fleet.getCargo();
		cargo.addSupplies(60);
		cargo.addFuel(40);
		cargo.addCrew(60);
		cargo.addMarines(5);
		// These two figures pin the shipped hull data that the risk levels below are reckoned
		// from.
		assertEquals(110f, cargo.getMaxCapacity(), 0f);
		assertEquals(80f, cargo.getMaxPersonnel(), 0f);
	}

	/**
	 * Sums the hull fractions of all members. Two undamaged ships give 2, so anything less means
	 * some hull was lost.
	 */
	private float totalHull() {
		float total = 0;
		for (FleetMember member : data.getMembers()) total += member.getStatus().getHullFraction();
		return total;
	}

	@Test
	public void cargoOverflow() {
		AccidentContext ctx = new AccidentContext();
		CargoOverflowRisk risk = new CargoOverflowRisk(data, cargo, random);
		assertEquals(RiskLevel.NONE, risk.getRiskLevel(ctx));
		assertNull(risk.createAccident(ctx));
		// 60 supplies against 110 of room is no overflow, and the null accident leaves the cargo
		// untouched.
		assertEquals(60f, cargo.getSupplies(), 0f);

		// three and a half times the room: critical, and a ship is lost, only ever one at zero CR
		cargo.addSupplies(400 - cargo.getSupplies());
		assertEquals(RiskLevel.CRITICAL, risk.getRiskLevel(ctx));
		FleetMember heron = data.getMembers().get(0);
		// Only the wasp is set to zero CR, so it is the ship the critical accident should take,
		// leaving the heron as the sole member.
		data.getMembers().get(1).getRepairTracker().setCR(0f);
		AccidentReport report = risk.createAccident(ctx);
		assertEquals(1, data.getMembers().size());
		assertSame(heron, data.getMembers().get(0));
		assertTrue(cargo.getSupplies() < 400f);
		boolean shipLost = false;
		for (AccidentLoss loss : report.getLosses()) {
			if (loss instanceof ShipLoss && ((ShipLoss) loss).getType() == ShipLoss.ShipLossType.DESTROYED) shipLost = true;
		}
		assertTrue(shipLost);
	}

	@Test
	public void personnelOverflow() {
		AccidentContext ctx = new AccidentContext();
		PersonnelOverflowRisk risk = new PersonnelOverflowRisk(data, cargo, random);
		// 60 crew plus 5 marines fit in the 80 of personnel room, so no accident comes.
		assertNull(risk.createAccident(ctx));

		// 115 crew plus 5 marines is 120, one and a half times the 80 room, which the test expects
		// to be a minor risk.
		cargo.addCrew(55);
		assertEquals(RiskLevel.MINOR, risk.getRiskLevel(ctx));
		AccidentReport report = risk.createAccident(ctx);
		assertNotNull(report);
		assertTrue(cargo.getCrew() + cargo.getMarines() < 120);
		// The losses text is expected to read as one sentence, starting with a capital A and
		// ending with a period.
		assertTrue(report.getLossesText().startsWith("A"));
		assertTrue(report.getLossesText().endsWith("."));
	}

	@Test
	public void supplyShortage() {
		SupplyShortageRisk risk = new SupplyShortageRisk(data, cargo, random);
		// Five days without supplies, at the fleet's starting CR, is expected to bring no
		// accident.
		assertNull(risk.createAccident(new AccidentContext(5)));
		// Zeroing every ship's CR raises the risk that 12 days then reaches.
		for (FleetMember member : data.getMembers()) member.getRepairTracker().setCR(0f);

		AccidentContext ctx = new AccidentContext(12);
		assertEquals(RiskLevel.MAJOR, risk.getRiskLevel(ctx));
		// Fuel and used cargo room are summed because the accident may take either one.
		float fuelAndCargo = cargo.getFuel() + cargo.getSpaceUsed();
		AccidentReport report = risk.createAccident(ctx);
		assertNotNull(report);
		// a major accident damages a ship, and costs cargo or fuel
		assertTrue(totalHull() < 2f);
		assertTrue(cargo.getFuel() + cargo.getSpaceUsed() < fuelAndCargo);
		assertEquals("Lack of supplies", report.getCategory());

		// critical: the fleet-loss roll (loseCargo) destroys or damages a ship
		report = risk.createAccident(new AccidentContext(40));
		assertEquals(RiskLevel.CRITICAL, report.getRisk());
		boolean shipHit = false;
		for (AccidentLoss loss : report.getLosses()) {
			if (loss instanceof ShipLoss) shipHit = true;
		}
		assertTrue(shipHit);
	}

	@Test
	public void itemLossesOfOneKindAddUpInTheReport() {
		// The report is built directly with a MAJOR level. Its first string, X, opens the losses
		// text checked below.
		AccidentReport report = new AccidentReport(RiskLevel.MAJOR, "X", "c", "a");
		report.addLoss(new ItemLoss("a loss of fuel", "lost fuel", 5, CargoItemType.RESOURCES, "fuel"));
		report.addLoss(new ItemLoss("a loss of fuel", "lost fuel", 7, CargoItemType.RESOURCES, "fuel"));
		report.addLoss(new ItemLoss("a loss of crew", "lost crew", 2, CargoItemType.RESOURCES, "crew"));
		// Losses with the same item type and id merge into one entry, so three adds give two
		// entries: fuel 5 + 7 = 12, and crew 2.
		assertEquals(2, report.getLosses().size());
		assertEquals(12, ((ItemLoss) report.getLosses().get(0)).getAmount());
		// The title joins the short loss texts with commas after the level's label, and the full
		// text joins the long ones with and.
		assertEquals("Major accident: lost fuel, lost crew", report.getTitle());
		assertEquals("X a loss of fuel and a loss of crew.", report.getLossesText());
	}
}
