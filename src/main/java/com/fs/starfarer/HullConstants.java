/*
 * Holds fixed tuning values and two factors derived from a fleet member's current hull fraction,
 * read through its status.
 */
package com.fs.starfarer;

import com.fs.starfarer.campaign.fleet.FleetMember;

/**
 * Tuning constants and hull-based factors.
 */
public class HullConstants {
  public static final boolean DEBUG_ENABLED = true;

  public static final boolean DEBUG_DISABLED = false;

  public static final boolean DEFAULT_ENABLED = true;

  public static final float MAX_RANGE_UNITS = 3500f;

  public static final float BLINK_INTERVAL = 25f;

  public static final float FULL_CIRCLE_DEGREES = 360f;

  public static final float FULL_TURN_DEGREES = 360f;

  public static final float HULL_STEP = 5f;

  public static final float LOW_HULL_SCALE = 0.25f;

  public static final float MID_HULL_SCALE = 0.5f;

  public static final float HIGH_HULL_SCALE = 0.25f;

  public static final float HULL_FACTOR = 0.5f;

  public static final float HULL_BASE_FACTOR = 0.5f;

  public static float getHullThresholdHigh() {
    return 0.8f;
  }

  public static float getHullThresholdLow() {
    return 0.9f;
  }

  public static float getHullMargin() {
    return 0.1f;
  }

  /** Hull fraction, capped at 1 minus the high threshold. */
  public static float getHullFractionCapped(FleetMember fm) {
    // The cap is 1 - 0.8, about 0.2, so the result is the smaller of the hull fraction and 0.2.
    // For example, a hull of 0.5 gives 0.2 and a hull of 0.1 gives 0.1.
    return Math.min(fm.getStatus().getHullFraction(), 1f - getHullThresholdHigh());
  }

  /** Rises from 0 at 75% hull to 0.1 at no hull. */
  public static float getDamageBonusForHull(FleetMember fm) {
    // For example, a hull of 0.375 gives (0.75 - 0.375) / 0.75 = 0.5, and 0.5 * 0.1 = 0.05. Any
    // hull above 0.75 makes the numerator negative, so max clamps it to 0.
    return Math.max((0.75f - fm.getStatus().getHullFraction()) / 0.75f, 0f) * 0.1f;
  }

  public static final float MAX_SPEED_PX = 600f;

  public static final int MAX_LEVEL = 100;

  public static final int MIN_LEVEL = 0;

}
