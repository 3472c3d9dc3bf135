/*
 * Runs the weapon loaders over the shipped data and over test sheets under /weapontest, then
 * checks specs through SpecLoader's static registry. The loaders run in the order the loading
 * stage uses: projectiles, weapons, then the spreadsheet. The sheet supplies names, ranges, tags
 * and damage, and the derived stats are read after it. The second test adds a search path to the
 * ConfigManager singleton, so resetPaths restores the paths after every test.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI.DerivedWeaponStatsAPI;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.util.ConfigManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/**
 * Loads the shipped weapons the way the loading stage does: projectiles, weapons, then
 * weapon_data.csv.
 */
public class WeaponLoadingTest {

	private static void loadAll() throws Exception {
		WeaponSpecLoader.loadProjectiles();
		WeaponSpecLoader.loadWeapons();
		WeaponSpreadsheetLoader.loadWeaponData();
	}

	@After
	public void resetPaths() {
		// Without this reset, the /weapontest path added by a test would stay on the shared
		// ConfigManager for the tests that run later.
		ConfigManager.getInstance().reset();
	}

	@Test
	public void sheetValuesReachSpecsAndDerivedStatsAreComputed() throws Exception {
		loadAll();
		ProjectileWeaponSpec cannon = SpecLoader.getSpec("autocannon");
		assertEquals("Autocannon", cannon.getWeaponName());
		assertEquals(600f, cannon.getMaxRange(), 0f);
		assertTrue(cannon.getTags().contains("kinetic5"));
		ProjectileSpec shot = (ProjectileSpec) cannon.getProjectileSpec();
		assertEquals(40f, shot.getDamage().getDamage(), 0f);
		assertEquals(DamageType.KINETIC, shot.getDamage().getType());
		DerivedWeaponStatsAPI stats = cannon.getDerivedStats();
		// The derived stats are read only after the sheet has loaded, since the sheet gives the
		// shot its damage of 40.
		assertEquals(80f, stats.getDps(), 0.001f);
		assertEquals(0.5f, stats.getFluxPerDam(), 0.001f);

		assertEquals(0.6f, ((BaseWeaponSpec) SpecLoader.getSpec("laser")).getDerivedStats().getFluxPerDam(), 0.001f);

		ProjectileWeaponSpec pod = SpecLoader.getSpec("srm_pod");
		MissileSpec srm = (MissileSpec) pod.getProjectileSpec();
		assertEquals(300f, srm.getHullSpec().getEngineSpec().getMaxSpeed(), 0f);
		assertEquals(20f, srm.getHullSpec().getArmorSpec().getBaseValue(), 0f);
		assertEquals(15f, pod.getDerivedStats().getSustainedDps(), 0.001f);

		// projectiles have no sheet row and stay registered; only weapons are listed
		assertTrue(SpecLoader.getSpec("autocannon_shot") instanceof ProjectileSpec);
		assertTrue(SpecLoader.getSpec("srm") instanceof MissileSpec);
		// The registry's ids count only the three weapons, autocannon, laser and srm_pod, although
		// both projectile specs can still be reached by id.
		assertEquals(3, SpecLoader.getSpecIds().size());
	}

	@Test
	public void sheetWithoutOptionalColumnsAndWithUnmatchedRows() throws Exception {
		loadAll();
		// orphan is registered after the first sheet has loaded and has no row in the second
		// sheet, and the assertion below expects the reload to leave no weapon spec under its id.
		SpecLoader.register("orphan", new ProjectileWeaponSpec("orphan"));
		ConfigManager.getInstance().addPath(new File(getClass().getResource("/weapontest").toURI()).getPath());
		// this sheet has reload/sec and flux instead of ammo/sec and emp, and a row for an unknown weapon
		WeaponSpreadsheetLoader.loadWeaponData();
		assertFalse(SpecLoader.hasWeaponSpec("orphan"));
		ProjectileWeaponSpec pod = SpecLoader.getSpec("srm_pod");
		// The 0.2 comes from the reload/sec column, which is read as ammo per second when ammo/sec
		// is absent. The 15 below comes from the flux column in the same way.
		assertEquals(0.2f, pod.getAmmoPerSecond(), 0f);
		ProjectileWeaponSpec cannon = SpecLoader.getSpec("autocannon");
		assertEquals(15f, ((ProjectileSpec) cannon.getProjectileSpec()).getDamage().getFluxComponent(), 0f);
	}

	@Test
	public void unknownStyleNamesFallBackWhereCaught() throws Exception {
		// a texture pair instead of a beam style, and an engine style that is no built-in one
		WeaponSpecLoader.loadProjectile("weapontest/textured_shot.proj");
		WeaponSpecLoader.loadProjectile("weapontest/styled_missile.proj");
		assertTrue(SpecLoader.getSpec("textured_shot") instanceof ProjectileSpec);
		assertTrue(SpecLoader.getSpec("styled_missile") instanceof MissileSpec);
		try {
			// bad_class.proj must make loadProjectile throw a RuntimeException, while the two
			// files above load despite their unknown style names.
			WeaponSpecLoader.loadProjectile("weapontest/bad_class.proj");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
