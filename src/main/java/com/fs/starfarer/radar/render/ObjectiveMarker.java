/*
 * Keeps an ObjectiveRadarIcon for the objective and replaces it whenever the objective's owner
 * differs from the one last seen. The constructor runs advance once, so an icon exists before
 * render.
 */
package com.fs.starfarer.radar.render;

import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.radar.icons.ObjectiveRadarIcon;

import org.lwjgl.util.vector.Vector2f;

/**
 * A battle objective on the radar: its objective icon in the colour of the side holding it,
 * rebuilt when it changes hands.
 */
public class ObjectiveMarker extends RibbonIcon {

	private BattleObjective objective;
	private ObjectiveRadarIcon icon;
	private int owner;

	public ObjectiveMarker(BattleObjective objective, float size) {
		super(size);
		this.objective = objective;
		advance(0f);
	}

	public void advance(float amount) {
		// The null check forces the first build even when the owner equals the field's default of
		// 0.
		if (icon == null || owner != objective.getOwner()) {
			owner = objective.getOwner();
			icon = new ObjectiveRadarIcon(objective, size);
		}
	}

	public Vector2f getLocation() {
		return objective.getLocation();
	}

	public void render(float x, float y, float scale, float alphaMult) {
		// The scale is not applied; the icon draws at the size it was built with.
		icon.render(x, y, alphaMult * getBrightness());
	}
}
