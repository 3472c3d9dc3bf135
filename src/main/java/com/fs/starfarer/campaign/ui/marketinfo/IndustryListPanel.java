/*
 * The market screen's left column. The constructor counts the visible industries, compares the
 * count with the size-based limit, and adds one button row per visible industry and then per
 * queued item. All text is read once, at construction. The parent screen calls getTooltipAt each
 * frame with the mouse position, and the same contains() test is reused by MarketScreen.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.api.impl.campaign.econ.impl.PopulationAndInfrastructure;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.ui.CampaignPanelHost;
import com.fs.starfarer.campaign.ui.CampaignSubPanel;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.UIComponent;

import java.awt.Color;

/**
 * The market screen's list of the market's industries and structures, one row each (queued ones marked), under a
 * heading with the count of industries against the market's limit; hovering the count shows the "max industries"
 * tooltip (MaxIndustriesTooltip).
 */
public class IndustryListPanel extends CampaignSubPanel {

	public static final String FONT = "graphics/fonts/insignia15LTaa.fnt";
	public static final float ROW_HEIGHT = 26f;

	private MarketAPI market;
	private TooltipLabel countLabel;
	private StandardTooltipV2 maxIndustriesTooltip;

	public IndustryListPanel(CampaignPanelHost parent, MarketAPI market, float width, float height) {
		super(parent, market);
		this.market = market;
		setSize(width, height);

		// Only visible entries flagged as industries count. Structures and hidden entries do not.
		int industries = 0;
		for (Industry ind : market.getIndustries()) {
			if (!ind.isHidden() && ind.isIndustry()) industries++;
		}
		// The limit comes from market size alone. The tooltip's wording also speaks of other
		// factors.
		int max = PopulationAndInfrastructure.getMaxIndustries(market.getSize());

		TooltipLabel heading = new TooltipLabel("Industries & structures", "graphics/fonts/orbitron12condensed.fnt",
				market.getFaction().getBaseUIColor(), true, Alignment.LMID);
		heading.autoSize();
		add(heading).inTL(0, 0);
		countLabel = new TooltipLabel("Industries: " + industries + " / " + max, FONT, ColorScheme.TEXT_COLOR, true, Alignment.RMID);
		countLabel.setHighlight(industries + " / " + max);
		// Negative colour only when the count is over the limit. For example, 5 / 4 shows
		// negative, and 4 / 4 shows the normal highlight.
		countLabel.setHighlightColor(industries > max ? Misc.getNegativeHighlightColor() : Misc.getHighlightColor());
		countLabel.autoSize();
		add(countLabel).inTR(0, 0);

		FadeBar bar = new FadeBar(market.getFaction().getBaseUIColor(), -1f);
		bar.setHorizontal(true);
		add(bar).setSize(width, 3f).inTL(0, 18f);

		// Rows start below the heading and the bar (at 18, 3 high), each ROW_HEIGHT apart.
		float y = 26f;
		for (Industry ind : market.getIndustries()) {
			if (ind.isHidden()) continue;
			String text = ind.getCurrentName() + (ind.isIndustry() ? "" : "  (structure)");
			addRow(text, ColorScheme.buttonTextColor, y);
			y += ROW_HEIGHT;
		}
		// Queued items follow the built ones. Each is instantiated only to read its name.
		for (ConstructionQueue.ConstructionQueueItem item : market.getConstructionQueue().getItems()) {
			addRow(market.instantiateIndustry(item.id).getCurrentName() + "  (queued)", ColorScheme.labelColor, y);
			y += ROW_HEIGHT;
		}
	}

	private void addRow(String text, Color color, float y) {
		Button button = LabelButton.createButton(text, FONT, color, null);
		// Uses the width set in the constructor, so setSize must come before any addRow. A 2-pixel
		// gap separates the rows.
		add(button).setSize(getPosition().getWidth(), ROW_HEIGHT - 2f).inTL(0, y);
	}

	public MarketAPI getMarket() {
		return market;
	}

	/** The "max industries" tooltip while the mouse is over the industry count, else null. */
	public StandardTooltipV2 getTooltipAt(float x, float y) {
		// Hit-tests the count label only.
		if (!contains(countLabel, x, y)) return null;
		// Built on first hover and reused afterwards, so it shows the market as it was at that
		// moment.
		if (maxIndustriesTooltip == null) {
			MaxIndustriesTooltip tooltip = new MaxIndustriesTooltip(400f, false, market);
			tooltip.create(false);
			maxIndustriesTooltip = tooltip;
		}
		return maxIndustriesTooltip;
	}

	/**
	 * Edges are inclusive. MarketScreen also uses this for its fleet-size button.
	 */
	static boolean contains(UIComponent c, float x, float y) {
		Bounds b = c.getPosition();
		return x >= b.getX() && x <= b.getX() + b.getWidth() && y >= b.getY() && y <= b.getY() + b.getHeight();
	}
}
