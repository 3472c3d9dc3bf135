/*
 * Keeps a fleet's goods as a list of typed stacks, but sends crew and marines to a separate
 * CrewComposition so they never take cargo space. Every add, remove and query goes through the
 * same check: personnel ids go to the crew counts, and anything else goes to the stack matched by
 * type and data. Capacities are never stored. Each call sums the hull values of the attached
 * FleetData's members, so the figures follow the fleet as it changes, and a limited cargo reports
 * no room until setFleetData is called.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What a fleet carries: stacks of commodities, weapons and other items, its crew and marines, and
 * its credits. Cargo space, fuel and personnel capacities are the sums of the fleet's ships'; an
 * unlimited cargo (or one with no fleet) has no capacity limits of its own.
 */
public class CargoData implements CargoAPI {

	public static final String SUPPLIES = "supplies";
	public static final String FUEL = "fuel";
	public static final String CREW = "crew";
	public static final String MARINES = "marines";

	/**
	 * Fixed at construction; when true, every max-capacity query returns Float.MAX_VALUE whatever
	 * the fleet.
	 */
	private boolean unlimited;
	private List<CargoItemStack> stacks = new ArrayList<CargoItemStack>();
	private CrewComposition crew = new CrewComposition();
	private float credits;
	private FleetData fleetData;

	/**
	 * @param unlimited whether the cargo has no capacity limits (a market's stores); otherwise its
	 * capacities are its fleet's, none while it has no fleet.
	 */
	public CargoData(boolean unlimited) {
		this.unlimited = unlimited;
	}

	public void setFleetData(FleetData fleetData) {
		this.fleetData = fleetData;
	}

	public FleetData getFleetData() {
		return fleetData;
	}

	/** The stacks, crew and marines excluded (they take no cargo space). */
	public List<CargoItemStack> getStacks() {
		return stacks;
	}

	public CrewComposition getCrewComposition() {
		return crew;
	}

	private CargoItemStack getStack(CargoItemType type, Object data) {
		for (CargoItemStack stack : stacks) {
			// A stack with null data never matches, and data is compared with equals, so two
			// distinct but equal id strings find the same stack.
			if (stack.getType() == type && stack.getData() != null && stack.getData().equals(data)) return stack;
		}
		return null;
	}

	private boolean isPersonnel(CargoItemType type, Object data) {
		// Only RESOURCES entries with the crew or marines id count as personnel; the same ids
		// under another item type are stored as ordinary stacks.
		return type == CargoItemType.RESOURCES && (CREW.equals(data) || MARINES.equals(data));
	}

	/** Adds to the stack of that kind, starting one when there is none. */
	public void addItems(CargoItemType type, Object data, float quantity) {
		// Zero or negative amounts are ignored, so this can't be used to subtract. No capacity
		// check is made here, so a limited cargo can be filled past getMaxCapacity.
		if (quantity <= 0) return;
		if (isPersonnel(type, data)) {
			if (CREW.equals(data)) crew.setCrew(crew.getCrew() + quantity);
			else crew.setMarines(crew.getMarines() + quantity);
			return;
		}
		CargoItemStack stack = getStack(type, data);
		if (stack == null) {
			stack = new CargoItemStack(type, data, 0);
			stacks.add(stack);
		}
		stack.add(quantity);
	}

	/** Takes up to quantity units out of the stack of that kind; an emptied stack is dropped. */
	public void removeItems(CargoItemType type, Object data, float quantity) {
		if (quantity <= 0) return;
		if (isPersonnel(type, data)) {
			// Personnel are floored at zero: removing 15 crew from 10 leaves 0, not -5.
			if (CREW.equals(data)) crew.setCrew(Math.max(0, crew.getCrew() - quantity));
			else crew.setMarines(Math.max(0, crew.getMarines() - quantity));
			return;
		}
		CargoItemStack stack = getStack(type, data);
		// Removing something that isn't carried does nothing.
		if (stack == null) return;
		stack.subtract(quantity);
		// Dropping the emptied stack keeps getStacks and getSpaceUsed free of zero-size entries; a
		// later add starts a fresh stack.
		if (stack.getSize() <= 0) stacks.remove(stack);
	}

