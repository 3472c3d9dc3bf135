/*
 * Draws per-cell armor damage decals over a ship's hull, one effect for each armor-grid cell whose
 * armor has dropped below a threshold. Grid cells are split into fixed-size groups, each with a
 * pair of sprite batches: one for damage drawn with alpha blending and one for glow drawn
 * additively. applyDamage and getCell create cell effects lazily, and each effect takes one sprite
 * from each batch of its group. update feeds the clamped hitpoint ratio to every effect. render
 * then restricts drawing to the hull's pixels with the stencil buffer, or with the color mask when
 * framebuffers are enabled. buildBatches must run before any cell is created, or createCell
 * returns null.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;
import com.fs.graphics.SpriteBatch;
import com.fs.graphics.util.VertexWriter;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.renderers.fx.SmokeEmitter;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ArmorDamageRenderer implements ArmorGrid.ArmorGridListener, SmokeEmitter.SmokeListener {

	public static final float GLOW_SIZE = 64;
	/**
	 * applyDamage ignores cells whose armor fraction is at or above this value, so lightly
	 * scratched cells get no decal.
	 */
	public static final float INTACT_THRESHOLD = 0.9f;

	private Sprite glowSprite;
	private Ship ship;
	
	private float cellScale = 1.0f;
	
	private ArmorGrid armorGrid;
	
	/**
	 * Keyed by cellKey; the linked map keeps insertion order, which is the order in which cell
	 * effects are rendered.
	 */
	private HashMap<String, ArmorCellEffect> cells = new LinkedHashMap<String, ArmorCellEffect>();
	
	
	
	/**
	 * Cells per batch pair; a cell's linear index x + y * gridWidth divided by this picks its
	 * batch.
	 */
	public static final int BATCH_SIZE = 50;
	private List<SpriteBatch> primaryBatches = new ArrayList();
	private List<SpriteBatch> additiveBatches = new ArrayList();
	
	/**
	 * Makes buildBatches a one-time step until reset clears it.
	 */
	private boolean built = false;
	
	/**
	 * Current hitpoints over max hitpoints, clamped to 0..1 in update.
	 */
	private float damageFraction = 1;

	public ArmorDamageRenderer(Ship stickyBuddy) {
		this.ship = stickyBuddy;
		this.armorGrid = ship.getArmorGrid();
		
		// Decal scale shrinks as the hull-size ordinal grows, e.g. ordinal 2 gives 2.5.
		cellScale = 5f / ship.getSpec().getHullSpec().getHullSize().ordinal();
		float glowSize = armorGrid.getGridSize() * 1.5f;
		this.glowSprite = new Sprite("graphics/fx/circle64.png");
		glowSprite.setSize(glowSize, glowSize);
		glowSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}
	
	public void build() {
		buildBatches();
	}
	
	/**
	 * Splits the grid into runs of BATCH_SIZE cells, with a shorter last run; e.g. 120 cells give
	 * batches of 50, 50 and 20. Each run gets a matching primary and additive batch at the same
	 * list index.
	 */
	private void buildBatches() {
		if (built) return;
		built = true;
		
		boolean noVbo = StarfarerSettings.getBoolean("forceNoVBO");
		
		// Disposes any batches left from an earlier build before new ones are allocated.
		clearBatches();
		
		int cellCount = armorGrid.getGridWidth() * armorGrid.getGridHeight();
		int startCell = 0;
		
		while (startCell < cellCount) {
			int batchSize = Math.min(BATCH_SIZE, cellCount - startCell);
			startCell += batchSize;
		
			SpriteBatch primaryBatch = new SpriteBatch(com.fs.graphics.TextureLoader.getTexture(ship.getHullStyle().getDamageTexture()), batchSize, noVbo);
			primaryBatch.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			
			SpriteBatch additiveBatch = new SpriteBatch(com.fs.graphics.TextureLoader.getTexture(ship.getHullStyle().getDamageGlowTexture()), batchSize, noVbo);
			additiveBatch.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			
			primaryBatches.add(primaryBatch);
			additiveBatches.add(additiveBatch);
		}
	}
	
	/**
	 * Cells hold sprites from the old batches, so they are dropped before the batches are disposed
	 * and rebuilt; built must be reset first or buildBatches would return immediately.
	 */
	public void reset() {
		cells.clear();
		this.built = false;
		buildBatches();
	}
	
	public void clearBatches() {
		for (SpriteBatch sb : primaryBatches) {
			sb.dispose();
		}
		primaryBatches.clear();
		for (SpriteBatch sb : additiveBatches) {
			sb.dispose();
		}
		additiveBatches.clear();
	}
	
	public void update(float advance) {
		// A hitpoint ratio outside 0..1 is clamped before it reaches the cell effects.
		damageFraction = ship.getHitpoints() / ship.getMaxHitpoints();
		if (damageFraction < 0) damageFraction = 0;
		if (damageFraction > 1) damageFraction = 1;
		for (ArmorCellEffect cell : cells.values()) {
			cell.advance(advance, damageFraction, ship.getLocation());
		}
	}
	
	/**
	 * The new effect takes one sprite slot from its group's primary batch and one from its
	 * additive batch, and is registered under cellKey.
	 */
	private ArmorCellEffect createCell(int x, int y, boolean deform) {
		float cellSize = armorGrid.getGridSize();
		float armorCellOffsetX = -1f * cellSize * armorGrid.getLeftOf();
		float armorCellOffsetY = -1f * cellSize * armorGrid.getBelow();
		
		ArmorCellEffect.DamagePattern pattern = ArmorCellEffect.DamagePattern.CRACKS;
		// Cracks by default; a first draw above 0.75 switches to holes, and an independent second
		// draw above 0.75 switches to burns whatever the first draw chose.
		if (DamageRandom.random.nextFloat() > 0.75f) {
			pattern = ArmorCellEffect.DamagePattern.HOLES;
		}
		if (DamageRandom.random.nextFloat() > 0.75f) {
			pattern = ArmorCellEffect.DamagePattern.BURNS;
		}
		// E.g. grid width 40 and cell (10, 3) give index 130 / 50 = 2; any index past the last
		// batch is clamped to that batch.
		int batchIndex = (x + y * armorGrid.getGridWidth()) / BATCH_SIZE;
		if (batchIndex >= primaryBatches.size()) batchIndex = primaryBatches.size() - 1;
		
		// No batches exist before build, so the clamp yields -1 and no cell is made.
		if (batchIndex < 0) return null;
		
		SpriteBatch pBatch = primaryBatches.get(batchIndex);
		SpriteBatch aBatch = additiveBatches.get(batchIndex);
		
		// Cell centers sit in grid space shifted by the cells left of and below the origin; e.g.
		// cellSize 10, leftOf 5, x = 7 gives -50 + 70 + 5 = 25.
		ArmorCellEffect cell = new ArmorCellEffect(pBatch.addSprite(), aBatch.addSprite(), 
												   pattern, cellScale, 
												   (armorCellOffsetX + x * cellSize) + cellSize / 2f, 
												   (armorCellOffsetY + y * cellSize) + cellSize / 2f, 
												   x, y, cellSize);
		String cellKey = cellKey(x, y);
		cells.put(cellKey, cell);
		return cell;
	}
	
	/**
	 * Returns an existing effect, or creates one only when deform is true; otherwise an absent
	 * cell yields null.
	 */
	public ArmorCellEffect getCell(int x, int y, boolean deform) {
		String cellKey = cellKey(x, y);
		
		ArmorCellEffect cell = cells.get(cellKey);
		
		if (cell == null && deform) {
			cell = createCell(x, y, true);
			if (cell != null) {
				cells.put(cellKey, cell);
			}
		}
		
		return cell;
	}
	
	/**
	 * Packs the coordinates into one string key as x + y * 2000; applyDamage builds the same key
	 * inline.
	 */
	private String cellKey(int x, int y) {
		return "" + (x + y * 2000);
	}

	
	public void render(Sprite sprite, float alpha) {
		// With framebuffers enabled, no stencil is used; rotation comes from the sprite's angle
		// instead of the ship's facing.
		if (com.fs.graphics.Framebuffer.enabled) {
			GL11.glPushMatrix();
			GL11.glRotatef(sprite.getAngle(), 0, 0, 1);
			
			// Alpha writes are masked off so the decals tint color without changing destination
			// alpha.
			GL11.glColorMask(true, true, true, false);
			for (ArmorCellEffect cell : cells.values()) {
				cell.render(alpha);
			}
			
			for (SpriteBatch sb : primaryBatches) {
				sb.renderAtCenter(0, 0, 1);
			}
			
			GL11.glColorMask(true, true, true, true);
			
			GL11.glPopMatrix();
			return;
		}
		
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		
		// clear the stencil around the ship, then mark the hull sprite's visible pixels with 1
		GL11.glStencilFunc(GL11.GL_NEVER, 0, 1);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		
		// The cleared square extends 25 units past the collision radius, so stencil values from
		// earlier draws in this area are reset.
		float radius = ship.getCollisionRadius() + 25f;
		QuadRenderer.fillRect(-radius, -radius, radius * 2f, radius * 2f, Color.white, 1);
		
		// Fragments with zero alpha are discarded, so only opaque hull pixels write stencil value
		// 1.
		GL11.glAlphaFunc(GL11.GL_NOTEQUAL, 0.0f);
		GL11.glStencilFunc(GL11.GL_NEVER, 1, 1);
		
		float width = sprite.getWidth();
		float height = sprite.getHeight();
		// Drawing the hull one unit smaller on each side keeps decals just inside the sprite's
		// edge; the original size is restored straight after.
		sprite.setSize(width - 2f, height - 2f);
		sprite.renderAtCenter(0, 0);
		sprite.setSize(width, height);
		

		// Slot covers are drawn under the same stencil state, so their pixels are also marked as
		// valid for decals; the flush makes them reach the stencil buffer now.
		ship.renderSlotCovers(null, false, 1f);
		VertexWriter.flush();
		
		GL11.glStencilFunc(GL11.GL_EQUAL, 3, 1);
		GL11.glStencilOp(GL11.GL_ZERO, GL11.GL_ZERO, GL11.GL_REPLACE);
		
		
		
		GL11.glColorMask(false, false, false, false);  // disable writing to the four color components
		

		GL11.glPushMatrix();
		// Grid-space decals are drawn in the ship's frame, with facing offset by 90 degrees.
		GL11.glRotatef(ship.getFacing() - 90, 0, 0, 1);
		
		// draw damage only where the hull was marked
		GL11.glStencilFunc(GL11.GL_EQUAL, 1, 1);
		GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
		
		GL11.glDisable(GL11.GL_ALPHA_TEST);
		
		GL11.glColorMask(true, true, true, true);  // enable writing to the four color components
		
		if (ship.getVisualBoundsPolygon() != null) {
			GL11.glPushMatrix();
			// The bounds clip is set up in unrotated space, so the ship rotation is undone around
			// it.
			GL11.glRotatef(-ship.getFacing() + 90, 0, 0, 1);
			ship.clipToBounds(0, 0, true);
			GL11.glPopMatrix();
			
		}
		for (ArmorCellEffect cell : cells.values()) {
			cell.render(alpha);
		}
		
		for (SpriteBatch sb : primaryBatches) {
			sb.renderAtCenter(0, 0, 1);
		}
		// Glow is drawn for every non-fighter ship, but for fighters only once they are hulks.
		if (!ship.isFighter() || ship.isHulk()) {
			for (SpriteBatch sb : additiveBatches) {
				sb.renderAtCenter(0, 0, 1);
			}
		}
		
		if (ship.getVisualBoundsPolygon() != null) {
			ship.unclipToShip();
		}
		
		GL11.glPopMatrix();
		
		GL11.glDisable(GL11.GL_STENCIL_TEST);
		
		// The frame's queued vertex output is finished once the stencil test is off.
		VertexWriter.endDraw();
	}

	public Ship getShip() {
		return ship;
	}

	public void setShip(Ship ship) {
		this.ship = ship;
	}
	
	/**
	 * These two blend switches change only the primary batches; additive batches keep the blend
	 * set at build.
	 */
	public void setNormalBlend() {
		for (SpriteBatch sb : primaryBatches) {
			sb.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	public void setAdditiveBlend() {
		for (SpriteBatch sb : primaryBatches) {
			sb.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		}
	}

	private Color colorFor(float value) {
		return new Color(255, (int)value, 0);
	}
	
	/**
	 * Runs every cell through applyDamage with zero damage, so cells below the threshold get an
	 * effect and their current armor fraction without gaining damage.
	 */
	public void refreshAll() {
		ArmorGrid armorGrid = ship.getArmorGrid();
		for (int i = 0; i < armorGrid.getGridWidth(); i++) {
			for (int j = 0; j < armorGrid.getGridHeight(); j++) {
				applyDamage(i, j, null, 0, false, 1, 0, 0);
			}
		}
		
		
	}

	public void applyDamage(int cx, int cy, Vector2f point, float baseDamage, 
							   boolean forceDeform, float cellCoverage, float damageShown,
							   float cellMult) {
		
		// the two outermost rows and columns of the grid are skipped
		if (cx <= 1 || cy <= 1 || cx >= armorGrid.getGridWidth() - 2 || cy >= armorGrid.getGridHeight() - 2) return;
		
		// Cells within the border tested above never reach this point.
		float armorFraction = armorGrid.getArmorFraction(cx, cy);
		
		if (armorFraction < INTACT_THRESHOLD) {
			// Must match cellKey so lookups find cells created by either path.
			String cellKey = "" + (cx + cy * 2000);
			ArmorCellEffect cell = cells.get(cellKey);
			if (cell == null) {
				cell = createCell(cx, cy, forceDeform);
			}
			
			
			if (cell != null) {
				// Damage is scaled to 0..255 of the cell's maximum armor; e.g. baseDamage 50
				// against 200 max armor adds 63.75.
				cell.addDamage(255f * baseDamage / armorGrid.getMaxArmorInCell());
				
				cell.setArmorFraction(armorFraction);
			}
		}
		
	}

	/**
	 * These listener callbacks report the ship's facing, location and expiry.
	 */
	@Override
	public float getFacing() {
		return ship.getFacing();
	}

	@Override
	public Vector2f getLocation() {
		return ship.getLocation();
	}

	@Override
	public boolean isExpired() {
		return ship.isExpired();
	}
}
