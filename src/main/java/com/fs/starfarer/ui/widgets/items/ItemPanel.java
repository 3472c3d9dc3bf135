/*
 * Turns a left click inside one panel into a selection of its item.
 */
package com.fs.starfarer.ui.widgets.items;

import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.widgets.ListItem;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

/**
 * The panel of one list entry: a left click inside it selects its item, telling the listener.
 */
public class ItemPanel extends UIPanel {

	/**
	 * Told when an entry is selected.
	 */
	public static interface ItemListener {
		void notifyItemSelected(ListItem item);
	}

	private ListItem contents;
	private ItemListener listener;

	public ItemPanel(ListItem contents, ItemListener listener) {
		this.contents = contents;
		this.listener = listener;
	}

	public ListItem getContents() {
		return contents;
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		// The base panel handles the events first, so an event it consumes is skipped below.
		super.processInputImpl(events);
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			// Only a left-button press inside this panel's bounds counts as a click.
			if (event.isLMBDownEvent() && getPosition().containsEvent(event)) {
				listener.notifyItemSelected(contents);
				// Consumed so that later handlers of the same event list skip this click.
				event.consume();
			}
		}
	}
}
