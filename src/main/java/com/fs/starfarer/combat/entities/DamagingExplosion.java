package com.fs.starfarer.combat.entities;

/**
 * The blast of a missile's explosion spec, damaging what it reaches as a DamageDealer of class
 * MISSILE_FF (which may hurt its own source). The shipped missiles have no explosion spec, so no
 * blast is made yet; the collision handler and the AI only tell it apart by its type.
 */
public abstract class DamagingExplosion extends BaseEntity implements DamageDealer {
}
