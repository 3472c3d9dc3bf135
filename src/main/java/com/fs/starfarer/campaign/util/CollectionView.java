/*
 * Keeps one view per item of a list across repeated refreshes, with the delegate deciding which
 * items get views, making them and laying them out. Callers run sync with the current items and
 * then finishSync: sync records the items present and adds views for new ones, and finishSync
 * removes views whose items were absent and lays out only if either step changed something.
 */
package com.fs.starfarer.campaign.util;

import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps one view per item of a changing collection: sync makes a view (through the delegate) for each new item the
 * delegate wants one for, finishSync drops the views of the items that are gone (taking them off the delegate's panel
 * when the delegate is one) and has the delegate place the views again.
 */
public class CollectionView<T extends CollectionItemView> {

	/** Makes and places the views. */
	public static interface CollectionViewDelegate<T extends CollectionItemView> {
		boolean shouldCreateViewFor(Object item);
		T createItemView(Object item);
		void updateItemViewPositionsAndSizes();
	}

	private CollectionViewDelegate<T> delegate;
	private List<T> views = new ArrayList<T>();
	/**
	 * Items seen by the last sync; finishSync reads it, so the two must be called in that order
	 * with no other sync between them.
	 */
	private Set<Object> synced = new HashSet<Object>();
	/**
	 * Set by either step and reset only at the end of finishSync, so views added in sync still
	 * trigger the layout.
	 */
	private boolean changed = false;

	public CollectionView(CollectionViewDelegate<T> delegate) {
		this.delegate = delegate;
	}

	/** Makes the views of the items that have none yet; the items seen are kept for finishSync. */
	public void sync(List items) {
		synced.clear();
		for (Object item : items) {
			synced.add(item);
			// An item that already has a view, matched by reference and not by equals, is skipped,
			// so an item listed twice gets only one view.
			if (getViewFor(item) != null || !delegate.shouldCreateViewFor(item)) continue;
			T view = delegate.createItemView(item);
			if (view != null) {
				views.add(view);
				changed = true;
			}
		}
	}

	/** Drops the views whose items were not in the last sync, and has the delegate place the views after a change. */
	public void finishSync() {
		// Walks a copy, since views are removed from the list inside the loop.
		for (T view : new ArrayList<T>(views)) {
			if (synced.contains(view.getItem())) continue;
			views.remove(view);
			if (delegate instanceof UIPanel && view instanceof UIComponent) ((UIPanel) delegate).remove((UIComponent) view);
			changed = true;
		}
		if (changed) delegate.updateItemViewPositionsAndSizes();
		changed = false;
	}

	public T getViewFor(Object item) {
		for (T view : views) {
			if (view.getItem() == item) return view;
		}
		return null;
	}

	public List<T> getViews() {
		return views;
	}

	/** Forgets every view, so that the next sync makes them anew. */
	public void clear() {
		views.clear();
	}
}
