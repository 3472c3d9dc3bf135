/*
 * Applies accident losses to a fleet and its cargo and records each one in an AccidentReport.
 * Subclasses call the public helpers to take supplies, fuel, crew, marines or cargo stacks, to cut
 * a ship's combat readiness, or to damage or destroy a ship. The item helpers clamp the amount to
 * what the cargo holds, remove it, then add an entry to the report. The fraction-based helpers
 * read ShipLoss entries already in the report, so the first ship destroyed earlier in the same
 * accident shrinks the capacity they measure against. reduceRandomShipCR draws its pick and
 * fraction from the Random it is given; every other roll uses the shared field.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.autoresolve.AutoresolveData;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class AbstractAccidentLosses implements AccidentRisk {
	
	/**
	 * Cargo and fleet that losses are taken from; subclasses also read cargo directly to size
	 * their own losses.
	 */
	protected CargoData cargo;
	protected FleetData fleet;
	protected final Random random;
	
	
	public AbstractAccidentLosses(CargoData cargo, FleetData fleet, Random random) {
		this.cargo = cargo;
		this.fleet = fleet;
		this.random = random;
	}
	
	/**
	 * Takes up to amount supplies, capped at what the cargo holds; e.g. amount 30 with 12 supplies
	 * loses 12, and with under one unit nothing is removed or reported.
	 */
	public void loseSupplies(AccidentReport report, int amount, String headline, String description) {
		int units = (int) Math.min(amount, cargo.getSupplies());
		if (units < 1) return;
		
		ItemLoss item = new ItemLoss(description, headline, units, 
				CargoAPI.CargoItemType.RESOURCES, "supplies");
		
		cargo.removeSupplies(units);
		report.addLoss(item);
	}
	
	/**
	 * min and max bound the random fraction that each enabled loss takes from the amount held over
	 * capacity; see the fraction methods below.
	 */
	public void applyRandomLosses(AccidentReport report, boolean cargoLoss, 
								  boolean fuelLoss, boolean crewLoss, float min, float max) {
		// r is in [0, 1), so set runs from 0 to 5; e.g. r = 0.7 gives 4, applying crew, then
		// cargo, then fuel. The order decides which losses take the report's limited entries first
		// and in what order the random draws happen.
		float r = random.nextFloat();
		// picks one of the six orders in which the losses are applied
		int set = (int) (r * 6f);
		switch (set) {
		case 0:
			if (cargoLoss) loseCargoFraction(report, min, max);
			if (fuelLoss) loseFuelFraction(report, min, max);
			if (crewLoss) loseCrewFraction(report, min, max);
			break;
		case 1:
			if (cargoLoss) loseCargoFraction(report, min, max);
			if (crewLoss) loseCrewFraction(report, min, max);
			if (fuelLoss) loseFuelFraction(report, min, max);
			break;
		case 2:
			if (fuelLoss) loseFuelFraction(report, min, max);
			if (cargoLoss) loseCargoFraction(report, min, max);
			if (crewLoss) loseCrewFraction(report, min, max);
			break;
		case 3:
			if (fuelLoss) loseFuelFraction(report, min, max);
			if (crewLoss) loseCrewFraction(report, min, max);
			if (cargoLoss) loseCargoFraction(report, min, max);
			break;
		case 4:
			if (crewLoss) loseCrewFraction(report, min, max);
			if (cargoLoss) loseCargoFraction(report, min, max);
			if (fuelLoss) loseFuelFraction(report, min, max);
			break;
		case 5:
			if (crewLoss) loseCrewFraction(report, min, max);
			if (fuelLoss) loseFuelFraction(report, min, max);
			if (cargoLoss) loseCargoFraction(report, min, max);
			break;
		}
	}


	/**
	 * Loses a random share, between min and max, of the fuel above what the fleet can hold once
	 * the first destroyed ship in the report is gone. E.g. fuel 500, max 400 and a destroyed ship
	 * holding 100: 500 - 300 = 200, times 0.75 gives 150 lost. With fuel within capacity the base
	 * is 0 and nothing is lost.
	 */
	protected void loseFuelFraction(AccidentReport report, float min, float max) {
		float largestCapacityLoss = 0;
		for (AccidentLoss loss : report.getLosses()) {
			if (!(loss instanceof ShipLoss)) continue;
			ShipLoss shipLoss = (ShipLoss) loss;
			// DAMAGED and CR_LOST entries are ignored, and the loop stops at the first DESTROYED
			// one.
			if (shipLoss.getType() == ShipLoss.ShipLossType.DESTROYED) {
				largestCapacityLoss = shipLoss.getFleetMember().getFuelCapacity();
				break;
			}
		}
		
		int fuelToLose = (int) (Math.max(0, cargo.getFuel() - (cargo.getMaxFuel() - largestCapacityLoss)) * 
						  (min + (max - min) * random.nextFloat()));
		if (fuelToLose > 0) {
			loseFuel(report, fuelToLose);
		}
	}
	
	
	/**
	 * Same scheme as loseFuelFraction, applied to cargo space used against capacity; the result
	 * goes to loseCargoSpace as space to free, not as a unit count.
	 */
	protected void loseCargoFraction(AccidentReport report, float min, float max) {
		float largestCapacityLoss = 0;
		for (AccidentLoss loss : report.getLosses()) {
			if (!(loss instanceof ShipLoss)) continue;
			ShipLoss shipLoss = (ShipLoss) loss;
			if (shipLoss.getType() == ShipLoss.ShipLossType.DESTROYED) {
				largestCapacityLoss = shipLoss.getFleetMember().getCargoCapacity();
				break;
			}
		}
		
		int spaceToLose = (int) (Math.max(0, cargo.getSpaceUsed() - (cargo.getMaxCapacity() - largestCapacityLoss)) * 
						  (min + (max - min) * random.nextFloat()));
		if (spaceToLose > 0) {
			loseCargoSpace(report, spaceToLose);
		}
	}
	
	
	/**
	 * Same scheme for personnel: crew plus marines over max personnel, less the destroyed ship's
	 * max crew; e.g. 120 aboard, max 100 and a destroyed ship with max crew 30 give 50, and a 0.6
	 * fraction loses 30 through loseCrew.
	 */
	protected void loseCrewFraction(AccidentReport report, float min, float max) {
		float largestCapacityLoss = 0;
		for (AccidentLoss loss : report.getLosses()) {
			if (!(loss instanceof ShipLoss)) continue;
			ShipLoss shipLoss = (ShipLoss) loss;
			if (shipLoss.getType() == ShipLoss.ShipLossType.DESTROYED) {
				largestCapacityLoss = shipLoss.getFleetMember().getMaxCrew();
				break;
			}
		}
		
		int crewToLose = (int) (Math.max(0, cargo.getTotalCrew() + cargo.getMarines() - (cargo.getMaxPersonnel() - largestCapacityLoss)) * 
						  	    (min + (max - min) * random.nextFloat()));
		if (crewToLose > 0) {
			loseCrew(report, crewToLose);
		}
	}
	
	/**
	 * Frees about space units of cargo by removing whole units from randomly picked stacks until
	 * less than one unit of space remains or no stack is left. Each stack is picked at most once.
	 */
	public void loseCargoSpace(AccidentReport report, float space) {
		float currSpaceUsed = cargo.getSpaceUsed();
		float maxSpace = cargo.getMaxCapacity();
		// Space already over capacity; a stack too bulky for the remaining budget still loses one
		// unit if its space per unit is within this excess.
		float excessSpace = currSpaceUsed - maxSpace;
		
		if (space < 1) return;
		
		// Loseable stacks are collected into a separate CargoData, so picks work from that list
		// while removals go to the real cargo.
		CargoData anyItems = new CargoData(false);
		for (CargoItemStack stack : cargo.getStacks()) {
			// Skips empty and weightless stacks and stacks whose spec lookup gives null, so the
			// tag checks below never dereference null.
			if (stack == null || stack.isNull()) continue;
			if (stack.getSize() < 1) continue;
			if (stack.getCargoSpacePerUnit() <= 0) continue;
			if (stack.isWeaponStack() && stack.getWeaponSpecIfWeapon() == null) continue;
			if (stack.isCommodityStack() && stack.getResourceIfResource() == null) continue;
			
			boolean loseable = false;
			// Weapons without the omega tag, fighter wings and commodities without any of the four
			// excluded tags can be lost; special items never are.
			loseable |= (stack.isWeaponStack() && !stack.getWeaponSpecIfWeapon().hasTag("omega"));
			loseable |= (stack.isFighterWingStack());
			loseable |= (stack.isCommodityStack() && 
					!stack.getResourceIfResource().hasTag("nonecon") &&
					!stack.getResourceIfResource().hasTag("ai_core") &&
					!stack.getResourceIfResource().hasTag("mission_item") &&
					!stack.getResourceIfResource().hasTag("no_loss_from_combat"));
			if (stack.isSpecialStack()) loseable = false;
			if (!loseable) continue;
			
			anyItems.addItems(stack.getType(), stack.getData(), stack.getSize());
		}
		List<CargoItemStack> items = new ArrayList<CargoItemStack>(anyItems.getStacks());
		
		while (space >= 1 && items.size() > 0) {
			int index = (int) (random.nextDouble() * items.size());
			CargoItemStack stack = items.get(index);
			int units;
			
			if (stack.getCargoSpacePerUnit() > 0) {
				// Whole units that fit the remaining budget, capped by the stack size; e.g. space
				// 10 at 4 per unit gives 2 units, leaving 2.
				units = (int) Math.min(space / stack.getCargoSpacePerUnit(), stack.getSize());
			} else {
				units = 1;
			}
			// A stack bigger than the remaining budget rounds to 0 units; it still loses one when
			// its space per unit is within excessSpace, so space may end below zero.
			if (units <= 1 && stack.getCargoSpacePerUnit() <= excessSpace) {
				units = 1;
			}
			
			// Removed before the zero check, so a stack that cannot shrink is not picked again.
			items.remove(index);
			if (units <= 0) continue;
			
			
			String headline = "lost cargo";
			String description = "a loss of cargo";
			if (stack.getType() == CargoAPI.CargoItemType.WEAPONS) {
				headline = "lost cargo";
				description = "a loss of cargo";
			} else if (stack.isSupplyStack()) {
				headline = "lost supplies";
				description = "a loss of supplies";
			}
		
			ItemLoss item = new ItemLoss(description, headline, units, stack.getType(), stack.getData());
			cargo.removeItems(stack.getType(), stack.getData(), units);
			report.addLoss(item);
			
			space -= units * stack.getCargoSpacePerUnit();
		}
	}

	/**
	 * Splits amount between marines and crew: on a coin flip, 10 to 50 percent of it comes from
	 * marines, capped at the marines aboard, and the rest from crew, capped at the crew aboard.
	 * E.g. amount 20 and fraction 0.3 take 6 marines and 14 crew; with only 10 crew, 10 are lost.
	 */
	public void loseCrew(AccidentReport report, int amount) {
		if (amount < 1) return;
		
		float marineFraction = 0f;
		int marines = 0;
		
		boolean lose = random.nextFloat() > 0.5f;
		if (lose) {
			String headline = "lost marines";
			String description = "a loss of marines";
			marineFraction = 0.1f + 0.4f * random.nextFloat();
			marines = (int) Math.min(amount * marineFraction, cargo.getMarines());
			if (marines > 0) {
				ItemLoss item = new ItemLoss(description, headline, marines, CargoAPI.CargoItemType.RESOURCES, "marines");
				cargo.removeMarines(marines);
				report.addLoss(item);
				amount -= marines;
			}
		}
		
		String headline = "lost crew";
		String description = "a loss of crew";
		
		if (amount > 0) {
			int units = amount;
			if (cargo.getCrew() < amount) {
				int crewInCargo = cargo.getCrew();
				if (crewInCargo < units) {
					units = crewInCargo;
				}
			}
			
			float toRemove = Math.min(amount, units);
			if (toRemove <= 0) return;
			ItemLoss item = new ItemLoss(description, headline, (int) toRemove, 
					CargoAPI.CargoItemType.RESOURCES, "crew");
			cargo.removeCrew((int)(toRemove));
			report.addLoss(item);
		}
	}

	public void loseFuel(AccidentReport report, int amount) {
		if (amount < 1) return;
		
		String headline = "lost fuel";
		String description = "a loss of fuel";
		applyFuelLoss(report, amount, headline, description);
	}
	
	/**
	 * Clamps amount to the fuel held, rounded down, and reports nothing when under one unit
	 * remains.
	 */
	public void applyFuelLoss(AccidentReport report, int amount, String headline, String description) {
		if (amount > cargo.getFuel()) amount = (int) cargo.getFuel();
		if (amount < 1) return;
		
		ItemLoss item = new ItemLoss(description, headline, amount, CargoAPI.CargoItemType.RESOURCES, "fuel");
		cargo.removeFuel(amount);
		report.addLoss(item);
	}

	/**
	 * Picks a non-mothballed member weighted by fleet point cost and cuts its CR by a random
	 * fraction between min and max, capped at its base CR. Low ships are hit harder: under 0.05 CR
	 * a coin flip destroys the ship, and otherwise under 0.2 it is damaged instead; e.g. CR 0.03
	 * with a failed flip is damaged. Returns the affected member, or null when no member
	 * qualifies.
	 */
	public FleetMember reduceRandomShipCR(AccidentReport report, Random random, float min, float max) {
		WeightedRandomPicker<FleetMember> picker = new WeightedRandomPicker<FleetMember>(random);
		for (FleetMember member : fleet.getMembers()) {
			if (member.isMothballed()) continue;
			picker.add(member, member.getFleetPointCost());
		}
		if (picker.isEmpty()) return null;
		
		FleetMember lost = picker.pick();
		if (lost == null) return null;
		
		if (lost.getCR() < 0.05f && random.nextFloat() > 0.5f) {
			return destroyShip(report, lost, 0, true, true, true);
		} else if (lost.getCR() < 0.2f) {
			return damageShip(report, lost, true, true, true);
		}
		ShipLoss loss = new ShipLoss(ShipLoss.ShipLossType.CR_LOST, lost);

		float fraction = min + (max - min) * random.nextFloat();
		if (fraction > lost.getBaseCR()) {
			fraction = lost.getBaseCR();
		}
		loss.setCrLossFraction(fraction);
		
		lost.getRepairTracker().applyCREvent(-fraction, "accident");
		report.addLoss(loss);
		
		return lost;
	}
	
	public FleetMember destroyRandomShip(AccidentReport report, int maxSize, boolean ships, boolean fighters, boolean withCrew) {
		return destroyShip(report, null, maxSize, ships, fighters, withCrew);
	}
	
	/**
	 * Destroys lost, or a randomly picked member when lost is null, and returns it, or null when
	 * none can be picked. Hull damage is set to full through AutoresolveData before the member
	 * leaves the fleet. With withCrew, 50 to 75 percent of its minimum crew are also lost; e.g.
	 * min crew 40 and a roll of 0.5 lose 25.
	 */
	public FleetMember destroyShip(AccidentReport report, FleetMember lost, int maxSize,
			boolean ships, boolean fighters, boolean withCrew) {
		if (lost == null) {
			lost = pickRandomShip(9999, ships, fighters);
		}
		
		if (lost != null) {
			ShipLoss loss = new ShipLoss(ShipLoss.ShipLossType.DESTROYED, lost);

			AutoresolveData data = new AutoresolveData();
			data.setMember(lost);
			float lossFraction = 1f;
			float hullDamage = 1f;
			data.setLossFraction(lossFraction);
			data.getHullDamage().set(hullDamage);
			lost.getStatus().updateFromAutoresolveData(data);
			
			fleet.removeFleetMemberAndCollapseSlot(lost);
			report.addLoss(loss);
			
			if (withCrew) {
				int crewLost = (int) (lost.getMinCrew() * (0.5f + random.nextFloat() * 0.25f));
				loseCrew(report, crewLost);
			}

			return lost;
		}
		return null;
	}
	
	/**
	 * Rolls against loseShipChance to destroy a member, else damages one, then with even odds
	 * loses cargo space or fuel sized from cargo capacity: 2.5 to 5 percent of it, or 5 to 10
	 * percent after a destroy call. E.g. capacity 1000, fraction 0.025 and a roll of 0.4 give 35;
	 * the amount is at least 1.
	 */
	public void loseCargo(AccidentReport report, float loseShipChance) {
		float chance = random.nextFloat();
		float capacityFraction = 0.025f;
		
		if (chance < loseShipChance) {
			// When isFlagshipOnlyShip holds, a fleet with more members destroys one with the ships
			// flag false; a lone member is only damaged.
			if (fleet.isFlagshipOnlyShip() ) {
				if (fleet.getMembers().size() > 1) {
					destroyRandomShip(report, 9999, false, true, true);
					capacityFraction = 0.05f;
				} else {
					damageRandomShip(report, true, true, true);
				}
			} else {
				destroyRandomShip(report, 9999, true, true, true);
				capacityFraction = 0.05f;
			}
		} else {
			damageRandomShip(report, true, true, true);
		}
		
		if (random.nextFloat() > 0.5f) {
			int toLose = (int) (cargo.getMaxCapacity() * (capacityFraction + random.nextFloat() * capacityFraction));
			if (toLose < 1) toLose = 1;
			loseCargoSpace(report, toLose);

		} else {
			int toLose = (int) (cargo.getMaxCapacity() * (capacityFraction + random.nextFloat() * capacityFraction));
			if (toLose < 1) toLose = 1;
			loseFuel(report, toLose);
		
		}
	}
	
	
	
	public FleetMember damageRandomShip(AccidentReport report, boolean allowFromCargo, boolean ships, boolean fighters) {
		return damageShip(report, null, allowFromCargo, ships, fighters);
	}
	
	/**
	 * Damages lost, or a random pick when null, setting the autoresolve hull damage to its missing
	 * hull plus 0.25 to 0.5; e.g. hull 0.8 and a roll of 0.5 give 0.2 + 0.25 + 0.125 = 0.575. If
	 * the hull reaches zero the ship goes to destroyShip and is reported as destroyed instead.
	 * Returns the member, or null when none is picked.
	 */
	public FleetMember damageShip(AccidentReport report, FleetMember lost, boolean allowFromCargo, boolean ships, boolean fighters) {
		if (lost == null) lost = pickRandomShip(9999, allowFromCargo, ships);
		
		if (lost != null) {
			ShipLoss loss = new ShipLoss(ShipLoss.ShipLossType.DAMAGED, lost);
			AutoresolveData data = new AutoresolveData();
			data.setMember(lost);
			
			float hullFraction = lost.getStatus().getHullFraction();
			float hpDamageToApply = 1f - hullFraction + 0.25f + 0.25f * random.nextFloat();
			
			data.setLossFraction(1f);
			data.getHullDamage().set(hpDamageToApply);
			lost.getStatus().updateFromAutoresolveData(data);
			
			if (lost.getStatus().getHullFraction() <= 0) {
				return destroyShip(report, lost, 9999, allowFromCargo, ships, fighters);
			}
			
			report.addLoss(loss);
			

			// With fighters set, 12.5 to 25 percent of minimum crew are lost, capped at the crew
			// in the owning fleet's cargo when the member belongs to a fleet.
			if (fighters) {
				int crewLost = (int) (lost.getMinCrew() * (random.nextFloat() * 0.125f + 0.125f));
				if (lost.getFleetData() != null && lost.getFleetData().getFleet() != null) {
					CargoAPI fleetCargo = ((CampaignFleetAPI)lost.getFleetData().getFleet()).getCargo();
					crewLost = Math.min(fleetCargo.getCrew(), crewLost);
				}
				loseCrew(report, crewLost);
			}


			
			return lost;
		}
		return null;
	}
	
	/**
	 * Returns a uniformly chosen member with CR at or below zero and fleet point cost up to
	 * maxSize, or null if none qualifies. Non-wing members need allowFromCargo, and fighter wings
	 * need ships.
	 */
	private FleetMember pickRandomShip(int maxSize, boolean allowFromCargo, boolean ships) {
		List<FleetMember> possible = new ArrayList<FleetMember>();
		
		// mothballed ships are only candidates when every ship in the fleet is mothballed
		boolean only1MothballedLeft = true;
		for (FleetMember member : fleet.getMembers()) {
			if (!member.isMothballed()) {
				only1MothballedLeft = false;
				break;
			}
		}
		
		for (FleetMember member : fleet.getMembers()) {
			if (member.getCR() > 0) continue;
			if (member.isMothballed() && !only1MothballedLeft) continue;
			if (allowFromCargo || member.isFighterWing()) {
				if (ships || !member.isFighterWing()) {
					if (member.getFleetPointCost() <= maxSize) {
						possible.add(member);
					}
				}
			}
		}
		
		if (possible.size() == 0) return null;
		
		int index = (int) (random.nextDouble() * possible.size());
		return possible.get(index);
	}
	
	/**
	 * Grades equipmentValue against cost: a ratio up to 1 is NONE, up to 1.5 MINOR, up to 2 MAJOR,
	 * above that CRITICAL; e.g. 300 against 200 gives 1.5, MINOR. A zero cost with a positive
	 * value gives infinity, and 0/0 gives NaN; both fail every threshold and yield CRITICAL.
	 */
	protected AccidentRisk.RiskLevel getRiskLevel(float equipmentValue, float cost) {
		float df = equipmentValue / cost;
		if (df <= 1f) return AccidentRisk.RiskLevel.NONE;
		if (df <= 1.5f) return AccidentRisk.RiskLevel.MINOR; 
		if (df <= 2f) return AccidentRisk.RiskLevel.MAJOR; 
		return AccidentRisk.RiskLevel.CRITICAL;
	}
}
