/*
 * Stands for one deployed member on the command map, keyed by its wing or its ship and fed into
 * Warroom's draw passes. renderIcon draws the coloured marker at the member's world position times
 * vpScale. renderOverlay puts the member's CombatTaskDisplay beside and below it. Visibility is
 * checked in each of these and also in isInteractable, so a fogged enemy is neither drawn nor
 * picked.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * The command map's icon of a deployed ship or fighter wing: a marker in its side's colour, turned to
 * the ship's facing and sized by its hull (the wing's leader stands for the wing). It brightens while
 * it flashes. An enemy the player's side cannot see is not drawn and cannot be picked.
 */
public class EntityIcon extends BaseFleetIcon {

	private DeployedMember member;
	private Sprite sprite;

	public EntityIcon(DeployedMember member) {
		this.member = member;
		sprite = new Sprite(member.isFighterWing() ? "graphics/warroom/icon_wing.png" : "graphics/warroom/icon_ship.png");
		setPlugin(new CombatTaskDisplay(member));
	}

	public DeployedMember getMember() {
		return member;
	}

	/** The ship, or the wing's leader. */
	public Object getEntity() {
		return member.getShip();
	}

	public Vector2f getLocation() {
		return member.getLocation();
	}

	public int getOwner() {
		return member.getOwner();
	}

	/** Half the icon's size in pixels, whatever the map's scale. */
	public float getRadius(float vpScale) {
		// vpScale is ignored, so the radius is a fixed pixel size at any zoom; Warroom's click
		// test uses it directly in screen pixels.
		return getSize() / 2f;
	}

	private float getSize() {
		// Wings are 20 pixels; hulls run from 22 to 44, and any other hull size falls back to 22.
		if (member.isFighterWing()) return 20f;
		ShipAPI.HullSize size = member.getTargetSize();
		switch (size) {
		case FRIGATE: return 22f;
		case DESTROYER: return 28f;
		case CRUISER: return 36f;
		case CAPITAL_SHIP: return 44f;
		default: return 22f;
		}
	}

	/** Own ships are always shown; others only where the player's side can see. */
	public boolean isVisibleToPlayer() {
		CombatEngine engine = CombatEngine.getInstance();
		// The player's own side skips the fog test; every other icon is checked at its current
		// location.
		return getOwner() == engine.getPlayerId() || engine.getPlayerPOVFog().isVisible(getLocation());
	}

	@Override
	public boolean isInteractable() {
		// Warroom's picking skips icons that are not interactable, so a hidden enemy cannot be
		// hovered or clicked.
		return super.isInteractable() && isVisibleToPlayer();
	}

	public void renderBase(boolean selected, float vpScale, float angleMult) {
	}

	public void renderIcon(boolean isFocus, float vpScale, float angleMult) {
		if (!isVisibleToPlayer()) return;
		Ship ship = member.getShip();
		Color c = Utils.getOwnerColor(getOwner());
		// A hulk keeps its icon, drawn grey in place of its side's colour.
		if (ship != null && ship.isHulk()) c = Color.gray;
		sprite.setColor(c);
		sprite.setSize(getSize(), getSize());
		// The sprite is turned to facing minus 90, so a ship with facing 90 draws unrotated; with
		// no ship the angle is 0.
		sprite.setAngle(ship == null ? 0f : ship.getFacing() - 90f);
		// Alpha is 0.75 at rest and rises toward 1 at full flash brightness; a brightness of 0.5
		// gives 0.875 × angleMult.
		sprite.setAlphaMult(angleMult * (0.75f + 0.25f * getFlashFader().getBrightness()));
		sprite.setNormalBlend();
		sprite.renderAtCenter(getLocation().x * vpScale, getLocation().y * vpScale);
	}

	public void renderOverlay(boolean selected, float vpScale, float angleMult) {
		if (!isVisibleToPlayer() || getPlugin() == null) return;
		float x = getLocation().x * vpScale;
		float y = getLocation().y * vpScale;
		// The task display goes 14 pixels right of the icon's edge, and its labels sit below the
		// icon, one radius down from its centre.
		getPlugin().render(x + getRadius(vpScale) + 14f, y, 0.4f, angleMult);
		getPlugin().renderLabels(x, y - getRadius(vpScale), 1f, angleMult);
	}
}
