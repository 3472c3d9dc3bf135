/*
 * Holds a star's or planet's color, kind and circular orbit. setCircularOrbit fixes the orbit and
 * places the planet at once; advance then turns the angle by the share of an orbit the elapsed
 * days cover, and derives velocity from how far that moved it. Rendering draws the orbit ring, a
 * faint halo for a star, the body, and a ring when a market is attached.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;

import java.awt.Color;

/**
 * A star or a planet. A planet circles its focus (the star) at a fixed distance, taking a set
 * number of days for one orbit.
 */
public class CampaignPlanet extends BaseCampaignEntity implements PlanetAPI {

	private Color color;
	private boolean star;
	private CampaignPlanet focus;
	private float orbitRadius;
	private float orbitAngle;
	private float orbitDays;

	public CampaignPlanet(String id, String name, float radius, Color color, boolean star) {
		super(id, name, radius);
		this.color = color;
		this.star = star;
	}

	public boolean isStar() {
		return star;
	}

	private String type;

	/** The planet's kind ("star" for a star; "barren" when sector.json names none). */
	public PlanetSpec getSpec() {
		// With no type set the kind falls back to star or barren; only the first letter is
		// capitalised, so "gas giant" becomes "Gas giant".
		String name = type != null ? type : (star ? "star" : "barren");
		return new PlanetSpec(Character.toUpperCase(name.charAt(0)) + name.substring(1), color);
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isGasGiant() {
		return "gas giant".equals(type);
	}

	public Color getColor() {
		return color;
	}

	public CampaignPlanet getFocus() {
		return focus;
	}

	public float getOrbitRadius() {
		return orbitRadius;
	}

	/** Puts the planet in orbit around the focus, at an angle (degrees), taking orbitDays per orbit. */
	public void setCircularOrbit(CampaignPlanet focus, float angle, float orbitRadius, float orbitDays) {
		this.focus = focus;
		this.orbitAngle = angle;
		this.orbitRadius = orbitRadius;
		this.orbitDays = orbitDays;
		// Places the planet immediately, so its location is right before the first advance.
		updateOrbitLocation();
	}

	private void updateOrbitLocation() {
		if (focus == null) return;
		double a = Math.toRadians(orbitAngle);
		location.set(focus.getLocation().x + (float) Math.cos(a) * orbitRadius, focus.getLocation().y + (float) Math.sin(a) * orbitRadius);
	}

	public void advance(float amount, float days) {
		// An entity with no focus, or an orbit of zero or fewer days, stays put and keeps its old
		// velocity.
		if (focus == null || orbitDays <= 0) return;
		float oldX = location.x, oldY = location.y;
		// Example: 10 days into a 40-day orbit turn the angle by 90 degrees; the modulo keeps it
		// below 360.
		orbitAngle = (orbitAngle + 360f * days / orbitDays) % 360f;
		updateOrbitLocation();
		// Velocity is the displacement per real second; it is skipped for a zero amount to avoid
		// dividing by zero.
		if (amount > 0) velocity.set((location.x - oldX) / amount, (location.y - oldY) / amount);
	}

	public void render(float alphaMult) {
		if (focus != null) {
			renderCircleOutline(focus.getLocation().x, focus.getLocation().y, orbitRadius, new Color(90, 110, 140, 60), alphaMult);
		}
		if (star) {
			renderDisc(location.x, location.y, radius * 1.6f, new Color(color.getRed(), color.getGreen(), color.getBlue(), 40), alphaMult);
		}
		renderDisc(location.x, location.y, radius, color, alphaMult);
		if (market != null) {
			renderCircleOutline(location.x, location.y, radius + 25f, new Color(120, 200, 255, 150), alphaMult);
		}
	}
}
