/*
 * Runs the whole ResourceLoaderState once, before any test, on the shipped data. Each test then
 * reads the stores it filled: compiled scripts, reports and ship names. There is no reset after
 * the class, so the filled stores stay loaded.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the loading stage once on the shipped data, then checks what each loader left.
 */
public class ResourceLoaderStateTest {
	
	@BeforeClass
	public static void load() throws Exception {
		// Built with null and started with an empty map. traverse returning the combat state's id
		// marks the end of loading.
		ResourceLoaderState state = new ResourceLoaderState(null);
		state.init(new HashMap<Object, Object>());
		assertEquals(CombatState.STATE_ID, state.traverse());
	}
	
	@Test
	public void scriptsCompiledAndInstantiated() {
		String name = "data.scripts.plugins.LevelupPluginImpl";
		List<Object> plugins = ScriptStore.getScripts(Object.class);
		// Exactly one script is loaded, the level-up plugin.
		assertEquals(1, plugins.size());
		assertEquals(name, plugins.get(0).getClass().getName());
		Object fresh = ScriptStore.instantiate(name);
		// instantiate builds a new object of the same compiled class, not the stored one.
		assertNotSame(plugins.get(0), fresh);
		assertSame(plugins.get(0).getClass(), fresh.getClass());
		try {
			// An unknown class name must throw a RuntimeException.
			ScriptStore.instantiate("data.scripts.plugins.NoSuchPlugin");
			fail();
		} catch (RuntimeException expected) {
		}
	}
	
	@Test
	public void reportsOnePerChannel() {
		List<ReportEntry> start = ReportLoader.getReportsForStage("trade_disruption", "start");
		// Two reports for the start stage, one per channel. The second is on intel.
		assertEquals(2, start.size());
		assertEquals("intel", start.get(1).getChannel());
		assertEquals(ReportEntry.Relationship.HOSTILE, start.get(0).getRelationship());
		assertTrue(start.get(0).hasTag("economy"));
		// The image path must resolve to a texture that was loaded.
		assertNotNull(TextureLoader.getTexture(start.get(0).getImage()));
		
		ReportEntry end = ReportLoader.getReportsForStage("trade_disruption", "end").get(0);
		// The end report leaves its relationship, assessment and image unset and has a probability
		// of 0.5.
		assertEquals(ReportEntry.Relationship.UNSET, end.getRelationship());
		assertNull(end.getAssessment());
		assertNull(end.getImage());
		assertFalse(end.hasTag(""));
		assertEquals(0.5f, end.getProbability(), 0f);
	}
	
	@Test
	public void shipNamesNumberRepeatsAndNameWings() {
		// With numberDuplicates on, a second name drawn from the OMEGA group gets the suffix II.
		// The prefix, here ISS, is put in front, and an empty prefix gives the bare name.
		ShipNameStore.numberDuplicates = true;
		assertEquals("Null Vector", ShipNameStore.generateNameFromGroup(null, "", "OMEGA"));
		assertEquals("ISS Null Vector II", ShipNameStore.generateNameFromGroup(null, "ISS", "OMEGA"));
		// Turned off again, so the other tests see the default naming.
		ShipNameStore.numberDuplicates = false;
		
		FleetMember wing = new FleetMember(0, ShipSpecRegistry.getVariant("wasp_Strike"), FleetMemberType.FIGHTER_WING);
		// A fighter wing's name is built from its variant, here Wasp Strike, followed by Wing,
		// with no prefix.
		assertEquals("Wasp Strike Wing", ShipNameStore.generateMemberName(wing, "ISS"));
	}
}
