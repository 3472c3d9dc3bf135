/*
 * Builds a square radar marker for a fleet ship, from either a campaign fleet member or a deployed
 * combat member. It tints the marker with its owner's color and turns it to face 0 degrees for the
 * given player owner and 180 for every other owner. The owner tint is stored so that useWhiteColor
 * and useOwnerColor can switch the marker to white and back without working it out again.
 */
package com.fs.starfarer.radar.icons;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.ui.icons.ShipIcon;

import java.awt.Color;

public class FleetMemberRadarIcon implements RadarIcon {

	private float size;
	private ShipIcon marker;
	
	/**
	 * Owner tint chosen at construction; useOwnerColor reapplies it after a switch to white.
	 */
	private Color ownerColor;
	public FleetMemberRadarIcon(FleetMember member, float size, int playerOwner) {
		this.size = size;
		marker = new ShipIcon(member);
		marker.setShowLabel(false);
		marker.setShowStatus(false);
		marker.setShowBorder(false);
		marker.setIconScale(0.5f);
		marker.setSize(size, size);
		ownerColor = Utils.getOwnerColor(member.getOwner());
		marker.setColor(ownerColor);
		
		if (member.getOwner() == playerOwner) {
			marker.setFacing(0f);
		} else {
			marker.setFacing(180f);
		}
	}
	
	public FleetMemberRadarIcon(CombatFleetManager.DeployedMember member, float size, int playerOwner) {
		this.size = size;
		
		// Prefers the fleet member for the icon and falls back to the ship, but the owner and ally
		// checks below always read getShip(), so the ship must be present.
		if (member.getMember() != null) {
			marker = new ShipIcon(member.getMember());
		} else {
			marker = new ShipIcon(member.getShip());
		}
		
		marker.setShowLabel(false);
		marker.setShowStatus(false);
		marker.setShowBorder(false);
		marker.setIconScale(0.5f);
		marker.setSize(size, size);
		ownerColor = Utils.getOwnerColor(member.getShip().getOwner()); 
		
		// An owner-0 member that is also an ally gets the ally color instead of the plain owner-0
		// color.
		if (member.getShip().getOwner() == 0 && member.isAlly()) {
			ownerColor = ColorScheme.ALLY_COLOR;
		}
		
		marker.setColor(ownerColor);
		
		if (member.getShip().getOwner() == playerOwner) {
			marker.setFacing(0f);
		} else {
			marker.setFacing(180f);
		}
	}
	
	public float getSize() {
		return size;
	}

	@Override
	public float getWidth() {
		return size;
	}

	@Override
	public void render(float x, float y, float alpha) {
		marker.render(x, y, alpha);		
	}

	@Override
	public void useOwnerColor() {
		marker.setColor(ownerColor);
	}

	@Override
	public void useWhiteColor() {
		marker.setColor(Color.white);
	}

}
