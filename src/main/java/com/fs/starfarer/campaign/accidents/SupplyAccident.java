/*
 * Turns days without supplies into an accident risk level and, unless the level is NONE, builds a
 * report whose losses grow with the level. createAccident takes the intro, title and advice from
 * the context, then combines the shared loss helpers: fraction losses over capacity, CR cuts on
 * random ships, and flat losses of cargo space, fuel or crew sized from capacity or crew count.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.Random;

public class SupplyAccident extends AbstractAccidentLosses {

	public SupplyAccident(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}
	
	

	/**
	 * Returns null for NONE. MINOR applies fraction losses and cuts CR by 10 to 15 percent only if
	 * nothing was lost. MAJOR then, while the report has room, cuts CR when r is above 0.5, or
	 * takes a flat loss chosen by r when no ship was cut. CRITICAL cuts CR by 10 to 40 percent
	 * when r is above 0.25, then applies a flat loss and fraction losses while room remains.
	 */
	public AccidentReport createAccident(AccidentContext context) {
		
		AccidentRisk.RiskLevel risk = getRiskLevel(context);
		if (risk == AccidentRisk.RiskLevel.NONE) return null;
		
		String prefix = getAccidentIntro(context, risk);
		
		
		AccidentReport report = new AccidentReport(risk, prefix, getTitle(context), getSuggestion(context));
		
		if (risk == RiskLevel.MINOR) {
			applyRandomLosses(report, true, true, true, 0.5f, 1f);
			
			if (report.getLosses().isEmpty()) {
				reduceRandomShipCR(report, random, 0.10f, 0.15f);
			}
		} else if (risk == RiskLevel.MAJOR) {
			applyRandomLosses(report, true, true, true, 0.5f, 1f);

			// One roll decides both branches; e.g. r = 0.6 tries a CR cut and, if no ship
			// qualifies, loses fuel, since 0.6 falls in (0.33, 0.67].
			float r = random.nextFloat();
			if (report.hasRoom()) {
				
				FleetMember lost = null;
				if (r > 0.5f) {
					lost = reduceRandomShipCR(report, random, 0.10f, 0.20f); 
				}
				if (lost == null) {
					if (r > 0.67f) {
						// 5 to 10 percent of max cargo capacity, at least 1; the fuel branch uses
						// the same cargo-based amount and the crew branch 1 to 6 percent of total
						// crew.
						int toLose = (int) (cargo.getMaxCapacity() * (0.05f + random.nextFloat() * 0.05f));
						if (toLose < 1) toLose = 1;
						loseCargoSpace(report, toLose);
					} else if (r > 0.33f) {
						int toLose = (int) (cargo.getMaxCapacity() * (0.05f + random.nextFloat() * 0.05f));
						if (toLose < 1) toLose = 1;
						loseFuel(report, toLose);
					} else {
						int toLose = (int) (cargo.getTotalCrew() * (0.01f + random.nextFloat() * 0.05f));
						if (toLose < 1) toLose = 1;
						loseCrew(report, toLose);
					}
				}
			}
		} else {

			FleetMember lostShip = null;
			float r = random.nextFloat();
			if (lostShip == null && r > 0.25f) {
				lostShip = reduceRandomShipCR(report, random, 0.10f, 0.40f); 
			}
			if (report.hasRoom()) {
				if (r > 0.67f) {
					// Wider ranges than MAJOR: 5 to 20 percent of capacity, and 1 to 10 percent of
					// total crew for the crew branch; e.g. r = 0.8 cuts CR and then frees cargo
					// space.
					int toLose = (int) (cargo.getMaxCapacity() * (0.05f + random.nextFloat() * 0.15f));
					if (toLose < 1) toLose = 1;
					loseCargoSpace(report, toLose);
					
				} else if (r > 0.33f) {
					int toLose = (int) (cargo.getMaxCapacity() * (0.05f + random.nextFloat() * 0.15f));
					if (toLose < 1) toLose = 1;
					loseFuel(report, toLose);
				} else {
					int toLose = (int) (cargo.getTotalCrew() * (0.01f + random.nextFloat() * 0.09f));
					if (toLose < 1) toLose = 1;
					loseCrew(report, toLose);
				}
			}
			// Fraction losses run last here, so they only get entries the CR cut and flat loss
			// left free.
			if (report.hasRoom()) {
				applyRandomLosses(report, true, true, true, 0.5f, 1f);
			}
		}
		
		
		return report;
	}
	
	/**
	 * Chooses the opening words by whether supplies ran out and by risk; each option list has one
	 * entry, so the draw always returns it.
	 */
	private String getAccidentIntro(AccidentContext context, AccidentRisk.RiskLevel risk) {
		String[] options = null;
		if (context.daysWithoutSupplies > 0) {
			if (risk == AccidentRisk.RiskLevel.MINOR) {
				options = new String[] {
						"A lack of supplies to perform routine maintenance caused an accident that resulted in"
				};
			} else if (risk == AccidentRisk.RiskLevel.MAJOR) {
				options = new String[] {
						"A lack of supplies to perform priority maintenance caused an accident that resulted in"
				};
			} else {
				options = new String[] {
						"A lack of supplies to perform emergency maintenance caused an accident that resulted in"
				};			
			}
		} else {
			if (risk == AccidentRisk.RiskLevel.MINOR) {
				options = new String[] {
						"A lack of proper planning caused an accident that resulted in"
				};
			} else if (risk == AccidentRisk.RiskLevel.MAJOR) {
				options = new String[] {
						"A lack of proper planning caused an accident that resulted in"
				};
			} else {
				options = new String[] {
						"The chaotic logistical situation in the fleet caused an accident that resulted in"
				};
			}
		}
		
		return options[(int) (options.length * random.nextDouble())];
	}




	/**
	 * More than 10 days is CRITICAL, more than 5 MAJOR, more than 1 MINOR; e.g. 3 days gives
	 * MINOR, and exactly 1 day gives NONE.
	 */
	public AccidentRisk.RiskLevel getRiskLevel(AccidentContext context) {
		AccidentRisk.RiskLevel risk = AccidentRisk.RiskLevel.NONE;
		
		float daysWithoutSupplies = context.daysWithoutSupplies;
		if (daysWithoutSupplies > 10f) {
			risk = AccidentRisk.RiskLevel.CRITICAL;
		} else if (daysWithoutSupplies > 5f) {
			risk = AccidentRisk.RiskLevel.MAJOR;
		} else if (daysWithoutSupplies > 1f) {
			risk = AccidentRisk.RiskLevel.MINOR;
		}
		return risk;
	}

	public String getTitle(AccidentContext context) {
		if (context.daysWithoutSupplies > 0) {
			return "Lack of supplies";
		}
		return "Low logistics rating";
	}
	
	public String getSuggestion(AccidentContext context) {
		if (context.daysWithoutSupplies > 0) {
			return "Procure additional supplies, or scuttle one of your ships for supplies if no better means are available.";
		}
		return "Reduce the supply expenditure. Selling or mothballing extra ships and suspending repairs or reducing " +
				"the supplies spent on them are both good ways to so.";
	}

	public String getExtraNote() {
		return null;
	}

	public float getProbabilityModifier() {
		return 0f;
	}
}
