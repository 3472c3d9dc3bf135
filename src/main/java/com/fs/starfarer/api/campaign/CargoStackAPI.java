package com.fs.starfarer.api.campaign;

/**
 * One stack of cargo of a single kind.
 */
public interface CargoStackAPI {
}
