package com.fs.starfarer.api.campaign;

/**
 * A faction's fleet and officer doctrine values.
 */
public interface FactionDoctrineAPI {
}
