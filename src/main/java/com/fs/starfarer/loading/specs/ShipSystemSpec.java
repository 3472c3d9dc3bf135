/*
 * Turns one system file's JSON object into a fixed set of fields in a single constructor pass;
 * apart from getStatsScript, which builds a new script object on each call, the getters only
 * return what was read. The type is the one required value, and construction fails without it.
 * Numbers, flags and strings fall back to per-key defaults through org.json's opt methods, colours
 * go through SpecJsonReader.readColor, and an AIHints object is always built last, whether or not
 * the file has an "aiHints" section.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipSystemSpecAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.audio.AudioFilters;
import com.fs.starfarer.loading.SpecJsonReader;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.awt.Color;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ship system as read from its data/shipsystems/*.system file: its type (which decides the system
 * class a ship gets), timings, flux and use costs, the stats script that carries its effect, what it
 * disables while on, its sounds and its look (ship alpha, jitter, weapon and engine glow, shield
 * colours). Every key is optional; a missing one takes the default given here.
 */
public class ShipSystemSpec implements ShipSystemSpecAPI {

	/** The kinds of system; each is run by its own system class. */
	public static enum SystemType {
		/** A speed boost (BoostSystem). */
		ENGINE_MOD,
		/** Raises the shield (ShieldSystem). */
		SHIELD,
		/** Refills the ammo of weapons of the spec's types (ReloadSystem). */
		RELOAD,
		/** Cuts the cooldown of weapons of the spec's types (WeaponReloadSystem). */
		WEAPON_RELOAD,
		/** Fires built-in weapons mounted in the hull's system slots (WeaponGroupSystem). */
		WEAPON_GROUP,
		/** Takes the ship out of normal space (PhaseCloakSystem). */
		PHASE_CLOAK
	}

	/**
	 * The id passed in by the caller, not read from the file.
	 */
	private String id;
	private String name;
	private String iconSpriteName;
	private SystemType type;
	private String weaponId;
	private EnumSet<WeaponType> weaponTypes;

	/**
	 * The four timing phases, read from the keys "in", "active", "out" and "cooldown".
	 */
	private float in, active, out, cooldown;
	private int maxUses;
	private float regen;
	private float crPerUse;
	private boolean toggle;
	private boolean hardFlux;
	private float fluxPerUse, fluxPerUseBaseCap, fluxPerUseBaseRate;
	private float fluxPerSecond, fluxPerSecondBaseCap, fluxPerSecondBaseRate;
	/**
	 * A class name, kept as text; getStatsScript turns it into an object.
	 */
	private String statsScript;

	private String useSound, deactivateSound, outOfUsesSound, loopSound, impactSound;
	private AudioFilters.FilterType soundFilterType;
	private float filterGain, filterGainHF;
	private boolean fadeActivationSoundOnChargedown;

	private boolean runScriptWhilePaused, runScriptWhileIdle;
	private boolean requiresZeroFluxBoost;
	private boolean blockActionsWhileChargingDown;
	private boolean accelerateAllowed, turningAllowed, strafeAllowed, firingAllowed, ventingAllowed, shieldAllowed;
	private boolean dissipationAllowed, hardDissipationAllowed;
	private boolean canUseWhileRightClickSystemOn;
	private boolean alwaysAccelerate;

	private float shipAlpha;
	/**
	 * Two independent jitter setups, an over one and an under one, each with its own colour, copy
	 * count and ranges.
	 */
	private Color jitterEffectColor, jitterUnderEffectColor;
	private int jitterCopies, jitterUnderCopies;
	private float jitterMinRange, jitterRange, jitterRangeRadiusFraction;
	private float jitterUnderMinRange, jitterUnderRange, jitterUnderRangeRadiusFraction;
	private Color weaponGlowColor;
	private Color shieldInnerColor, shieldRingColor;
	private float shieldThicknessMult, shieldFluctuationMult;
	private Color engineGlowColor, engineGlowContrailColor;
	private float engineGlowMaxBlend, engineGlowLengthMult, engineGlowWidthMult, engineGlowGlowMult;
	private boolean engineActivateHiddenNozzles;

	private boolean clampMaxSpeedAfter, clampTurnRateAfter;
	private float flameoutOnImpactChance;

