/*
 * Stands for a waypoint or objective in Warroom's draw passes. renderIcon draws the target's own
 * sprite at 24 pixels in its owner's colour at the world position times vpScale, and renderOverlay
 * places the target's CombatTaskDisplay beside it. Unlike EntityIcon, it makes no fog check, so it
 * is always drawn.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * The command map's icon of a waypoint or an objective: its own icon in its side's colour, with the
 * label of the task aimed at it.
 */
public class TargetIcon extends BaseFleetIcon {

	private CombatTask.TaskTarget target;
	private Sprite sprite;

	public TargetIcon(CombatTask.TaskTarget target) {
		this.target = target;
		sprite = new Sprite(target.getIconName());
		setPlugin(new CombatTaskDisplay(target));
		// The selection fader is forced fully in at once, so the icon starts fully faded in rather
		// than fading in over time.
		getSelectionFader().forceIn();
	}

	public Object getEntity() {
		return target;
	}

	public Vector2f getLocation() {
		return target.getLocation();
	}

	public int getOwner() {
		return target.getOwner();
	}

	public float getRadius(float vpScale) {
		// A fixed 12 pixels, half the drawn size, at every zoom.
		return 12f;
	}

	/** Whether what it stands for has left the battle. */
	public boolean isGone() {
		// Only targets that are BaseEntity can report removal; any other target never counts as
		// gone.
		return target instanceof BaseEntity && ((BaseEntity) target).wasRemoved();
	}

	public void renderBase(boolean selected, float vpScale, float angleMult) {
	}

	public void renderIcon(boolean isFocus, float vpScale, float angleMult) {
		sprite.setColor(Utils.getOwnerColor(getOwner()));
		sprite.setSize(24f, 24f);
		sprite.setAlphaMult(angleMult);
		sprite.setNormalBlend();
		sprite.renderAtCenter(getLocation().x * vpScale, getLocation().y * vpScale);
	}

	public void renderOverlay(boolean selected, float vpScale, float angleMult) {
		float x = getLocation().x * vpScale;
		float y = getLocation().y * vpScale;
		// The task display sits 26 pixels right of centre, just past the 24-pixel sprite, with its
		// labels 12 pixels below.
		getPlugin().render(x + 26f, y, 0.4f, angleMult);
		getPlugin().renderLabels(x, y - 12f, 1f, angleMult);
	}
}
