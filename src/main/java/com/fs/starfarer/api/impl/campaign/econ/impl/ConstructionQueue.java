/*
 * An ordered list of items that hold only an industry id. addToEnd appends, and getItems returns
 * the live list for reading or reordering.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * The industries a market has queued to build, in order.
 */
public class ConstructionQueue {

	/** One queued industry. */
	public static class ConstructionQueueItem {
		public String id;

		public ConstructionQueueItem(String id) {
			this.id = id;
		}
	}

	/**
	 * Duplicates are allowed: the same id queued twice becomes two items.
	 */
	private List<ConstructionQueueItem> items = new ArrayList<ConstructionQueueItem>();

	public List<ConstructionQueueItem> getItems() {
		return items;
	}

	/** Queues the industry after those already queued. */
	public void addToEnd(String id) {
		items.add(new ConstructionQueueItem(id));
	}
}
