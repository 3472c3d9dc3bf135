/*
 * Tracks armor per cell over a ship's sprite and turns each hit into armor loss and hull damage.
 * buildComponentMap must run before any hit or lookup, because it sizes and fills the cells array.
 * applyDamage finds the cell through getCellAt and weighs the armor around it. It then drains the
 * struck cell and its neighbours, reports each touched cell to the listeners and returns the
 * split.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's armor as a grid of cells laid over its sprite. A hit is taken by the cell under it and, less, by the
 * cells around it; armor soaks part of each hit, and what gets through reaches the hull.
 */
public class ArmorGrid {

	public static final float CELL_SIZE = 15f;
	/** Cells added beyond the sprite on each side; the damage decals leave these out. */
	private static final int PADDING = 2;
	/** Share of a hit taken by the struck cell; the rest is spread over the cells around it. */
	private static final float PRIMARY_SHARE = 0.5f;
	/** Armor never reduces a hit below this fraction. */
	private static final float MIN_DAMAGE_FRACTION = 0.15f;

	private Ship ship;
	private float armorRating;
	private float[][] cells;
	private int width, height;

	public ArmorGrid(Ship ship, float armorRating) {
		this.ship = ship;
		this.armorRating = armorRating;
	}

	/**
	 * Lays the cells over the ship's sprite, padded by PADDING cells on each side, each holding an equal
	 * share of the armor rating's worth.
	 */
	public void buildComponentMap() {
		// For example, a 100 by 40 sprite gives ceil(6.67) = 7 plus 4 padding, or 11 columns, and
		// ceil(2.67) = 3 plus 4, or 7 rows. Math.max keeps even a tiny sprite at one inner cell.
		width = Math.max(1, (int) Math.ceil(ship.getSprite().getWidth() / CELL_SIZE)) + 2 * PADDING;
		height = Math.max(1, (int) Math.ceil(ship.getSprite().getHeight() / CELL_SIZE)) + 2 * PADDING;
		cells = new float[width][height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				cells[x][y] = getMaxArmorInCell();
			}
		}
	}

	public float getMaxArmorInCell() {
		// The effective rating is read afresh on each call, so a change in the armor bonus shifts
		// every fraction that getArmorFraction reports.
		return getArmorRating() / 15f;
	}

	/** The hull's armor rating with the ship's armor bonus. */
	public float getArmorRating() {
		return ship.getMutableStats().getArmorBonus().computeEffective(armorRating);
	}

	public int getGridWidth() {
		return width;
	}

	public int getGridHeight() {
		return height;
	}

	public float getArmorValue(int x, int y) {
		return cells[x][y];
	}

	public float getArmorFraction(int x, int y) {
		return cells[x][y] / getMaxArmorInCell();
	}

	/**
	 * The cell under a world point, clamped to the grid. The grid's x runs across the sprite and its y along
	 * it, nose at the top.
	 */
	public int[] getCellAt(Vector2f point) {
		// The offset from the ship is rotated by 90 minus the facing, then shifted by getLeftOf
		// and getBelow so that index 0 is the padded edge. For example, a 30-wide sprite centred
		// at 15 gives getLeftOf 3, so the centre falls in column 3 of 6.
		Vector2f rel = Utils.rotate(Vector2f.sub(point, ship.getLocation(), new Vector2f()), 90f - ship.getFacing());
		int x = (int) Math.floor(rel.x / CELL_SIZE + getLeftOf());
		int y = (int) Math.floor(rel.y / CELL_SIZE + getBelow());
		// Clamping means a point beyond the grid still lands on an edge cell.
		x = Math.max(0, Math.min(width - 1, x));
		y = Math.max(0, Math.min(height - 1, y));
		return new int[] {x, y};
	}

	/**
	 * Applies a hit to the armor at a point. Armor soaks a share of the hit that shrinks as the hit's strength
	 * grows: a beam's strength is its damage per second, though it deals only the frame's part of it.
	 * @return the damage to the struck cell, then the damage to all the armor, then the damage that goes
	 * through to the hull
	 */
	public float[] applyDamage(Vector2f point, float damage, float strength) {
		int[] cell = getCellAt(point);
		// armor around the hit, the struck cell counting fully and its neighbours half
		float armor = 0;
		int neighbours = 0;
		for (int x = cell[0] - 1; x <= cell[0] + 1; x++) {
			for (int y = cell[1] - 1; y <= cell[1] + 1; y++) {
				if (x < 0 || y < 0 || x >= width || y >= height) continue;
				if (x == cell[0] && y == cell[1]) {
					armor += cells[x][y];
				} else {
					armor += cells[x][y] * 0.5f;
					neighbours++;
				}
			}
		}
		// a hit of no strength on stripped armor would divide 0 by 0
		float soak = strength + armor * 15f / 5f;
		// Armor counts three times its summed value. For example, a struck cell of 20 and eight
		// neighbours of 20 give armor 100 and soak 400. With damage and strength both 100, the
		// share is 100/400 = 0.25, above the 0.15 floor, so effective is 25.
		float effective = damage * Math.max(MIN_DAMAGE_FRACTION, soak <= 0 ? 1f : strength / soak);
		// The struck cell takes at most half of the effective damage, capped by what it holds:
		// 12.5 of 25 in the example. Each of the eight neighbours then gets 1.5625.
		float toPrimary = Math.min(cells[cell[0]][cell[1]], effective * PRIMARY_SHARE);
		cells[cell[0]][cell[1]] -= toPrimary;
		float toArmor = toPrimary;
		float perNeighbour = neighbours == 0 ? 0 : effective * (1f - PRIMARY_SHARE) / neighbours;
		for (int x = cell[0] - 1; x <= cell[0] + 1; x++) {
			for (int y = cell[1] - 1; y <= cell[1] + 1; y++) {
				if (x < 0 || y < 0 || x >= width || y >= height || (x == cell[0] && y == cell[1])) continue;
				float d = Math.min(cells[x][y], perNeighbour);
				cells[x][y] -= d;
				toArmor += d;
			}
		}
		// Only the part that the drained cells could not hold reaches the hull; in the example all
		// 25 is soaked and the hull takes 0.
		float toHull = Math.max(0, effective - toArmor);
		notifyListeners(cell, point, toPrimary, perNeighbour);
		return new float[] {toPrimary, toArmor, toHull};
	}

	/** What wants to know of each cell a hit wears down (the ship's damage decals). */
	public static interface ArmorGridListener {
		/**
		 * A cell took damage.
		 * @param point where the hit landed
		 * @param baseDamage the damage the cell took
		 * @param forceDeform whether the cell shows the hit even with its armor still nearly whole
		 * @param cellCoverage the share of the cell the hit covered
		 * @param damageShown the damage already shown for the hit
		 * @param cellMult the share of the hit this cell took
		 */
		void applyDamage(int cx, int cy, Vector2f point, float baseDamage, boolean forceDeform, float cellCoverage,
				float damageShown, float cellMult);
	}

	private List<ArmorGridListener> listeners = new ArrayList<ArmorGridListener>();

	public void addListener(ArmorGridListener listener) {
		listeners.add(listener);
	}

	/** The side of a cell, in world units. */
	public float getGridSize() {
		return CELL_SIZE;
	}

	/** How many cells lie left of the ship's centre (across the sprite, nose up), the padding included. */
	public float getLeftOf() {
		return ship.getSprite().getCenterX() / CELL_SIZE + PADDING;
	}

	/** How many cells lie below the ship's centre (toward the stern), the padding included. */
	public float getBelow() {
		return ship.getSprite().getCenterY() / CELL_SIZE + PADDING;
	}

	/**
	 * Tells the listeners of the struck cell and of the neighbours the hit spread to.
	 */
	private void notifyListeners(int[] cell, Vector2f point, float toPrimary, float perNeighbour) {
		if (listeners.isEmpty()) return;
		// The total always counts eight neighbour shares, and cellMult is each cell's part of it:
		// 12.5/25 = 0.5 for the struck cell in the example. Neighbours are reported with the
		// planned share, not with the amount their armor limited them to.
		float total = toPrimary + perNeighbour * 8f;
		for (int x = cell[0] - 1; x <= cell[0] + 1; x++) {
			for (int y = cell[1] - 1; y <= cell[1] + 1; y++) {
				if (x < 0 || y < 0 || x >= width || y >= height) continue;
				boolean primary = x == cell[0] && y == cell[1];
				float d = primary ? toPrimary : perNeighbour;
				for (ArmorGridListener l : listeners) {
					l.applyDamage(x, y, point, d, primary, primary ? 1f : 0.5f, 0f, total <= 0 ? 0f : d / total);
				}
			}
		}
	}

	/**
	 * The share of a hit that gets past armor of the given rating, as applyDamage works it out: never
	 * less than the minimum fraction.
	 */
	public static float computeDamageMultiplier(float damage, float armor) {
		// For example, damage 100 against armor 400 gives 0.2, while damage 50 gives 0.11, which
		// is raised to 0.15. Zero or negative damage gets 1, which avoids 0/0 when armor is also
		// zero.
		if (damage <= 0) return 1f;
		return Math.max(MIN_DAMAGE_FRACTION, damage / (damage + armor));
	}

	/** All the armor left in the grid. */
	public float getTotalArmor() {
		float sum = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				sum += cells[x][y];
			}
		}
		return sum;
	}

	/**
	 * The armor facing one way, as a rating: the cells whose direction from the ship's centre lies
	 * in the arc around the angle, averaged and scaled to the rating of a full grid.
	 */
	public float getArmorInArc(float angle, float arc) {
		if (cells == null) return armorRating;
		float sum = 0;
		int count = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Each cell's centre is taken into the ship frame and rotated by facing minus 90,
				// the reverse of getCellAt, to get its world direction.
				float rx = (x + 0.5f - getLeftOf()) * CELL_SIZE;
				float ry = (y + 0.5f - getBelow()) * CELL_SIZE;
				Vector2f world = Utils.rotate(new Vector2f(rx, ry), ship.getFacing() - 90f);
				if (!Utils.isInArc(angle, arc, Utils.getAngle(world))) continue;
				sum += cells[x][y];
				count++;
			}
		}
		if (count == 0) return armorRating;
		// The result is scaled by the base rating, not the bonus-adjusted one. Cells in the arc
		// averaging half a full cell with a rating of 600 give 300.
		return sum / count / getMaxArmorInCell() * armorRating;
	}
}
