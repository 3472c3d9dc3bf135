/*
 * Each frame, advance scans the engine's ships near the point to decide which side, if any, holds
 * it alone, counts that side's time, and hands over ownership when CAPTURE_TIME is reached; render
 * shows the same progress as an arc. progress and capturingSide are the only state carried between
 * frames, and the icon is built on first draw. As a task target it reports a default size and no
 * deployed member.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.LineRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.icons.ObjectiveIcon;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

/**
 * An objective on the battlefield, a point the fleets fight to hold. It is neutral (owner 100) until
 * one side's ships alone hold the ground around it (within CAPTURE_RANGE) for CAPTURE_TIME seconds;
 * then it is that side's. It takes no damage. In battle it is drawn in its owner's colour, with its
 * capture progress.
 */
public class BattleObjective extends BaseEntity implements CombatTask.TaskTarget {

	/**
	 * Both constants feed the capture check, the range circle that is drawn, and the tooltip text.
	 */
	public static final float CAPTURE_RANGE = 1000f;
	public static final float CAPTURE_TIME = 5f;
	/** The width and height of the icon drawn in battle. */
	public static final float ICON_SIZE = 80f;

	/** What the command map's tooltip tells of the objective: how it is taken and held. */
	public static class ObjectiveEffect {
		private String longDescription;

		public ObjectiveEffect(String longDescription) {
			this.longDescription = longDescription;
		}

		public String getLongDescription() {
			return longDescription;
		}
	}

	private String type;
	private String displayName;
	private ObjectiveEffect effect;
	/**
	 * Seconds the current capturing side has held it without a break; zeroed on a contest, when no
	 * one is near, on a change of side and on capture.
	 */
	private float progress = 0f;
	/**
	 * -1 when no side is taking it; render draws the progress arc only when this is 0 or above.
	 */
	private int capturingSide = -1;
	private ObjectiveIcon icon;

	/**
	 * @param type what kind of objective ("nav_buoy", "sensor_array", "comm_relay")
	 */
	public BattleObjective(String type, Vector2f location) {
		this.type = type;
		getLocation().set(location);
		// 100 marks it neutral; advance ignores owners above 1, so this value never counts as a
		// side.
		setOwner(100);
		// An unknown or null type falls through to the nav buoy name.
		if ("sensor_array".equals(type)) {
			displayName = "Sensor Array";
		} else if ("comm_relay".equals(type)) {
			displayName = "Comm Relay";
		} else {
			displayName = "Nav Buoy";
		}
		// The numbers are cast to int, so the text reads 1000 and 5.
		effect = new ObjectiveEffect("A side takes it when its ships alone stay within " + (int) CAPTURE_RANGE
				+ " of it for " + (int) CAPTURE_TIME + " seconds, and holds it until the other side does.");
	}

	public String getType() {
		return type;
	}

	public ObjectiveEffect getEffect() {
		return effect;
	}

	/**
	 * The side whose ships alone are near takes it after CAPTURE_TIME seconds; a contest or no one
	 * near starts the count again.
	 */
	public void advance(float amount) {
		// -1 means no ship seen yet and -2 a contest; the loop stops at the first ship from a
		// second side.
		int side = -1;
		for (Ship ship : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			// Wrecks, fighters and anything not owned by side 0 or 1 never take or contest it.
			if (ship.isHulk() || ship.isFighter() || ship.getOwner() > 1) continue;
			if (Utils.getDistance(ship.getLocation(), getLocation()) > CAPTURE_RANGE) continue;
			if (side == -1) {
				side = ship.getOwner();
			} else if (side != ship.getOwner()) {
				side = -2;
				break;
			}
		}
		// A contest, an empty area, or the owner alone nearby all reset the count, so the owner
		// only has to defend.
		if (side < 0 || side == getOwner()) {
			progress = 0f;
			capturingSide = -1;
			return;
		}
		// A new side starts from zero instead of inheriting another side's time.
		if (side != capturingSide) progress = 0f;
		capturingSide = side;
		progress += amount;
		// At 60 frames a second, 0.0167 per frame reaches 5 after about 300 frames; the count then
		// resets with the new owner in place, so the next call sees side equal to owner.
		if (progress >= CAPTURE_TIME) {
			setOwner(side);
			progress = 0f;
		}
	}

	public DamageResult applyDamage(Vector2f point, DamageInfo damage,
			boolean invalidatePreShieldDamage, float damageMult, Object damageNotes) {
		return null;
	}

	public void cleanup() {
	}

	public void init() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
	}

	/**
	 * Draws the objective's icon and the edge of its capture range in its owner's colour and, while a
	 * side is taking it, an arc in that side's colour that closes as the capture completes.
	 */
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Culling uses the full capture radius so the range circle is still drawn while any part
		// of it may be on screen.
		if (!viewport.isNearViewport(getLocation(), CAPTURE_RANGE)) return;
		Vector2f loc = getLocation();
		Color color = Utils.getOwnerColor(getOwner());
		LineRenderer.renderArc(null, loc.x, loc.y, 0f, 360f, 0f, CAPTURE_RANGE, 2f, color, 63, 63, 1f, false);
		if (capturingSide >= 0) {
			// Halfway, at 2.5 seconds, this gives 180 degrees: an arc from -90 to 90 at the icon's
			// radius.
			float degrees = 360f * progress / CAPTURE_TIME;
			LineRenderer.renderArc(null, loc.x, loc.y, 90f - degrees, 90f, 0f, ICON_SIZE, 2f,
					Utils.getOwnerColor(capturingSide), 255, 255, 1f, false);
		}
		// Built on first render and reused afterwards; only its colour changes from frame to
		// frame.
		if (icon == null) {
			icon = new ObjectiveIcon(this);
			icon.setSize(ICON_SIZE, ICON_SIZE);
		}
		icon.setColor(color);
		icon.render(loc.x, loc.y, 1f);
	}

	public boolean isExpired() {
		return false;
	}

	public String getIconName() {
		return StarfarerSettings.getSpriteName("warroom", "icon_objective");
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayNameForTask() {
		return displayName;
	}

	public ShipAPI.HullSize getTargetSize() {
		return ShipAPI.HullSize.DEFAULT;
	}

	public CombatFleetManager.DeployedMember getAsDFM() {
		return null;
	}
}
