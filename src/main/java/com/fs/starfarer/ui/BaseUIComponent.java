/*
 * Owns one Bounds that points back to this component, so a size change reaches sizeChanged. The
 * public advance, render and processInput calls pass straight to the protected Impl methods that
 * subclasses supply.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEventList;

/**
 * The usual UIComponent: it keeps its bounds and leaves advancing, drawing and input to its Impl methods.
 */
public abstract class BaseUIComponent implements UIComponent {

	/**
	 * Bounds keeps this owner so that Bounds.setSize can call sizeChanged, but only when the width
	 * or height actually changes.
	 */
	private Bounds position = new Bounds(this);

	public Bounds getPosition() {
		return position;
	}

	public Bounds setSize(float width, float height) {
		return position.setSize(width, height);
	}

	public float getWidth() {
		return position.getWidth();
	}

	public float getHeight() {
		return position.getHeight();
	}

	/**
	 * Called when the size changes.
	 */
	public void sizeChanged(float width, float height) {
	}

	public void advance(float amount) {
		advanceImpl(amount);
	}

	public void render(float alphaMult) {
		renderImpl(alphaMult);
	}

	public void processInput(InputEventList events) {
		processInputImpl(events);
	}

	public void focusLost() {
	}

	protected abstract void advanceImpl(float amount);

	protected abstract void renderImpl(float alphaMult);

	protected abstract void processInputImpl(InputEventList events);
}