	/**
	 * Reads a system file. Without "uses" the system has no limit on uses (Integer.MAX_VALUE, as for
	 * weapon ammo); without "weaponTypes" it concerns every weapon type.
	 */
	public ShipSystemSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		// optString returns the given default when the key is missing, so a file without "name"
		// shows its id, and a missing icon, weapon, script or sound is null.
		name = json.optString("name", id);
		iconSpriteName = json.optString("icon", null);
		// A null default, so that the check below can reject a file whose type yields no constant.
		type = SpecJsonReader.readEnum(json, "type", SystemType.class, null);
		// Failing here means every ShipSystemSpec that exists has a type, so getType never returns
		// null; the message carries the id to find the bad file.
		if (type == null) throw new JSONException("Ship system [" + id + "] has no valid type");
		weaponId = json.optString("weaponId", null);
		// Starts as every type; a present array replaces it with exactly the listed ones, so an
		// empty array gives an empty set, e.g. [] means no weapon type at all.
		weaponTypes = EnumSet.allOf(WeaponType.class);
		JSONArray types = json.optJSONArray("weaponTypes");
		if (types != null) {
			weaponTypes = EnumSet.noneOf(WeaponType.class);
			for (int i = 0; i < types.length(); i++) {
				// WeaponType.valueOf needs an exact constant name, case included, and throws
				// IllegalArgumentException, not JSONException, on any other string.
				weaponTypes.add(WeaponType.valueOf(types.getString(i)));
			}
		}

		in = (float) json.optDouble("in", 0);
		// optDouble falls back to the default both when the key is missing and when its value
		// cannot be read as a number, so every timing is 0 unless given.
		active = (float) json.optDouble("active", 0);
		out = (float) json.optDouble("out", 0);
		cooldown = (float) json.optDouble("cooldown", 0);
		// An int: Integer.MAX_VALUE plus any positive number wraps to a negative value in Java, so
		// an unlimited count must not have bonuses added to it unchecked.
		maxUses = json.optInt("uses", Integer.MAX_VALUE);
		regen = (float) json.optDouble("regen", 0);
		// 0 by default, so a system costs no readiness unless its file names a cost.
		crPerUse = (float) json.optDouble("crPerUse", 0);
		toggle = json.optBoolean("toggle", false);
		// Read from the key "hardFlux" and exposed as generatesHardFlux rather than a getter named
		// after the field.
		hardFlux = json.optBoolean("hardFlux", false);
		fluxPerUse = (float) json.optDouble("fluxPerUse", 0);
		fluxPerUseBaseCap = (float) json.optDouble("fluxPerUseBaseCap", 0);
		fluxPerUseBaseRate = (float) json.optDouble("fluxPerUseBaseRate", 0);
		fluxPerSecond = (float) json.optDouble("fluxPerSecond", 0);
		fluxPerSecondBaseCap = (float) json.optDouble("fluxPerSecondBaseCap", 0);
		fluxPerSecondBaseRate = (float) json.optDouble("fluxPerSecondBaseRate", 0);
		statsScript = json.optString("statsScript", null);

		useSound = json.optString("useSound", null);
		deactivateSound = json.optString("deactivateSound", null);
		outOfUsesSound = json.optString("outOfUsesSound", null);
		loopSound = json.optString("loopSound", null);
		impactSound = json.optString("impactSound", null);
		// Unlike type, a missing filter type is allowed and leaves the field null.
		soundFilterType = SpecJsonReader.readEnum(json, "soundFilterType", AudioFilters.FilterType.class, null);
		// The two filter gains default to 1, where most numbers here default to 0.
		filterGain = (float) json.optDouble("filterGain", 1);
		filterGainHF = (float) json.optDouble("filterGainHF", 1);
		fadeActivationSoundOnChargedown = json.optBoolean("fadeActivationSoundOnChargedown", false);

