/*
 * A leaf component that does nothing on any frame. advance, render and input are all empty. It
 * only holds bounds and sizeChanged from BaseUIComponent.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEventList;

/**
 * A single element of the interface: it draws within its bounds and takes no input; subclasses draw in renderImpl.
 */
public class BaseElement extends BaseUIComponent implements UIElement {

	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void renderImpl(float alphaMult) {
	}

	@Override
	protected void processInputImpl(InputEventList events) {
	}
}
