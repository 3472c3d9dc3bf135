package com.fs.starfarer.campaign.util;

/**
 * A view made for one item of a collection (see CollectionView).
 */
public interface CollectionItemView {
	/** The item the view shows. */
	Object getItem();
}
