/*
 * Fills a star system's tooltip with a centred title, then a Markets heading and a one-column grid
 * with one row per visible market, then the star's icon. The markets are ordered with
 * LargestMarketFirstComparator. A row wider than the tooltip widens every row and the tooltip
 * itself. createImpl makes the tooltip non-expandable on every call, so F1 never switches it.
 */
package com.fs.starfarer.ui.impl;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.coreui.planet.SystemStarRenderer;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.ui.TooltipHelper;
import com.fs.starfarer.ui.UIComponent;

import java.awt.Color;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class StarSystemTooltip extends StandardTooltipV2Expandable {
	private final StarSystemAPI system;
	
	StarSystemTooltip(float width, boolean expandable, boolean resizable, StarSystemAPI starSystem) {
		super(width, expandable, resizable);
		this.system = starSystem;
	}
	
	@Override
	public void createImpl(boolean expanded) {
		Color gray = Misc.getGrayColor();
		Color highlight = Misc.getHighlightColor();
		float pad = 10.0F;
		float smallPad = 5.0F;
		// Always non-expandable, whatever flag the constructor received.
		makeNonExpandable();
		Color titleColor = ColorScheme.HEADER;
		java.lang.String s = system.getName();
		if (system.getStar() != null) {
			// With a star, the title takes the star's icon color at alpha 235. Without one it
			// stays HEADER.
			titleColor = ColorUtil.withAlpha(system.getStar().getSpec().getIconColor(), 235);
			system.getName();
		}
		addTitle(system.getName(), titleColor).setAlignment(Alignment.MID);
		// The same sorted list is walked twice: once to decide whether the section appears and
		// once to build its rows.
		List list = Misc.getMarketsInLocation(system);
		// Sorted once, before the visibility check and the row loop.
		Collections.sort(list, new LargestMarketFirstComparator());
		boolean hasVisibleMarket = false;
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			MarketAPI market = (MarketAPI)iterator.next();
			// The Markets section appears only if at least one market is not hidden.
			if (!market.isHidden()) {
				hasVisibleMarket = true;
				break;
			}
		}
		if (hasVisibleMarket) {
			addSectionHeading("Markets", Alignment.MID, pad);
			// The grid starts at the tooltip's current width and may be widened below.
			beginGrid(width, 1);
			int row = 0;
			setGridLabelColor(ColorScheme.HEADER);
			setGridValueColor(ColorScheme.HEADER);
			float maxRowWidth = 0.0F;
			iterator = list.iterator();
			while (iterator.hasNext()) {
				MarketAPI market = (MarketAPI)iterator.next();
				if (market.isHidden()) continue;
				FactionAPI faction = market.getFaction();
				// Only a planet as the primary entity changes this, so a market with no primary
				// entity or a non-planet one keeps the default.
				java.lang.String worldType = "orbital station";
				if (market.getPrimaryEntity() != null) if (market.getPrimaryEntity() instanceof CampaignPlanet) {
					CampaignPlanet planet = (CampaignPlanet)market.getPrimaryEntity();
					// For example, a planet whose spec name is "Ice" gives "ice world".
					worldType = planet.getSpec().getName().toLowerCase() + " world";
				}
				java.lang.String militaryTag = "";
				// A market whose memory has "$military" set gets the tag after its faction name.
				if (market.getMemoryWithoutUpdate().getBoolean("$military")) militaryTag = " (military)";
				// The label colour is set again for each row, so each market's name takes its own
				// faction's colour.
				setGridLabelColor(faction.getBaseUIColor());
				// Name starts and value ends with a space. The value column is the market size.
				TooltipHelper.GridRow gridRow = addToGrid(0, row++, " " + market.getName() + " - " + faction.getDisplayName() + militaryTag + ", " + worldType, market.getSize() + " ");
				gridRow.nameLabel.getRenderer().setHighlightColors(new Color[] { ColorScheme.TEXT });
				// Within the name, only the world type is drawn in TEXT colour; the rest keeps the
				// faction colour.
				gridRow.nameLabel.getRenderer().setHighlightStrings(new java.lang.String[] { worldType });
				// The 10 units add a gap between the name and the value.
				float rowWidth = gridRow.nameLabel.getWidth() + gridRow.valueLabel.getWidth() + 10.0F;
				if (rowWidth > maxRowWidth) maxRowWidth = rowWidth;
			}
			// Rows are stretched to the widest row, and width is updated so anything laid out
			// afterwards uses the wider size.
			if (maxRowWidth > width) {
				Iterator childIterator = currGrid.getChildrenCopy().iterator();
				while (childIterator.hasNext()) {
					UIComponent child = (UIComponent)childIterator.next();
					if (child instanceof TooltipHelper.GridRow) {
						TooltipHelper.GridRow gridRow = (TooltipHelper.GridRow)child;
						gridRow.setSize(maxRowWidth, gridRow.getHeight());
					}
				}
				// For example, with width 400 and a widest row of 430, every row becomes 430 wide
				// and the tooltip becomes 455.
				setSize(maxRowWidth + 25.0F, getHeight());
				width = maxRowWidth + 25.0F;
			}
			// Places the finished grid below the heading, 5 units down.
			addGrid(smallPad);
		}
		// The star icon is added after the markets grid.
		SystemStarRenderer.renderStarIcon(this, (CampaignPlanet)system.getStar(), 10.0F);
	}
}
