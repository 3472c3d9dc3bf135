/*
 * One grid cell of the fleet screen. The constructor lays out three labels for one fleet member,
 * read once at construction, so later changes to the member are not shown. FleetScreen sets the
 * selected flag after a click, and renderImpl draws the highlight backing under the labels
 * whenever the flag is on.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;

/**
 * One cell of the fleet screen's grid: a fleet member's name, hull and combat readiness, on a lit backing while it is
 * the selected member.
 */
public class FleetMemberView extends UIPanel implements CollectionItemView {

	private static final String FONT = "graphics/fonts/victor14.fnt";
	/**
	 * Partly transparent, so the cell's labels stay readable over it.
	 */
	private static final Color SELECTED = new Color(80, 160, 220, 110);

	private FleetMember member;
	private boolean selected = false;

	public FleetMemberView(FleetMember member) {
		this.member = member;
		TooltipLabel name = new TooltipLabel(member.getShortName(), FONT, ColorScheme.HIGHLIGHT_COLOR, false, Alignment.MID);
		name.autoSize();
		add(name).inTMid(12f);
		TooltipLabel hull = new TooltipLabel(member.getVariant().getHullSpec().getHullName(), FONT, ColorScheme.TEXT_COLOR, false, Alignment.MID);
		hull.autoSize();
		add(hull).inMid();
		// CR is a fraction rounded to a whole percent, for example 0.755 gives "CR 76%".
		TooltipLabel cr = new TooltipLabel("CR " + Math.round(member.getCR() * 100f) + "%", FONT, ColorScheme.TEXT_COLOR, false, Alignment.MID);
		cr.autoSize();
		add(cr).inBMid(12f);
	}

	/**
	 * The grid asks for this to match a cell with its item.
	 */
	public Object getItem() {
		return member;
	}

	public FleetMember getMember() {
		return member;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Only stores the flag. The highlight shows on the next render.
		this.selected = selected;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		if (selected) {
			Bounds b = getPosition();
			// Inset by 2 pixels on each side, so neighbouring selected cells do not touch.
			QuadRenderer.drawQuad(b.getX() + 2f, b.getY() + 2f, b.getWidth() - 4f, b.getHeight() - 4f, SELECTED, alphaMult);
		}
		// Drawn after the backing, so the labels appear over the highlight.
		super.renderImpl(alphaMult);
	}
}
