/*
 * Checks three campaign screens against one campaign built from the shipped sector data: the star
 * system tooltip, the character tab and the fleet screen's grid. The data and a single
 * CampaignEngine are loaded once before any test and unloaded after the last, so every test shares
 * that engine and its state. A test that changes shared state, such as hiding a market, sets it
 * back in a finally block. Tooltip contents are read by walking the component tree and collecting
 * row names.
 */
package com.fs.starfarer.campaign.ui;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignTestData;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.ui.fleet.FleetScreen;
import com.fs.starfarer.campaign.ui.fleet.GenericGridViewContent;
import com.fs.starfarer.coreui.CharacterPanel;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.TooltipHelper;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.ui.impl.StarSystemTooltipFactory;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The campaign's screens and tooltips on the shipped sector.
 */
public class CampaignUITest {

	/**
	 * Shared by every test in the class, so a change one test makes to the player stats or markets
	 * is seen by tests that run after it.
	 */
	private static CampaignEngine engine;

	@BeforeClass
	public static void load() throws Exception {
		CampaignTestData.load();
		// A single campaign for the whole class, created only after the data is loaded.
		engine = CampaignTestData.newCampaign();
	}

	@AfterClass
	public static void unload() throws Exception {
		CampaignTestData.unload();
	}

	/**
	 * Walks the panel tree depth first and appends each grid row's name label text, in child
	 * order; a row is not searched further for nested panels.
	 */
	private static void collectRowNames(UIPanel panel, List<String> names) {
		for (UIComponent c : panel.getChildrenCopy()) {
			if (c instanceof TooltipHelper.GridRow) names.add(((TooltipHelper.GridRow) c).nameLabel.getText());
			else if (c instanceof UIPanel) collectRowNames((UIPanel) c, names);
		}
	}

	@Test
	public void starSystemTooltipLeavesHiddenMarketsOut() {
		StarSystem system = null;
		// The loop keeps the last star system that has any market, not the first; if none has a
		// market, system stays null.
		for (StarSystem s : engine.getStarSystems()) {
			if (!Misc.getMarketsInLocation(s).isEmpty()) system = s;
		}
		List<MarketAPI> markets = Misc.getMarketsInLocation(system);
		// The first market of that system is the one hidden below; the first assertion proves its
		// name is listed while it is visible.
		Market hidden = (Market) markets.get(0);
		List<String> before = new ArrayList<String>();
		collectRowNames(StarSystemTooltipFactory.createStarSystemTooltip(system), before);
		// Matching on the joined list string means a name that is part of another row's name would
		// also count as present.
		assertTrue(before.toString().contains(hidden.getName()));

		// A tooltip built after hiding must leave the market out; the finally block unhides it so
		// the shared campaign is unchanged for later tests.
		hidden.setHidden(true);
		try {
			StandardTooltipV2Expandable tooltip = StarSystemTooltipFactory.createStarSystemTooltip(system);
			List<String> after = new ArrayList<String>();
			collectRowNames(tooltip, after);
			assertFalse(after.toString().contains(hidden.getName()));
			// Exactly one row must disappear: a tooltip that listed five markets must list four
			// once one is hidden.
			assertEquals(before.size() - 1, after.size());
		} finally {
			hidden.setHidden(false);
		}
	}

	@Test
	public void openingTheCharacterTabMarksItSeenSinceTheLevelUp() {
		// 1000 experience must take the player to level 2 while leaving the flag unset until the
		// character tab is opened.
		engine.getPlayerStats().addXP(1000);
		assertEquals(2, engine.getPlayerStats().getLevel());
		assertFalse(engine.getUIData().isOpenedCharacterTabSinceLevelUp());
		// The panel is only constructed, never shown or kept, so the flag must be set while the
		// panel is being built.
		new CharacterPanel(engine.getCharacterData(), engine.getCampaignUI(), null);
		assertTrue(engine.getUIData().isOpenedCharacterTabSinceLevelUp());
	}

	@Test
	public void fleetGridNumbersCellsRowByRowAndReportsTheClickedOne() {
		CampaignFleet fleet = (CampaignFleet) engine.getPlayerFleet();
		FleetScreen screen = new FleetScreen(new ScreenPanel(1024, 768), fleet, null);
		GenericGridViewContent<?> grid = screen.getGrid();
		Bounds b = grid.getPosition();
		int last = fleet.getFleetData().getMembers().size() - 1;
		// Cells are numbered row by row, so index last sits at column last % COLS and row last /
		// COLS; with COLS of 4 and seven members, last is 6, giving column 2 and row 1.
		int col = last % FleetScreen.COLS, row = last / FleetScreen.COLS;
		float x = b.getX() + (col + 0.5f) * FleetScreen.CELL;
		// Rows are counted from the top while y grows upward from the grid's bottom edge, so the
		// row is flipped: with 3 rows, row 1's centre is 1.5 cells above b.getY(). The half cell
		// on each axis aims at the cell's centre.
		float y = b.getY() + (grid.getRows() - row - 0.5f) * FleetScreen.CELL;
		InputEvent click = new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_DOWN, (int) x, (int) y, 0, ' ');
		// getIndexFor must map the click back to the same index before any click is processed.
		assertEquals(last, grid.getIndexFor(click));
		InputEventList events = new InputEventList();
		events.add(click);
		// Passing the click through the cell handler must select that member on the screen and
		// mark the event consumed.
		grid.processCellClicksOnly(events);
		assertSame(fleet.getFleetData().getMembers().get(last), screen.getSelected());
		assertTrue(click.isConsumed());
	}
}
