package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.loading.SpecLoader;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A hull fitted out: its id, display name, and the weapon id fitted in each slot.
 */
public class HullVariantSpec {

	private String variantId;
	private ShipHullSpec hullSpec;
	private String displayName;
	private VariantSource source;
	private Map<String, String> weaponIds = new LinkedHashMap<String, String>();

	public HullVariantSpec(String variantId, ShipHullSpec hullSpec) {
		this.variantId = variantId;
		this.hullSpec = hullSpec;
	}

	public String getHullVariantId() {
		return variantId;
	}

	public ShipHullSpec getHullSpec() {
		return hullSpec;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setVariantDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setSource(VariantSource source) {
		this.source = source;
	}

	public void addWeapon(String slotId, String weaponId) {
		weaponIds.put(slotId, weaponId);
	}

	public BaseWeaponSpec getWeaponSpec(String slotId) {
		return SpecLoader.getSpec(weaponIds.get(slotId));
	}

	public Collection<String> getAllFittedSlots() {
		return weaponIds.keySet();
	}
}
