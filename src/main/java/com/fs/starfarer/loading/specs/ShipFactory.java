/*
 * Builds a combat Ship from a HullVariantSpec and, for stations, creates and deploys its module
 * ships. createShip first assembles ShipStats and applies fleet-commander and buff modifiers, then
 * builds the Ship and fills in sprite, hitpoints, fighter bays, weapons, weapon groups, engines,
 * shield and name. It applies hull-mod and captain effects next, and finally refreshes the parts
 * that read the finished stats. createStationModules calls createShip once for each station-module
 * slot and registers the result with the running CombatEngine. StatsFleetMember wraps a ShipStats
 * so that buffs can be applied before any Ship exists.
 */
package com.fs.starfarer.loading.specs;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.RepairTracker;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.combat.entities.ship.launch.BallisticMount;
import com.fs.starfarer.combat.entities.ship.launch.LaunchBay;
import com.fs.starfarer.combat.entities.ship.launch.ShipRenderable;
import com.fs.starfarer.combat.entities.ship.launch.BeamMount;
import com.fs.starfarer.combat.entities.ship.launch.MissileMount;
import com.fs.starfarer.combat.systems.ShipSystemFactory;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.rpg.Person;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * 
 * Converts HullVariantSpec to ShipAPI.
 */
public class ShipFactory {
	
