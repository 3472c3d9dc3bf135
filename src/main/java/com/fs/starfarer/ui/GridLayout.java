/*
 * Lays out rectangular blocks on a fixed grid of rows by columns. It pushes movable blocks apart
 * one cell at a time until no two share a cell, while drifting each back toward the position it
 * was added at. Blocks are kept in a list and also indexed by every grid cell they cover. addBlock
 * only appends to the list, and resolveOverlaps (or settle) rebuilds the cell index from that list
 * before moving anything. Each pass groups blocks into touching areas through the index, then
 * steps each movable block, and moveTo keeps the index in step with every move.
 */
package com.fs.starfarer.ui;

import com.fs.util.container.Pair;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GridLayout {
	
	private int rows;
	private int cols;
	/**
	 * Each cell holds the blocks covering it, so a size above one means an overlap.
	 * Insertion-ordered sets keep iteration, and so the settled layout, repeatable.
	 */
	private Set <Block> [][] cells; 
	private List<Block> blocks = new ArrayList<Block>();

	/**
	 * Set when a pass finds an overlap or forces a move into occupied space, and by rebuildGrid
	 * when two blocks share a cell; resolveOverlaps reads it to decide when to stop.
	 */
	private boolean changed = true;
	public GridLayout(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		
		
		String [][] test = new String[10][10];
		
		// Java cannot create generic arrays, so a raw LinkedHashSet array is used; rebuildGrid
		// then gives every cell its own empty set.
		cells = new LinkedHashSet[rows][cols];
		rebuildGrid();
	}
	
	/**
	 * Row and col are the top-left cell and also become the block's origin.
	 */
	public void addBlock(int row, int col, int rowSpan, int colSpan, Object key, boolean movable) {
		Block b = new Block(row, col, rowSpan, colSpan, key, movable);
		blocks.add(b);
	}
	
	public static class Block {
		/**
		 * Position at creation, never changed in this class; it is the target blocks drift back to
		 * and part of the identity used by equals and hashCode.
		 */
		public int originRow, originCol;
		public int row, col;
		public int rowSpan;
		public int colSpan;
		public Object key;
		public final boolean movable;
		
		public Block(int row, int col, int rowSpan, int colSpan, Object key, boolean movable) {
			this.row = row;
			this.col = col;
			this.originRow = row;
			this.originCol = col;
			this.rowSpan = rowSpan;
			this.colSpan = colSpan;
			this.key = key;
			this.movable = movable;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((key == null) ? 0 : key.hashCode());
			result = prime * result + originRow;
			result = prime * result + originCol;
			result = prime * result + rowSpan;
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
			Block other = (Block) obj;
			if (key == null) {
				if (other.key != null)
					return false;
			} else if (!key.equals(other.key))
				return false;
			if (originRow != other.originRow)
				return false;
			if (originCol != other.originCol)
				return false;
			if (rowSpan != other.rowSpan)
				return false;
			return true;
		}
		
	}
	
	/**
	 * Returns the first block in insertion order whose key equals the given one, or null when none
	 * matches.
	 */
	public Block findBlock(Object key) {
		for (Block b: blocks) {
			if (b.key.equals(key)) return b;
		}
		return null;
	}

	/**
	 * The cell index is left as is until the next rebuildGrid. Returning right after the removal
	 * stops the for-each loop from continuing over the list it just changed.
	 */
	public void removeBlock(Object key) {
		for (Block b: blocks) {
			if (b.key.equals(key)) {
				blocks.remove(b);
				return;
			}
		}
	}
	
	public void settle() {
		resolveOverlaps(1000);
	}
	
	/**
	 * One outer iteration is one pass, moving each block at most one cell. The fixed seed makes
	 * the random tie-breaks repeat identically for the same blocks.
	 */
	public void resolveOverlaps(int maxIterationsSettle) {
		changed = true;
		Random random = new Random(1000000l);
		// rebuildGrid replaces the true set above with whether any cell already holds two blocks
		// or a block reaches off the grid.
		rebuildGrid();
		int iterations = 0;
		int noProgressSince = 0;
		int maxNoProgress = 10;
		while (iterations < maxIterationsSettle) {
			iterations++;
			// noProgressSince is never reset, so it counts every pass that found no overlap and
			// forced no move; the loop stops when the eleventh is seen. Moves back toward the
			// origin do not set changed.
			if (!changed) {
				noProgressSince++;
				if (noProgressSince > maxNoProgress) {
					break;
				}
			}
			changed = false;
			
			// Checking this keeps a block from being moved twice in one pass when moves make areas
			// merge.
			Set <Block> recentCluster = new LinkedHashSet<Block>();
			for (Block b: blocks) {
				if (recentCluster.contains(b)) continue;
				
				boolean overlapped = false;
				
				// collect all blocks in a single touching-area
				Set <Block> area = collectTouching(b, null);
				// The area is collected once, before any of its blocks move, so moves inside this
				// loop do not change which blocks it visits.
				for (Block curr: area) {
					if (recentCluster.contains(curr)) continue;
					if (!curr.movable) continue;
					
					overlapped = false;
					// Off-grid cells count as 2, so a block hanging off an edge is treated as
					// overlapped.
					for (int i = curr.row; i < curr.row + curr.rowSpan && !overlapped; i++) {
						for (int j = curr.col; j < curr.col + curr.colSpan && !overlapped; j++) {
							if (cellCount(i, j) > 1) overlapped = true;
						}
					}
					
					changed |= overlapped;
					
					boolean clear1 = isClearBelow(curr);
					boolean clear2 = isClearAbove(curr);
					boolean clear3 = isClearRight(curr);
					boolean clear4 = isClearLeft(curr);
					
					// If exactly one of above and below is open, the sideways options are dropped;
					// otherwise if exactly one of left and right is open, the vertical ones are
					// dropped. Example: open above and to the right leaves only the upward move.
					if (clear2 != clear1) {
						clear3 = false;
						clear4 = false;
					} else if (clear3 != clear4) {
						clear1 = false;
						clear2 = false;
					}
					
					// not overlapped, so prefer to move in the direction the block is moving,
					// if at all
					if (!overlapped) {
						// Offsets point back to the origin: a negative vert means the origin is
						// above, so the block moves up. The larger offset is tried first, vertical
						// on a tie. Example: at row 5, col 3 with origin row 2, col 4, vert is -3
						// and horiz 1, so the block moves up, or else right if that side is clear.
						int vert = curr.originRow - curr.row;
						int horiz = curr.originCol - curr.col;
						boolean moved = false;
						if (Math.abs(vert) >= Math.abs(horiz)) {
							if (clear2 && vert < 0) {
								moveUp(curr);
								moved = true;
							} else if (clear1 && vert > 0) {
								moveDown(curr);
								moved = true;
							} else if (clear4 && horiz < 0) {
								moveLeft(curr);
								moved = true;
							} else if (clear3 && horiz > 0) {
								moveRight(curr);
								moved = true;
							}
						} else {
							if (clear4 && horiz < 0) {
								moveLeft(curr);
								moved = true;
							} else if (clear3 && horiz > 0) {
								moveRight(curr);
								moved = true;
							} else if (clear2 && vert < 0) {
								moveUp(curr);
								moved = true;
							} else if (clear1 && vert > 0) {
								moveDown(curr);
								moved = true;
							}
						}
						
						continue;
					}
					
					// overlapped, so move away
					
					Pair<Integer, Integer> center = getAreaCentroid(area);
					boolean topCornerRow = isAtTop(curr);
					boolean bottomCornerRow = isAtBottom(curr);
					boolean rightCornerCol = isAtRight(curr);
					boolean leftCornerCol = isAtLeft(curr);
					
					int vert = curr.originRow - curr.row;
					int horiz = curr.originCol - curr.col;
					int verticalDist = (curr.row + (int)Math.round(curr.rowSpan/2f)) - center.one;
					int horizDist = (curr.col + (int)Math.round(curr.colSpan/2f)) - center.two;
					
					// A block centred exactly on the area's centre gets a random step of plus or
					// minus one on each axis, so it still has a side to leave toward.
					if (verticalDist == 0 && horizDist == 0) {
						verticalDist = (int)Math.signum(random.nextDouble() - 0.5);
						horizDist = (int)Math.signum(random.nextDouble() - 0.5);
					}
					
					boolean moved = false;
					
					if (Math.abs(vert) >= Math.abs(horiz)) {
						if (clear2 && vert < 0) {
							moveUp(curr);
							moved = true;
						} else if (clear1 && vert > 0) {
							moveDown(curr);
							moved = true;
						} else if (clear4 && horiz < 0) {
							moveLeft(curr);
							moved = true;
						} else if (clear3 && horiz > 0) {
							moveRight(curr);
							moved = true;
						}
					} else {
						if (clear4 && horiz < 0) {
							moveLeft(curr);
							moved = true;
						} else if (clear3 && horiz > 0) {
							moveRight(curr);
							moved = true;
						} else if (clear2 && vert < 0) {
							moveUp(curr);
							moved = true;
						} else if (clear1 && vert > 0) {
							moveDown(curr);
							moved = true;
						}
					}
					
					
					// Next, step away from the area centre. When the vertical distance is the
					// smaller, vertical moves are tried first; a zero distance counts as below and
					// as left, so ties move down or left.
					if (!moved) {
						if (Math.abs(verticalDist) < Math.abs(horizDist)) {
							// better to move horizontally
							if (clear2 && verticalDist < 0) {
								moveUp(curr);
								moved = true;
							} else if (clear1 && verticalDist >= 0) {
								moveDown(curr);
								moved = true;
							} else if (clear4 && horizDist <= 0) {
								moveLeft(curr);
								moved = true;
							} else if (clear3 && horizDist > 0) {
								moveRight(curr);
								moved = true;
							}
						} else {
							// better to move vertically
							if (clear4 && horizDist <= 0) {
								moveLeft(curr);
								moved = true;
							} else if (clear3 && horizDist > 0) {
								moveRight(curr);
								moved = true;
							} else if (clear2 && verticalDist < 0) {
								moveUp(curr);
								moved = true;
							} else if (clear1 && verticalDist >= 0) {
								moveDown(curr);
								moved = true;
							}
						}
					}
					
					// Failing that, any open side is taken, in the order up, down, left, right.
					if (!moved) {
						if (clear2) {
							moveUp(curr);
							moved = true;
						} else if (clear1) {
							moveDown(curr);
							moved = true;
						} else if (clear4) {
							moveLeft(curr);
							moved = true;
						} else if (clear3) {
							moveRight(curr);
							moved = true;
						}
					}
	
					
					// Last resort: push into an occupied neighbour, bounded only by the grid
					// edges. This can create new overlaps, so changed is set to keep passes
					// running; here a tie between distances tries vertical first.
					if (!moved) {
						moved = true;
						changed = true;
						
						if (Math.abs(verticalDist) <= Math.abs(horizDist)) {
							if (!topCornerRow && verticalDist < 0) {
								moveUp(curr);
							} else if (!bottomCornerRow && verticalDist >= 0) {
								moveDown(curr);
							} else if (!leftCornerCol && horizDist <= 0) {
								moveLeft(curr);
							} else if (!rightCornerCol && horizDist > 0) {
								moveRight(curr);
							} else {
								moved = false;
							}
						} else {
							// better to move vertically
							if (!leftCornerCol && horizDist <= 0) {
								moveLeft(curr);
							} else if (!rightCornerCol && horizDist > 0) {
								moveRight(curr);
							} else if (!topCornerRow && verticalDist < 0) {
								moveUp(curr);
							} else if (!bottomCornerRow && verticalDist >= 0) {
								moveDown(curr);
							} else {
								moved = false;
							}
						}
					}
					
				}
				
				// The whole area is marked done, including blocks that were not movable, so later
				// list entries belonging to it do not start it again.
				recentCluster.addAll(area);
			}
		}
	}
	
	public Set <Block> collectTouching(Block block, Set <Block> in) {
		if (in == null) {
			in = new LinkedHashSet<Block>();
		}
		// Blocks already in the set stop the recursion, so each block is visited once; the result
		// starts with the given block. The block's own cells and the ring of cells around it are
		// scanned, so overlapping, edge-touching and corner-touching blocks all join the area.
		if (in.contains(block)) return in;
		in.add(block);
		
		
		for (int row = block.row - 1; row <= block.row + block.rowSpan; row++) {
			for (int col = block.col - 1; col <= block.col + block.colSpan; col++) {
				Set <Block> cell = getCell(row, col);
				// getCell returns null for the ring cells beyond the grid edge.
				if (cell == null) continue;
				for (Block b: cell) {
					if (in.contains(b)) continue;
					collectTouching(b, in);
				}
			}
		}
		return in;
	}
	
	/**
	 * Weights each block's centre by rowSpan times colSpan and rounds; one is the row, two the
	 * column. Example: a 2 by 2 block at 0,0 and a 1 by 1 block at 4,0 give rows (4 + 4.5)/5 = 1.7
	 * and columns (4 + 0.5)/5 = 0.9, so 2,1.
	 */
	public Pair<Integer, Integer> getAreaCentroid(Set <Block> area) {
		float sumX = 0;
		float sumY = 0;
		
		float sum = 0;
		for (Block  b: area) {
			float mass = b.rowSpan * b.colSpan; 
			sum += mass;
			sumX += (b.row + b.rowSpan/2f) * mass;
			sumY += (b.col + b.colSpan/2f) * mass;
		}
		
		// An empty area gives 0/0, which is NaN, and Math.round turns NaN into 0.
		float cx = sumX / sum;
		float cy = sumY / sum;
		
		Pair <Integer, Integer> center = new Pair<Integer, Integer>();
		center.one = Math.round(cx);
		center.two = Math.round(cy);
		
		
		return center;
	}
	
	/**
	 * Unweighted mean of each block's offset from its origin, rounded. Example: offsets -2,1 and
	 * 1,0 average to -0.5 and 0.5, which Math.round makes 0 and 1.
	 */
	public Pair<Integer, Integer> getCentroid(Set <Block> area) {
		float sumX = 0;
		float sumY = 0;
		
		float sum = 0;
		for (Block  b: area) {
			float mass = 1;
			sum += mass;
			sumX += (b.originRow - b.row) * mass;
			sumY += (b.originCol - b.col) * mass;
		}
		
		float cx = sumX / sum;
		float cy = sumY / sum;
		
		Pair <Integer, Integer> center = new Pair<Integer, Integer>();
		center.one = Math.round(cx);
		center.two = Math.round(cy);
		
		
		return center;
	}
	
	/**
	 * The single-step moves check nothing; callers first test that the side is clear or that the
	 * block is not at that grid edge.
	 */
	private void moveUp(Block b) {
		moveTo(b.row - 1, b.col, b);
	}
	
	private void moveDown(Block b) {
		moveTo(b.row  + 1, b.col, b);
	}
	
	private void moveRight(Block b) {
		moveTo(b.row, b.col + 1, b);
	}
	
	private void moveLeft(Block b) {
		moveTo(b.row, b.col - 1, b);
	}

	/**
	 * Removal must run before row and col change, since it walks the old footprint; cells outside
	 * the grid are skipped either way.
	 */
	private void moveTo(int row, int col, Block b) {
		for (int i = b.row; i < b.row + b.rowSpan; i++) {
			for (int j = b.col; j < b.col + b.colSpan; j++) {
				removeFromCell(i, j, b);
			}
		}
		b.row = row;
		b.col = col;
		for (int i = b.row; i < b.row + b.rowSpan; i++) {
			for (int j = b.col; j < b.col + b.colSpan; j++) {
				addToCell(i, j, b);
			}
		}
	}
	
	/**
	 * Gives every cell a fresh set and re-indexes all blocks from the list; changed ends true when
	 * a block lands on a cell already in use, off-grid cells included.
	 */
	private void rebuildGrid() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				cells[i][j] = new LinkedHashSet<Block>();
			}
		}
		changed = false;
		for (Block b: blocks) {
			for (int i = b.row; i < b.row + b.rowSpan; i++) {
				for (int j = b.col; j < b.col + b.colSpan; j++) {
					if (isOccupied(i, j)) changed = true;
					addToCell(i, j, b);
				}
			}
		}
	}
	
	/**
	 * Each clear test looks at the strip just past one side; since off-grid cells count as
	 * occupied, a block touching an edge is never clear toward it.
	 */
	private boolean isClearRight(Block b) {
		for (int i = b.row; i < b.row + b.rowSpan; i++) {
			if (isOccupied(i, b.col + b.colSpan)) return false;
		}
		return true;
	}
	private boolean isClearLeft(Block b) {
		for (int i = b.row; i < b.row + b.rowSpan; i++) {
			if (isOccupied(i, b.col - 1)) return false;
		}
		return true;
	}
	private boolean isClearAbove(Block b) {
		for (int j = b.col; j < b.col + b.colSpan; j++) {
			if (isOccupied(b.row - 1, j)) return false;
		}
		return true;
	}
	private boolean isClearBelow(Block b) {
		for (int j = b.col; j < b.col + b.colSpan; j++) {
			if (isOccupied(b.row + b.rowSpan, j)) return false;
		}
		return true;
	}
	
	/**
	 * True when the block touches or reaches past that edge; these bound the forced moves, which
	 * ignore other blocks.
	 */
	private boolean isAtTop(Block b) {
		if (b.row <= 0) return true;
		return false;
	}
	private boolean isAtBottom(Block b) {
		if (b.row + b.rowSpan >= rows) return true;
		return false;
	}
	private boolean isAtLeft(Block b) {
		if (b.col <= 0) return true;
		return false;
	}
	private boolean isAtRight(Block b) {
		if (b.col + b.colSpan >= cols) return true;
		return false;
	}
	

	public boolean isOccupied(int row, int col) {
		if (row < 0) return true;
		if (col < 0) return true;
		if (row >= rows) return true;
		if (col >= cols) return true;
		
		return !cells[row][col].isEmpty();
	}
	public Set <Block> getCell(int row, int col) {
		if (row < 0) return null;
		if (col < 0) return null;
		if (row >= rows) return null;
		if (col >= cols) return null;
		
		return cells[row][col];
	}
	/**
	 * Off-grid cells report 2, so a test for more than one block treats them as overlapped.
	 */
	public int cellCount(int row, int col) {
		if (row < 0) return 2;
		if (col < 0) return 2;
		if (row >= rows) return 2;
		if (col >= cols) return 2;
		
		return cells[row][col].size();
	}
	/**
	 * Out-of-range adds and removes do nothing, so the part of a block beyond the edge is never
	 * indexed.
	 */
	public void addToCell(int row, int col, Block block) {
		if (row < 0) return;
		if (col < 0) return;
		if (row >= rows) return;
		if (col >= cols) return;
		
		cells[row][col].add(block);
	}
	public void removeFromCell(int row, int col, Block block) {
		if (row < 0) return;
		if (col < 0) return;
		if (row >= rows) return;
		if (col >= cols) return;
		
		cells[row][col].remove(block);
	}
	public void clearCell(int row, int col) {
		if (row < 0) return;
		if (col < 0) return;
		if (row >= rows) return;
		if (col >= cols) return;
		
		cells[row][col].clear();
	}


	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Returns the internal list itself, so changes to it alter the layout's blocks.
	 */
	public List<Block> getBlocks() {
		return blocks;
	}
		
	
}
