package com.fs.starfarer.api.loading;

/**
 * The data of a campaign terrain type: its plugin class, sound loops and custom values.
 */
public interface TerrainSpecAPI {
}
