/*
 * Builds a tooltip as a vertical stack. Every part goes through addPart, which places it at the
 * running contentHeight plus its pad and then grows the panel's height to fit. Grids and tables
 * take two steps. beginGrid or beginTable opens a holding panel in currGrid or currTable, and
 * addToGrid or addRow fill it. addGrid or addTable then size that panel and append it as one part.
 * A second beginGrid before addGrid discards the first grid, and the same holds for tables. The
 * stat-modifier and per-ship grids are built from the grid calls, and
 * createFleetMemberExpandedTooltip assembles a whole tooltip for one fleet member.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.specs.ShipHullSpec;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.TooltipHelper;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A tooltip: a column of parts laid out from the top down at its width, each after a pad: titles, paragraphs (where
 * each %s is filled in by a value drawn in a highlight colour), section headings on a coloured band, and grids of
 * name/value rows. Its height grows with each part; setting its size sets its width.
 */
public class StandardTooltipV2 extends UIPanel {

	/**
	 * A heading: its text on a band across the tooltip.
	 */
	private static class SectionHeading extends UIPanel {
		private Color color;

		SectionHeading(Color color) {
			this.color = color;
		}

		@Override
		protected void renderImpl(float alphaMult) {
			// The band is drawn in the heading's colour at 30% of the current alpha, before the
			// panel's own rendering runs.
			QuadRenderer.drawQuad(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), color, alphaMult * 0.3f);
			super.renderImpl(alphaMult);
		}
	}

	/**
	 * The current layout width. sizeChanged overwrites it, so parts added after a resize wrap to
	 * the new width.
	 */
	protected float width;
	protected boolean expandable;
	protected boolean resizable;
	/** The grid being filled between beginGrid and addGrid. */
	protected UIPanel currGrid;

	/**
	 * The running bottom of the stack; each new part's top is this value plus its pad.
	 */
	private float contentHeight = 0f;
	private String titleFont = "graphics/fonts/orbitron20aabold.fnt";
	private String paraFont = "graphics/fonts/victor14.fnt";
	private Color titleColor = ColorScheme.HIGHLIGHT_COLOR;
	private Color paraColor = ColorScheme.TEXT_COLOR;
	private Color gridLabelColor = ColorScheme.TEXT_COLOR;
	private Color gridValueColor = ColorScheme.HIGHLIGHT_COLOR;
	private float gridWidth;
	private int gridColumns;
	private float gridHeight;

	public StandardTooltipV2(float width, boolean expandable, boolean resizable) {
		this.width = width;
		this.expandable = expandable;
		this.resizable = resizable;
		// Starts at zero height; each added part grows it.
		setSize(width, 0);
	}

	public StandardTooltipV2(float width, boolean expandable) {
		this(width, expandable, false);
	}

	@Override
	public void sizeChanged(float width, float height) {
		// Only the width is kept. The given height is ignored because updateSize sets the height
		// from contentHeight instead.
		this.width = width;
	}

	/**
	 * Removes every part.
	 */
	protected void clear() {
		clearChildren();
		// Resetting this makes the next part start at the top again.
		contentHeight = 0f;
		// Drops any grid that was begun but not added.
		currGrid = null;
	}

	/**
	 * Fits the height to the parts.
	 */
	public void updateSize() {
		setSize(width, contentHeight);
	}

	/**
	 * A label wrapped at the tooltip's width, as wide as the tooltip so that its alignment places it.
	 */
	private TooltipLabel addLabel(TooltipLabel label, float pad) {
		// Wraps the text at the width first, so the height read next covers every wrapped line.
		label.autoSizeToWidth(width);
		label.setSize(width, label.getHeight());
		addPart(label, pad);
		return label;
	}

	private void addPart(UIComponent part, float pad) {
		// With contentHeight 30 and pad 10, the part's top sits at 40, and a 20-high part then
		// moves contentHeight to 60.
		add(part).inTL(0, contentHeight + pad);
		// Reads the part's height after adding it, so a part must be sized before it is passed in.
		contentHeight += pad + part.getPosition().getHeight();
		// The height is refreshed after every part, so the panel matches its content even while it
		// is still being built.
		updateSize();
	}

	/** Adds a part of the caller's making below the others. */
	public void addCustom(UIComponent part, float pad) {
		addPart(part, pad);
	}

	public void setTitleFont(String titleFont) {
		this.titleFont = titleFont;
	}

	public TooltipLabel addTitle(String text) {
		return addTitle(text, titleColor);
	}

	public TooltipLabel addTitle(String text, Color color) {
		TooltipLabel label = new TooltipLabel(text, titleFont);
		label.setColor(color);
		// Titles get no top pad.
		return addLabel(label, 0f);
	}

	public void setParaFont(String paraFont) {
		this.paraFont = paraFont;
	}

	public void setParaFontColor(Color paraColor) {
		this.paraColor = paraColor;
	}

	public void setParaSmallInsignia() {
		// Like the other font and colour setters, this affects only parts added afterwards.
		paraFont = "graphics/fonts/insignia15LTaa.fnt";
	}

	public TooltipLabel addPara(String text, float pad) {
		TooltipLabel label = new TooltipLabel(text, paraFont);
		label.setColor(paraColor);
		return addLabel(label, pad);
	}

	/**
	 * Each %s in the format is filled in by the next highlight, drawn in the highlight colour.
	 */
	public TooltipLabel addPara(String format, float pad, Color highlightColor, String... highlights) {
		// Formats first, so the label's text contains the values, then marks the same strings for
		// highlighting. The cast spreads the highlights as separate format arguments, and a format
		// with more %s than highlights throws from String.format.
		TooltipLabel label = addPara(String.format(format, (Object[]) highlights), pad);
		label.setHighlight(highlights);
		label.setHighlightColor(highlightColor);
		return label;
	}

	public void addSectionHeading(String text, Alignment alignment, float pad) {
		TooltipLabel label = new TooltipLabel(text, paraFont);
		label.setColor(paraColor);
		label.setAlignment(alignment);
		// Sizes the label to its text before its height is read for the band.
		label.autoSize();
		SectionHeading heading = new SectionHeading(titleColor);
		// The band is 4 taller than the label, which leaves 2 above and 2 below it when the label
		// is centred vertically.
		heading.setSize(width, label.getHeight() + 4f);
		// The label is inset 4 and made 8 narrower, so it keeps 4 clear on each side: at width 400
		// the label is 392 wide.
		heading.add(label).setSize(width - 8f, label.getHeight()).inLMid(4f);
		addPart(heading, pad);
	}

	/**
	 * Starts a grid of the given width, its rows split into columns.
	 */
	public void beginGrid(float width, int columns) {
		currGrid = new UIPanel();
		gridWidth = width;
		gridColumns = columns;
		// Resets the height; addToGrid raises it to the bottom of the lowest row used.
		gridHeight = 0f;
	}

	public void setGridLabelColor(Color gridLabelColor) {
		this.gridLabelColor = gridLabelColor;
	}

	public void setGridValueColor(Color gridValueColor) {
		this.gridValueColor = gridValueColor;
	}

	public TooltipHelper.GridRow addToGrid(int column, int row, String name, String value) {
		return addToGrid(column, row, name, value, gridValueColor);
	}

	public TooltipHelper.GridRow addToGrid(int column, int row, String name, String value, Color valueColor) {
		// The width is split evenly: a 400-wide grid with 2 columns gives 200 per column.
		float columnWidth = gridWidth / gridColumns;
		TooltipHelper.GridRow gridRow = new TooltipHelper.GridRow(name, value, paraFont, gridLabelColor, valueColor, columnWidth);
		// Each row's top is its index times this row's height plus 2: a 16-high row at index 3
		// sits at 54.
		float rowHeight = gridRow.getHeight() + 2f;
		currGrid.add(gridRow).inTL(column * columnWidth, row * rowHeight);
		// Keeps the bottom of the furthest row, so rows may be added in any order: rows 0 to 4 at
		// 18 each give 90.
		gridHeight = Math.max(gridHeight, (row + 1) * rowHeight);
		return gridRow;
	}

	/**
	 * Places the grid begun by beginGrid.
	 */
	public void addGrid(float pad) {
		// Needs a preceding beginGrid; the grid is sized to the tracked height before it is
		// stacked.
		currGrid.setSize(gridWidth, gridHeight);
		addPart(currGrid, pad);
	}

	/**
	 * Starts a table: a heading band in the faction's colour with the named columns, given as pairs of name and width,
	 * then rows of the given height.
	 */
	public void beginTable(FactionAPI faction, float rowHeight, Object... columns) {
		currTable = new UIPanel();
		tableRowHeight = rowHeight;
		// Columns alternate name and width, so the column count is half the array length; a
		// trailing odd entry is ignored.
		tableColumnWidths = new float[columns.length / 2];
		tableRows = 0;
		// Without a faction, the heading and its labels use the title colour.
		Color color = faction != null ? faction.getBaseUIColor() : titleColor;
		SectionHeading heading = new SectionHeading(color);
		float x = 0f;
		for (int i = 0; i < tableColumnWidths.length; i++) {
			// A width may be any Number; each is converted to float.
			tableColumnWidths[i] = ((Number) columns[i * 2 + 1]).floatValue();
			TooltipLabel label = new TooltipLabel((String) columns[i * 2], paraFont);
			label.setColor(color);
			label.autoSize();
			// Each heading label starts 4 inside its column and 2 below the top.
			heading.add(label).inTL(x + 4f, 2f);
			x += tableColumnWidths[i];
		}
		// The table width is the sum of the column widths: widths 150 and 100 give 250.
		heading.setSize(x, rowHeight);
		currTable.add(heading).inTL(0, 0);
		tableWidth = x;
	}

	/**
	 * A row of the table begun by beginTable: its cells as pairs of colour and text.
	 */
	public void addRow(Object... cells) {
		// The counter is advanced first, so the first row lands one row height down, below the
		// heading in row 0.
		tableRows++;
		float x = 0f;
		// Stops when either the cell pairs or the columns run out; extra cells are ignored and
		// missing ones leave their columns blank.
		for (int i = 0; i < cells.length / 2 && i < tableColumnWidths.length; i++) {
			TooltipLabel label = new TooltipLabel((String) cells[i * 2 + 1], paraFont);
			label.setColor((Color) cells[i * 2]);
			label.autoSize();
			// With a row height of 20, the first row's labels sit at 22.
			currTable.add(label).inTL(x + 4f, tableRows * tableRowHeight + 2f);
			x += tableColumnWidths[i];
		}
	}

	/**
	 * Places the table begun by beginTable; with no rows, the empty text is shown under the heading instead. andMore
	 * rows beyond those shown would be counted under it (none are held back here).
	 */
	public void addTable(String emptyText, int andMore, float pad) {
		// A table with no rows and non-empty text gets that text as its one row.
		if (tableRows == 0 && emptyText != null && !emptyText.isEmpty()) {
			tableRows++;
			TooltipLabel label = new TooltipLabel(emptyText, paraFont);
			label.setColor(paraColor);
			label.autoSize();
			currTable.add(label).inTL(4f, tableRows * tableRowHeight + 2f);
		}
		// The height counts the heading plus each row: 3 rows at 20 make 80.
		currTable.setSize(tableWidth, (tableRows + 1) * tableRowHeight);
		addPart(currTable, pad);
	}

	/** Which fleet members a grid of ships lists. */
	public static interface FleetMemberFilter {
		boolean accept(FleetMember member);
	}

	/**
	 * A grid of the bonus's modifiers, one row each: its description and its value (flat +N, percent +N%, mult xN),
	 * the values in a column valueWidth wide.
	 */
	public void addStatModGrid(float width, float valueWidth, float pad, float smallPad, StatBonus bonus) {
		addStatModGrid(width, valueWidth, pad, smallPad, bonus, false, null);
	}

	public void addStatModGrid(float width, float valueWidth, float pad, float smallPad, StatBonus bonus,
			boolean showNone, TooltipMakerAPI.StatModValueGetter getter) {
		// Lists the bonus's flat, percent and mult modifiers, in that order.
		addStatModGrid(width, pad, bonus.getFlatBonuses().values(), bonus.getPercentBonuses().values(), bonus.getMultBonuses().values(), showNone, getter);
	}

	public void addStatModGrid(float width, float valueWidth, float pad, float smallPad, MutableStat stat,
			boolean showNone, TooltipMakerAPI.StatModValueGetter getter) {
		// Lists the stat's flat, percent and mult modifiers, in that order.
		addStatModGrid(width, pad, stat.getFlatMods().values(), stat.getPercentMods().values(), stat.getMultMods().values(), showNone, getter);
	}

	/**
	 * The rows of the modifiers (flat +N, percent +N%, mult xN, or as the getter has them, in its colour); with none
	 * and showNone, a "None" row.
	 */
	private void addStatModGrid(float width, float pad, Collection<MutableStat.StatMod> flat,
			Collection<MutableStat.StatMod> percent, Collection<MutableStat.StatMod> mult,
			boolean showNone, TooltipMakerAPI.StatModValueGetter getter) {
		beginGrid(width, 1);
		int row = 0;
		for (MutableStat.StatMod mod : flat) {
			// The getter may return null for a modifier to fall back to the default format.
			String value = getter != null ? getter.getFlatValue(mod) : null;
			// A plus sign is prepended only to values of zero or more.
			if (value == null) value = (mod.value >= 0 ? "+" : "") + Misc.getRoundedValue(mod.value);
			addModRow(row++, mod, value, getter);
		}
		for (MutableStat.StatMod mod : percent) {
			String value = getter != null ? getter.getPercentValue(mod) : null;
			if (value == null) value = (mod.value >= 0 ? "+" : "") + Misc.getRoundedValue(mod.value) + "%";
			addModRow(row++, mod, value, getter);
		}
		for (MutableStat.StatMod mod : mult) {
			String value = getter != null ? getter.getMultValue(mod) : null;
			// Multipliers get a leading "x" whatever their value.
			if (value == null) value = "x" + Misc.getRoundedValue(mod.value);
			addModRow(row++, mod, value, getter);
		}
		// The "None" row appears only when there are no modifiers and showNone is set. Otherwise
		// an empty grid is still added, with its pad.
		if (row == 0 && showNone) addToGrid(0, row++, "None", "");
		addGrid(pad);
	}

	private void addModRow(int row, MutableStat.StatMod mod, String value, TooltipMakerAPI.StatModValueGetter getter) {
		// A null getter or a null colour falls back to the grid's value colour.
		Color color = getter != null ? getter.getModColor(mod) : null;
		addToGrid(0, row, mod.desc, value, color != null ? color : gridValueColor);
	}

	/**
	 * A grid of the fleet's ships that the filter accepts and the getter does not skip: each ship's name and the
	 * getter's value; sorted, the ships go from the lowest value up.
	 */
	public void addStatGridForShips(float width, float valueWidth, float pad, float smallPad, CampaignFleet fleet,
			FleetMemberFilter filter, boolean sorted, TooltipMakerAPI.FleetMemberValueGetter getter) {
		List<FleetMember> members = new ArrayList<FleetMember>();
		for (FleetMember member : fleet.getFleetData().getMembers()) {
			// A null filter keeps every member.
			if (filter == null || filter.accept(member)) members.add(member);
		}
		if (sorted) {
			// When sorted, members are ordered by the getter's value, lowest first, before
			// skipping is applied. Skipped members are sorted too but are never listed.
			Collections.sort(members, new Comparator<FleetMember>() {
				public int compare(FleetMember a, FleetMember b) {
					return Float.compare(getter.getValue(SensorProfileTooltip.asMember(a)), getter.getValue(SensorProfileTooltip.asMember(b)));
				}
			});
		}
		beginGrid(width, 1);
		int row = 0;
		for (FleetMember member : members) {
			FleetMemberAPI m = SensorProfileTooltip.asMember(member);
			// Skipped members don't advance the row, so the grid has no gaps.
			if (getter.skipMember(m)) continue;
			addToGrid(0, row++, member.getShortName(), getter.getDisplayValue(m), getter.getValueColor(m));
		}
		addGrid(pad);
	}

	private UIPanel currTable;
	private float tableRowHeight;
	private float[] tableColumnWidths;
	private float tableWidth;
	private int tableRows;

	/** What a fleet member's tooltip shows beyond the member itself. */
	public static class ShipTooltipParams {
		/**
		 * -1 marks the value as unset; getters treat any negative value the same way.
		 */
		private float currentCR = -1f;

		/** The readiness the ship has now in battle; unset (negative), the member's own is shown. */
		public void setCurrentCR(float currentCR) {
			this.currentCR = currentCR;
		}

		public float getCurrentCR() {
			return currentCR;
		}
	}

	/**
	 * A fleet member's tooltip: its name and hull, its hull's stats and its combat readiness.
	 */
	public static StandardTooltipV2 createFleetMemberExpandedTooltip(FleetMember member,
			ShipTooltipParams params, CharacterStats stats) {
		StandardTooltipV2 tt = new StandardTooltipV2(350f, false);
		ShipHullSpec hull = member.getHullSpec();
		// A fighter wing shows its hull name plus " Wing". A ship shows its own name, or the hull
		// name when it has none.
		String name = member.isFighterWing() ? hull.getHullName() + " Wing" : member.getShipName() != null ? member.getShipName() : hull.getHullName();
		tt.addTitle(name);
		tt.addPara(hull.getHullName() + "-class " + hull.getHullSize().name().toLowerCase(), 3f);
		tt.beginGrid(350f, 1);
		// Hull integrity and armor both come from the armor spec, as its base and extra values,
		// truncated to whole numbers by the int cast.
		tt.addToGrid(0, 0, "Hull integrity", "" + (int) hull.getArmorSpec().getBaseValue());
		tt.addToGrid(0, 1, "Armor rating", "" + (int) hull.getArmorSpec().getExtraValue());
		tt.addToGrid(0, 2, "Flux capacity", "" + (int) hull.getReactorSpec().getMaxFlux());
		// Top speed comes from the member's modified stats rather than from the hull spec.
		tt.addToGrid(0, 3, "Top speed", "" + (int) member.getStats().getMaxSpeed().getModifiedValue());
		tt.addToGrid(0, 4, "Deployment points", "" + member.getDeploymentPointsCost());
		// A params value of 0 or more takes precedence over the repair tracker's readiness.
		float cr = params != null && params.getCurrentCR() >= 0 ? params.getCurrentCR() : member.getRepairTracker().getCR();
		// Rounds to the nearest whole percent: 0.456 shows as "46%".
		tt.addToGrid(0, 5, "Combat readiness", Math.round(cr * 100f) + "%");
		tt.addGrid(10f);
		return tt;
	}
}
