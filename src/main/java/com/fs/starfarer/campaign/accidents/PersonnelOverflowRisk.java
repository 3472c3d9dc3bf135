/*
 * Turns crew plus marines beyond the fleet's personnel capacity into an accident report that
 * mainly costs crew. createAccident measures the excess against the raw capacity and asks
 * getRiskLevel for a severity. getRiskLevel treats capacity as at least 10 before the inherited
 * two-argument check, and createAccident stops with null on NONE. Otherwise it sizes a crew loss
 * that grows with the level and builds the report with a random cause, title and suggestion. It
 * then adds the inherited random losses, and the constructor's Random drives the cause wording.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.RiskLevel;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class PersonnelOverflowRisk extends AbstractAccidentLosses {

    public PersonnelOverflowRisk(FleetData fleet, CargoData cargo, Random random) {
        super(cargo, fleet, random);
    }

    /**
     * With capacity 5 and 12 personnel aboard, the level is judged on 12 against 10, while d,
     * taken from the unclamped capacity, is 7.
     */
    public AccidentReport createAccident(AccidentRisk.AccidentContext context) {
        float personnelInUse = cargo.getTotalCrew() + cargo.getMarines();
        float capacity = cargo.getMaxPersonnel();

        float d = (personnelInUse - capacity);

        RiskLevel level = getRiskLevel(context);
        if (level == RiskLevel.NONE) return null;

        float crewLost = 0;

        // Each level takes a fraction of d, with min(d, limit) as a floor. For d = 100, MINOR
        // gives max(5, 3) = 5, MAJOR 10 and CRITICAL 25. For d = 2, MINOR gives 2. NONE has
        // already returned, so one of the three cases always sets crewLost.
        switch (level) {
            case MINOR: crewLost = Math.max(d * 0.05f, Math.min(d, 3f)); break;
            case MAJOR: crewLost = Math.max(d * 0.10f, Math.min(d, 7f)); break;
            case CRITICAL: crewLost = Math.max(d * 0.25f, Math.min(d, 10f)); break;
        }

        String cause = describeCause(level);

        AccidentReport report =  new AccidentReport(level, cause, getTitle(context), getSuggestion(context));

        if (level == RiskLevel.MINOR) {
            // The cast truncates toward zero, so 5.7 becomes 5.
            loseCrew(report, (int) crewLost);
            applyRandomLosses(report, true, true, false, 0.25f, 0.5f);
        } else if (level == RiskLevel.MAJOR) {
            loseCrew(report, (int) crewLost);
            applyRandomLosses(report, true, true, false, 0.25f, 0.5f);
        } else {
            loseCrew(report, (int) crewLost);
            applyRandomLosses(report, true, true, false, 0.25f, 0.5f);
        }

        return report;
    }



    /**
     * Builds the cause from a subject and a level-specific failure, each drawn with an index in
     * 0..length-1. It ends with ", resulting in", leaving the sentence open. Levels other than the
     * three listed get the generic line at the end.
     */
    private String describeCause(RiskLevel level) {
        String[] causes = null;
        String[] suffixes = null;

        if (level == RiskLevel.MINOR) {
            causes = new String[] {
                    "A makeshift life support system ",
                    "A vacuum-tight seal in a makeshift crew compartment ",
                    "An improvised habitat ",
            };
            suffixes = new String[] {
                    "developed a slow leak in the off hours",
                    "required emergency maintenance",
                    "suffered a brief malfunction",
            };
            String cause = causes[(int) (causes.length * random.nextDouble())] +
                           suffixes[(int) (suffixes.length * random.nextDouble())];
            return cause + ", resulting in";
        } else if (level == RiskLevel.MAJOR) {
            causes = new String[] {
                    "A makeshift life support system ",
                    "A vacuum-tight seal in a makeshift crew compartment ",
                    "An improvised habitat ",
            };
            suffixes = new String[] {
                    "suffered an extended shutdown",
                    "failed unexpectedly",
                    "depressurized",
            };
            String cause = causes[(int) (causes.length * random.nextDouble())] +
                           suffixes[(int) (suffixes.length * random.nextDouble())];
            return cause + ", resulting in";
        } else if (level == RiskLevel.CRITICAL) {
            causes = new String[] {
                    "A makeshift life support system ",
                    "A vacuum-tight seal in a makeshift crew compartment ",
                    "An improvised habitat ",
            };
            suffixes = new String[] {
                    "suffered a catastrophic depressurization",
                    "exploded",
                    "failed after exposure to an unexpected burst of radiation",
            };
            String cause = causes[(int) (causes.length * random.nextDouble())] +
                           suffixes[(int) (suffixes.length * random.nextDouble())];

            return cause + ", resulting in";
        }

        return "An unknown accident occurred, resulting in";
    }

    @Override
    public RiskLevel getRiskLevel(AccidentRisk.AccidentContext context) {
        float personnelInUse = cargo.getTotalCrew() + cargo.getMarines();
        float capacity = cargo.getMaxPersonnel();

        // A capacity below 10 is treated as 10, so a small fleet is judged against at least that
        // much room.
        if (capacity < 10) capacity = 10;
        return getRiskLevel(personnelInUse, capacity);
    }


    @Override
    public String getTitle(AccidentRisk.AccidentContext context) {
        return "Personnel capacity exceeded";
    }

    @Override
    public String getSuggestion(AccidentRisk.AccidentContext context) {
        return "Offload excess crew, or acquire more ships to increase your fleet's personnel capacity";
    }
}
