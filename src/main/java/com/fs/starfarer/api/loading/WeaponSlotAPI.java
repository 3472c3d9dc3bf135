package com.fs.starfarer.api.loading;

/**
 * A weapon mount on a hull, as the API sees it.
 */
public interface WeaponSlotAPI {
}
