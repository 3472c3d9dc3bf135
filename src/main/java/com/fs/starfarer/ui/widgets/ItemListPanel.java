/*
 * Wraps each list item in an ItemPanel child, keeping the panels both in the public items list and
 * among the panel's children. Items are matched for removal by object identity with a panel's
 * contents. pack leaves layout to the superclass, and selection notifications have no effect here.
 */
package com.fs.starfarer.ui.widgets;

import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.widgets.items.ItemPanel;

import java.util.ArrayList;
import java.util.List;

public class ItemListPanel extends UIPanel implements ItemPanel.ItemListener {
	public List<ItemPanel> items = new ArrayList<ItemPanel>();
	
	public ItemListPanel() {
	}

	public void addItem(final ListItem item) {
		final ItemPanel panel = new ItemPanel(item, this);
		items.add(panel);
		add(panel);
	}
	
	public void removeItem(final ListItem item) {
		// Iterating a copy of the children lets remove run inside the loop; every panel holding
		// that same item object is removed, so duplicates go together.
		for (final UIComponent c : getChildrenCopy()) {
			if (!(c instanceof ItemPanel)) continue;
			if (((ItemPanel)c).getContents() == item) {
				items.remove(c);
				remove(c);
			}
		}
	}
	
	@Override
	public void pack() {
		final ItemPanel current = null;
		for (final ItemPanel panel : items) {
			
		}
		super.pack();
	}
	
	public void notifyItemSelected(final ListItem item) {		
	}
	
}