	/**
	 * Convenience overload with hull-mod effects applied, no fleet member, and weapon
	 * auto-assignment left enabled.
	 */
	public static Ship createShip(HullVariantSpec stock, Person captain, Person fleetCommander) {
		return createShip(stock, true, captain, fleetCommander, null);
	}
	public static Ship createShip(HullVariantSpec stock, Person captain, Person fleetCommander, FleetMember member) {
		return createShip(stock, true, captain, fleetCommander, member);
	}
	/**
	 * Uses the given name or prefix, with effects and large-weapon auto-assignment both on.
	 */
	public static Ship createShip(HullVariantSpec stock, String shipName, String shipNamePrefix, Person captain, Person fleetCommander, FleetMember member) {
		return createShip(stock, shipName, shipNamePrefix, true, true, captain, fleetCommander, member);
	}
	/**
	 * Passes null name and prefix, so a non-fighter ship gets a name generated by ShipNameStore.
	 */
	public static Ship createShip(HullVariantSpec stock, boolean applyEffects, Person captain, Person fleetCommander, FleetMember member) {
		return createShip(stock, null, null, applyEffects, true, captain, fleetCommander, member);
	}
	/**
	 * Full builder; every other overload ends here. Stats are modified before the Ship is
	 * constructed, so the Ship and everything later reads the adjusted values.
	 */
	public static Ship createShip(HullVariantSpec stock, String shipName, String shipNamePrefix,
								  boolean applyEffects, boolean autoAssignLargeWeapons, Person captain, Person fleetCommander, FleetMember member) {
		ShipStats stats = ShipStats.create(stock);
		if (member != null) {
			stats.setFleetMember(member);
		}

		if (fleetCommander != null) {
			fleetCommander.getStats().applyFleetwideToStats(stats, stock.getHullSize());
		}

		// Buffs take a FleetMemberAPI, so the stats are wrapped in a StatsFleetMember; a buff that
		// reads anything other than getStats() gets null, zero or false.
		if (member != null && member.getBuffManager() != null) {
			StatsFleetMember fleetMember = new StatsFleetMember(stats);
			for (BuffManagerAPI.Buff buff : member.getBuffManager().getBuffs()) {
				buff.apply(fleetMember);
			}
		}

		// Without a fleet member, the id is the decimal string of the hull name's hashCode. Every
		// member-less ship of the same hull therefore shares one id, which may be negative, such
		// as "-12345".
		String id = null;
		if (member == null) {
			id = "" + stock.getHullSpec().getHullName().hashCode();
		}

		Ship ship = new Ship(stats, stock, applyEffects, captain, member == null ? id : member.getId(), member);
		if (captain != null && captain.getStats() != null) ship.setOriginalCaptain(captain);
		if (fleetCommander != null) ship.setFleetCommander(fleetCommander);
		
		SpriteSpec spriteSpec = stock.getHullSpec().getSpriteSpec();
		ship.getSprite().setTexture(TextureLoader.loadTexture(spriteSpec.getTexture()));
		ship.getSprite().setCenter(spriteSpec.getCenterX(), spriteSpec.getCenterY());
		ship.getSprite().setSize(spriteSpec.getWidth(), spriteSpec.getHeight());
		ship.setCollisionRadius(spriteSpec.getCollisionRadius());
		
		if (spriteSpec.getBounds() != null) {
			ship.setBounds(spriteSpec.getBounds().clone());
		}
		
		ValuePairSpec armorSpec = stock.getHullSpec().getArmorSpec();
		// Max hitpoints are the hull spec's armor-spec base value after the hull bonus from the
		// already-modified stats, so fleet-wide and buff changes count.
		ship.setMaxHitpoints(ship.getMutableStats().getHullBonus().computeEffective(armorSpec.getBaseValue()));
		
		ship.setFacing(0);
		ship.setHitpoints(ship.getMaxHitpoints());
		

		// Fighter bays are built only for ships with a fleet member whose repair tracker is not
		// crash-mothballed. Member-less ships never get launch bays.
		if (member != null && !member.getRepairTracker().isCrashMothballed()) {
			List<String> launchBaysSlotIds = stock.getLaunchBaysSlotIds();
			for (int i = 0; i < ship.getNumFighterBays(); i++) {
				FighterWingSpec wingSpec = stock.getWing(i);
				if (wingSpec == null) continue;

				WeaponSlot launchBaySlot = null;
				// Bays are matched to slot ids round-robin: with 3 slot ids and 5 bays, bay 3 uses
				// slot 0 and bay 4 uses slot 1.
				if (launchBaysSlotIds.size() > 0) {
					String launchBaySlotId = launchBaysSlotIds.get(i % launchBaysSlotIds.size());
					launchBaySlot = (WeaponSlot) stock.getSlot(launchBaySlotId);
				} else {
					// no launch bay slots defined: make a stand-in slot with four launch points around the center
					float off = ship.getCollisionRadius() * 0.2f;
					launchBaySlot = new WeaponSlot("fake" + i, WeaponAPI.WeaponType.SYSTEM, WeaponAPI.WeaponSize.SMALL, WeaponSlot.SlotType.HARDPOINT,
												   new Vector2f(),
												   new LaunchPoint("fake1" + i, new Vector2f(off, 0)),
												   0f,
												   30
					);
					launchBaySlot.addLaunchPoint(new LaunchPoint("fake2" + i, new Vector2f(0, off)));
					launchBaySlot.addLaunchPoint(new LaunchPoint("fake3" + i, new Vector2f(-off, 0)));
					launchBaySlot.addLaunchPoint(new LaunchPoint("fake4" + i, new Vector2f(0, -off)));
				}


				LaunchBay launchBay = new LaunchBay(wingSpec, launchBaySlot, ship);
				ship.addLaunchBay(launchBay);
			}
		}
		
		Map<String, ShipRenderable> slotToWeapon = new HashMap<String, ShipRenderable>();
		// Each fitted slot must exist on the hull spec or construction fails with the ids in the
		// message. Station-module slots are skipped, so no weapon is mapped for them.
		for (String slotId : stock.getAllFittedSlots()) {
			WeaponSlot slot = stock.getHullSpec().getWeaponSlot(slotId);
			BaseWeaponSpec weaponSpec = stock.getWeaponSpec(slotId);
			
			if (slot == null) {
				throw new RuntimeException(String.format("Ship hull [%s] variant [%s]: slot id [%s] not found for weapon [%s]",
														stock.getHullSpec().getHullId(), stock.getHullVariantId(),
														slotId, weaponSpec.getWeaponId())
													);
			}

			if (slot.isStationModule()) continue;

			ShipRenderable weapon = createWeapon(weaponSpec, slot, ship);
			// createWeapon returns null for a spec that is none of the three handled types. That
			// case stops ship creation instead of leaving an empty slot.
			if (weapon == null) throw new RuntimeException("Could not instantiate weapon from spec [" + weaponSpec.getClass() + "]");
			
			ship.addFittedModule(weapon);
			
			slotToWeapon.put(slotId, weapon);
		}
		
		// For non-fighters, groups are regenerated when auto-assignment is allowed or no groups
		// exist. Regeneration happens only if groups are empty, weapons are unassigned, or there
		// is exactly one group. Otherwise leftover weapons are only added to the existing groups.
		// Fighters keep their groups untouched.
		if (!ship.isFighter() &&
				((autoAssignLargeWeapons && stock.isMayAutoAssignWeapons()) || 
				stock.getWeaponGroups().isEmpty())) {
			if (stock.getWeaponGroups().isEmpty() || stock.hasUnassignedWeapons() || stock.getWeaponGroups().size() == 1) {
				stock.autoGenerateWeaponGroups();
			}
		} else if (!ship.isFighter()){
			stock.assignUnassignedWeapons();
		}
		
		int i = 0;
		// Slots that map to no ShipWeapon are silently left out, and a group that ends up empty is
		// not added. Groups flagged autofire are switched on right after being added.
		for (WeaponGroupSpec groupSpec : stock.getWeaponGroups()) {
			WeaponGroup group = new WeaponGroup();
			group.setType(groupSpec.getType());
			for (String slotId : groupSpec.getSlots()) {
				ShipRenderable weapon = slotToWeapon.get(slotId);
				if (weapon instanceof ShipWeapon) {
					group.addWeapon((ShipWeapon) weapon);
				}
			}
			if (!group.getWeapons().isEmpty()) {
				ship.addGroup(group);
				if (groupSpec.isAutofireOnByDefault()) {
					group.toggleOn();
				}
				i++;
			}
		}
		
		for (EngineSlot engineSlot : stock.getHullSpec().getEngineSlots()) {
			ship.getEngineLocations().add(engineSlot.toEngineLocation());
		}
		
		ShieldSpec shieldSpec = stock.getHullSpec().getShieldSpec();
		// NONE and PHASE shield types get no Shield object, so such ships have a null shield here.
		if (shieldSpec != null && shieldSpec.getType() != ShieldAPI.ShieldType.NONE &&
												 shieldSpec.getType() != ShieldAPI.ShieldType.PHASE) {
			Shield shield = new Shield(shieldSpec, shieldSpec.getArc(), shieldSpec.getRadius(),
									   shieldSpec.getUpkeepCost(), shieldSpec.getFluxPerDamageAbsorbed(),
									   shieldSpec.getType(), ship);
			shield.setInnerColor(shieldSpec.getInnerColor());
			shield.setRingColor(shieldSpec.getRingColor());
			shield.setCenter(shieldSpec.getCenterX(), shieldSpec.getCenterY());
			ship.setShield(shield);
		}
		
		ship.setMaxViewOffset(stock.getHullSpec().getMaxViewOffset());
		
		// An explicit name wins, then a prefixed generated name, then a fully generated one.
		// Fighters are never named.
		if (!ship.isFighter()) {
			String name = shipName;
			if (name == null) {
				if (shipNamePrefix != null) {
					name = ShipNameStore.generatePrefixedName(ship, shipNamePrefix);
				} else {
					name = ShipNameStore.generateShipName(ship);
				}
			}
			ship.setName(name);
		}
		
		// Hull-mod after-creation effects run only after weapons, shield and name exist, so they
		// can change any of them.
		if (applyEffects) {
			for (ModEntry mod : stock.getAllMods()) {
				mod.getEffect().applyEffectsAfterShipCreation(ship, mod.getId());	
			}
		}

		if (captain != null && captain.getStats() != null) {
			captain.getStats().applyPersonalAfterShipCreationToShip(ship);
		}

		// The captain is cleared and set again only when the fleet commander has stats. This
		// happens after the captain's personal effects have been applied.
		if (fleetCommander != null && fleetCommander.getStats() != null) {
			ship.setCaptain(null);
			ship.setCaptain(captain);
		}
		
		// These steps come after all effects so that engines, armor grid and flux values reflect
		// the final stats. The ship system is added last.
		ship.getEngineController().initDamageableEngineComponents();
		
		ship.getArmorGrid().buildComponentMap();
        ship.getFluxTracker().updateFluxValuesFromStats();
		ship.setColor(Color.white);
		ShipSystemFactory.addSystem(ship);
		return ship;
	}
	