		runScriptWhilePaused = json.optBoolean("runScriptWhilePaused", false);
		runScriptWhileIdle = json.optBoolean("runScriptWhileIdle", false);
		requiresZeroFluxBoost = json.optBoolean("requiresZeroFluxBoost", false);
		blockActionsWhileChargingDown = json.optBoolean("blockActionsWhileChargingDown", false);
		// The eight ...Allowed flags default to true, so a system blocks an action only when its
		// file sets that flag to false; every other flag here defaults to false.
		accelerateAllowed = json.optBoolean("accelerateAllowed", true);
		turningAllowed = json.optBoolean("turningAllowed", true);
		strafeAllowed = json.optBoolean("strafeAllowed", true);
		firingAllowed = json.optBoolean("firingAllowed", true);
		ventingAllowed = json.optBoolean("ventingAllowed", true);
		shieldAllowed = json.optBoolean("shieldAllowed", true);
		dissipationAllowed = json.optBoolean("dissipationAllowed", true);
		hardDissipationAllowed = json.optBoolean("hardDissipationAllowed", true);
		canUseWhileRightClickSystemOn = json.optBoolean("canUseWhileRightClickSystemOn", false);
		alwaysAccelerate = json.optBoolean("alwaysAccelerate", false);

		// shipAlpha and the shield and engine glow multipliers default to 1, the rest of the look
		// figures to 0.
		shipAlpha = (float) json.optDouble("shipAlpha", 1);
		// The key is "jitterColor" (and "jitterUnderColor" below) while the fields add "Effect";
		// readColor takes no fallback, unlike the readColorOrDefault PlanetSpec uses.
		jitterEffectColor = SpecJsonReader.readColor(json, "jitterColor");
		jitterCopies = json.optInt("jitterCopies", 0);
		jitterMinRange = (float) json.optDouble("jitterMinRange", 0);
		jitterRange = (float) json.optDouble("jitterRange", 0);
		jitterRangeRadiusFraction = (float) json.optDouble("jitterRangeRadiusFraction", 0);
		jitterUnderEffectColor = SpecJsonReader.readColor(json, "jitterUnderColor");
		jitterUnderCopies = json.optInt("jitterUnderCopies", 0);
		jitterUnderMinRange = (float) json.optDouble("jitterUnderMinRange", 0);
		jitterUnderRange = (float) json.optDouble("jitterUnderRange", 0);
		jitterUnderRangeRadiusFraction = (float) json.optDouble("jitterUnderRangeRadiusFraction", 0);
		weaponGlowColor = SpecJsonReader.readColor(json, "weaponGlowColor");
		shieldInnerColor = SpecJsonReader.readColor(json, "shieldInnerColor");
		shieldRingColor = SpecJsonReader.readColor(json, "shieldRingColor");
		shieldThicknessMult = (float) json.optDouble("shieldThicknessMult", 1);
		shieldFluctuationMult = (float) json.optDouble("shieldFluctuationMult", 1);
		engineGlowColor = SpecJsonReader.readColor(json, "engineGlowColor");
		engineGlowContrailColor = SpecJsonReader.readColor(json, "engineGlowContrailColor");
		engineGlowMaxBlend = (float) json.optDouble("engineGlowMaxBlend", 1);
		engineGlowLengthMult = (float) json.optDouble("engineGlowLengthMult", 1);
		engineGlowWidthMult = (float) json.optDouble("engineGlowWidthMult", 1);
		engineGlowGlowMult = (float) json.optDouble("engineGlowGlowMult", 1);
		engineActivateHiddenNozzles = json.optBoolean("engineActivateHiddenNozzles", false);

		clampMaxSpeedAfter = json.optBoolean("clampMaxSpeedAfter", false);
		clampTurnRateAfter = json.optBoolean("clampTurnRateAfter", false);
		// 0 by default, so a boost never flames out unless the file gives a chance.
		flameoutOnImpactChance = (float) json.optDouble("flameoutOnImpactChance", 0);
		// Always built: optJSONObject gives null when "aiHints" is missing, and AIHints then keeps
		// all eight figures at 0, so getAIHints never returns null.
		aiHints = new AIHints(json.optJSONObject("aiHints"));
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconSpriteName() {
		return iconSpriteName;
	}

	public SystemType getType() {
		return type;
	}

	/** The weapon the hull's system slots are armed with (WEAPON_GROUP systems). */
	public String getWeaponId() {
		return weaponId;
	}

	/** The weapon types the system works on, and whose weapons glow while it is on. */
	public EnumSet<WeaponType> getWeaponTypes() {
		// Returns the set itself, so a caller that changes it changes this spec.
		return weaponTypes;
	}

	public float getIn() {
		return in;
	}

	public float getOut() {
		return out;
	}

	public float getActive() {
		return active;
	}

