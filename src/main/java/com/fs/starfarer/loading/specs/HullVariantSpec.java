/*
 * Builds up one ship variant: a loader fills the slot-to-weapon map, the hull mods and the module
 * map. The weapon groups are then either used as given or built from the fitted weapons. Weapon,
 * wing and module specs are kept only as ids and are looked up through SpecLoader or
 * ShipSpecRegistry on each call. Both LinkedHashMaps keep insertion order, which fixes the order
 * of getAllFittedSlots and of generated groups.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.SpecLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A hull fitted out: its id, display name, the weapon id fitted in each slot, the weapon groups and the hull mods.
 */
public class HullVariantSpec {

	private String variantId;
	private ShipHullSpec hullSpec;
	private String displayName;
	private VariantSource source;
	/**
	 * Keyed by slot id; fitting a second weapon in the same slot replaces the first, while the
	 * slot keeps its original place in iteration order.
	 */
	private Map<String, String> weaponIds = new LinkedHashMap<String, String>();
	private List<WeaponGroupSpec> weaponGroups = new ArrayList<WeaponGroupSpec>();
	private boolean mayAutoAssignWeapons = true;
	private List<String> wingIds = new ArrayList<String>();
	private List<ModEntry> mods = new ArrayList<ModEntry>();
	private Map<String, String> stationModules = new LinkedHashMap<String, String>();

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
		// Looks the weapon up by id on every call; no spec object is cached here.
		return SpecLoader.getSpec(weaponIds.get(slotId));
	}

	public Collection<String> getAllFittedSlots() {
		// Returns the map's live key view, not a copy, so removing a slot from it also removes the
		// fitted weapon.
		return weaponIds.keySet();
	}

	public HullSize getHullSize() {
		return hullSpec.getHullSize();
	}

	public List<WeaponGroupSpec> getWeaponGroups() {
		return weaponGroups;
	}

	public boolean isMayAutoAssignWeapons() {
		return mayAutoAssignWeapons;
	}

	/**
	 * Whether a fitted weapon is in no group.
	 */
	public boolean hasUnassignedWeapons() {
		for (String slotId : weaponIds.keySet()) {
			// A slot counts as grouped if any group lists it; with no weapons fitted the loop
			// never runs and the result is false.
			if (getGroupFor(slotId) == null) return true;
		}
		return false;
	}

	/**
	 * Replaces the groups with one linked group per weapon id, in the order the weapons were fitted.
	 */
	public void autoGenerateWeaponGroups() {
		// Clearing first drops any groups given before, leaving exactly one group per distinct
		// weapon id. Example: slots A=laser, B=gun, C=laser give two groups, [A, C] and then [B].
		weaponGroups.clear();
		Map<String, WeaponGroupSpec> byWeapon = new LinkedHashMap<String, WeaponGroupSpec>();
		for (Map.Entry<String, String> e : weaponIds.entrySet()) {
			WeaponGroupSpec group = byWeapon.get(e.getValue());
			if (group == null) {
				group = new WeaponGroupSpec(WeaponGroupType.LINKED);
				byWeapon.put(e.getValue(), group);
				weaponGroups.add(group);
			}
			group.addSlot(e.getKey());
		}
	}

	/**
	 * Puts each weapon that is in no group into the first group holding the same weapon, or into a new one.
	 */
	public void assignUnassignedWeapons() {
		for (Map.Entry<String, String> e : weaponIds.entrySet()) {
			// Slots that are already in a group stay where they are.
			if (getGroupFor(e.getKey()) != null) continue;
			WeaponGroupSpec target = null;
			for (WeaponGroupSpec group : weaponGroups) {
				// A group is matched only by the weapon in its first slot, and empty groups are
				// skipped because they have no first slot.
				if (!group.getSlots().isEmpty() && e.getValue().equals(weaponIds.get(group.getSlots().get(0)))) {
					target = group;
					break;
				}
			}
			if (target == null) {
				// The new group is appended to weaponGroups straight away, so a later unassigned
				// slot with the same weapon finds it. Example: ungrouped D=missile and E=missile
				// end up together in one new group, [D, E].
				target = new WeaponGroupSpec(WeaponGroupType.LINKED);
				weaponGroups.add(target);
			}
			target.addSlot(e.getKey());
		}
	}

	private WeaponGroupSpec getGroupFor(String slotId) {
		for (WeaponGroupSpec group : weaponGroups) {
			// Returns the first group that lists the slot, so if a slot appears in two groups,
			// only the earlier one is ever seen.
			if (group.getSlots().contains(slotId)) return group;
		}
		return null;
	}

	public WeaponSlot getSlot(String slotId) {
		return hullSpec.getWeaponSlot(slotId);
	}

	/**
	 * The hull's launch bay slots, in slot order.
	 */
	public List<String> getLaunchBaysSlotIds() {
		List<String> ids = new ArrayList<String>();
		for (WeaponSlot slot : hullSpec.getAllWeaponSlots()) {
			if (slot.isLaunchBay()) ids.add(slot.getId());
		}
		return ids;
	}

	/**
	 * The wing in a bay, or null if the bay has none.
	 */
	public FighterWingSpec getWing(int index) {
		// An index at or past the number of wing ids gives null without any lookup.
		if (index >= wingIds.size()) return null;
		return SpecLoader.getSpec(wingIds.get(index));
	}

	public List<ModEntry> getAllMods() {
		return mods;
	}

	public void addMod(ModEntry mod) {
		mods.add(mod);
	}

	/**
	 * The module variant id in each station module slot.
	 */
	public Map<String, String> getStationModules() {
		return stationModules;
	}

	public String getStationModuleId(String slotId) {
		return stationModules.get(slotId);
	}

	public HullVariantSpec getModuleVariant(String slotId) {
		return ShipSpecRegistry.getVariant(stationModules.get(slotId));
	}

	/** The ids of the variant's hull mods. */
	public List<String> getHullMods() {
		// Builds a new list on each call, in the order the mods were added, so changing it leaves
		// the variant untouched.
		List<String> ids = new ArrayList<String>();
		for (ModEntry mod : mods) {
			ids.add(mod.getId());
		}
		return ids;
	}
}
