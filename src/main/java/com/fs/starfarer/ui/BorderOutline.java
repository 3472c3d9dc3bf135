/*
 * UI component that draws an outline of fixed color and thickness on all four sides of its own
 * bounds, and does nothing on input or advance.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

public class BorderOutline extends BaseUIComponent {
	protected Color color;
	protected float thickness;
	public BorderOutline(Color color, float thickness) {
		this.color = color;
		this.thickness = thickness;
	}
	@Override
	protected void renderImpl(float alphaMult) {
		// Bounds are read on every render, so the outline follows moves and resizes.
		Bounds b = getPosition();
		QuadRenderer.renderOutline(b.getX(), b.getY(), b.getWidth(), b.getHeight(), thickness, 
								   true, true, true, true, color, alphaMult);
	}
	@Override
	protected void processInputImpl(InputEventList events) {}
	@Override
	protected void advanceImpl(float amount) {}
}
