/*
 * Copies the rows of weapon_data.csv onto weapon specs already held by SpecLoader, then works out
 * combat and value figures for each spec and logs them as a sorted table. loadWeaponData walks the
 * rows, finds each row's spec by id, and fills shared fields and then projectile or beam fields
 * depending on the spec class. When a row gives no tags, it derives autofit tags. Specs that got
 * no row are removed from SpecLoader before computeDerivedStats runs, so only matched specs get a
 * DerivedStats. computeDamage and computeFluxPerShot supply the per-shot figures that derivation
 * uses.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.DerivedWeaponStatsAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.plugins.impl.CoreAutofitPlugin;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.HybridWeaponSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.MissileSpec.MissileType;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec.BarrelMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeaponSpreadsheetLoader {

	private static Logger LOG = Logger.getLogger(WeaponSpreadsheetLoader.class);
	
	@SuppressWarnings("unchecked")
	public static void loadWeaponData() throws IOException, JSONException {
		// A copy of every registered id. Each id matched by a row is struck from it, so whatever
		// remains after the loop is a spec with no CSV row.
		List<String> missing = new ArrayList<String>(SpecLoader.getSpecIds());
		
		// Each element is one row, read below as a JSONObject keyed by column header.
		JSONArray weapons = LoadingUtils.loadCsv("id", "data/weapons/weapon_data.csv");

		// Scales every row's base value, e.g. a base value of 100 with a multiplier of 1.5 is
		// stored as 150.
		float baseValueMult = Global.getSettings().getFloat("shipWeaponBaseValueMult");
		
		for (int i = 0; i < weapons.length(); i++) {
			JSONObject weaponData = weapons.getJSONObject(i);
			String id = weaponData.getString("id");

			// Rows with an empty id are skipped without a warning.
			if (id.equals("")) continue;

			BaseWeaponSpec spec = SpecLoader.getSpec(id);

			// A row naming an id that SpecLoader does not hold is only warned about; it changes
			// nothing.
			if (spec == null) {
				if (!id.equals("")) {
					LOG.warn(String.format("Weapon [%s] from weapon_data.csv not found in store", id));
				}
				continue;
			}

			missing.remove(id);
			
			LOG.info(String.format("Applying data from weapon_data.csv to [%s]", id));
			
			// Hints from the row are added to any hints the spec already has rather than replacing
			// them.
			EnumSet<AIHints> hints = SpecJsonReader.parseSet(weaponData.optString("hints"), AIHints.class);
			spec.getAIHints().addAll(hints);
			spec.setWeaponName(weaponData.getString("name"));
			spec.setDamageType(SpecJsonReader.readEnum(weaponData, "type", DamageType.class, DamageType.OTHER));
			spec.setWeaponGroupTag(weaponData.optString("groupTag", ""));
			
			// The default only covers a missing key, so an empty cell also needs the explicit
			// fallback to Common.
			String manufacturer = weaponData.optString("tech/manufacturer", "Common");
			if (manufacturer.isEmpty()) {
				manufacturer = "Common";
			}
			spec.setManufacturer(manufacturer);
			
			// optStringOrNull turns empty cells into null, so a blank description cell leaves no
			// empty string on the spec.
			spec.setPrimaryRoleStr(optStringOrNull(weaponData, "primaryRoleStr"));
			spec.setSpeedStr(optStringOrNull(weaponData, "speedStr"));
			spec.setTrackingStr(optStringOrNull(weaponData, "trackingStr"));
			spec.setTurnRateStr(optStringOrNull(weaponData, "turnRateStr"));
			spec.setAccuracyStr(optStringOrNull(weaponData, "accuracyStr"));
			
			spec.setCustomPrimary(optStringOrNull(weaponData, "customPrimary"));
			spec.setCustomPrimaryHL(optStringOrNull(weaponData, "customPrimaryHL"));
			spec.setCustomAncillary(optStringOrNull(weaponData, "customAncillary"));
			spec.setCustomAncillaryHL(optStringOrNull(weaponData, "customAncillaryHL"));
			spec.setNoDPSInTooltip(weaponData.optBoolean("noDPSInTooltip", false));

			spec.setTier(weaponData.optInt("tier", 1));
			spec.setBaseValue(weaponData.optInt("base value", 100) * baseValueMult);

			spec.setRarity((float) weaponData.optDouble("rarity", 1));
			spec.setAutofireAccBonus((float) weaponData.optDouble("autofireAccBonus", 0));
			spec.setExtraArcForAI((float) weaponData.optDouble("extraArcForAI", 0));
			
			// Comma-separated and trimmed, with blank pieces dropped, e.g. " a, ,b" adds tags a
			// and b. Any tag added here stops autofit tags being derived further down.
			String tags = weaponData.optString("tags", null);
			if (tags != null) {
				for (String tag : tags.split(",")) {
					tag = tag.trim();
					if (!tag.isEmpty()) {
						spec.addTag(tag);
					}
				}
			}
			
			// With no ammo cell the count is Integer.MAX_VALUE. In the base value, min(ammo, 10)
			// then counts it as a full ammo factor.
			spec.setMaxAmmo(weaponData.optInt("ammo", Integer.MAX_VALUE));
			// An "ammo/sec" column wins over "reload/sec" whenever the key is present.
			if (weaponData.has("ammo/sec")) {
				spec.setAmmoPerSecond((float) weaponData.optDouble("ammo/sec", 0));
			} else {
				spec.setAmmoPerSecond((float) weaponData.optDouble("reload/sec", 0));
			}
			spec.setReloadSize((float) weaponData.optDouble("reload size", 1));
			
			
			// The cast to ProjectileWeaponSpec relies on a hybrid spec also being a
			// ProjectileWeaponSpec. Otherwise it throws ClassCastException.
			if (spec instanceof ProjectileWeaponSpec || spec instanceof HybridWeaponSpec) {
				ProjectileWeaponSpec ws = (ProjectileWeaponSpec) spec;
				// Range defaults to 250 and is written to both the weapon and its projectile.
				ws.setMaxRange((float) weaponData.optDouble("range", 250));
				ws.setTurnRate((float) weaponData.optDouble("turn rate", 0));
				ws.setOrdnancePointCost(weaponData.optInt("OPs", 0));
				ws.setEnergyPerShot((float) weaponData.optDouble("energy/shot", 0));
				ws.setEnergyPerSecond((float) weaponData.optDouble("energy/second", 0));
				ws.setChargeTime((float) weaponData.optDouble("chargeup", 0));
				ws.setRefireDelay((float) weaponData.optDouble("chargedown", 0));
				ws.setBurstSize(weaponData.optInt("burst size", 1));
				ws.setBurstDelay((float) weaponData.optDouble("burst delay", 0));
				ws.setMinSpread((float) weaponData.optDouble("min spread", 0));
				ws.setMaxSpread((float) weaponData.optDouble("max spread", 0));
				ws.setSpreadBuildup((float) weaponData.optDouble("spread/shot", 0));
				ws.setSpreadDecayRate((float) weaponData.optDouble("spread decay/sec", 0));
				
				// The projectile spec is either a plain projectile or a missile. Any other class,
				// or null, aborts loading with a RuntimeException.
				Object projSpecRaw = ws.getProjectileSpec();
				if (projSpecRaw instanceof ProjectileSpec) {
					ProjectileSpec projSpec = (ProjectileSpec) projSpecRaw;
					projSpec.setMoveSpeed((float) weaponData.optDouble("proj speed", 0) * 1f);
					// Damage type comes from the same "type" column that set the weapon's own
					// damage type.
					projSpec.setDamage(new DamageInfo(
						(float) weaponData.optDouble("damage/shot", 0), false,
						SpecJsonReader.readEnum(weaponData, "type", DamageType.class, DamageType.OTHER)));
					projSpec.setMaxHealth((float) weaponData.optDouble("proj hitpoints", 1));
					projSpec.setMaxRange((float) weaponData.optDouble("range", 250));
					projSpec.setImpactStrength((float) weaponData.optDouble("impact", 0));
					// An "emp" column takes precedence over "flux" for the flux part of the
					// damage.
					if (weaponData.has("emp")) {
						projSpec.getDamage().setFluxComponent((float) weaponData.optDouble("emp", 0));
					} else {
						projSpec.getDamage().setFluxComponent((float) weaponData.optDouble("flux", 0));
					}
					
					// The weapon's projectile speed is copied back from the projectile after its
					// move speed is set.
					ws.setProjectileSpeed(projSpec.getMoveSpeed(null, null));
				} else if (projSpecRaw instanceof MissileSpec) {
					MissileSpec m = (MissileSpec) projSpecRaw;
					// A missile keeps speed and hitpoints in its hull spec, in the engine max
					// speed and the armor base value.
					m.getHullSpec().getEngineSpec().setMaxSpeed((float) weaponData.optDouble("proj speed", 0));
					m.getHullSpec().getArmorSpec().setBaseValue((float) weaponData.optDouble("proj hitpoints", 1));
					m.setDamage(new DamageInfo(
							(float) weaponData.optDouble("damage/shot", 0), false,
							SpecJsonReader.readEnum(weaponData, "type", DamageType.class, DamageType.OTHER)));
					m.setLaunchSpeed((float) weaponData.optDouble("launch speed", 0) * 1f);
					m.setMaxFlightTime((float) weaponData.optDouble("flight time", 1));
					m.setImpactStrength((float) weaponData.optDouble("impact", 0));
					if (weaponData.has("emp")) {
						m.getDamage().setFluxComponent((float) weaponData.optDouble("emp", 0));
					} else {
						m.getDamage().setFluxComponent((float) weaponData.optDouble("flux", 0));
					}
					// unguided or slow-acting types use their real speed; guided ones are treated as instant
					if (m.getType() == MissileType.NO_AI ||
							m.getType() == MissileType.ROCKET ||
							m.getType() == MissileType.TORPEDO ||
						    m.getType() == MissileType.BOMB_WITH_SLOW ||
						    m.getType() == MissileType.BOMB_WITH_ACCEL ||
						    m.getType() == MissileType.PHASE_CHARGE ||
						    m.getType() == MissileType.BOMB) {
						// Unguided and slow types use 80% of top speed, e.g. 500 gives 400. Every
						// other missile type is given Float.MAX_VALUE.
						ws.setProjectileSpeed(m.getHullSpec().getEngineSpec().getMaxSpeed() * 0.8f);
					} else {
						ws.setProjectileSpeed(Float.MAX_VALUE);
					}
					
					// The explosion deals the missile's damage type and amount at most, scaling
					// down to 0.
					DamagingExplosionSpec explosionSpec = m.getExplosionSpec();
					if (explosionSpec != null) {
						explosionSpec.setDamageType(m.getDamage().getType());
						explosionSpec.setMaxDamage(m.getDamage().getDamage());
						explosionSpec.setMinDamage(0);
					}
				} else if (projSpecRaw != null) {
					throw new RuntimeException(String.format("Projectile spec of unknown class, [%s]", projSpecRaw.getClass()));
				} else {
					throw new RuntimeException(String.format("Projectile spec for weapon [%s] is null - most likely not found", id));
				}
			} else if (spec instanceof BeamWeaponSpec) {
				BeamWeaponSpec ws = (BeamWeaponSpec) spec;
				// For beams, the "burst size" column holds a burst duration. Any positive value
				// makes a burst beam that uses "burst delay" as its cooldown, while 0 or a missing
				// cell leaves a continuous beam.
				float burstDuration = (float) weaponData.optDouble("burst size", 0);
				if (burstDuration > 0) {
					ws.setBurstBeam(true);
					ws.setBurstDuration(burstDuration);
					ws.setBurstCooldown((float) weaponData.optDouble("burst delay", 0));
				}
				ws.setMaxRange((float) weaponData.optDouble("range", 250));
				ws.setTurnRate((float) weaponData.optDouble("turn rate", 0));
				ws.setOrdnancePointCost(weaponData.optInt("OPs", 0));
				ws.setEnergyPerSecond((float) weaponData.optDouble("energy/second", 0));
				ws.setChargeupTime((float) weaponData.optDouble("chargeup", 0));
				ws.setChargedownTime((float) weaponData.optDouble("chargedown", 0));
				ws.setDamagePerSecond((float) weaponData.optDouble("damage/second", 0));
				ws.setBeamSpeed((float) weaponData.optDouble("beam speed", 1400));
				ws.setImpactMass((float) weaponData.optDouble("impact", 0));
				if (weaponData.has("emp")) {
					ws.setFluxDamageComponent((float) weaponData.optDouble("emp", 0));
				} else {
					ws.setFluxDamageComponent((float) weaponData.optDouble("flux", 0));
				}
			} else {
				// Only projectile, hybrid and beam specs are supported; any other class aborts
				// loading.
				throw new RuntimeException(String.format("Weapon spec of unknown class, [%s]", spec.getClass()));
			}
			
			
			// without explicit tags, derive autofit tags from size, tier, hints and damage type
			if (spec.getTags().isEmpty()) {
				// Size sets the base level and short-range threshold: small 4/350, medium 9/450,
				// large 13/600. Any other size keeps 0/500.
				int base = 0;
				float srRange = 500;
				switch (spec.getSize()) {
					case SMALL:
						base = 4;
						srRange = 350;
						break;
					case MEDIUM:
						base = 9;
						srRange = 450;
						break;
					case LARGE:
						base = 13;
						srRange = 600;
						break;
					default:
						break;
				}				
				
				// Tier is added to the base level, e.g. a medium tier 2 weapon gives level 11.
				int level = base + spec.getTier();
				
				int offset = 0;
				// The checks run in order and only the first match adds a tag. PD uses level + 1,
				// e.g. a small tier 1 weapon gives level 6. offset is still 0 when the later
				// branches read it.
				if (spec.getAIHints().contains(AIHints.PD)) {
					spec.addTag(CoreAutofitPlugin.PD + (level + 1));
					offset += 2;
				} else if (spec.getAIHints().contains(AIHints.STRIKE)) {
					spec.addTag(CoreAutofitPlugin.STRIKE + Math.max(0, level - offset));
				} else if (spec instanceof BeamWeaponSpec) {
					spec.addTag(CoreAutofitPlugin.BEAM + Math.max(0, level - offset));
				} else if (spec.getType() == WeaponType.MISSILE) {
					spec.addTag(CoreAutofitPlugin.MISSILE + Math.max(0, level - offset));
				} else if (spec.getDamageType() == DamageType.KINETIC) {
					spec.addTag(CoreAutofitPlugin.KINETIC + Math.max(0, level - offset));
				} else if (spec.getDamageType() == DamageType.HIGH_EXPLOSIVE) {
					spec.addTag(CoreAutofitPlugin.HE + Math.max(0, level - offset));
				} else if (spec.getDamageType() == DamageType.FRAGMENTATION) {
					// Fragmentation shares the HE prefix at level minus 7, clamped at 0, e.g.
					// medium tier 1: 10 - 7 = 3.
					spec.addTag(CoreAutofitPlugin.HE + Math.max(0, level - 7));
				} else if (spec.getDamageType() == DamageType.ENERGY) {
					spec.addTag(CoreAutofitPlugin.ENERGY + Math.max(0, level - offset));
				}
				
				// Range tags compare against the size threshold, e.g. for medium (450) a range of
				// 400 gets SR, 800 gets LR, and 600 gets neither.
				if (spec.getMaxRange() <= srRange) {
					spec.addTag(CoreAutofitPlugin.SR);
				}
				if (spec.getMaxRange() >= srRange + 300) {
					spec.addTag(CoreAutofitPlugin.LR);
				}
			}
		}

		// Specs with no row are logged and removed before derivation, so computeDerivedStats never
		// sees them.
		if (!missing.isEmpty()) {
			for (String id : missing) {
				LOG.error(String.format("Weapon spec [%s] not found in weapon_data.csv", id));
				SpecLoader.removeSpec(id);
			}
		}

		// Must run after the removals above, since it iterates whatever ids SpecLoader still
		// holds.
		computeDerivedStats();
	}


	/**
	 * Returns damage per shot for one barrel. For a MIRV it multiplies the behavior params
	 * "damage" and "numShots", e.g. 200 × 6 = 1200. If those params cannot be read, it logs a
	 * warning and keeps the missile's own damage. Throws when the projectile spec is null or of an
	 * unknown class.
	 */
	public static float computeDamage(ProjectileWeaponSpec weapon) {
		float damage = 0;
		float emp = 0;

		Object projSpecRaw = weapon.getProjectileSpec();
		if (projSpecRaw instanceof ProjectileSpec) {
			ProjectileSpec projSpec = (ProjectileSpec) projSpecRaw;
			damage = projSpec.getDamage().getDamage();
		} else if (projSpecRaw instanceof MissileSpec) {
			MissileSpec m = (MissileSpec) projSpecRaw;
			damage = m.getDamage().getDamage();
			// a MIRV's damage comes from the submunitions it releases
			if (m.getType() == MissileType.MIRV) {
				try {
					damage = (float) m.getBehaviorSpec().getParams().getDouble("damage") * 
							m.getBehaviorSpec().getParams().getInt("numShots");
				} catch (Throwable t) {
					LOG.warn("Error figuring out MIRV spec details", t);
				}
			}
		} else if (projSpecRaw != null) {
			throw new RuntimeException(String.format("Projectile spec of unknown class, [%s]", projSpecRaw.getClass()));
		} else {
			throw new RuntimeException(String.format("Projectile spec for weapon [%s] is null - most likely not found", 
						weapon.getWeaponId()));
		}
		
		return damage;
	}

	/**
	 * Returns the flux part of one shot for one barrel. A MIRV reports 0 because its damage figure
	 * comes from its submunitions. Throws in the same cases as computeDamage.
	 */
	public static float computeFluxPerShot(ProjectileWeaponSpec weapon) {
		float emp = 0;

		Object projSpecRaw = weapon.getProjectileSpec();
		if (projSpecRaw instanceof ProjectileSpec) {
			ProjectileSpec projSpec = (ProjectileSpec) projSpecRaw;
			emp = projSpec.getDamage().getFluxComponent();
		} else if (projSpecRaw instanceof MissileSpec) {
			MissileSpec m = (MissileSpec) projSpecRaw;
			emp = m.getDamage().getFluxComponent();
			if (m.getType() == MissileType.MIRV) {
				emp = 0;
			}
		} else if (projSpecRaw != null) {
			throw new RuntimeException(String.format("Projectile spec of unknown class, [%s]", projSpecRaw.getClass()));
		} else {
			throw new RuntimeException(String.format("Projectile spec for weapon [%s] is null - most likely not found", 
						weapon.getWeaponId()));
		}
		return emp;
	}
	
	/**
	 * Figures derived per weapon and also used as rows of the log table. A dps of -1 marks a
	 * header row. A burstDamage of -1 means the weapon has no burst distinct from its normal fire.
	 */
	public static class DerivedStats implements DerivedWeaponStatsAPI {
		public BaseWeaponSpec spec;
		public float dps;
		public float sustainedDps;
		public float emp;
		public float burstDamage;
		public float fluxPerDam;
		public float rof;
		
		public float damageOver30Sec;
		
		public float baseValue;
		
		public float burstFireDuration;
		public float damagePerShot;
		public float empPerShot;
		
		@Override
		public String toString() {
			// Header rows print only size and type, e.g. "SMALL ENERGY".
			if (dps == -1) {
				return String.format("%s %s", spec.getSize().name(), spec.getType().name());
			}
			
			String sustainedDpsStr = "-";
			// Sustained dps is printed only when it differs from dps; otherwise the column shows
			// "-".
			if (dps != sustainedDps) {
				sustainedDpsStr = "" + (int) sustainedDps;
			}
			
			if (burstDamage == -1) {
				return String.format("%30s%10d%10s%10d%10s%10.2f%10.2f",
						spec.getWeaponName(), (int) dps, sustainedDpsStr, (int) emp, "-", fluxPerDam, damageOver30Sec);
			} else {
				return String.format("%30s%10d%10s%10d%10d%10.2f%10.2f",
						spec.getWeaponName(), (int) dps, sustainedDpsStr, (int) emp, (int) burstDamage, fluxPerDam, damageOver30Sec);
			}
		}
		public float getEmpPerShot() {
			return empPerShot;
		}
		public float getDamagePerShot() {
			return damagePerShot;
		}
		public float getBurstFireDuration() {
			return burstFireDuration;
		}
		public float getSustainedDps() {
			return sustainedDps;
		}
		public float getEmpPerSecond() {
			return emp;
		}
		public float getDamageOver30Sec() {
			return damageOver30Sec;
		}
		public BaseWeaponSpec getSpec() {
			return spec;
		}
		public float getDps() {
			return dps;
		}
		public float getBurstDamage() {
			return burstDamage;
		}
		public float getFluxPerDam() {
			return fluxPerDam;
		}
		public float getRoF() {
			return rof;
		}
		/**
		 * Flux per second is dps times flux per damage, e.g. 100 dps at 0.8 gives 80.
		 */
		public float getFluxPerSecond() {
			return dps * fluxPerDam;
		}
		public float getSustainedFluxPerSecond() {
			return sustainedDps * fluxPerDam;
		}
		public float getBaseValue() {
			return baseValue;
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void computeDerivedStats() {
		// These are the ids left after loadWeaponData removed specs that had no CSV row.
		Collection<String> ids = SpecLoader.getSpecIds();
		List<DerivedStats> all = new ArrayList<WeaponSpreadsheetLoader.DerivedStats>();
		for (String id : ids) {
			BaseWeaponSpec spec = SpecLoader.getSpec(id);
			
			DerivedStats stats = new DerivedStats();
			stats.spec = spec;
			// Stats are attached before their fields are filled. The spec holds the same object,
			// so the values written below are visible through it.
			spec.setDerivedStats(stats);
			
			// Stays 1000 for beams, which never reassign it. min(1000, 10) then gives beams the
			// full ammo factor in the base value.
			float ammo = 1000;
			if (spec == null) {
				if (!id.equals("")) {
					LOG.warn(String.format("Weapon [%s] from weapon_data.csv not found in store", id));
				}
			} else if (spec instanceof ProjectileWeaponSpec || spec instanceof HybridWeaponSpec) {
				ProjectileWeaponSpec weapon = (ProjectileWeaponSpec) spec;
				
				float dam = computeDamage(weapon);
				float emp = computeFluxPerShot(weapon);
				
				float mult = 1f;
				
				// LINKED fires every fire offset at once and DUAL counts as two. E.g. 3 offsets at
				// 50 damage give 150 per shot, and flux scales by the same factor.
				if (weapon.getMode() == BarrelMode.LINKED) {
					mult = weapon.getTurretFireOffsets().size();
				} else if (weapon.getMode() == BarrelMode.DUAL) {
					mult = 2f;
				}
				dam *= mult;
				emp *= mult;
				
				stats.damagePerShot = dam;
				stats.empPerShot = emp;
				
				ammo = weapon.getMaxAmmo();
				
				int burstSize = weapon.getBurstSize();
				
				// Flux for one burst is charge-time energy plus energy per shot for each shot and
				// barrel.
				float burstFluxNeeded =  weapon.getEnergyPerSecond() * weapon.getChargeTime() + weapon.getEnergyPerShot() * burstSize * mult;

				if (burstSize <= 1) {
					// Single shots: one shot per charge and refire cycle, e.g. 150 / (0.5 + 0.5) =
					// 150 dps. Flux per second follows the same ratio as damage.
					stats.dps = dam / (weapon.getChargeTime() + weapon.getRefireDelay());
					stats.emp = stats.dps * emp / dam;
					
					stats.burstDamage = -1;
					stats.burstFireDuration = weapon.getChargeTime();
				} else {
					// Bursts above 100 shots count only charge time as firing duration and report
					// no burst damage.
					if (burstSize > 100) {
						stats.burstFireDuration = weapon.getChargeTime();						
					} else {
						stats.burstFireDuration = weapon.getChargeTime() + weapon.getBurstDelay() * (burstSize - 1);
					}

					// Damage is spread over a full cycle, e.g. 20 damage, burst 3, charge 0,
					// refire 1, delay 0.1: 60 / 1.2 = 50 dps.
					stats.dps = dam * burstSize / (weapon.getChargeTime() + weapon.getRefireDelay() + 
										  weapon.getBurstDelay() * (burstSize - 1));
					stats.emp = stats.dps * emp / dam;
					
					// no distinct burst when shots within a burst are no faster than between bursts
					if (weapon.getBurstDelay() >= weapon.getRefireDelay()) {
						stats.burstDamage = -1;
					} else {
						stats.burstDamage = burstSize * dam;
						if (burstSize > 100) {
							stats.burstDamage = -1;
						}
					}
				}
				
				if (weapon.usesAmmo() && weapon.getAmmoPerSecond() > 0) {
					// With reloading ammo, sustained dps is dam × ammo per second / mult. E.g. 150
					// damage over 3 barrels at 1 ammo/sec gives 50.
					stats.sustainedDps = dam / (mult / weapon.getAmmoPerSecond());
				} else {
					stats.sustainedDps = stats.dps;
				}
				
				// Burst flux is divided by burst damage, e.g. 300 flux for three 100-damage shots
				// gives 1.0. Both figures already include the barrel multiplier.
				stats.fluxPerDam = burstFluxNeeded / (dam * burstSize);
				// Shots per second over a full burst cycle, counting shots rather than barrels.
				stats.rof = weapon.getBurstSize() / (weapon.getBurstDelay() * (burstSize - 1) + weapon.getChargeTime() + weapon.getRefireDelay());
				
				// Firing time is capped at 30 seconds or at how long the ammo lasts at that rate,
				// e.g. 10 ammo at 0.5 shots/sec gives 20 s.
				float effectiveBurstLength = Math.min(weapon.getMaxAmmo() / stats.rof , 30);
				stats.damageOver30Sec = (stats.dps + stats.emp) * effectiveBurstLength;
			} else if (spec instanceof BeamWeaponSpec) {
				BeamWeaponSpec beam = (BeamWeaponSpec) spec;
				
				// Charge-up and charge-down count at a third of full damage, with charge-up
				// dropped when the beam fires only on full charge. E.g. 100 dps, 1 s up, 1 s down,
				// 2 s burst: 100 × (0.666 + 2) ≈ 267. With a 1 s cooldown the cycle is 5 s, giving
				// about 53 dps.
				if (beam.getBurstDuration() > 0) {
					float chargeup = beam.getChargeupTime();
					if (beam.isBeamFireOnlyOnFullCharge()) {
						chargeup = 0;
					}
					stats.burstFireDuration = beam.getChargeupTime() + beam.getChargedownTime() + beam.getBurstDuration();
					stats.burstDamage = beam.getDamagePerSecond() * ((chargeup + beam.getChargedownTime()) * 0.333f + beam.getBurstDuration());
					stats.dps = stats.burstDamage / (beam.getChargeupTime() + beam.getChargedownTime() + beam.getBurstDuration() + beam.getBurstCooldown());
					// Flux is counted over charge-up and burst only, not charge-down.
					stats.fluxPerDam = (beam.getEnergyPerSecond() * (beam.getChargeupTime() + beam.getBurstDuration()) / stats.burstDamage);
					stats.emp = beam.getFluxDamageComponent() * ((beam.getChargeupTime() + beam.getChargedownTime()) * 0.333f + beam.getBurstDuration()) /
							(beam.getChargeupTime() + beam.getChargedownTime() + beam.getBurstDuration() + beam.getBurstCooldown());
					if (beam.usesAmmo() && beam.getAmmoPerSecond() > 0) {
						// Sustained dps is one burst's damage per ammo reload interval, i.e.
						// burstDamage × ammo per second.
						stats.sustainedDps = stats.burstDamage / (1f / beam.getAmmoPerSecond());
					} else {
						stats.sustainedDps = stats.dps;
					}
					stats.rof = 1f / (beam.getChargeupTime() + beam.getChargedownTime() + beam.getBurstDuration() + beam.getBurstCooldown());
				} else {
					// A continuous beam deals its listed damage per second. Flux per damage is
					// energy per second over that, e.g. 150 / 100 = 1.5.
					stats.dps = beam.getDamagePerSecond();
					stats.sustainedDps = stats.dps;
					
					stats.emp = beam.getFluxDamageComponent();
					stats.burstDamage = -1;
					stats.burstFireDuration = beam.getChargedownTime();
					stats.fluxPerDam = beam.getEnergyPerSecond() / stats.dps;
				}
				// Beams always count the full 30 seconds regardless of ammo.
				stats.damageOver30Sec = (stats.dps + stats.emp) * 30;
			} else {
				throw new RuntimeException(String.format("Weapon spec of unknown class, [%s]", spec.getClass()));
			}
			
			// Value is (dps × 0.1 − flux/sec × 0.02) × range × 0.002 × min(ammo, 10) / 10. E.g.
			// 100 dps at 1.0 flux per damage, range 500, unlimited ammo: (10 − 2) × 1 × 1 = 8. It
			// is stored only in the stats, not on the spec.
			float valuePerDam = 0.1f;
			float valuePerFlux = 0.02f;
			float valuePerRange = 0.002f;
			float ammoCap = 10f;
			stats.baseValue = (stats.dps * valuePerDam - stats.fluxPerDam * stats.dps * valuePerFlux) 
					* stats.spec.getMaxRange() * valuePerRange * Math.min(ammo, ammoCap) / ammoCap;
			all.add(stats);
		}
		
		// group headers for the log listing, one per size and type
		all.add(createPlaceholderStats(WeaponSize.SMALL, WeaponType.ENERGY));
		all.add(createPlaceholderStats(WeaponSize.MEDIUM, WeaponType.ENERGY));
		all.add(createPlaceholderStats(WeaponSize.LARGE, WeaponType.ENERGY));
		all.add(createPlaceholderStats(WeaponSize.SMALL, WeaponType.BALLISTIC));
		all.add(createPlaceholderStats(WeaponSize.MEDIUM, WeaponType.BALLISTIC));
		all.add(createPlaceholderStats(WeaponSize.LARGE, WeaponType.BALLISTIC));
		all.add(createPlaceholderStats(WeaponSize.SMALL, WeaponType.MISSILE));
		all.add(createPlaceholderStats(WeaponSize.MEDIUM, WeaponType.MISSILE));
		all.add(createPlaceholderStats(WeaponSize.LARGE, WeaponType.MISSILE));
		
		// Orders by type, then size, then dps ascending. Header rows with dps -1 therefore come
		// first within each type and size group.
		Collections.sort(all, new Comparator<DerivedStats>() {

			@Override
			public int compare(DerivedStats o1, DerivedStats o2) {
				if (o1.spec.getType() != o2.spec.getType()) {
					return o1.spec.getType().ordinal() - o2.spec.getType().ordinal();
				}
				if (o1.spec.getSize() != o2.spec.getSize()) {
					return o1.spec.getSize().ordinal() - o2.spec.getSize().ordinal();
				}
				return Float.compare(o1.dps, o2.dps);
			}
			
		});
		
		LOG.info("");
		LOG.info("-----------------------");
		LOG.info("Derived weapon info");
		LOG.info(String.format("%30s%10s%10s%10s%10s%10s%10s", 
				"name", "dps", "sustained", "emp/sec", "burst", "flux/dam", "dam/30s"));
		for (DerivedStats stats : all) {
			// A blank log line goes before each group header.
			if (stats.dps == -1) LOG.info("");
			LOG.info(stats);
		}
		LOG.info("-----------------------");
	}
	
	/**
	 * Builds a header row on a throwaway spec with id "fake". It is never registered in
	 * SpecLoader, and its -1 fields mark it as a header for toString and the sort.
	 */
	private static DerivedStats createPlaceholderStats(WeaponSize size, WeaponType type) {
		BaseWeaponSpec spec = new BaseWeaponSpec("fake");
		spec.setSize(size);
		spec.setType(type);
		DerivedStats stats = new DerivedStats();
		stats.spec = spec;
		stats.dps = -1;
		stats.burstDamage = -1;
		stats.rof = -1;
		
		return stats;
	}
	
	/**
	 * Both a missing key and an empty value give null, so callers see a single "absent" case.
	 */
	public static String optStringOrNull(JSONObject obj, String key) {
		String str = obj.optString(key, "");
		if (str.isEmpty()) str = null;
		return str;
	}
}
