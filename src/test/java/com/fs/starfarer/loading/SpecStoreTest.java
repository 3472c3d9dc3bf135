/*
 * Loads the shipped spec data through SpecStore's static loaders and checks the values read back
 * with getSpec, one group of loaders per test. Each test calls the loaders its specs need before
 * it looks them up. The checks cover money scaled from settings, defaults for blank cells, tag
 * order, the order of a skill's hull mods, copying a faction doctrine, picking a sound by hull
 * size, and whether a Planet built from a type id shares the stored PlanetSpec.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.combat.input.PlanetDebugPlugin;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.starfarer.loading.specs.ChannelSpec;
import com.fs.starfarer.loading.specs.FactionDoctrine;
import com.fs.starfarer.loading.specs.IndustrySpec;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.loading.specs.SoundFile;
import com.fs.starfarer.loading.specs.SoundSetSpec;
import com.fs.starfarer.loading.specs.TerrainSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class SpecStoreTest {

	@Test
	public void industryMoneyScaledBySettingsAndBlankCellsDefaulted() throws Exception {
		SpecStore.loadIndustries();
		IndustrySpec farming = SpecStore.getSpec(IndustrySpec.class, "farming");
		// creditsPerCostUnit 1000, the three multipliers 1
		assertEquals(2000f, farming.getCost(), 0f);
		assertEquals(500f, farming.getUpkeep(), 0f);
		// The order of 10000 and the null upgrade are what this test takes as the defaults for the
		// row's blank cells.
		assertEquals(10000, farming.getOrder());
		assertNull(farming.getUpgrade());
		// Copying the tags into an ArrayList and comparing them with a list checks their iteration
		// order as well as their contents.
		assertEquals(Arrays.asList("industry", "rural"), new ArrayList<String>(farming.getTags()));
	}

	@Test
	public void marketConditionsAndSpecialItemsFromCsv() throws Exception {
		SpecStore.loadMarketConditions();
		SpecStore.loadSpecialItems();
		MarketConditionSpec pirates = SpecStore.getSpec(MarketConditionSpec.class, "pirate_activity");
		assertEquals(20f, pirates.getOrder(), 0f);
		assertTrue(pirates.isDecivRemove());
		assertTrue(SpecStore.getSpec(MarketConditionSpec.class, "habitable").isPlanetary());
		SpecialItemSpec core = SpecStore.getSpec(SpecialItemSpec.class, "alpha_core");
		assertTrue(core.isExotic() && core.isMeta());
		assertEquals("A thinking machine.", core.getDescFirstPara());
	}

	@Test
	public void terrainEventsAndChannelsFromJson() throws Exception {
		SpecStore.loadTerrain();
		SpecStore.loadCampaignEvents();
		SpecStore.loadChannels();
		assertEquals(0.5f, SpecStore.getSpec(TerrainSpec.class, "asteroid_belt").getMusicSuppression(), 0f);
		assertNotNull(SpecStore.getSpec(CampaignEventSpec.class, "trade_disruption").getEventScript());
		// ChannelSpec.names is static and is checked only after loadChannels, so the loader is
		// expected to add each channel's name to it.
		assertTrue(ChannelSpec.names.contains("Core Worlds News"));
	}

	@Test
	public void skillHullmodsOrderedByOrderThenModName() throws Exception {
		SpecStore.loadHullMods();
		SpecStore.loadSkills();
		SpecStore.loadAptitudes();
		// Hull mods, skills and aptitudes are all loaded before this lookup, and the skill is
		// reached through the ItemDisplaySpec with id technology.
		SkillSpec skill = SpecStore.getSpec(ItemDisplaySpec.class, "technology").getSkill();
		List<String> ids = new ArrayList<String>();
		for (SkillSpec.SkillEntry entry : skill.getEffects().get(0).getUnlockedHullmods()) {
			ids.add(entry.specId);
		}
		// Only the first effect's unlocked hull mods are checked, and the expected ids follow the
		// sort by order and then by mod name.
		assertEquals(Arrays.asList("extended_shields", "heavy_armor", "reinforced_hull"), ids);
	}

	@Test
	public void factionDoctrineFromFactionFileCopiesWhole() throws Exception {
		SpecStore.loadFactionDoctrines();
		FactionDoctrine doctrine = SpecStore.getSpec(FactionDoctrine.class, "independent");
		// (shipQuality 3 - 1) x doctrineFleetQualityPerPoint 1
		assertEquals(2f, doctrine.getShipQualityContribution(), 0f);
		FactionDoctrine copy = new FactionDoctrine();
		doctrine.copyTo(copy);
		// assertEquals relies on FactionDoctrine.equals, so the copy passes only if copyTo carries
		// over every field that equals compares.
		assertEquals(doctrine, copy);
	}

	@Test
	public void soundSetPicksForHullSize() throws Exception {
		SpecStore.loadSoundSets();
		SoundSetSpec set = SpecStore.getSpec(SoundSetSpec.class, "explosion_ship");
		SoundFile frigate = set.pickSound(null, HullSize.FRIGATE);
		// the FRIGATE override keeps sound 1 (pitch 0.8, volume 0.9) and scales it by 1.25 and 0.5
		assertEquals(1f, frigate.getPitch(), 1e-6f);
		assertEquals(0.45f, frigate.getVolume(), 1e-6f);
	}

	@Test
	public void planetSpecFromJsonGivesPlanetItsLook() throws Exception {
		SpecStore.loadPlanetSpecs(null);
		PlanetSpec frozen = SpecStore.getSpec(PlanetSpec.class, PlanetDebugPlugin.PLANET_TYPE);
		assertEquals("graphics/planets/frozen1.png", frozen.getTexture());
		Planet planet = new Planet(PlanetDebugPlugin.PLANET_TYPE, 200f, 200f, new Vector2f(100f, 0f));
		// assertSame shows that the Planet constructor resolves its type id to the very PlanetSpec
		// instance the store holds, not to an equal copy.
		assertSame(frozen, planet.getPlanetSpec());
	}
}
