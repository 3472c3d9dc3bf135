/*
 * Shows a fleet's sensor stat in three parts: a title, a sentence comparing the fleet's total with
 * an average fleet's total, and, when expanded, a one-column grid of each counted ship's value. A
 * subclass changes the stat by passing another word for the text and overriding createGetter. The
 * totals and the grid consult the same getter, so a member the getter skips is left out of both.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.specs.ShipFactory;

/**
 * The sensor profile tooltip of a fleet (how far away other fleets' sensors pick the fleet up): the fleet's total against an average fleet's; expanded, each
 * ship's share. The sensor strength tooltip is the same report of another stat.
 */
class SensorProfileTooltip extends StandardTooltipV2Expandable {
	private final CampaignFleet fleet;
	/**
	 * Totalled with the same getter as the fleet, so the average figure counts ships by the same
	 * rules.
	 */
	private final CampaignFleet averageFleet;
	/** The stat reported, as the title and the text name it. */
	private final String stat;

	SensorProfileTooltip(float width, boolean expandable, boolean resizable, CampaignFleet fleet, CampaignFleet averageFleet) {
		// The stat word defaults to "profile", giving the title "Sensor profile".
		this(width, expandable, resizable, fleet, averageFleet, "profile");
	}

	SensorProfileTooltip(float width, boolean expandable, boolean resizable, CampaignFleet fleet, CampaignFleet averageFleet, String stat) {
		super(width, expandable, resizable);
		this.fleet = fleet;
		this.averageFleet = averageFleet;
		this.stat = stat;
	}

	/** The getter of the stat reported. */
	TooltipMakerAPI.FleetMemberValueGetter createGetter() {
		return new SensorProfileValueGetter(Misc.getHighlightColor());
	}

	/** The sum of the getter's values over the fleet's members it does not skip. */
	static float getTotal(CampaignFleet fleet, TooltipMakerAPI.FleetMemberValueGetter getter) {
		float total = 0f;
		for (FleetMember member : fleet.getFleetData().getMembers()) {
			// Each member is wrapped first, so the getter sees mothballing the way
			// MothballedMember reports it.
			FleetMemberAPI m = asMember(member);
			if (getter.skipMember(m)) continue;
			total += getter.getValue(m);
		}
		return total;
	}

	/**
	 * Lays out the title, then the comparison sentence, then the ship grid when expanded. One
	 * getter is made here and serves both the totals and the rows.
	 */
	@Override
	public void createImpl(boolean expanded) {
		TooltipMakerAPI.FleetMemberValueGetter getter = createGetter();
		addTitle("Sensor " + stat);
		// Each per-ship value is already rounded by the getter, so ships at 13 and 7 give a total
		// shown as 20.
		String total = Misc.getRoundedValue(getTotal(fleet, getter));
		String average = Misc.getRoundedValue(getTotal(averageFleet, getter));
		// The player's fleet is called "your fleet"; any other fleet is called by its name,
		// preceded by "the".
		addPara("The sensor " + stat + " of " + (fleet.isPlayerFleet() ? "your fleet" : "the " + fleet.getName()) + " is %s; that of an average fleet is %s.", 10f,
				Misc.getHighlightColor(), total, average);
		if (expanded) {
			addSectionHeading("Ships", Alignment.MID, 10f);
			// Uses the tooltip's current width, which sizeChanged keeps up to date, as a single
			// column.
			beginGrid(width, 1);
			setGridLabelColor(ColorScheme.TEXT);
			// The row counter advances only for listed ships, so skipped ships leave no gaps.
			int row = 0;
			for (FleetMember member : fleet.getFleetData().getMembers()) {
				FleetMemberAPI m = asMember(member);
				if (getter.skipMember(m)) continue;
				addToGrid(0, row++, member.getShortName(), getter.getDisplayValue(m), getter.getValueColor(m));
			}
			addGrid(5f);
		}
	}

	/** The member as the getters see it: its stats, and whether it is mothballed. */
	static FleetMemberAPI asMember(FleetMember member) {
		// A mothballed member is wrapped so that isMothballed returns true, which is what
		// SensorStrengthValueGetter checks to skip it.
		return member.isMothballed() ? new MothballedMember(member) : new ShipFactory.StatsFleetMember(member.getStats());
	}

	/** A member's stats, reporting it mothballed. */
	static class MothballedMember extends ShipFactory.StatsFleetMember {
		MothballedMember(FleetMember member) {
			super(member.getStats());
		}

		@Override
		public boolean isMothballed() {
			return true;
		}
	}
}
