/*
 * Lets a tooltip rebuild its parts in short or expanded form. create clears them, has the
 * subclass's createImpl add new ones and refits the size; beforeShown and the F1 handler both go
 * through it. The expanded flag is the only state kept here, so a tooltip shown again returns in
 * the form it last had.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import org.lwjgl.input.Keyboard;

/**
 * A tooltip whose parts are made by createImpl, short or expanded; they are made anew before it is shown. While an
 * expandable one is open, F1 switches between the two.
 */
public abstract class StandardTooltipV2Expandable extends StandardTooltipV2 {

	private boolean expanded = false;

	public StandardTooltipV2Expandable(float width, boolean expandable, boolean resizable) {
		super(width, expandable, resizable);
	}

	public StandardTooltipV2Expandable(float width, boolean expandable) {
		super(width, expandable);
	}

	/**
	 * Adds the tooltip's parts.
	 */
	public abstract void createImpl(boolean expanded);

	/**
	 * Makes the parts anew and fits the height to them.
	 */
	public void create(boolean expanded) {
		this.expanded = expanded;
		// Clearing first keeps the old parts from staying under the new ones.
		clear();
		createImpl(expanded);
		updateSize();
	}

	public void beforeShown() {
		create(expanded);
	}

	public void makeNonExpandable() {
		expandable = false;
		expanded = false;
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
		// A tooltip made non-expandable ignores F1.
		if (!expandable) return;
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_F1) {
				create(!expanded);
				// Consumed so that no other handler acts on the same key press.
				event.consume();
			}
		}
	}
}
