/*
 * Builds the "max industries" tooltip for one market. It shows a table of the base limit for each
 * colony size from 3 up, a paragraph on the stability penalty, and then the market's industries.
 * That list covers current industries sorted by name, structures upgrading into an industry, and
 * queued industries. IndustryListPanel creates it once with create(false) and caches it.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.api.impl.campaign.econ.impl.PopulationAndInfrastructure;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class MaxIndustriesTooltip extends StandardTooltipV2Expandable {
	private MarketAPI market;
	
	MaxIndustriesTooltip(float width, boolean allowExpand, MarketAPI market) {
		super(width, allowExpand);
		this.market = market;
	}
	@Override
	public void createImpl(boolean expanded) {
		addPara("Maximum number of industries, based on the size of a colony and other factors.", 0f);
		// Two columns, 120 pixels each, drawn in the market's faction colours.
		beginTable(market.getFaction(), 20f, "Colony size", 120f, "Base industries", 120f);
		// The table starts at colony size 3.
		for (int i = 3; i <= Misc.MAX_COLONY_SIZE; i++) {
			// One row per size, with the limit from the same PopulationAndInfrastructure call that
			// the industry count uses.
			addRow(Misc.getHighlightColor(), "" + i, Misc.getHighlightColor(), "" +
					PopulationAndInfrastructure.getMaxIndustries(i));
		}
		addTable("", 0, 10f);
		
		// The %s is filled with the penalty value in highlight colour.
		addPara("Structures such as spaceports or orbital stations do not count against this limit. " +
				"Colonies that exceed this limit for any reason have their stability reduced by %s.", 20f, Misc.getHighlightColor(), 
				"" + Misc.OVER_MAX_INDUSTRIES_PENALTY);
		
		
		addPara("Industries on %s:", 10f, market.getFaction().getBaseUIColor(), market.getName());
		
		// Hidden entries are removed from a copy, so the market's own list is left unchanged.
		List<Industry> industries = new ArrayList<Industry>(market.getIndustries());
		Iterator<Industry> iter = industries.iterator();
		while (iter.hasNext()) {
			if (iter.next().isHidden()) {
				iter.remove();
			}
		}
		
		// String.compareTo orders by character code, so the order is case-sensitive and capitals
		// sort before lower case.
		Collections.sort(industries, new Comparator<Industry>() {
			public int compare(Industry o1, Industry o2) {
				return o1.getCurrentName().compareTo(o2.getCurrentName());
			}
		});
		
		boolean any = false;
		
		String prefix = "    ";
		float opad = 5f;
		for (Industry ind : industries) {
			// Only actual industries count. An upgrading structure is listed only when its upgrade
			// target is an industry.
			if (ind.isIndustry()) {
				addPara(prefix + ind.getCurrentName(), opad);
				// The first entry uses a 5-pixel gap and every later entry 3.
				opad = 3f;
				any = true;
			} else if (ind.isUpgrading()) {
				// A structure with no upgrade id is skipped.
				String id = ind.getSpec().getUpgrade();
				if (id != null) {
					// Instantiated only to test whether the target is an industry and to read its
					// name.
					Industry upgrade = market.instantiateIndustry(id);
					if (upgrade.isIndustry()) {
						addPara(prefix + ind.getCurrentName() + " (upgrading to " + upgrade.getCurrentName() + ")", opad);
						opad = 3f;
						any = true;
					}
				}
			}
		}
		
		for (ConstructionQueue.ConstructionQueueItem item : market.getConstructionQueue().getItems()) {
			// Queued items are filtered by the "industry" tag on their spec; the instance is
			// created only to get its name.
			if (Global.getSettings().getIndustrySpec(item.id).hasTag("industry")) {
				Industry ind = market.instantiateIndustry(item.id);
				addPara(prefix + ind.getCurrentName() + " (queued)", opad);
				opad = 3f;
				any = true;
			}
		}
		
		// Shows "None" when no current, upgrading or queued industry was listed.
		if (!any) {
			// Uses the first-entry gap, since nothing changed opad.
			addPara(prefix + "None", opad);
		}
		
		
	}
}
