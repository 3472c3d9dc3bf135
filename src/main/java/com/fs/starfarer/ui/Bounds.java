/*
 * Works out a component's screen position when it is read, never storing it. The position comes
 * from an anchor, offsets and the current bounds of the parent or sibling. Positions are therefore
 * recursive: reading a child's X reads its parent's X, and so on up to an ABSOLUTE root. Any
 * anchor other than ABSOLUTE needs setParent to have run first, and BELOW_LEFT needs belowLeft's
 * sibling. y grows upward, so a top anchor subtracts from the parent's top edge.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEvent;

/**
 * Where a component is: its size, and its place, either a fixed point (for a root) or an anchor inside the panel it
 * was added to (inBL, inTR, inTMid... with offsets measured inwards from that edge or corner) or beside a sibling
 * (belowLeft). The place is worked out from the panel's bounds whenever it is read, so children follow their panel
 * when it moves or is resized. Setting a size tells the owning component (sizeChanged).
 */
public class Bounds {

	private enum Anchor {
		ABSOLUTE, BL, TL, TR, BR, TMID, BMID, LMID, RMID, MID, BELOW_LEFT
	}

	private BaseUIComponent owner;
	private Bounds parent;
	private Bounds sibling;
	private Anchor anchor = Anchor.ABSOLUTE;
	private float offsetX, offsetY;
	private float width, height;
	private float xAlignOffset;

	public Bounds(BaseUIComponent owner) {
		this.owner = owner;
	}

	/**
	 * Places the component relative to this panel's bounds, at its lower-left corner until an anchor is chosen.
	 */
	void setParent(Bounds parent) {
		this.parent = parent;
		// Starts at BL with no offset, so a newly parented component sits at the parent's
		// lower-left corner until a caller chooses another anchor.
		place(Anchor.BL, 0, 0);
	}

	private Bounds place(Anchor anchor, float x, float y) {
		this.anchor = anchor;
		this.offsetX = x;
		this.offsetY = y;
		return this;
	}

	/**
	 * Sets the size and tells the owner when it changed.
	 */
	public Bounds setSize(float width, float height) {
		// A new Bounds starts at 0 by 0, so a first setSize(0, 0) does not call sizeChanged.
		boolean changed = width != this.width || height != this.height;
		this.width = width;
		this.height = height;
		if (changed && owner != null) owner.sizeChanged(width, height);
		return this;
	}

	/**
	 * A fixed place: the lower-left corner at (x, y) on the screen.
	 */
	public Bounds setLocation(float x, float y) {
		return place(Anchor.ABSOLUTE, x, y);
	}

	public Bounds inBL(float x, float y) {
		return place(Anchor.BL, x, y);
	}

	public Bounds inTL(float x, float y) {
		return place(Anchor.TL, x, y);
	}

	public Bounds inTR(float x, float y) {
		return place(Anchor.TR, x, y);
	}

	public Bounds inBR(float x, float y) {
		return place(Anchor.BR, x, y);
	}

	/** Centred across, y below the top edge. */
	public Bounds inTMid(float y) {
		return place(Anchor.TMID, 0, y);
	}

	/** Centred across, y above the bottom edge. */
	public Bounds inBMid(float y) {
		return place(Anchor.BMID, 0, y);
	}

	/** Centred up and down, x in from the left edge. */
	public Bounds inLMid(float x) {
		return place(Anchor.LMID, x, 0);
	}

	/** Centred up and down, x in from the right edge. */
	public Bounds inRMid(float x) {
		return place(Anchor.RMID, x, 0);
	}

	public Bounds inMid() {
		return place(Anchor.MID, 0, 0);
	}

	/**
	 * Left-aligned with another component and pad below it.
	 */
	public Bounds belowLeft(UIComponent other, float pad) {
		sibling = other.getPosition();
		// The pad is stored as offsetY, and getY subtracts it below the sibling's bottom edge.
		return place(Anchor.BELOW_LEFT, 0, pad);
	}

	/** Moves the component across by this much from where its anchor puts it. */
	public void setXAlignOffset(float xAlignOffset) {
		this.xAlignOffset = xAlignOffset;
	}

	public float getX() {
		float x;
		switch (anchor) {
		case BL: case TL: case LMID:
			x = parent.getX() + offsetX;
			break;
		case TR: case BR: case RMID:
			// For example, with the parent at x 100 and width 400, offset 10 and width 50, the
			// result is 100 + 400 - 10 - 50 = 440, so the right edge sits 10 in from the parent's
			// right edge.
			x = parent.getX() + parent.getWidth() - offsetX - width;
			break;
		case TMID: case BMID: case MID:
			x = parent.getX() + (parent.getWidth() - width) / 2f;
			break;
		case BELOW_LEFT:
			x = sibling.getX();
			break;
		default:
			// ABSOLUTE uses the offset as the screen coordinate.
			x = offsetX;
		}
		// xAlignOffset is added for every anchor, ABSOLUTE included. getY has no such adjustment.
		return x + xAlignOffset;
	}

	public float getY() {
		float y;
		switch (anchor) {
		case BL: case BR: case BMID:
			y = parent.getY() + offsetY;
			break;
		case TL: case TR: case TMID:
			// For example, with the parent at y 0 and height 300, offset 15 and height 20, the
			// result is 265, so the top edge sits 15 below the parent's top edge.
			y = parent.getY() + parent.getHeight() - offsetY - height;
			break;
		case LMID: case RMID: case MID:
			y = parent.getY() + (parent.getHeight() - height) / 2f;
			break;
		case BELOW_LEFT:
			// The component's top edge ends pad below the sibling's bottom edge.
			y = sibling.getY() - offsetY - height;
			break;
		default:
			y = offsetY;
		}
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCenterX() {
		return getX() + width / 2f;
	}

	public float getCenterY() {
		return getY() + height / 2f;
	}

	private boolean containsPoint(float x, float y) {
		float left = getX();
		float bottom = getY();
		// The right and top edges are exclusive, so a point on them is outside.
		return x >= left && x < left + width && y >= bottom && y < bottom + height;
	}

	/**
	 * Whether the event happened inside; the event must not be consumed.
	 */
	public boolean containsEvent(InputEvent event) {
		return containsPoint(event.getX(), event.getY());
	}

	public boolean intersects(Bounds other) {
		float x = getX(), y = getY(), ox = other.getX(), oy = other.getY();
		// The comparisons are strict, so two bounds that only share an edge do not intersect.
		return x < ox + other.getWidth() && ox < x + width && y < oy + other.getHeight() && oy < y + height;
	}
}
