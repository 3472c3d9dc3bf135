/*
 * Keeps an ordered list of children and forwards each frame's calls to them. Every loop walks a
 * copy, so a child may add or remove children during advance, render or input without disturbing
 * the walk.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that holds others: it advances and draws its children in the order they were added, and gives input
 * to the last added (topmost) first. A child is placed through the bounds that add returns.
 */
public class UIPanel extends BaseUIComponent {

	private List<UIComponent> children = new ArrayList<UIComponent>();

	/**
	 * Adds the child at the panel's lower-left corner; the returned bounds set its size and place.
	 */
	public Bounds add(UIComponent child) {
		// Adding the same child twice lists it twice, so it would be advanced, drawn and given
		// input twice.
		children.add(child);
		Bounds b = child.getPosition();
		b.setParent(getPosition());
		return b;
	}

	public void remove(UIComponent... components) {
		for (UIComponent c : components) {
			// Each call removes only the first occurrence of a component; components not present
			// are ignored.
			children.remove(c);
		}
	}

	public void clearChildren() {
		children.clear();
	}

	public List<UIComponent> getChildrenCopy() {
		return new ArrayList<UIComponent>(children);
	}

	/**
	 * Sizes the panel to reach the top and right edges of its children, measured from its lower-left corner.
	 */
	public void pack() {
		float w = 0;
		float h = 0;
		Bounds b = getPosition();
		for (UIComponent c : children) {
			Bounds cb = c.getPosition();
			// Extents are measured from the panel's own corner, so a child at x 10 and width 40 in
			// a panel at x 0 gives width 50. With no children the panel shrinks to 0 by 0.
			w = Math.max(w, cb.getX() + cb.getWidth() - b.getX());
			h = Math.max(h, cb.getY() + cb.getHeight() - b.getY());
		}
		setSize(w, h);
	}

	@Override
	protected void advanceImpl(float amount) {
		for (UIComponent c : getChildrenCopy()) {
			c.advance(amount);
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		for (UIComponent c : getChildrenCopy()) {
			c.render(alphaMult);
		}
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		List<UIComponent> copy = getChildrenCopy();
		for (int i = copy.size() - 1; i >= 0; i--) {
			copy.get(i).processInput(events);
		}
	}
}
