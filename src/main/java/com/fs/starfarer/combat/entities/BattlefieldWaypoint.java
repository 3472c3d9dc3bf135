/*
 * An inert, stationary combat entity that marks a point combat tasks can target. The constructor
 * clamps the requested position into the combat map shrunk by the combatMapBorderPadForWaypoints
 * setting, then sets the owner. Its hooks do nothing, it never expires, and it reports a default
 * hull size with no source or fleet member.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.Formatter;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class BattlefieldWaypoint extends BaseEntity implements CombatTask.TaskTarget {

	private String displayName;
	private final boolean ally;
	
	public BattlefieldWaypoint(int owner, Vector2f position, boolean ally) {
		super();
		this.ally = ally;
		// The name carries the owner number, not a per-waypoint index, so waypoints with the same
		// owner share a display name.
		displayName = "Waypoint " + Formatter.format(new Integer(owner));
		
		// Copied so that clamping leaves the caller's vector unchanged.
		Vector2f loc = new Vector2f(position);
		
		float borderPad = StarfarerSettings.getInt("combatMapBorderPadForWaypoints");
		
		
		CombatMap cm = CombatEngine.getInstance().getCombatMap();
		// Example: a map minX of -5000 with a pad of 500 gives -4500, so a requested x of -4800
		// moves to -4500. If the pad exceeds half the map width, min ends up above max and the
		// later max check wins.
		float minX = cm.getMinX() + borderPad;
		float maxX = cm.getMaxX() - borderPad;
		float minY = cm.getMinY() + borderPad;
		float maxY = cm.getMaxY() - borderPad;
		
		
		// keep the waypoint inside the padded map bounds
		if (loc.x < minX) loc.x = minX;
		if (loc.x > maxX) loc.x = maxX;
		if (loc.y < minY) loc.y = minY;
		if (loc.y > maxY) loc.y = maxY;
		
		// Copies into the vector BaseEntity already holds rather than replacing it.
		getLocation().set(loc);
		setOwner(owner);
	}
	

	public boolean isAlly() {
		return ally;
	}


	public void advance(float amount) {
	}

	public com.fs.starfarer.combat.entities.ship.DamageResult applyDamage(Vector2f point, DamageInfo damage,
			boolean invalidatePreShieldDamage, float damageMult, Object damageNotes) {
		return null;
	}

	public void cleanup() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER, CombatEngineLayers.JUST_BELOW_WIDGETS);
	}

	public void init() {
	}

	public boolean isExpired() {
		return false;
	}

	public void render(CombatEngineLayers cl, CombatViewport viewport) {
	}


	public CombatEntity getSource() {
		return null;
	}


	public String getIconName() {
		return StarfarerSettings.getSpriteName("warroom", "icon_waypoint");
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
