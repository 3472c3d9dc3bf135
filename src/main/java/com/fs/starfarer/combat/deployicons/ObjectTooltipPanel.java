/*
 * Builds war-room tooltip content for a deployed fleet member, a battle objective or a waypoint.
 * For a member, it shows a DeployIcon whose hover tooltip is either a short title and description,
 * when the hull has the ship_limited_tooltip tag, or the full expanded fleet-member tooltip with
 * current CR and fleet-commander stats. The objective and waypoint overloads add a static panel of
 * labels stacked under a header, sizing the panel from the measured label heights. Every label
 * uses one font with wrapping on and is auto-sized.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;

public class ObjectTooltipPanel extends UIPanel {

	public ObjectTooltipPanel() {
		// Fixed bounds of 1000 by 1000, with children anchored to the bottom-left corner.
		setSize(1000f, 1000f);
	}

	public void syncWith(final CombatFleetManager.DeployedMember member) {
		// Clearing first lets repeated calls replace the previous icon and tooltip.
		clearChildren();

		DeployIcon ship = new DeployIcon(member);
		add(ship).setSize(200f, 200f).inBL(0, 0);
		
		// stats stays null when the member has no fleet commander, and it is passed on as null.
		CharacterStats stats = null;
		Person fc = member.getMember().getFleetCommander();
		if (fc != null) {
			stats = fc.getStats();
		}
		
		boolean limited = member.getMember().getVariant().getHullSpec().hasTag("ship_limited_tooltip");
		StandardTooltipV2 tt = null;
		if (limited) {
			tt = new StandardTooltipV2Expandable(450, false) {
				@Override
				public void createImpl(boolean expanded) {
					// The description's second text serves as the title and its third text as a
					// paragraph padded by 10.
					Description desc = SpecStore.getDescription(member.getMember().getHullSpec().getDescriptionId(), Description.Type.SHIP);
					addTitle(desc.getText2());	
					addPara(desc.getText3(), 10f);
				}
			};
		} else {
			StandardTooltipV2.ShipTooltipParams info = new StandardTooltipV2.ShipTooltipParams();
			// Current CR is read from the combat ship attached to this deployed member.
			info.setCurrentCR(member.getShip().getCurrentCR());
			tt = StandardTooltipV2.createFleetMemberExpandedTooltip(member.getMember(), info, stats);
		}
		if (tt != null) {
			ship.setTooltip(0, tt);
			// Places the tooltip relative to the icon, offset by -7 horizontally and by the icon's
			// height plus 5 vertically.
			ship.setTooltipPositionRelativeToAnchor(-7, ship.getHeight() + 5, ship);
		}
	}
	
	public void syncWith(BattleObjective objective) {
		Color color = ColorScheme.TEXT_COLOR;
		
		UIPanel panel = createObjectiveTooltip(objective.getDisplayNameForTask(), 300, 
													color, objective.getEffect().getLongDescription());
		add(panel).inBL(0, 0);
	}
	
	public void syncWith(BattlefieldWaypoint waypoint) {
		
		Color color = ColorScheme.TEXT_COLOR;
		
		UIPanel panel = createWaypointTooltip(waypoint.getDisplayNameForTask(),
				"Waypoints are used to assign tasks to your fleet.", 200, color);
		
		add(panel).inBL(0, 0);
	}
	
	private UIPanel createWaypointTooltip(String header, 
			String text, float width, Color color) {
		
		UIPanel container = new UIPanel();
		
		TooltipLabel name = createLabel(header, color, Alignment.LMID);
		TooltipLabel desc = createLabel(text, color, Alignment.LMID);
		desc.autoSizeToWidth(width);
		
		container.add(name).inTL(0, 0);
		container.add(desc).belowLeft(name, 15f);
		
		// Height sums the header, the 15-unit gap and the wrapped body, so a 20-high header and a
		// 40-high body give 75.
		float height = name.getRenderer().getHeight() + 15f + desc.getRenderer().getHeight();
		container.setSize(width, height);
		return container;
	}
	
	private UIPanel createObjectiveTooltip(String header, float width, 
												   Color color, String ... text) {
		UIPanel container = new UIPanel();
		TooltipLabel name = createLabel(header, color, Alignment.LMID);
		container.add(name).inTL(0, 0);
		TooltipLabel last = null;
		float height = 0;
		// The first paragraph sits 15 below the header and each later one sits directly under the
		// previous; with no strings, the height is just the header's.
		for (String s : text) {
			TooltipLabel desc = createLabel(s, color, Alignment.LMID);
			// Fixing the width after createLabel's autoSize makes long text wrap into more lines,
			// so the height is read only after this.
			desc.autoSizeToWidth(width);
			if (last == null) {
				container.add(desc).belowLeft(name, 15f);
				height += 15f + desc.getRenderer().getHeight();
			} else {
				container.add(desc).belowLeft(last, 0f);
				height += 0f + desc.getRenderer().getHeight();
			}
			last = desc;
		}
		container.setSize(width, name.getRenderer().getHeight() 
					  	  + height);
		return container;
	}
	
	private TooltipLabel createLabel(String text, Color color, Alignment align) {
		return createLabelWithFont(text, color, align, "graphics/fonts/victor14.fnt");
	}
	
	private TooltipLabel createLabelWithFont(String text, Color color, 
            							     Alignment align, String f) {
		TooltipLabel label = new TooltipLabel(text, f);
		label.setAlignment(align);
		label.setColor(color);
		label.getRenderer().setTextWrap(true);
	    // autoSize runs after the font, alignment, color and wrap are set, so callers get a label
	    // already measured.
	    label.autoSize();
		return label;
	}
}
