/*
 * Tracks which parts of the combat map one side can see, using a grid of 500-unit tiles, and draws
 * that fog over the war-room map. updateVisibility rebuilds the grid on each call. With the
 * fogOfWar setting on, it calls revealAroundPoint for each qualifying ship of playerId. With the
 * setting off, it reveals one circle that covers the whole map. revealAroundPoint marks grid tiles
 * and also keeps one fading Reveal per owner in revealedObjects. advance ticks those reveals and
 * drops them once they have faded out. isVisible reads only the grid, while renderForWarroom draws
 * only the reveals.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.FogOfWarAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class FogOfWar implements FogOfWarAPI {
	

	/**
	 * World units per tile side; the grid mapping, the reveal scan step and the render snapping
	 * all derive from it.
	 */
	public static final float TILE_SIZE = 500;
	
	private CombatMap map;
	private Texture fogTexture;
	/**
	 * Indexed [column][row], where true means the tile is seen; its size is fixed at construction
	 * from the map bounds.
	 */
	private boolean [][] visibilityGrid;
	private int minTileX, minTileY;
	private int tileCountX, tileCountY;
	private int playerId;
	
	public FogOfWar(CombatMap map, int playerId) {
		this.map = map;
		this.playerId = playerId;
		// Columns below minTileX cover negative coordinates, and tileCountX columns cover positive
		// ones. For example, a map with minX -6000 and maxX 6000 gives 12 + 12 = 24 columns, and x
		// maps to column (int)(minTileX + x / 500).
		minTileX = (int) Math.ceil(-map.getMinX() / TILE_SIZE);
		minTileY = (int) Math.ceil(-map.getMinY() / TILE_SIZE);
		tileCountX = (int) Math.ceil(map.getMaxX() / TILE_SIZE);
		tileCountY = (int) Math.ceil(map.getMaxY() / TILE_SIZE);
		visibilityGrid = new boolean[minTileX + tileCountX][minTileY + tileCountY];
		fogTexture = TextureLoader.getTexture("graphics/fx/fog_circle2.png");
		
		// With the fogOfWar setting on, every tile starts hidden; with it off, every tile starts
		// seen, until updateVisibility rewrites the grid.
		if (StarfarerSettings.getBoolean("fogOfWar")) {
			for (int i = 0; i < minTileX + tileCountX; i++) {
				for (int j = 0; j < minTileY + tileCountY; j++) {
					visibilityGrid[i][j] = false;
				}
			}
		} else {
			for (int i = 0; i < minTileX + tileCountX; i++) {
				for (int j = 0; j < minTileY + tileCountY; j++) {
					visibilityGrid[i][j] = true;
				}
			}
		}
	}
	
	public void renderForWarroom(CombatViewport viewport, float mapFrac, float alpha) {
		Profiler.begin("Rendering fog of war");
		
		// Fill the alpha channel over the map bounds
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// ONE/ZERO with only alpha writable replaces the destination alpha with the fog density
		// and leaves the map's colors untouched for now.
		GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_ZERO);
		GL11.glColorMask(false, false, false, true);
		GL11.glColor4ub((byte)0, (byte)0, (byte)0, (byte)(100f * alpha));
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		float minX = map.getMinX();
		float minY = map.getMinY();
		float maxX = map.getMaxX();
		float maxY = map.getMaxY();
		
		// Each bound is truncated toward zero to a multiple of 1000, so -6300 becomes -6000 and
		// 6800 becomes 6000.
		minX = (int) (minX / (TILE_SIZE * 2)) * TILE_SIZE* 2;
		minY = (int) (minY / (TILE_SIZE * 2)) * TILE_SIZE* 2;
		maxX = (int) (maxX / (TILE_SIZE * 2)) * TILE_SIZE* 2;
		maxY = (int) (maxY / (TILE_SIZE * 2)) * TILE_SIZE* 2;
		
		float w = maxX - minX;
		float h = maxY - minY;
		float x = minX * mapFrac;
		float y = minY * mapFrac;
		
		w *= mapFrac;
		h *= mapFrac;
		w += 1; // roundoff errors
		h += 1; // roundoff errors
		
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x, y + h);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x + w, y);
		GL11.glEnd();
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		fogTexture.bind();
		// Cut the revealed circles out of the alpha channel
		GL11.glBlendFunc(GL11.GL_ZERO, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_QUADS);
		for (Reveal reveal : revealedObjects.values()) {
			// Source alpha is the texture alpha times this brightness, and
			// ZERO/ONE_MINUS_SRC_ALPHA scales the fog alpha by one minus it, so a fully bright
			// reveal clears the fog where the texture is opaque and a fading one clears it only
			// partly.
			GL11.glColor4ub((byte)0, (byte)0, (byte)0, (byte)(255 * reveal.getBrightness()));
			
			float revealX = reveal.centerX * mapFrac;
			float revealY = reveal.centerY * mapFrac;
			// The quad spans the radius plus half a tile on each side, enlarged by 5%: radius 3000
			// gives (3000 + 250) * 2 * 1.05 = 6825 world units across, before mapFrac scaling.
			float revealW = (reveal.radius + TILE_SIZE * 0.5f) * 2f * mapFrac * 1.05f;
			float revealH = (reveal.radius + TILE_SIZE * 0.5f) * 2f * mapFrac * 1.05f;
			revealX -= revealW/2f;
			revealY -= revealH/2f;
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(revealX, revealY);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(revealX, revealY + revealH);
			GL11.glTexCoord2f(1, 1);
			GL11.glVertex2f(revealX + revealW, revealY + revealH);
			GL11.glTexCoord2f(1, 0);
			GL11.glVertex2f(revealX + revealW, revealY);
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// Tint the color channels by the remaining fog alpha
		GL11.glBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA);
		
		// Alpha writes are off so the mask built above is only read, letting DST_ALPHA mix in
		// fogColor in proportion to the fog left at each pixel.
		GL11.glColorMask(true, true, true, false);
		Color fogColor = StarfarerSettings.getColor("fogOfWarColor");
		GL11.glColor4ub((byte)fogColor.getRed(), (byte)fogColor.getGreen(), (byte)fogColor.getBlue(), (byte)0);
    	
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x, y + h);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x + w, y);
		GL11.glEnd();
		Profiler.end();
	}
	
	public void advance(float amount) {
		List<Object> expired = new ArrayList<Object>();
		for (Reveal reveal : revealedObjects.values()) {
			// While paused, reveals that are not fading in advance by zero and hold their
			// brightness, while fading-in reveals keep progressing.
			if (CombatEngine.getInstance().isPaused() && !reveal.fader.isFadingIn()) {
				reveal.advance(0f);
			} else {
				reveal.advance(amount);
			}
			if (reveal.isFadedOut()) {
				expired.add(reveal.owner);
			}
		}
		// Removal waits until after the loop, because removing from the map while iterating its
		// values would throw.
		for (Object o : expired) {
			revealedObjects.remove(o);
		}
	}
	
	public void updateVisibility() {
		if (StarfarerSettings.getBoolean("fogOfWar")) {
			// The grid is cleared on every call, so a tile stays seen only while some qualifying
			// ship still covers it.
			for (int i = 0; i < visibilityGrid.length; i++) {
				for (int j = 0; j < visibilityGrid[0].length; j++) {
					visibilityGrid[i][j] = false;
				}
			}
			
			List<Ship> all = (List<Ship>) (List) CombatEngine.getInstance().getObjects().getList(Ship.class);		
			for (Ship s : all) {
				// Drones, hulks, station modules, ships of other sides and fighters other than
				// wing leaders reveal nothing.
				if (s.isDrone() || s.isHulk() || s.isStationModule()) continue;
				if (s.getOwner() != playerId) continue;
				if (s.isFighter() && !s.isWingLeader()) continue;
				Vector2f loc = s.getLocation();
				// Sight radius starts from a base of 3000 and is modified by the ship's stats.
				float r = s.getStats().getSightRadiusMod().computeEffective(3000f);
				revealAroundPoint(s, loc.x, loc.y, r);
			}
		} else {
			CombatMap map = CombatEngine.getInstance().getCombatMap();
			// A single reveal owned by this object covers the map: half the larger dimension times
			// 1.41 reaches the corners of a square centered on the origin.
			revealAroundPoint(this, 0, 0, Math.max(map.getWidth() / 2f, map.getHeight() / 2f) * 1.41f);
		}
	}

	/**
	 * The drawn circle for one owner; its fader sets the circle's brightness and decides when
	 * advance drops it.
	 */
	private static class Reveal {
		float centerX;
		float centerY;
		float radius;
		final Object owner;
		private Fader fader = new Fader(0f, 0.25f, 0.5f);
		
		private Reveal(Object owner, float x, float y, float radius) {
			this.owner = owner;
			centerX = x;
			centerY = y;
			this.radius = radius;
			fader.setBounceDown(true);
			fader.fadeIn();
		}
		public boolean isFadedOut() {
			return fader.isFadedOut();
		}
		public void refresh(float x, float y) {
			centerX = x;
			centerY = y;
			// Each refresh asks the fader to fade in again, which keeps a reveal alive for as long
			// as its owner keeps calling revealAroundPoint.
			fader.fadeIn();
		}
		public void advance(float amount) {
			fader.advance(amount);
		}
		public float getBrightness() {
			return fader.getBrightness();
		}
	}
	
	/**
	 * Keyed by owner, so each ship, or this object, has at most one circle; LinkedHashMap keeps
	 * draw order by first insertion, and a later put under the same key keeps that position.
	 */
	private Map<Object, Reveal> revealedObjects = new LinkedHashMap<Object, Reveal>();
	
	public void revealAroundPoint(Object owner, float x, float y, float radius) {
		// An owner that moved more than 100 units gets a fresh reveal instead of a refresh
		Reveal reveal = revealedObjects.get(owner);
		if (reveal == null || Math.abs(reveal.centerX - x) > 100 || Math.abs(reveal.centerY - y) > 100) {
			// The replacement starts its fade-in over, so an owner that jumped does not keep its
			// old circle's brightness.
			reveal = new Reveal(owner, x, y, radius);
			revealedObjects.put(owner, reveal);
		} else {
			reveal.refresh(x, y);
			reveal.radius = radius;
		}
		
		Vector2f loc = new Vector2f(x, y);
		// The scan half-width is the radius rounded up to whole tiles: radius 3100 gives 3500, so
		// points 500 apart are sampled from x - 3500 to x + 3500.
		float extent = (float)Math.ceil(radius / TILE_SIZE) * TILE_SIZE;
		float minX = loc.x - extent;
		float maxX = loc.x + extent;
		float minY = loc.y - extent;
		float maxY = loc.y + extent;
		
		for (float i = minX; i <= maxX; i += TILE_SIZE) {
			for (float j = minY; j <= maxY; j += TILE_SIZE) {
				int x2 = (int) (minTileX + i / TILE_SIZE);
				int y2 = (int) (minTileY + j / TILE_SIZE);
				if (x2 >= 0 && x2 < visibilityGrid.length && y2 >= 0 && y2 < visibilityGrid[0].length) {
					// A tile is marked only when its sampled point lies within the radius; tiles
					// already seen skip the distance check.
					if (!visibilityGrid[x2][y2] && Utils.getDistance(new Vector2f(i, j), loc) <= radius) {
						visibilityGrid[x2][y2] = true;
					}
				}
			}
		}
	}
	
	public boolean isVisible(Vector2f loc) {
		return isVisible(loc.x, loc.y);
	}
	
	public boolean isVisible(CombatEntityAPI e) {
		if (e instanceof Ship) {
			// Ships in the engine's getRecentCornerCheeseTargets collection count as visible
			// regardless of the grid.
			if (CombatEngine.getInstance().getRecentCornerCheeseTargets().contains((Ship) e)) {
				return true;
			}
		}
		return isVisible(e.getLocation().x, e.getLocation().y);
	}
	
	public boolean isVisible(float x, float y) {
		int gridX = (int) (minTileX + (x / TILE_SIZE));
		int gridY = (int) (minTileY + (y / TILE_SIZE));
		// Coordinates off the map clamp to the nearest edge tile rather than indexing out of
		// bounds.
		if (gridX < 0) gridX = 0;
		if (gridX >= visibilityGrid.length) gridX = visibilityGrid.length - 1;
		if (gridY < 0) gridY = 0;
		if (gridY >= visibilityGrid[0].length) gridY = visibilityGrid[0].length - 1;
		
		return visibilityGrid[gridX][gridY];
	}

	public int getPlayerId() {
		return playerId;
	}
}