	/**
	 * The slot is positioned from the ship's facing, and the mirror slot from the facing plus the
	 * slot's own angle.
	 */
	public static void computeRelativePositions(Ship ship, WeaponSlot slot, WeaponSlot mirror) {
		slot.computeRelativePosition(ship.getFacing());
		mirror.computeRelativePosition(ship.getFacing() + slot.getAngle());
	}
	
	/**
	 * Does nothing for a station without a fleet member. Modules attach to parentStation when it
	 * is given, otherwise to the station itself, and they take its owner, captain, fleet
	 * commander, CR and ally flag.
	 */
	public static void createStationModules(Ship station, Ship parentStation) {
		HullVariantSpec variant = station.getVariant();
		int moduleId = 0;

		FleetMember member = (FleetMember) station.getFleetMember();
		if (member == null) return;
		Ship prnt = station;
		if (parentStation != null) prnt = parentStation;
		
		boolean anyAdded = false;
		for (String slotId : variant.getStationModules().keySet()) {
			WeaponSlot slot = variant.getHullSpec().getWeaponSlot(slotId);
			// The slot id comes from the variant's station-module map, and the slot is used only
			// if the hull marks it as a station module and a module id is assigned.
			if (slot.isStationModule() && variant.getStationModuleId(slot.getId()) != null) {

                int owner = prnt.getOwner();


				// The module variant comes from the fleet member's variant rather than the
				// station's variant. Each module gets its own placeholder FleetMember named
				// "temp".
				HullVariantSpec moduleSpec = member.getVariant().getModuleVariant(slot.getId());
				FleetMember stubMember = new FleetMember(owner, moduleSpec, FleetMemberType.SHIP);
				stubMember.setShipName("temp");
				moduleId++;
				// Effects are applied and large-weapon auto-assignment stays on. The parent's
				// captain and commander are passed, so fleet-wide bonuses reach the module.
				Ship module = createShip(moduleSpec, true, prnt.getCaptain(), prnt.getFleetCommander(), stubMember);

                // Crew-based stats are applied after construction because the stub member only
                // then has a ship's stats to update.
                stubMember.updateStatsBasedOnCrew(module.getStats());
				
				module.setOwner(owner);
				
				// Modules take the parent's current combat readiness, applied to stats and then to
				// the ship, instead of tracking their own.
				float cr = prnt.getCurrentCR();
				RepairTracker.applyCRToStats(cr, module.getStats(), module.getHullSize());
				RepairTracker.applyCRToShip(cr, module);
				
				// Registers the module as deployed for the owner's side and gives it an AI before
				// adding it to the engine.
				CombatFleetManager.DeployedMember deployed = new CombatFleetManager.DeployedMember(stubMember, module);
				CombatEngine.getInstance().getFleetManager(owner).getDeployed().add(deployed);
				
				module.setShipAI(ModManager.getInstance().pickShipAIPlugin(stubMember, module));
				
				CombatEngine.getInstance().addObject(module);
				
				// Facing and position are derived from the slot relative to the parent, with the
				// module's own offset. This must happen after the parent is positioned.
				module.setFacing(slot.computeMidArcAngle(prnt));
				module.getLocation().set(slot.computePosition(prnt, module.getModuleOffset()));
				module.setParentStation(prnt);
				module.setStationSlot(slot);

				module.setAlly(prnt.isAlly());
				stubMember.setAlly(prnt.isAlly());
				prnt.getChildModules().add(module);
				
				anyAdded = true;
			}
		}
		
		// The parent gets the station weapons render layer only when at least one module was
		// attached.
		if (anyAdded) {
			prnt.getActiveLayers().add(CombatEngineLayers.STATION_WEAPONS_LAYER);
		}
	}
	
