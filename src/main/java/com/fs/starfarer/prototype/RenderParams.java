package com.fs.starfarer.prototype;

/**
 * What the engine hands each renderable along with its layer. The prototype's ships need nothing
 * from it.
 */
public class RenderParams {
}