	public float getQuantity(CargoItemType type, Object data) {
		if (isPersonnel(type, data)) {
			return CREW.equals(data) ? crew.getCrew() : crew.getMarines();
		}
		CargoItemStack stack = getStack(type, data);
		return stack == null ? 0 : stack.getSize();
	}

	public float getCommodityQuantity(String id) {
		return getQuantity(CargoItemType.RESOURCES, id);
	}

	public float getSupplies() {
		return getCommodityQuantity(SUPPLIES);
	}

	public void addSupplies(float quantity) {
		addItems(CargoItemType.RESOURCES, SUPPLIES, quantity);
	}

	public void removeSupplies(float quantity) {
		removeItems(CargoItemType.RESOURCES, SUPPLIES, quantity);
	}

	public float getFuel() {
		return getCommodityQuantity(FUEL);
	}

	public void addFuel(float quantity) {
		addItems(CargoItemType.RESOURCES, FUEL, quantity);
	}

	public void removeFuel(float quantity) {
		removeItems(CargoItemType.RESOURCES, FUEL, quantity);
	}

	public int getCrew() {
		// The count is stored as a float and truncated here, so 12.7 crew reads as 12.
		return (int) crew.getCrew();
	}

	/** All of a fleet's crew is carried in its cargo, so this is the crew count. */
	public int getTotalCrew() {
		return getCrew();
	}

	public void addCrew(int quantity) {
		addItems(CargoItemType.RESOURCES, CREW, quantity);
	}

	public void removeCrew(int quantity) {
		removeItems(CargoItemType.RESOURCES, CREW, quantity);
	}

	public int getMarines() {
		return (int) crew.getMarines();
	}

	public void addMarines(int quantity) {
		addItems(CargoItemType.RESOURCES, MARINES, quantity);
	}

	public void removeMarines(int quantity) {
		removeItems(CargoItemType.RESOURCES, MARINES, quantity);
	}

	public float getCredits() {
		return credits;
	}

	public void setCredits(float credits) {
		this.credits = credits;
	}

	/** The cargo space the stacks take. */
	public float getSpaceUsed() {
		// Personnel live outside the stacks, so they never count toward used space.
		float total = 0;
		for (CargoItemStack stack : stacks) {
			total += stack.getCargoSpace();
		}
		return total;
	}

	public float getSpaceLeft() {
		// Negative when the stacks exceed the fleet's capacity.
		return getMaxCapacity() - getSpaceUsed();
	}

	public float getMaxCapacity() {
		if (unlimited) return Float.MAX_VALUE;
		float total = 0;
		if (fleetData != null) {
			// Every member counts, fighter wings and mothballed ships included.
			for (FleetMember member : fleetData.getMembers()) total += member.getCargoCapacity();
		}
		return total;
	}

	public float getMaxFuel() {
		if (unlimited) return Float.MAX_VALUE;
		float total = 0;
		if (fleetData != null) {
			for (FleetMember member : fleetData.getMembers()) total += member.getFuelCapacity();
		}
		return total;
	}

	/** Room for crew and marines together. */
	public float getMaxPersonnel() {
		if (unlimited) return Float.MAX_VALUE;
		float total = 0;
		if (fleetData != null) {
			for (FleetMember member : fleetData.getMembers()) total += member.getMaxCrew();
		}
		return total;
	}

	/** Drops stacks that hold nothing. */
	public void removeEmptyStacks() {
		// The iterator's own remove lets the list shrink during the walk without a
		// ConcurrentModificationException.
		for (Iterator<CargoItemStack> iter = stacks.iterator(); iter.hasNext();) {
			if (iter.next().getSize() <= 0) iter.remove();
		}
	}
}
