package com.fs.starfarer.api.graphics;

/**
 * A sprite as the API hands it out (an asteroid's, for one).
 */
public interface SpriteAPI {
}
