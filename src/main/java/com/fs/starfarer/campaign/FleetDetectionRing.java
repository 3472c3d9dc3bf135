/*
 * Draws pulsing arcs around a non-player fleet in the current location, centred on the direction
 * to the player fleet, to show where this fleet's sensor range for detecting the player lies.
 * advance drives the visibility fade and moves a pulse phase, and render reads both. render works
 * out the player's distance and the detection range, then draws three rings spread over a 150-unit
 * band around that range. render stores the current radius and width in fields before each
 * drawRingSegment call, which reads them, so those assignments must stay ahead of the call.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.LineRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class FleetDetectionRing {

	/**
	 * Distance either side of a ring over which its alpha falls to zero; also the band around the
	 * range edge in which rings show without a tooltip.
	 */
	public static final float FADE_RANGE = 400f;
	public static final float ARC_WIDTH = 500f;
	public static final float RING_LINE_WIDTH = 5f;
	/**
	 * Phase units gained per second; with a 150-unit cycle, one pulse sweep takes 3 seconds.
	 */
	public static final float PHASE_SPEED = 50f;
	public static final float PULSE_PERIOD = 150f;
	
	private Color color;
	
	private CampaignFleet fleet;
	private Fader fader = new Fader(0f, .5f, .5f);
	private float phase = 0f;
	
	private Texture lineTexture;
	private GLListManager.GLListToken cachedList;
	/**
	 * Set by render for each pulse and read by drawRingSegment; only meaningful inside that loop.
	 */
	private float ringRadius;
	private float ringWidth;
	
	public FleetDetectionRing(CampaignFleet fleet) {
		this.fleet = fleet;
		lineTexture = TextureLoader.loadTexture("graphics/hud/line8x8.png");
	}
	
	public void advance(float amount) {
		if (!fleet.isInCurrentLocation()) return;
		if (fleet.isPlayerFleet()) return;
		// The fader heads to zero when the player fleet has no visibility of this fleet and to
		// full brightness at any other level, so the ring fades rather than popping.
		if (fleet.getVisibilityLevelTo(CampaignEngine.getInstance().getPlayerFleet()) == SectorEntityToken.VisibilityLevel.NONE) {
			fader.fadeOut();
		} else {
			fader.fadeIn();
		}
		fader.advance(amount);
		
		phase += amount * PHASE_SPEED;
		// Keeps phase in [0, 150) so the pulse offsets in render wrap; e.g. phase 140 plus 0.5 s
		// gives 165, stored as 15.
		phase %= PULSE_PERIOD;
	}

	public void render(float iconBrightness) {
		if (!fleet.isInCurrentLocation()) return;
		if (fleet.isPlayerFleet()) return;
		if (fader.getBrightness() <= 0) return;
		
		CampaignFleet playerFleet = CampaignEngine.getInstance().getPlayerFleet();
		
		float dist = Utils.getDistance(fleet.getLocation(), playerFleet.getLocation());
		// Measures from the player fleet's edge to this fleet's centre, clamped so overlap gives 0
		// rather than a negative distance.
		dist -= playerFleet.getRadius();
		if (dist < 0) dist = 0;
		
		float range = fleet.getMaxSensorRangeToDetect(CampaignEngine.getInstance().getPlayerFleet());
		range += fleet.getRadius();
		
		boolean forceIt = false;
		// Rings normally show only while the player is within FADE_RANGE of the range edge.
		if (!(dist > range - FADE_RANGE && dist < range + FADE_RANGE)) {
			// outside the fade band the ring is only shown while this fleet's tooltip is up
			TooltipManager mgr = CampaignEngine.getInstance().getTooltipManager();
			if (mgr == null || mgr.getTarget() != fleet) {
				return;
			}
			forceIt = true;
		}
		
		this.color = fleet.getIndicator().getColor();
		
		this.ringWidth = RING_LINE_WIDTH;
		
		float angle = Utils.getAngle(fleet.getLocation(), playerFleet.getLocation());
		// Converts a fixed arc length of 500 units to degrees at the range, so larger ranges span
		// fewer degrees; range 1000 gives 0.5 rad, about 28.6 degrees, and the cap limits small
		// ranges.
		float halfArc = (float) Math.toDegrees(ARC_WIDTH / range);
		if (halfArc > 150) halfArc = 150;
		int num = 3;
		float part = 75f;
		// Three pulses 50 phase units apart, so one is always somewhere in the band.
		float spacing = 150f / num;
		for (int i = 0; i < num; i++) {
			float pulse = (phase + i * spacing) % 150f;
			// Each pulse moves outward from range - 75 to range + 75, then wraps back to the inner
			// edge.
			this.ringRadius = range - 75 + pulse;
			
			float pulseMult = 1f;
			// Triangle brightness: 0 at the inner edge, 1 at pulse 75 where the ring sits exactly
			// on the range, 0 again at the outer edge; e.g. pulse 30 and pulse 120 both give 0.4.
			if (pulse < part) {
				pulseMult = pulse / part;
			} else if (pulse > 150 - part) {
				pulseMult = (150f - pulse)/part;
			}
			
			float rangeDist = Math.abs(dist - ringRadius);
			// 1 when the player is on this ring, 0 at FADE_RANGE away, negative beyond, which the
			// check below skips.
			float alphaMult = 1f - rangeDist/FADE_RANGE;
			
			if (forceIt) alphaMult = 1f;
			
			if (alphaMult < 0) continue;
			if (alphaMult > 1) alphaMult = 1;
			
			// Remaps so anything within 200 units is full strength and the rest scales linearly;
			// e.g. 300 units away gives 0.25, then 0.5.
			float max = .5f;
			if (alphaMult > max) {
				alphaMult = 1;
			} else {
				alphaMult = alphaMult/max;
			}
			
			// The arc is centred on the angle to the player fleet, and the final 0.5 halves the
			// overall alpha.
			drawRingSegment(
					fleet.getLocation().x, fleet.getLocation().y, 
					angle - halfArc/2, angle + halfArc/2, 
					iconBrightness * (pulseMult * alphaMult) * fader.getBrightness() * .5f);
		}
	}
	
	
	private void drawRingSegment(float cx, float cy, float start, float end, float alpha) {
		// The integer alpha only decides whether to skip a draw that would truncate to zero;
		// renderArc receives the float factor.
		int alphaByte = (int)(color.getAlpha() * alpha * fader.getBrightness());
		if (alphaByte <= 0) return;
		
		LineRenderer.renderArc(null, cx, cy, start, end, 10f, ringRadius, ringWidth/2, color, color.getAlpha(), 0, alpha * fader.getBrightness(), false);
	}
	
	private void drawArc(float length, float width, float start, float end,  Color color) {
		float degrees = Utils.getAngleDiff(start, end);
		float a = (float) Math.toRadians(degrees);
		
		int segs = (int) Math.max((int) ((a * length) / (15)), 36f);
		segs *= 2;
		float startRad = (float) Math.toRadians(start);
		// the first and last third of the segments fade in and out
		float fadeSegs = segs / 3f;
		float aInc = a / segs;
		for (float i = 0; i < segs; i++) {
			float segAngle = aInc * i + startRad;
			float x = (float) Math.cos(segAngle);
			float y = (float) Math.sin(segAngle);
			float x1 = x * (length);
			float y1 = y * (length);
			float x2 = x * (length - width);
			float y2 = y * (length - width);
			
			GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte) 0);
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(x1, y1);
			
			float b = 1f;
			if (i < fadeSegs) {
				b = i / fadeSegs;
			} else if (i >= segs - fadeSegs) {
				b = (segs - i) / fadeSegs;
			}			
			int alpha = (int) (color.getAlpha() * b);
			GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)alpha);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(x2, y2);
		}
	}
	
	private void endCachedList(boolean list) {
		if (!list) GLListManager.endList();
		GL11.glPopMatrix();
	}
	
	private boolean beginCachedList(float cx, float cy, float alpha, float width, boolean useTexture) {
		GL11.glPushMatrix();
		GL11.glTranslatef(cx, cy, 0);		
		GL11.glScalef(1, 1, 1);
		
		if (true) {
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			lineTexture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alpha));
		
		
		if (GLListManager.callList(cachedList)) return true;
		cachedList = GLListManager.beginList();
		return false;
	}
}
