/*
 * Collects the events of one poll and lets handlers either drop every event already consumed or
 * consume all unconsumed keyboard events in one call.
 */
package com.fs.starfarer.util.input;

import java.util.ArrayList;
import java.util.Iterator;

public class InputEventList extends ArrayList<InputEvent> {
	private static final long serialVersionUID = 1L;
	
	private float pendingScroll = 0;
	
	public InputEventList() {
		
	}
	
	public void removeConsumed() {
		// Removing through the iterator avoids a ConcurrentModificationException from changing the
		// list mid-loop.
		for (Iterator<InputEvent> iter = this.iterator(); iter.hasNext(); ) {
			InputEvent event = iter.next();
			if (event.isConsumed()) {
				iter.remove();
			}
		}
	}
	
	public void consumeKeyboardEvents() {
		for (InputEvent event : this) {
			if (event.isConsumed()) continue;
			if (event.isMouseEvent()) continue;
			if (!event.isKeyboardEvent()) continue;
			
			event.consume();
		}
	}
}
