/*
 * Records one cargo loss for an accident report: the texts it shows and which stack, by item type
 * and key, lost how many units.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.api.campaign.CargoAPI;

/**
 * A loss of cargo: how many units of one kind (its cargo type and key, such as a commodity id).
 */
public class ItemLoss implements AccidentLoss {

	private String description;
	private String headline;
	private int amount;
	private CargoAPI.CargoItemType type;
	/**
	 * Typed as Object so it can hold whichever kind of key the cargo type uses.
	 */
	private Object key;

	public ItemLoss(String description, String headline, int amount, CargoAPI.CargoItemType type, Object key) {
		this.description = description;
		this.headline = headline;
		this.amount = amount;
		this.type = type;
		this.key = key;
	}

	public String getDescription() {
		return description;
	}

	public String getHeadline() {
		return headline;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * The amount can still be changed after the loss is created.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public CargoAPI.CargoItemType getType() {
		return type;
	}

	public Object getKey() {
		return key;
	}
}
