/*
 * Runs the three hull loading steps, in their stage order, against the shipped data and then
 * against a temporary csv. reset runs both before and after each test. It clears the config paths,
 * the hull store and the spreadsheet flag, so neither test sees the other's hulls or the temporary
 * folder's path.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipHullSpec;
import com.fs.util.ConfigManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Hull files, then ship_data.csv, then the variant files, as the loading stage runs them.
 */
public class HullLoadingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void loadHulls() throws Exception {
		ShipHullSpecLoader.loadHulls();
		ShipHullSpreadsheetLoader.loadShipHulls();
		ShipSpecRegistry.loadVariants();
	}

	@Before
	@After
	public void reset() {
		ConfigManager.getInstance().reset();
		HullSpecStore.clear();
		// Restores the first-pass flag, as AITestBattle.unloadSpecs does, so loadShipHulls starts
		// over.
		ShipHullSpreadsheetLoader.firstPass = true;
	}

	@Test
	public void shippedHullsRowsAndVariants() throws Exception {
		// Weapons load first, because the variant checks below read weapon specs through
		// getWeaponSpec and weaponFits.
		WeaponSpecLoader.loadProjectiles();
		WeaponSpecLoader.loadWeapons();
		WeaponSpreadsheetLoader.loadWeaponData();
		loadHulls();
		ShipHullSpec wasp = HullSpecStore.get("wasp");
		assertEquals("Wasp", wasp.getHullName());
		assertEquals(1500f, wasp.getReactorSpec().getMaxFlux(), 0f);
		// shield upkeep is given as a fraction of the dissipation
		assertEquals(40f, wasp.getShieldSpec().getUpkeepCost(), 0.001f);
		// Slot WS 002, which the Strike variant fills with srm_pod, has two launch points.
		assertEquals(2, wasp.getWeaponSlot("WS 002").getLaunchPointOffsets().size());

		HullVariantSpec bare = ShipSpecRegistry.getVariant("wasp_Hull");
		assertSame(wasp, bare.getHullSpec());
		assertEquals("Custom", bare.getDisplayName());
		HullVariantSpec strike = ShipSpecRegistry.getVariant("wasp_Strike");
		assertEquals("srm_pod", strike.getWeaponSpec("WS 002").getWeaponId());
		for (String slotId : strike.getAllFittedSlots()) {
			// The slot id is the failure message, so a weapon that does not fit names its slot.
			assertTrue(slotId, wasp.getWeaponSlot(slotId).weaponFits(strike.getWeaponSpec(slotId)));
		}
	}

	@Test
	public void unknownHullRowSkippedMissingColumnsDefaultedHullWithoutRowDropped() throws Exception {
		// Creates data/hulls/ship_data.csv in the temporary folder with only the id, name and mass
		// columns. It has a ghost row and a wasp row, and no heron row.
		File csv = new File(folder.newFolder("data", "hulls"), "ship_data.csv");
		FileWriter out = new FileWriter(csv);
		out.write("id,name,mass\nghost,Ghost,10\nwasp,Wasp,100\n");
		out.close();
		// Adds the folder's root as a config path, so the loaders read this csv.
		ConfigManager.getInstance().addPath(folder.getRoot().getPath());

		// No weapons are loaded here; the test only checks hull fields and which hulls were kept.
		loadHulls();
		ShipHullSpec wasp = HullSpecStore.get("wasp");
		assertEquals(10f, wasp.getReactorSpec().getMaxFlux(), 0f);
		// travel drive is not a column in this csv, so the value comes from the default.
		assertEquals("traveldrive", wasp.getTravelDriveId());
		// ghost has a row but no hull file, so it is skipped. heron has a hull file but no row, so
		// it is dropped.
		assertFalse(HullSpecStore.contains("ghost"));
		assertFalse(HullSpecStore.contains("heron"));
	}
}
