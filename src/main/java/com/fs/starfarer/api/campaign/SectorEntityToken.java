package com.fs.starfarer.api.campaign;

/**
 * Something that stands at a place in the sector: a planet, a fleet, a terrain field.
 */
public interface SectorEntityToken {
}
