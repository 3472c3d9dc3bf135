/*
 * Tracks one ping's age through advance, reports it done once that age reaches the spec's
 * duration, and draws it as a ring whose growth and fade both follow the same 0-to-1 progress.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.renderers.LineRenderer;

import java.awt.Color;

/**
 * One ping on the map: a ring that grows from an entity's edge out to the spec's range over its
 * duration, fading as it goes.
 */
public class CampaignPing {

	private SectorEntityToken entity;
	private CampaignPingSpec spec;
	private Color color;
	private float elapsed = 0f;

	public CampaignPing(SectorEntityToken entity, CampaignPingSpec spec, Color color) {
		this.entity = entity;
		this.spec = spec;
		// A null color falls back to the spec's own color.
		this.color = color != null ? color : spec.getColor();
	}

	public SectorEntityToken getEntity() {
		return entity;
	}

	public void advance(float amount) {
		elapsed += amount;
	}

	public boolean isDone() {
		return elapsed >= spec.getDuration();
	}

	public void render(float alphaMult) {
		if (!entity.isInCurrentLocation()) return;
		// The 0.01 floor keeps a zero duration from dividing by zero, and progress is clamped at
		// 1; with duration 2 and elapsed 0.5, t is 0.25.
		float t = Math.min(1f, elapsed / Math.max(0.01f, spec.getDuration()));
		float radius = entity.getRadius() + spec.getRange() * t;
		LineRenderer.renderArc(null, entity.getLocation().x, entity.getLocation().y, 0f, 360f, 72f, radius + spec.getWidth() / 2f,
				spec.getWidth(), color, color.getAlpha(), color.getAlpha(), (1f - t) * alphaMult, true);
	}
}
