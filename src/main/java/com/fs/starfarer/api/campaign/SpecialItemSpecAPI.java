package com.fs.starfarer.api.campaign;

/**
 * The data of a special cargo item: price, stack size, icon, sounds, tags and its plugin class.
 */
public interface SpecialItemSpecAPI {
}
