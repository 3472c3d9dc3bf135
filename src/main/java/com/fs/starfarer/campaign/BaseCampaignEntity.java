/*
 * Base state for campaign map entities, with advance and render left to subclasses. The
 * constructor seeds the entity's rule memory with "$id" and "$name", and setName keeps "$name"
 * current, so rule code sees the same values as the getters. containingLocation ties the entity to
 * a star system and is compared against the campaign engine's current location. Two static GL
 * helpers draw discs and circle outlines for render implementations.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.rules.Memory;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * What every entity on the campaign map has: an id and name, a place, a velocity and a radius, the
 * star system it is in, its rule memory, and its market if it has one.
 */
public abstract class BaseCampaignEntity implements SectorEntityToken {

	protected String id;
	protected String name;
	/**
	 * Returned live by getLocation and getVelocity, so callers move the entity by changing these
	 * vectors in place.
	 */
	protected Vector2f location = new Vector2f();
	protected Vector2f velocity = new Vector2f();
	protected float radius;
	protected StarSystem containingLocation;
	protected Memory memory = new Memory();
	protected MarketAPI market;

	public BaseCampaignEntity(String id, String name, float radius) {
		this.id = id;
		this.name = name;
		this.radius = radius;
		// Seeded here so rules can read the entity's id and name from its memory from creation on.
		memory.set("$id", id);
		memory.set("$name", name);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// Changing the name anywhere but here would leave "$name" in memory stale.
		memory.set("$name", name);
	}

	public Vector2f getLocation() {
		return location;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public float getRadius() {
		return radius;
	}

	public StarSystem getContainingLocation() {
		return containingLocation;
	}

	public void setContainingLocation(StarSystem containingLocation) {
		this.containingLocation = containingLocation;
	}

	public boolean isInCurrentLocation() {
		// An entity in no system is never in the current location. The test uses reference
		// identity, not equals.
		return containingLocation != null && containingLocation == CampaignEngine.getInstance().getCurrentLocation();
	}

	public MarketAPI getMarket() {
		return market;
	}

	public void setMarket(MarketAPI market) {
		this.market = market;
	}

	public Memory getMemory() {
		return memory;
	}

	/** Advances the entity by a frame of amount seconds, days of campaign time. */
	public abstract void advance(float amount, float days);

	/** Draws the entity in map coordinates. */
	public abstract void render(float alphaMult);

	/** A filled disc, brighter in the middle, at a place on the map. */
	protected static void renderDisc(float x, float y, float radius, Color color, float alphaMult) {
		// Texturing is turned off so the fan is plain colour, with standard alpha blending. Both
		// settings stay in force after the call returns.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// One rim point per 4 units of radius, with at least 24: radius 200 gives 50, and radius
		// 40 gives 24.
		int segments = Math.max(24, (int) (radius / 4f));
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		// The centre colour adds 40 to each channel, capped at 255, and both centre and rim alpha
		// are scaled by alphaMult. Values above 127 become negative bytes, which glColor4ub reads
		// back as unsigned.
		GL11.glColor4ub((byte) Math.min(255, color.getRed() + 40), (byte) Math.min(255, color.getGreen() + 40),
				(byte) Math.min(255, color.getBlue() + 40), (byte) (color.getAlpha() * alphaMult));
		// The centre vertex comes first, so every later vertex fans out from it.
		GL11.glVertex2f(x, y);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alphaMult));
		// Runs to i == segments so the last rim vertex repeats the first and closes the fan.
		for (int i = 0; i <= segments; i++) {
			double a = Math.PI * 2 * i / segments;
			GL11.glVertex2f(x + (float) Math.cos(a) * radius, y + (float) Math.sin(a) * radius);
		}
		GL11.glEnd();
	}

	/** A thin circle outline, such as an orbit. */
	protected static void renderCircleOutline(float x, float y, float radius, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alphaMult));
		// One point per 10 units of radius, with at least 32: radius 1000 gives 100.
		int segments = Math.max(32, (int) (radius / 10f));
		GL11.glBegin(GL11.GL_LINE_LOOP);
		// Stops before segments because GL_LINE_LOOP joins the last point back to the first.
		for (int i = 0; i < segments; i++) {
			double a = Math.PI * 2 * i / segments;
			GL11.glVertex2f(x + (float) Math.cos(a) * radius, y + (float) Math.sin(a) * radius);
		}
		GL11.glEnd();
	}
}
