/*
 * Records the accident outcome for one ship or fighter wing as a loss type plus the headline and
 * description phrases shown to the player. The constructor fills the phrases from the type and
 * from whether the member is a fighter wing. setCrLossFraction later replaces both with wording
 * built from a percentage, so whichever of the two runs last decides the text.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.util.DoNotObfuscate;

/**
 * Describes a loss incurred by a single ship in the fleet.
 */
public class ShipLoss implements AccidentLoss {
    public static enum ShipLossType implements DoNotObfuscate {
        CR_LOST,
        DAMAGED,
        DESTROYED,
    }

    /**
     * Stays 0 unless setCrLossFraction is called; the constructor never sets it.
     */
    private float crLossFraction = 0f;
    private final ShipLossType type;

    private String description;
    private String headline;

    private FleetMember fleetMember;

    /**
     * fleetMember is dereferenced before it is stored, so a null member throws
     * NullPointerException. Fighter wings get "a" and ships get "the". Any type other than DAMAGED
     * or DESTROYED, including CR_LOST, gets the reduced-CR wording.
     */
    public ShipLoss(ShipLossType type, FleetMember fleetMember) {
        this.type = type;

        if (type == ShipLossType.DAMAGED) {
            if (fleetMember.isFighterWing()) {
                headline = "damaged fighter wing";
                description = "damage to a " + fleetMember.getShortName();
            } else {
                headline = "damaged ship";
                description = "damage to the " + fleetMember.getShortName();
            }
        } else if (type == ShipLossType.DESTROYED) {
            if (fleetMember.isFighterWing()) {
                headline = "lost fighter wing";
                description = "a loss of a " + fleetMember.getShortName();
            } else {
                headline = "lost ship";
                description = "a loss of the " + fleetMember.getShortName();
            }
        } else {
            if (fleetMember.isFighterWing()) {
                headline = "reduced CR";
                description = "reduced CR for " + fleetMember.getShortName();
            } else {
                headline = "reduced CR";
                description = "reduced CR for the " + fleetMember.getShortName();
            }
        }

        this.fleetMember = fleetMember;
    }

    public float getCrLossFraction() {
        return crLossFraction;
    }

    /**
     * Overwrites headline and description whatever the type. The percentage is rounded: 0.125
     * gives Math.round(12.5) = 13, so the headline is "lost 13% CR".
     */
    public void setCrLossFraction(float crLossFraction) {
        this.crLossFraction = crLossFraction;

        String pct = Math.round(crLossFraction * 100f) + "%";

        if (fleetMember.isFighterWing()) {
            headline = "lost " + pct + " CR";
            description = "a " + fleetMember.getShortName() + " losing " + pct + " CR";
        } else {
            headline = "lost " + pct + " CR";
            description = "the " + fleetMember.getShortName() + " losing " + pct + " CR";
        }
    }

    public ShipLossType getType() {
        return type;
    }


    public String getDescription() {
        return description;
    }

    public String getHeadline() {
        return headline;
    }


    public FleetMember getFleetMember() {
        return fleetMember;
    }
}
