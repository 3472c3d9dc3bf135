/*
 * Turns a run of days without supplies into an accident report whose severity depends only on
 * context.daysWithoutSupplies. createAccident asks getRiskLevel, stops with null on NONE, and
 * builds the report with a fixed cause for the level. MINOR then applies one random kind of loss,
 * MAJOR damages a ship and costs space or fuel, and CRITICAL loses cargo scaled by days. Every
 * level ends with the inherited random losses, and the constructor's Random drives each choice.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.RiskLevel;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class SupplyShortageRisk extends AbstractAccidentLosses {


    public SupplyShortageRisk(FleetData fleet, CargoData cargo, Random random) {
        super(cargo, fleet, random);
    }

    public AccidentReport createAccident(AccidentRisk.AccidentContext context) {
        RiskLevel level = getRiskLevel(context);
        if (level == RiskLevel.NONE) return null;

        String cause = describeCause(level);

        AccidentReport report =  new AccidentReport(level, cause, getTitle(context), getSuggestion(context));

        // test splits into roughly equal thirds: above 0.66 loses cargo space, above 0.33 loses
        // fuel, and otherwise crew.
        if (level == RiskLevel.MINOR) {
            float test = random.nextFloat();
            if (test > 0.66f) {
                // 2.5% up to just under 5% of max cargo capacity, truncated and at least 1:
                // capacity 200 loses about 5 to 9.
                int loss = (int) (cargo.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
                if (loss < 1) loss = 1;
                loseCargoSpace(report, (float) loss);
            } else if (test > 0.33f) {
                int loss = (int) (cargo.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
                if (loss < 1) loss = 1;
                // The fuel loss is sized from cargo capacity with the same formula as the space
                // loss.
                loseFuel(report, loss);
            } else {
                // 1% up to just under 2% of total crew, truncated and at least 1: 300 crew loses
                // about 3 to 5.
                int loss = (int) (cargo.getTotalCrew() * (0.010f + random.nextFloat() * 0.010f));
                if (loss < 1) loss = 1;
                loseCrew(report, loss);
            }

            applyRandomLosses(report, true, true, true, 0.25f, 0.5f);
        } else if (level == RiskLevel.MAJOR) {
            // MAJOR always damages a ship, then a coin flip on nextFloat picks space or fuel, each
            // sized as at MINOR.
            damageRandomShip(report, true, true, true);

            if (random.nextFloat() > 0.5f) {
                int loss = (int) (cargo.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
                if (loss < 1) loss = 1;
                loseCargoSpace(report, (float) loss);
            } else {
                int loss = (int) (cargo.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
                if (loss < 1) loss = 1;
                loseFuel(report, loss);
            }

            applyRandomLosses(report, true, true, true, 0.25f, 0.5f);
        } else {
            // CRITICAL needs more than 15 days, so this is always positive here. 16 days gives
            // 0.2, 40 days gives 1.0 and 70 days gives 2.0, since nothing caps it.
            float chance = Math.max(0, ((float) context.daysWithoutSupplies - 10f) / 30f);
            loseCargo(report, chance);
            applyRandomLosses(report, true, true, true, 0.25f, 0.5f);
        }

        return report;
    }



    /**
     * Each array has one entry, so the random index is always 0 and only the maintenance wording
     * differs by level. Any level other than MINOR or MAJOR gets the emergency line.
     */
    private String describeCause(RiskLevel level) {
        String[] suffixes = null;

        if (level == RiskLevel.MINOR) {
            suffixes = new String[] {
                    "A lack of supplies to perform routine maintenance caused an accident that resulted in",
            };
            return suffixes[(int) (suffixes.length * random.nextDouble())];
        } else if (level == RiskLevel.MAJOR) {
            suffixes = new String[] {
                    "A lack of supplies to perform priority maintenance caused an accident that resulted in",
            };
            return suffixes[(int) (suffixes.length * random.nextDouble())];
        } else {
            suffixes = new String[] {
                    "A lack of supplies to perform emergency maintenance caused an accident that resulted in",
            };
            return suffixes[(int) (suffixes.length * random.nextDouble())];
        }
    }

    @Override
    public RiskLevel getRiskLevel(AccidentRisk.AccidentContext context) {
        RiskLevel level = RiskLevel.NONE;
        // The thresholds are exclusive: more than 5 days is MINOR, more than 10 is MAJOR and more
        // than 15 is CRITICAL; 5 days or fewer stays NONE.
        if (context.daysWithoutSupplies > 15) {
            level = RiskLevel.CRITICAL;
        } else if (context.daysWithoutSupplies > 10) {
            level = RiskLevel.MAJOR;
        } else if (context.daysWithoutSupplies > 5) {
            level = RiskLevel.MINOR;
        }
        return level;
    }


    @Override
    public String getTitle(AccidentRisk.AccidentContext context) {
        return "Lack of supplies";
    }

    @Override
    public String getSuggestion(AccidentRisk.AccidentContext context) {
        return "Procure additional supplies, or scuttle one of your ships for supplies if no better means are available";
    }
}