	/**
	 * The spec's figures for cooldown, uses and regeneration (uses per second). The ship's bonuses to
	 * uses and regeneration are applied by the system (BaseShipSystem.updateValuesFromStats), so the
	 * stats, which may be null, change nothing here.
	 */
	public float getCooldown(MutableShipStatsAPI stats) {
		return cooldown;
	}

	public int getMaxUses(MutableShipStatsAPI stats) {
		return maxUses;
	}

	public float getRegen(MutableShipStatsAPI stats) {
		return regen;
	}

	/** Combat readiness (0 to 1) each activation costs. */
	public float getCrPerUse() {
		return crPerUse;
	}

	/** True when the system stays active until it is switched off again. */
	public boolean isToggle() {
		return toggle;
	}

	public boolean generatesHardFlux() {
		return hardFlux;
	}

	/** Flux per activation: flat, and as fractions of the ship's base flux capacity and dissipation. */
	public float getFluxPerUse() {
		return fluxPerUse;
	}

	public float getFluxPerUseBaseCap() {
		return fluxPerUseBaseCap;
	}

	public float getFluxPerUseBaseRate() {
		return fluxPerUseBaseRate;
	}

	/** Flux per second while on: flat, and as fractions of base flux capacity and dissipation. */
	public float getFluxPerSecond() {
		return fluxPerSecond;
	}

	public float getFluxPerSecondBaseCap() {
		return fluxPerSecondBaseCap;
	}

	public float getFluxPerSecondBaseRate() {
		return fluxPerSecondBaseRate;
	}

	/**
	 * A new instance of the stats script the spec names (compiled by ScriptStore), or null when it
	 * names none.
	 */
	public ShipSystemStatsScript getStatsScript() {
		// Only the name is stored; each call instantiates the class again, so state kept in one
		// returned script is not seen by the next one, and a class that is not a
		// ShipSystemStatsScript fails the cast with ClassCastException.
		if (statsScript == null) return null;
		return (ShipSystemStatsScript) ScriptStore.instantiate(statsScript);
	}

	/** The class name of the stats script, or null. */
	public String getStatsScriptName() {
		// Returns the stored name without instantiating anything, so it is the cheap way to ask
		// whether a script is set.
		return statsScript;
	}

	public String getUseSound() {
		return useSound;
	}

	public String getDeactivateSound() {
		return deactivateSound;
	}

	public String getOutOfUsesSound() {
		return outOfUsesSound;
	}

	public String getLoopSound() {
		return loopSound;
	}

	public String getImpactSound() {
		return impactSound;
	}

	public AudioFilters.FilterType getSoundFilterType() {
		return soundFilterType;
	}

	public float getFilterGain() {
		return filterGain;
	}

	public float getFilterGainHF() {
		return filterGainHF;
	}

	public boolean isFadeActivationSoundOnChargedown() {
		return fadeActivationSoundOnChargedown;
	}

	public boolean isRunScriptWhilePaused() {
		return runScriptWhilePaused;
	}

	public boolean isRunScriptWhileIdle() {
		return runScriptWhileIdle;
	}

	public boolean isRequiresZeroFluxBoost() {
		return requiresZeroFluxBoost;
	}

	public boolean isBlockActionsWhileChargingDown() {
		return blockActionsWhileChargingDown;
	}

	public boolean isAccelerateAllowed() {
		return accelerateAllowed;
	}

	public boolean isTurningAllowed() {
		return turningAllowed;
	}

	public boolean isStrafeAllowed() {
		return strafeAllowed;
	}

	public boolean isFiringAllowed() {
		return firingAllowed;
	}

	public boolean isVentingAllowed() {
		return ventingAllowed;
	}

	public boolean isShieldAllowed() {
		return shieldAllowed;
	}

	public boolean isDissipationAllowed() {
		return dissipationAllowed;
	}

	public boolean isHardDissipationAllowed() {
		return hardDissipationAllowed;
	}

	public boolean isCanUseWhileRightClickSystemOn() {
		return canUseWhileRightClickSystemOn;
	}

	public boolean isAlwaysAccelerate() {
		return alwaysAccelerate;
	}

	public float getShipAlpha() {
		return shipAlpha;
	}

	public Color getJitterEffectColor() {
		return jitterEffectColor;
	}

	public int getJitterCopies() {
		return jitterCopies;
	}

