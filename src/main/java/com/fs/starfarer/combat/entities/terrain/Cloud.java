/*
 * Represents one cell of a nebula grid that holds a charge between 0 and 1, a thickness, and a
 * random tile of a shared noise texture. Damage raises charge through increaseCharge, and
 * transferCharge passes charge to another cloud. The flow destination, chosen at construction, is
 * the least charged cloud that the ChargeTracker returns in the 3x3 block around this cell.
 * advance only moves the phase that drives the slow size pulse in render. Both render methods emit
 * a single textured quad and expect the caller to have begun quad drawing with the texture bound.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.starfarer.api.combat.CombatNebulaAPI;
import com.fs.starfarer.renderers.damage.FlickerEffect;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class Cloud implements CombatNebulaAPI.CloudAPI {

	private static final int NEIGHBOUR_SPAN = 2;
	public static float DAMAGE_FOR_MAX_CHARGE = 500f;

	private static final float DRIFT_RATE = 0.02f;
	
	public static final float TRANSFER_THRESHOLD = 0.25f;
	private static final float TRANSFER_FRACTION = 0.25f;

	public static enum CloudType {
		PERMANENT,
		FLUX_CAUSED,
	}

	private NoiseOffset noiseOffsetA, noiseOffsetB;
	private Vector2f location = new Vector2f();
	private float chargeLevel = 0;
	private float thickness = 1;

	private CloudType type;
	private FlickerEffect flicker;
	private ChargeTracker cloudGrid;
	private int gridX, gridY;
	private Cloud flowDest = null;
	private float phase = 0;


	/**
	 * The grid coordinates x and y locate the cell for neighbour lookups, while worldX and worldY
	 * place the quad; the tracker must already be usable here because updateFlowDest reads it
	 * during construction.
	 */
	public Cloud(int x, int y, float worldX, float worldY, float thickness, CloudType type, ChargeTracker cloudGrid) {
		this(worldX, worldY);
		this.type = type;
		this.thickness = thickness;
		this.cloudGrid = cloudGrid;
		this.gridX = x;
		this.gridY = y;
		// The start phase is random in 0 to 4π, so clouds created together do not pulse in step.
		phase = (float) Math.random() * 3.1415927f * 4;
		updateFlowDest();
	}

	/**
	 * Only the top is clamped, so a negative amount can push thickness to zero or below, which
	 * expires a flux-caused cloud.
	 */
	public void thicken(float amount) {
		thickness += amount;
		if (thickness > 1) {
			thickness = 1;
		}
	}

	public Cloud(float worldX, float worldY) {
		// Each offset picks one of 16 tiles in a 4 by 4 grid of the noise texture, because render
		// scales it by 0.25.
		int rand = (int) (Math.random() * 4);
		int rand2= (int) (Math.random() * 4);
		noiseOffsetA = new NoiseOffset(rand, rand2);
		rand = (int) (Math.random() * 4);
		rand2= (int) (Math.random() * 4);
		noiseOffsetB = new NoiseOffset(rand, rand2);
		
		location.set(worldX, worldY);
		flicker = new FlickerEffect();
	}

	// picks the least charged cloud in the surrounding 3x3 cells
	private void updateFlowDest() {
		List<Cloud> neighbours = new LinkedList<Cloud>();
		// With NEIGHBOUR_SPAN at 2, the loops run from one cell before to one cell after, and they
		// include this cell itself whenever the tracker returns it.
		for (int x = gridX - NEIGHBOUR_SPAN + 1; x <= gridX + NEIGHBOUR_SPAN - 1; x++) {
			for (int y = gridY - NEIGHBOUR_SPAN + 1; y <= gridY + NEIGHBOUR_SPAN - 1; y++) {
				Cloud dest = cloudGrid.getCloud(x, y);
				if (dest != null) {
					neighbours.add(dest);
				}
			}
		}
		// Sorting ascending by charge puts the lowest-charged neighbour first.
		Collections.sort(neighbours, new Comparator<Cloud>() {
			@Override
			public int compare(Cloud cloud1, Cloud cloud2) {
				return (cloud1.chargeLevel > cloud2.chargeLevel) ? 1 : -1;
			}
		});
		// The list is empty when the tracker returns no clouds anywhere in the block, which leaves
		// no destination.
		if (neighbours.size() > 0) {
			flowDest = neighbours.get(0);
		} else {
			flowDest = null;
		}
	}

	public Cloud getFlowDest() {
		return flowDest;
	}

	public Vector2f getLocation() {
		return location;
	}

	public void advance(float amount) {
		phase += amount;
	}

	public void transferCharge(Cloud destination, float amount) {
		// Only a quarter of the requested amount moves, and never more than this cloud holds:
		// asking 0.8 moves 0.2, but with only 0.1 held just 0.1 moves. Charge pushed above 1 at
		// the destination is cut off and lost.
		float transferred = amount * TRANSFER_FRACTION;
		if (transferred > chargeLevel) transferred = chargeLevel;

		chargeLevel -= transferred; 
		destination.chargeLevel += transferred; 
		
		if (destination.chargeLevel > 1) destination.chargeLevel = 1;
	}

	public boolean isExpired() {
		// Permanent clouds never expire here; only flux-caused ones do, once thinned to zero.
		if (type == CloudType.FLUX_CAUSED && thickness <= 0) return true;
		return false;	
	}

	public float getFlickerAngle() {
		return flicker.getRotation();
	}

	public void render() {
		float size = 875;
		// Without the smallClouds setting, the size swings between 700 and 875 around 787.5, with
		// a period of 8π (about 25) units of phase; with the setting, the size is fixed at 312.5.
		if (!StarfarerSettings.getBoolean("smallClouds")) {
			// slow pulsing of the cloud size
			size = size * 0.9f + size * 0.1f * (float) Math.sin(phase * 0.25f);
		} else {
			size = 312.5f;
		}
		// Texture coordinates start at the offset times 0.25 and span 0.25, which selects one
		// tile.
		drawQuad(location.x - size/2,
				location.y - size/2,
				size,
				size, 
				noiseOffsetA.offsetX * 0.25f, 
				noiseOffsetA.offsetY * 0.25f, 
				1*0.25f,
				1*0.25f);
	}

	public void renderForWarroom(float scale) {
		// Drawing for the war room scales position and size but skips the pulse and the
		// smallClouds setting.
		float size = 875 * scale;
		drawQuad(location.x * scale - size/2,
				location.y * scale - size/2,
				size,
				size, 
				noiseOffsetA.offsetX * 0.25f, 
				noiseOffsetA.offsetY * 0.25f, 
				1*0.25f,
				1*0.25f);
	}

	/**
	 * Emits four vertices going round the rectangle, each with its matching texture corner; no
	 * glBegin or glEnd is issued here.
	 */
	private void drawQuad(float x, float y, float width, float height, float u1, float v1, float usagex, float usagey) {
		GL11.glTexCoord2f(u1,v1);
		GL11.glVertex2f(x,y);
		
		GL11.glTexCoord2f(u1,v1+usagey);
		GL11.glVertex2f(x,y+height);
		
		GL11.glTexCoord2f(u1+usagex,v1+usagey);
		GL11.glVertex2f(x+width,y+height);

		GL11.glTexCoord2f(u1+usagex,v1);
		GL11.glVertex2f(x+width,y);
	}

	public CloudType getType() {
		return type;
	}

	public void setType(CloudType type) {
		this.type = type;
	}

	public float getChargeLevel() {
		return chargeLevel;
	}

	public void setChargeLevel(float chargeLevel) {
		this.chargeLevel = chargeLevel;
	}

	public float getThickness() {
		return thickness;
	}

	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	public void increaseCharge(float damage) {
		// DAMAGE_FOR_MAX_CHARGE is public and not final, so changing it rescales every cloud; at
		// 500, a hit of 250 damage adds 0.5, with the total capped at 1.
		float amount = damage / DAMAGE_FOR_MAX_CHARGE;
		chargeLevel += amount;
		if (chargeLevel > 1) {
			chargeLevel = 1;
		}
	}

	/**
	 * equals and hashCode both use only the two offsets, so offsets naming the same tile are equal
	 * and hash alike.
	 */
	public static class NoiseOffset {
		int offsetX, offsetY;
		public NoiseOffset(int rx, int ry) {
			this.offsetX = rx;
			this.offsetY = ry;
		}

		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + offsetX;
			result = prime * result + offsetY;
			return result;
		}

		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			NoiseOffset other = (NoiseOffset) obj;
			if (offsetX != other.offsetX)
				return false;
			if (offsetY != other.offsetY)
				return false;
			return true;
		}
	}

}
