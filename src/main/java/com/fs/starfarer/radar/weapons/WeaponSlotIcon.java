/*
 * A panel row bound to one weapon and its group index. It keeps no input or per-frame state, so
 * renderImpl reads the weapon and the combat engine live on every draw. One colour is chosen per
 * frame and shared by the ready bar and both labels: gray when disabled, the highlight colour for
 * the player ship's selected group, and the text colour otherwise.
 */
package com.fs.starfarer.radar.weapons;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

/**
 * One row of the weapon panel: the weapon's group number and name, its ammo when it uses ammo,
 * and a bar that fills as it readies to fire again. The rows of the group the player's ship has
 * selected are lit.
 */
public class WeaponSlotIcon extends BaseUIComponent {

	public static final String FONT = "graphics/fonts/victor10.fnt";

	private int groupIndex;
	private ShipWeapon weapon;
	private TextLabel nameLabel;
	private TextLabel ammoLabel;

	public WeaponSlotIcon(int groupIndex, ShipWeapon weapon) {
		this.groupIndex = groupIndex;
		this.weapon = weapon;
		// Group numbers show from 1, so index 0 reads as "1" and two spaces before the name.
		nameLabel = new TextLabel((groupIndex + 1) + "  " + weapon.getDisplayName(), FONT);
		ammoLabel = new TextLabel("", FONT);
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public ShipWeapon getWeapon() {
		return weapon;
	}

	/** Whether this row's group is the one its ship fires. */
	public boolean isSelected(Ship ship) {
		return ship != null && ship.getSelectedGroup() == groupIndex;
	}

	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Bounds b = getPosition();
		// With no engine or no player ship, no row is lit.
		boolean selected = CombatEngine.getInstance() != null && isSelected(CombatEngine.getInstance().getPlayerShip());
		Color c = weapon.isDisabled() ? Color.gray : (selected ? ColorScheme.HIGHLIGHT_COLOR : ColorScheme.TEXT_COLOR);
		if (selected) {
			QuadRenderer.drawQuad(b.getX(), b.getY(), b.getWidth(), b.getHeight(), ColorScheme.TEXT_COLOR, alphaMult * 0.15f);
		}
		float cooldown = weapon.getCooldown();
		// The fraction ready: a cooldown of 2 with 0.5 remaining fills 1 - 0.25 = 0.75 of the
		// width. A zero cooldown counts as fully ready, and the ratio is clamped so the bar stays
		// within the row.
		float ready = cooldown <= 0 ? 1f : 1f - Math.max(0f, Math.min(1f, weapon.getCooldownRemaining() / cooldown));
		QuadRenderer.drawQuad(b.getX(), b.getY(), b.getWidth() * ready, 1f, c, alphaMult * 0.6f);

		nameLabel.setColor(c);
		nameLabel.setAlpha(alphaMult);
		nameLabel.setPosition(b.getX() + 2f, b.getY() + 1f);
		nameLabel.render();
		if (weapon.usesAmmo()) {
			ammoLabel.setText("" + weapon.getAmmo());
			ammoLabel.setColor(c);
			ammoLabel.setAlpha(alphaMult);
			// Set after the text so the label's width is current; the count ends 2 units inside
			// the row's right edge.
			ammoLabel.setPosition(b.getX() + b.getWidth() - ammoLabel.getWidth() - 2f, b.getY() + 1f);
			ammoLabel.render();
		}
	}

	@Override
	protected void processInputImpl(InputEventList events) {
	}
}