	public float getJitterMinRange() {
		return jitterMinRange;
	}

	public float getJitterRange() {
		return jitterRange;
	}

	public float getJitterRangeRadiusFraction() {
		return jitterRangeRadiusFraction;
	}

	public Color getJitterUnderEffectColor() {
		return jitterUnderEffectColor;
	}

	public int getJitterUnderCopies() {
		return jitterUnderCopies;
	}

	public float getJitterUnderMinRange() {
		return jitterUnderMinRange;
	}

	public float getJitterUnderRange() {
		return jitterUnderRange;
	}

	public float getJitterUnderRangeRadiusFraction() {
		return jitterUnderRangeRadiusFraction;
	}

	public Color getWeaponGlowColor() {
		return weaponGlowColor;
	}

	public Color getShieldInnerColor() {
		return shieldInnerColor;
	}

	public Color getShieldRingColor() {
		return shieldRingColor;
	}

	public float getShieldThicknessMult() {
		return shieldThicknessMult;
	}

	public float getShieldFluctuationMult() {
		return shieldFluctuationMult;
	}

	public Color getEngineGlowColor() {
		return engineGlowColor;
	}

	public Color getEngineGlowContrailColor() {
		return engineGlowContrailColor;
	}

	public float getEngineGlowMaxBlend() {
		return engineGlowMaxBlend;
	}

	public float getEngineGlowLengthMult() {
		return engineGlowLengthMult;
	}

	public float getEngineGlowWidthMult() {
		return engineGlowWidthMult;
	}

	public float getEngineGlowGlowMult() {
		return engineGlowGlowMult;
	}

	public boolean isEngineActivateHiddenNozzles() {
		return engineActivateHiddenNozzles;
	}

	/**
	 * Whether a boost counts as on after it ends until the ship's speed (turn rate) is back under its
	 * normal top speed (turn rate).
	 */
	public boolean isClampMaxSpeedAfter() {
		return clampMaxSpeedAfter;
	}

	public boolean isClampTurnRateAfter() {
		return clampTurnRateAfter;
	}

	/** The chance (0 to 1) that a hard collision during a boost flames the engines out. */
	public float getFlameoutOnImpactChance() {
		return flameoutOnImpactChance;
	}

	/**
	 * What the AI needs to know of the system beyond its spec, read from the file's "aiHints" object
	 * (0 for each one it leaves out): how much farther (range bonus) and faster (speed bonus) it lets
	 * the ship go, the least damage it can deal and at what range, the flux penalty for venting while
	 * on, the distance a use adds while on cooldown, and the speed it adds on average while recharging
	 * and while cruising.
	 */
	public static class AIHints {
		private float rangeBonus, speedBonus, minDamage, maxRange, ventUsePenalty;
		private float cooldownHint, rechargeHint, cruiseHint;

		public AIHints(JSONObject json) {
			// A null object and an empty one end the same way, with all figures 0, because
			// optDouble also falls back to 0 for each missing key.
			if (json == null) return;
			rangeBonus = (float) json.optDouble("rangeBonus", 0);
			speedBonus = (float) json.optDouble("speedBonus", 0);
			minDamage = (float) json.optDouble("minDamage", 0);
			maxRange = (float) json.optDouble("maxRange", 0);
			ventUsePenalty = (float) json.optDouble("ventUsePenalty", 0);
			cooldownHint = (float) json.optDouble("cooldownHint", 0);
			rechargeHint = (float) json.optDouble("rechargeHint", 0);
			cruiseHint = (float) json.optDouble("cruiseHint", 0);
		}

		public float getRangeBonus() {
			return rangeBonus;
		}

		public float getSpeedBonus() {
			return speedBonus;
		}

		public float getMinDamage() {
			return minDamage;
		}

		public float getMaxRange() {
			return maxRange;
		}

		public float getVentUsePenalty() {
			return ventUsePenalty;
		}

		public float getCooldownHint() {
			return cooldownHint;
		}

		public float getRechargeHint() {
			return rechargeHint;
		}

		public float getCruiseHint() {
			return cruiseHint;
		}
	}

	/**
	 * Assigned at the end of the constructor although declared after AIHints; field order in the
	 * class body does not change that.
	 */
	private AIHints aiHints;

	public AIHints getAIHints() {
		return aiHints;
	}
}
