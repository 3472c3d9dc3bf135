/*
 * Declares the fighter-wing accident risk on the shared loss base. createAccident returns null,
 * the context-based getRiskLevel returns NONE, and getTitle returns null. Its two-argument risk
 * check maps any usage-to-capacity ratio above 1 to MINOR and any ratio at or below 1 to NONE.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.RiskLevel;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class FighterWingRisk extends AbstractAccidentLosses {

    public FighterWingRisk(FleetData fleet, CargoData cargo, Random random) {
        super(cargo, fleet, random);
    }

    public AccidentReport createAccident(AccidentRisk.AccidentContext context) {
        return null;
    }

    /**
     * Picks one of three cause phrases with an index in 0..length-1 and appends "resulting in".
     */
    private String describeFailure(RiskLevel level, boolean onUpgrade) {
        String[] causeList = new String[] {
                "A mix-up at the mini-fac producing dormant fighter chassis",
                "An error in the CSP schedule, compounded by multiple fighter wings being prepared for duty,",
                "A fighter wing making an emergency landing to address a fire control malfunction",
        };

        String cause = causeList[(int) (causeList.length * random.nextDouble())] + " resulted in";
        return cause;
    }

    @Override
    public RiskLevel getRiskLevel(AccidentRisk.AccidentContext context) {
        return RiskLevel.NONE;
    }

    @Override
    public RiskLevel getRiskLevel(float usage, float capacity) {
        // Worked ratios: 30 used against 20 gives 1.5 and 50 against 20 gives 2.5, and both return
        // MINOR; 20 against 20 returns NONE.
        float ratio = usage / capacity;
        if (ratio <= 1) return RiskLevel.NONE;
        if (ratio <= 1.25) return RiskLevel.MINOR;
        if (ratio <= 1.5) return RiskLevel.MINOR;
        return RiskLevel.MINOR;
    }

    @Override
    public String getTitle(AccidentRisk.AccidentContext context) {
        return null;
    }

    @Override
    public String getSuggestion(AccidentRisk.AccidentContext context) {
        return "Reduce the number of fighters in your fleet, or acquire more ships with hangar space";
    }
}
