/*
 * A single cargo stack: a type, an id-like data object and a float count. Its type decides how it
 * is looked up (commodity registry or spec loader), how much space each unit takes and how it is
 * named. The size can be changed in place with setSize, add and subtract.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.campaign.econ.CommodityRegistry;
import com.fs.starfarer.loading.Commodity;
import com.fs.starfarer.loading.SpecLoader;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

/**
 * One stack of cargo of a single kind: a commodity (its data is the commodity id), weapons (the
 * weapon id), fighter chips (the wing id) or a special item (the item id), and how many units it
 * holds.
 */
public class CargoItemStack implements CargoStackAPI {

	/** Cargo space of one weapon or one fighter chip or special item. */
	public static final float WEAPON_SPACE = 2f;
	public static final float ITEM_SPACE = 1f;

	private CargoItemType type;
	private Object data;
	private float size;

	public CargoItemStack(CargoItemType type, Object data, float size) {
		this.type = type;
		this.data = data;
		this.size = size;
	}

	public boolean isNull() {
		// Either a NULL type or missing data counts as null.
		return type == CargoItemType.NULL || data == null;
	}

	public CargoItemType getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void add(float quantity) {
		// No clamp here, while subtract floors at zero. For example, size 3 minus 5 gives 0.
		size += quantity;
	}

	public void subtract(float quantity) {
		size -= quantity;
		if (size < 0) size = 0;
	}

	public boolean isCommodityStack() {
		return type == CargoItemType.RESOURCES;
	}

	public boolean isWeaponStack() {
		return type == CargoItemType.WEAPONS;
	}

	public boolean isFighterWingStack() {
		return type == CargoItemType.FIGHTER_CHIP;
	}

	public boolean isSpecialStack() {
		return type == CargoItemType.SPECIAL;
	}

	public boolean isSupplyStack() {
		// Matches only when the data is the exact id string.
		return isCommodityStack() && "supplies".equals(data);
	}

	public boolean isFuelStack() {
		return isCommodityStack() && "fuel".equals(data);
	}

	/** The commodity of a commodity stack; null for other stacks or an unknown commodity. */
	public Commodity getResourceIfResource() {
		if (!isCommodityStack()) return null;
		return CommodityRegistry.getCommodity((String) data);
	}

	/** The weapon of a weapon stack; null for other stacks or an unknown weapon. */
	public BaseWeaponSpec getWeaponSpecIfWeapon() {
		if (!isWeaponStack()) return null;
		Object spec = SpecLoader.getSpec((String) data);
		return spec instanceof BaseWeaponSpec ? (BaseWeaponSpec) spec : null;
	}

	/**
	 * The space one unit takes: a commodity's own figure (0 for fuel, crew and marines, which have
	 * their own capacities), and fixed figures for weapons, chips and special items.
	 */
	public float getCargoSpacePerUnit() {
		if (isCommodityStack()) {
			Commodity c = getResourceIfResource();
			// A commodity the registry does not know takes 1 per unit.
			return c == null ? 1f : c.getCargoSpace();
		}
		if (isWeaponStack()) return WEAPON_SPACE;
		// Checked after the commodity and weapon cases, so this only gives zero to stacks of the
		// remaining types.
		if (isNull()) return 0f;
		return ITEM_SPACE;
	}

	public float getCargoSpace() {
		// For example, 10 weapons take 10 × 2 = 20.
		return size * getCargoSpacePerUnit();
	}

	public String getDisplayName() {
		Commodity c = getResourceIfResource();
		if (c != null) return c.getName();
		// Other stacks show their raw data, and null data shows as "null".
		return String.valueOf(data);
	}
}
