/*
 * Turns cargo use beyond the fleet's maximum capacity into an accident report, with severity from
 * the inherited two-argument risk check. createAccident first asks getRiskLevel, which treats
 * capacity as at least 10. It then measures the excess against the raw capacity and builds the
 * report with a randomly worded cause, title and suggestion. Finally it adds losses that grow with
 * severity through the inherited loss helpers. The Random given to the constructor drives the
 * wording, the crew loss amounts and the helpers' choices.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.RiskLevel;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class CargoOverflowRisk extends AbstractAccidentLosses {

    public CargoOverflowRisk(FleetData fleet, CargoData cargo, Random random) {
        super(cargo, fleet, random);
    }

    /**
     * Returns null when there is no risk; otherwise the level picks the losses. The excess d uses
     * the unclamped capacity, so with capacity 4 and 12 units used the level is judged on 12
     * against 10 while d is 8.
     */
    public AccidentReport createAccident(AccidentRisk.AccidentContext context) {
        RiskLevel level = getRiskLevel(context);
        if (level == RiskLevel.NONE) return null;

        float cargoInUse = cargo.getSpaceUsed();
        float capacity = cargo.getMaxCapacity();

        float d = cargoInUse - capacity;

        AccidentReport report =  new AccidentReport(level, describeCause(level), getTitle(context), getSuggestion(context));

        if (level == RiskLevel.MINOR) {
            applyRandomLosses(report, false, true, true, 0.25f, 0.5f);

            // Space lost is d when d is at most 10, 10 for d up to 40, and a quarter of d above
            // that; d = 100 loses 25.
            loseCargoSpace(report, Math.max(d * 0.25f, Math.min(d, 10f)));
        } else if (level == RiskLevel.MAJOR) {
            // Kills 0.5% up to just under 1% of total crew, truncated and at least one: 1000 crew
            // loses about 5 to 9.
            loseCrew(report, (int)Math.max(1, cargo.getTotalCrew() * (0.005f + 0.005f * random.nextFloat())));
            loseCargoSpace(report, Math.max(d * 0.4f, Math.min(d, 10f)));

            applyRandomLosses(report, false, true, true, 0.25f, 0.5f);
        } else {
            // Destruction needs the excess to be more than twice capacity, that is use above three
            // times capacity: capacity 100 with 350 used gives d = 250 > 200.
            if (d > capacity * 2) {
                destroyRandomShip(report, 99999, true, true, true);
            } else {
                damageRandomShip(report, true, true, true);
            }

            // Same formula at half of d, so d = 30 gives max(15, 10) = 15. Space is removed only
            // when this is above 1.
            float cap = Math.max(d * 0.5f, Math.min(d, 10f));
            if (cap > 1) {
                loseCargoSpace(report, Math.max(d * 0.5f, Math.min(d, 10f)));
            }
            applyRandomLosses(report, false, true, true, 0.25f, 0.5f);
        }

        return report;
    }



    /**
     * Joins a random container phrase with a level-specific ending. (int)(length * nextDouble())
     * stays in 0..length-1 because nextDouble is below 1. Every ending but the fallback stops at
     * "resulting in", leaving the sentence open for the losses.
     */
    private String describeCause(RiskLevel level) {
        String[] suffixes = null;

        String[] crateTypes = new String[] {
                "A makeshift cargo container",
                "An improvised cargo container",
                "A jury-rigged cargo container",
        };

        if (level == RiskLevel.MINOR) {
            suffixes = new String[] {
                    "'s magnetic coupling has failed, causing a high-speed collision and resulting in",
                    " depressurized, causing a high-speed collision and resulting in",
                    " required emergency maintenance, resulting in",
            };
        } else if (level == RiskLevel.MAJOR) {
            suffixes = new String[] {
                    "'s magnetic coupling has failed, causing a high-speed collision and resulting in",
                    " depressurized, scattering high-velocity shrapnel and resulting in",
            };
        } else if (level == RiskLevel.CRITICAL) {
            suffixes = new String[] {
                    " suffered a catastrophic depressurization, scattering high-velocity debris in the path of your fleet and resulting in",
            };
        } else {
            suffixes = new String[] {
                    " suffered an unknown problem",
            };
        }

        return crateTypes[(int) (crateTypes.length * random.nextDouble())] +
               suffixes[(int) (suffixes.length * random.nextDouble())];
    }

    @Override
    public RiskLevel getRiskLevel(AccidentRisk.AccidentContext context) {
        float cargoInUse = cargo.getSpaceUsed();
        float capacity = cargo.getMaxCapacity();

        // A capacity below 10 is treated as 10, so a fleet with less room is judged as if it had
        // that much.
        if (capacity < 10) capacity = 10;

        return getRiskLevel(cargoInUse, capacity);
    }


    @Override
    public String getTitle(AccidentRisk.AccidentContext context) {
        return "Cargo capacity exceeded";
    }

    public String getCategoryName() {
        return "Makeshift cargo capacity";
    }

    @Override
    public String getSuggestion(AccidentRisk.AccidentContext context) {
        return "Dispose of excess cargo, or acquire more ships to increase your fleet's cargo capacity";
    }
}
