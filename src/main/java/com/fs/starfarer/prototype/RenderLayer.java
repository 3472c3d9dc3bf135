/*
 * Has a single layer, so every renderable draws in one pass.
 */
package com.fs.starfarer.prototype;

/**
 * The prototype's drawing layers, drawn in declaration order.
 */
public enum RenderLayer {
	SHIP_LAYER
}
