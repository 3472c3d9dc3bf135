/*
 * The fleet screen. The constructor builds everything once: the title, a five-column grid of
 * FleetMemberView cells from getItems, one label per cargo stack, and a selection line. The grid
 * calls back into this class both to make cells (ItemDelegate) and to report clicks
 * (CellClickListener). A click sets the selected field, updates every cell's flag and rewrites the
 * selection line. Each frame, renderImpl hit-tests the cargo labels and shows the hovered stack's
 * tooltip. The title and the row count are fixed at construction.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.TooltipPopup;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.ScrollPanel;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.CargoTooltipFactory;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.util.input.InputEvent;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fleet screen: the player's fleet members in a grid (GenericGridViewContent inside a ScrollPanel), COLS to a
 * row; a click on a cell selects its member, named under the grid. Under it, the fleet's cargo stacks, each showing
 * its tooltip on hovering. Escape closes it.
 */
public class FleetScreen extends DialogPanel implements GenericGridViewContent.ItemDelegate<FleetMemberView>,
		GenericGridViewContent.CellClickListener<FleetMemberView> {

	public static final int COLS = 5;
	/**
	 * Size in pixels of one square grid cell.
	 */
	public static final float CELL = 150f;
	private static final Color BACKGROUND = new Color(8, 16, 24, 240);

	private CampaignFleet fleet;
	private GenericGridViewContent<FleetMemberView> grid;
	private TooltipLabel selectedLabel;
	private FleetMember selected;
	/**
	 * Maps each cargo label to its stack for the hover test. Insertion order follows the labels
	 * from left to right.
	 */
	private Map<TooltipLabel, CargoItemStack> cargoLabels = new LinkedHashMap<TooltipLabel, CargoItemStack>();
	private TooltipLabel cargoTooltipLabel;
	private StandardTooltipV2 cargoTooltip;

	public FleetScreen(UIPanel parent, CampaignFleet fleet, DialogPanel.Listener listener) {
		super(parent, listener);
		this.fleet = fleet;
		setBackgroundDimAmount(0.6f);
		// Five cells of 150 plus a 20-pixel margin on each side gives 790.
		float width = COLS * CELL + 40f;
		setSize(width, 560f);
		// Added first, as a full-size backdrop for the screen.
		add(new UIPanel() {
			@Override
			protected void renderImpl(float alphaMult) {
				Bounds b = getPosition();
				QuadRenderer.drawQuad(b.getX(), b.getY(), b.getWidth(), b.getHeight(), BACKGROUND, alphaMult);
				super.renderImpl(alphaMult);
			}
		}).setSize(width, 560f).inTL(0, 0);

		TooltipLabel title = new TooltipLabel(fleet.getName() + ": " + getItems().size() + " ships", "graphics/fonts/orbitron20aabold.fnt",
				ColorScheme.HIGHLIGHT_COLOR, false, Alignment.MID);
		title.autoSize();
		add(title).inTMid(14f);

		ScrollPanel scroller = new ScrollPanel();
		// The scroller shows three rows (451 high). More rows scroll.
		add(scroller).setSize(COLS * CELL + 1f, 3 * CELL + 1f).inTL(20f, 50f);
		grid = new GenericGridViewContent<FleetMemberView>(scroller, this);
		grid.setCellSize(CELL, CELL);
		grid.setCols(COLS);
		// Rows round up and never drop below one. For example, 12 ships give (12+4)/5 = 3 rows,
		// and 0 ships give 1 row.
		grid.setRows(Math.max(1, (getItems().size() + COLS - 1) / COLS));
		grid.setListener(this);
		UIPanel content = (UIPanel) scroller.getContentContainer();
		content.setSize(COLS * CELL + 1f, grid.getRows() * CELL);
		// Anchored bottom-left inside a content container sized to the grid's full height.
		content.add(grid).setSize(COLS * CELL + 1f, grid.getRows() * CELL).inBL(0, 0);

		TooltipLabel cargoHeading = new TooltipLabel("Cargo:", "graphics/fonts/insignia15LTaa.fnt", ColorScheme.TEXT_COLOR, false, Alignment.LMID);
		cargoHeading.autoSize();
		add(cargoHeading).inBL(20f, 60f);
		// Cargo labels start 10 pixels right of the heading, on the same line.
		float x = 20f + cargoHeading.getWidth() + 10f;
		for (CargoItemStack stack : fleet.getCargo().getStacks()) {
			// The size is truncated for display, so 12.7 shows as 12.
			TooltipLabel label = new TooltipLabel(stack.getDisplayName() + " " + (int) stack.getSize(), "graphics/fonts/insignia15LTaa.fnt",
					ColorScheme.HIGHLIGHT_COLOR, false, Alignment.LMID);
			label.autoSize();
			add(label).inBL(x, 60f);
			cargoLabels.put(label, stack);
			// Each label is placed 16 pixels after the previous one. No wrap is applied.
			x += label.getWidth() + 16f;
		}

		selectedLabel = new TooltipLabel("Click a ship to select it.", "graphics/fonts/insignia15LTaa.fnt", ColorScheme.TEXT_COLOR, false, Alignment.LMID);
		selectedLabel.autoSize();
		add(selectedLabel).inBL(20f, 20f);
	}

	public GenericGridViewContent<FleetMemberView> getGrid() {
		return grid;
	}

	public FleetMember getSelected() {
		return selected;
	}

	/**
	 * Every fleet member gets a cell.
	 */
	public boolean shouldCreateItemFor(Object item) {
		return true;
	}

	public FleetMemberView createItemView(Object item) {
		return new FleetMemberView((FleetMember) item);
	}

	/**
	 * The fleet data's member list, as the grid and the click handler index it.
	 */
	public List getItems() {
		return fleet.getFleetData().getMembers();
	}

	/** Selects the member of the clicked cell (or none, for an empty cell). */
	public void gridCellClicked(InputEvent event, GenericGridViewContent.ItemDelegate<FleetMemberView> delegate, int index) {
		List items = delegate.getItems();
		// An index past the member count, such as an empty cell in the last row, selects nothing.
		// For example, with 7 ships in 2 rows, index 8 gives null.
		selected = index < items.size() ? (FleetMember) items.get(index) : null;
		for (UIComponent child : grid.getChildrenCopy()) {
			// Compared by reference. With nothing selected, every cell is cleared.
			if (child instanceof FleetMemberView) ((FleetMemberView) child).setSelected(((FleetMemberView) child).getMember() == selected);
		}
		selectedLabel.setText(selected == null ? "No ship in that cell." : "Selected: " + selected.getShortName() + " ("
				+ selected.getVariant().getHullSpec().getHullName() + "), cell " + index);
		// Refits the label to its new text.
		selectedLabel.autoSize();
	}

	/** Over a cargo stack, its tooltip beside the mouse. */
	@Override
	protected void renderImpl(float alphaMult) {
		// The panel is drawn first, so the tooltip appears over it.
		super.renderImpl(alphaMult);
		float mx = InputEvent.getMouseX(), my = InputEvent.getMouseY();
		TooltipLabel hovered = null;
		for (TooltipLabel label : cargoLabels.keySet()) {
			Bounds b = label.getPosition();
			// No break, so if labels overlap, the last one matched wins.
			if (mx >= b.getX() && mx <= b.getX() + b.getWidth() && my >= b.getY() && my <= b.getY() + b.getHeight()) hovered = label;
		}
		// The tooltip is rebuilt only when the hovered label changes, not every frame.
		if (hovered != cargoTooltipLabel) {
			cargoTooltipLabel = hovered;
			cargoTooltip = hovered == null ? null : CargoTooltipFactory.createStackTooltip(cargoLabels.get(hovered));
		}
		// Shown only while the screen is drawn at more than 0.9 alpha.
		if (cargoTooltip != null && alphaMult > 0.9f) {
			cargoTooltip.advance(0f);
			TooltipPopup.render(cargoTooltip, mx, my, StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight());
		}
	}
}
