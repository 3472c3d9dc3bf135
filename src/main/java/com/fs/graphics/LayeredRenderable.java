/*
 * A type drawn one layer at a time: render receives each layer from getActiveLayers together with
 * caller-supplied params.
 */
package com.fs.graphics;

import java.util.EnumSet;

/**
 * Something drawn in one or more layers; its engine calls render once for each active layer.
 */
public interface LayeredRenderable<L extends Enum<L>, P> {

	EnumSet<L> getActiveLayers();

	void render(L layer, P params);
}
