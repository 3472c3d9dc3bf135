package com.fs.starfarer.ui.impl;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.specs.ShipFactory;

/**
 * The sensor strength tooltip of a fleet (how far the fleet's sensors reach): the fleet's total against an average fleet's; expanded, each
 * ship's share.
 */
class FleetSensorTooltipFactory$2 extends StandardTooltipV2Expandable {
	private final CampaignFleet fleet;
	private final CampaignFleet averageFleet;

	FleetSensorTooltipFactory$2(float width, boolean expandable, boolean resizable, CampaignFleet fleet, CampaignFleet averageFleet) {
		super(width, expandable, resizable);
		this.fleet = fleet;
		this.averageFleet = averageFleet;
	}

	/** The sum of the getter's values over the fleet's members it does not skip. */
	private static float getTotal(CampaignFleet fleet, TooltipMakerAPI.FleetMemberValueGetter getter) {
		float total = 0f;
		for (FleetMember member : fleet.getFleetData().getMembers()) {
			FleetMemberAPI m = asMember(member);
			if (getter.skipMember(m)) continue;
			total += getter.getValue(m);
		}
		return total;
	}

	@Override
	public void createImpl(boolean expanded) {
		TooltipMakerAPI.FleetMemberValueGetter getter = new FleetSensorTooltipFactory$2$1(this, Misc.getHighlightColor());
		addTitle("Sensor strength");
		String total = Misc.getRoundedValue(getTotal(fleet, getter));
		String average = Misc.getRoundedValue(getTotal(averageFleet, getter));
		addPara("The sensor strength of " + (fleet.isPlayerFleet() ? "your fleet" : "the " + fleet.getName()) + " is %s; that of an average fleet is %s.", 10f,
				Misc.getHighlightColor(), total, average);
		if (expanded) {
			addSectionHeading("Ships", com.fs.starfarer.api.ui.Alignment.MID, 10f);
			beginGrid(width, 1);
			setGridLabelColor(ColorScheme.TEXT);
			int row = 0;
			for (FleetMember member : fleet.getFleetData().getMembers()) {
				FleetMemberAPI m = asMember(member);
				if (getter.skipMember(m)) continue;
				addToGrid(0, row++, member.getShortName(), getter.getDisplayValue(m), getter.getValueColor(m));
			}
			addGrid(5f);
		}
	}

	private static FleetMemberAPI asMember(FleetMember member) {
		return FleetSensorTooltipFactory$1.asMember(member);
	}
}