	/**
	 * The checks run in order, and a HybridWeaponSpec is kept out of the first branch so it always
	 * reaches the second. Any other spec type returns null.
	 */
	public static ShipRenderable createWeapon(BaseWeaponSpec spec, WeaponSlot slot, Ship ship) {
		ShipRenderable weapon = null;
		if (spec instanceof BeamWeaponSpec && !(spec instanceof HybridWeaponSpec)) {
			weapon = new BallisticMount((BeamWeaponSpec) spec, slot, ship);
		} else if (spec instanceof HybridWeaponSpec) {
			weapon = new MissileMount((HybridWeaponSpec) spec, slot, ship);
		} else if (spec instanceof ProjectileWeaponSpec) {
			weapon = new BeamMount((ProjectileWeaponSpec) spec, slot, ship);
		}
		return weapon;		
	}

	/**
	 * Minimal FleetMemberAPI used only to let buffs act on a ShipStats. getStats() returns the
	 * wrapped stats; every other getter returns null, zero or false, and every setter does
	 * nothing.
	 */
	public static class StatsFleetMember implements FleetMemberAPI {

		private ShipStats stats;
		public StatsFleetMember(ShipStats stats) {
			this.stats = stats;
		}
		public boolean canBeDeployedForCombat() {
			return false;
		}
		public boolean canBeRepaired() {
			return false;
		}
		public float getAverageCrewLevel() {
			return 0;
		}
		public float getBaseBuyValue() {
			return 0;
		}
		public float getBaseSellValue() {
			return 0;
		}
		public BuffManagerAPI getBuffManager() {
			return null;
		}
		public PersonAPI getCaptain() {
			return null;
		}
		public float getCargoCapacity() {
			return 0;
		}
		public CrewCompositionAPI getCrewComposition() {
			return null;
		}
		public float getCrewFraction() {
			return 0;
		}
		public float getDeployCost() {
			return 0;
		}
		public float getDeployCostSupplies() {
			return 0;
		}
		public PersonAPI getFleetCommander() {
			return null;
		}
		public FleetDataAPI getFleetData() {
			return null;
		}
		public int getFleetPointCost() {
			return 0;
		}
		public float getFuelCapacity() {
			return 0;
		}
		public float getFuelUse() {
			return 0;
		}
		public String getHullId() {
			return null;
		}
		public ShipHullSpecAPI getHullSpec() {
			return null;
		}
		public String getId() {
			return null;
		}
		public float getMaxCrew() {
			return 0;
		}
		public float getMemberStrength() {
			return 0;
		}
		public float getMinCrew() {
			return 0;
		}
		public float getNeededCrew() {
			return 0;
		}
		public int getNumFightersInWing() {
			return 0;
		}
		public int getNumFlightDecks() {
			return 0;
		}
		public int getOwner() {
			return 0;
		}
		public RepairTrackerAPI getRepairTracker() {
			return null;
		}
		public int getReplacementChassisCount() {
			return 0;
		}
		public String getShipName() {
			return null;
		}
		public String getSpecId() {
			return null;
		}
		/**
		 * The one real value; buffs change ship stats through this reference.
		 */
		public MutableShipStatsAPI getStats() {
			return stats;
		}
		public FleetMemberStatusAPI getStatus() {
			return null;
		}
		public FleetMemberType getType() {
			return null;
		}
		public ShipVariantAPI getVariant() {
			return null;
		}
		public boolean isCapital() {
			return false;
		}
		public boolean isCarrier() {
			return false;
		}
		public boolean isCivilian() {
			return false;
		}
		public boolean isCruiser() {
			return false;
		}
		public boolean isDestroyer() {
			return false;
		}
		public boolean isFighterWing() {
			return false;
		}
		public boolean isFlagship() {
			return false;
		}
		public boolean isFrigate() {
			return false;
		}
		public boolean isMothballed() {
			return false;
		}
		public boolean needsRepairs() {
			return false;
		}
		public void setCaptain(PersonAPI captain) {
			
		}
		public void setFlagship(boolean flagship) {
			
		}
		public void setOwner(int owner) {
			
		}
		public void setShipName(String name) {
			
		}
		public void setStatUpdateNeeded(boolean statUpdateNeeded) {
			
		}
		public void setVariant(ShipVariantAPI variant, boolean forReal, boolean refreshSprite) {
			
		}
		public float getDeploymentPointsCost() {
			return 0;
		}
		public float getDeploymentCostSupplies() {
			return 0;
		}
		public float getBaseDeployCost() {
			return 0;
		}
		public boolean isAlly() {
			return false;
		}
		public void setAlly(boolean ally) {
			
		}
		public PersonAPI getFleetCommanderForStats() {
			return null;
		}
		public void updateStats() {
			
		}
		@Override
		public boolean isStation() {
			return false;
		}
		@Override
		public ShipVariantAPI getModuleVariant(String slot) {
			return null;
		}
		@Override
		public void setModuleVariant(String slot, ShipVariantAPI variant) {
			
		}
		@Override
		public float getBaseDeploymentCostSupplies() {
			return 0;
		}
		@Override
		public float getBaseValue() {
			return 0;
		}
		@Override
		public String getSpriteOverride() {
			return null;
		}
		@Override
		public Boolean getUseSpriteOverrideActualSize() {
			return null;
		}
		@Override
		public void setSpriteOverride(String override) {
			
		}
		@Override
		public void setUseSpriteOverrideActualSize(Boolean override) {
			
		}
		@Override
		public Vector2f getOverrideSpriteSize() {
			return null;
		}
		@Override
		public void setOverrideSpriteSize(Vector2f size) {
			
		}
		@Override
		public Map<String, Integer> getAmmoStateAtEndOfLastEngagement() {
			return null;
		}
		@Override
		public void resetAmmoState() {
			
		}
		@Override
		public FleetDataAPI getFleetDataForStats() {
			return null;
		}
		@Override
		public void setFleetCommanderForStats(PersonAPI commander, FleetDataAPI data) {
			
		}
		@Override
		public boolean isPhaseShip() {
			return false;
		}
		@Override
		public void setId(String id) {
			
		}
		@Override
		public float getUnmodifiedDeploymentPointsCost() {
			return 0;
		}
		
	}
}
