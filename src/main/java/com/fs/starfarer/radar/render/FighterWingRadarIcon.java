/*
 * Builds its icon lazily, on the first advance that finds members: a clone of the first member's
 * sprite inside a GlowRenderer, with one offset per fighter laid out in a row. Each advance then
 * updates how many fighters are not hulks. It also follows the leader, or the first member when
 * there is none, for location, colour and angle.
 */
package com.fs.starfarer.radar.render;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A fighter wing on the radar: one blip per fighter of the wing in a small cluster, the fighters
 * still flying brighter than the lost ones, in the wing's side's colour.
 */
public class FighterWingRadarIcon extends RibbonIcon {

	private CombatUnit wing;
	private GlowRenderer glow = null;
	private float[] offsets = new float[0];
	private Vector2f location = new Vector2f();

	public FighterWingRadarIcon(CombatUnit wing, float size) {
		super(size);
		this.wing = wing;
		// Builds the glow now if the wing has members; otherwise render draws nothing until a
		// later advance finds some.
		advance(0f);
	}

	public void advance(float amount) {
		List<Ship> members = wing.getMembers();
		if (members.isEmpty()) return;
		if (glow == null) {
			Sprite sprite = members.get(0).getSprite().clone();
			sprite.setCenter(-1f, -1f);
			glow = new GlowRenderer(sprite);
			glow.fitSize(size / 2f, size / 2f);
		}
		// Rebuilt only when the member count changes; three fighters give x offsets -1, 0 and 1,
		// centred on the icon.
		if (offsets.length != members.size() * 2) {
			// the fighters in a row, one blip apart
			offsets = new float[members.size() * 2];
			for (int i = 0; i < members.size(); i++) {
				offsets[i * 2] = i - (members.size() - 1) / 2f;
				offsets[i * 2 + 1] = 0f;
			}
			glow.setOffsets(offsets, size / 2f);
		}
		int active = 0;
		for (Ship s : members) {
			if (!s.isHulk()) active++;
		}
		glow.setActiveCount(active);
		Ship leader = wing.getLeader();
		// Falls back to the first member when the wing reports no leader.
		if (leader == null) leader = members.get(0);
		location.set(leader.getLocation());
		glow.setColor(Utils.getOwnerColor(leader.getOwner()));
		// Sets the sprite's angle 90 degrees less than the leader's facing.
		glow.setAngle(leader.getFacing() - 90f);
	}

	/**
	 * Returns the same vector every time, overwritten on each advance.
	 */
	public Vector2f getLocation() {
		return location;
	}

	public void render(float x, float y, float scale, float alphaMult) {
		if (glow == null) return;
		glow.setScale(scale);
		glow.render(x, y, alphaMult * getBrightness());
	}
}
