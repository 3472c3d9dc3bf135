/*
 * Stores five engine handling values and grades them into a maneuverability word for display. The
 * grade uses the stored values or, when a stats object is supplied, that object's modified values
 * instead.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

public class EngineSpec implements ShipHullSpecAPI.EngineSpecAPI, Cloneable {
    private float turnAcceleration;
    private float maxTurnRate;
    private float acceleration;
    private float deceleration;
    private float maxSpeed;

    /**
     * Every field is a primitive float, so the shallow copy is fully independent of the original.
     */
    @Override
    public EngineSpec clone() {
        try {
            return (EngineSpec) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Leaves all five values at zero. Grading such a spec without stats divides zero by zero,
     * which gives NaN; NaN fails every threshold, so the result is Very Poor.
     */
    public EngineSpec() {
    }

    public EngineSpec(float turn, float maxTurn, float accel, float decel, float maxSpeed) {
        this.turnAcceleration = turn;
        this.maxTurnRate = maxTurn;
        this.acceleration = accel;
        this.deceleration = decel;
        this.maxSpeed = maxSpeed;
    }

    public float getTurnAcceleration() {
        return this.turnAcceleration;
    }

    public void setTurnAcceleration(float turnAcceleration) {
        this.turnAcceleration = turnAcceleration;
    }

    public float getMaxTurnRate() {
        return this.maxTurnRate;
    }

    public void setMaxTurnRate(float maxTurnRate) {
        this.maxTurnRate = maxTurnRate;
    }

    public float getAcceleration() {
        return this.acceleration;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    public float getDeceleration() {
        return this.deceleration;
    }

    public void setDeceleration(float deceleration) {
        this.deceleration = deceleration;
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    @Override // com.fs.starfarer.api.combat.ShipHullSpecAPI.EngineSpecAPI
    public String getManeuverabilityDisplayName(MutableShipStatsAPI stats) {
        // Average of four handling ratios, using the modified stats when given
        float est = (this.turnAcceleration / this.maxTurnRate) + (this.acceleration / this.maxSpeed) + (this.deceleration / this.maxSpeed) + (this.maxTurnRate / 200.0f);
        if (stats != null) {
            est = (stats.getTurnAcceleration().getModifiedValue() / stats.getMaxTurnRate().getModifiedValue()) + (stats.getAcceleration().getModifiedValue() / stats.getMaxSpeed().getModifiedValue()) + (stats.getDeceleration().getModifiedValue() / stats.getMaxSpeed().getModifiedValue()) + (stats.getMaxTurnRate().getModifiedValue() / 200.0f);
        }
        // The thresholds are checked from the top down: an average of at least 1 is Excellent, 0.8
        // Good, 0.6 Medium, 0.3 Poor, and anything lower Very Poor. For example, turn acceleration
        // 20, max turn rate 10, acceleration 100, deceleration 50 and max speed 200 give 2 + 0.5 +
        // 0.25 + 0.05 = 2.8, which averages to 0.7, so the result is Medium.
        float est2 = est / 4.0f;
        if (est2 >= 1.0f) {
            return "Excellent";
        }
        if (est2 >= 0.8f) {
            return "Good";
        }
        if (est2 >= 0.6f) {
            return "Medium";
        }
        if (est2 >= 0.3f) {
            return "Poor";
        }
        return "Very Poor";
    }
}
