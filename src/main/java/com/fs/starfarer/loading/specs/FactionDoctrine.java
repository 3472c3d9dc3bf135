/*
 * Holds a faction's fleet doctrine: ship-type weights, quality, size, aggression, fleet count,
 * freighter and autofit probabilities, and commander and officer skill lists. It is built either
 * from JSON or with the field defaults, and adjusted through setters. The JSON constructor
 * requires six integer keys, and a missing one throws JSONException. The remaining keys fall back
 * to defaults. clone makes a shallow copy that shares both skill lists, while copyTo writes every
 * value into another doctrine and gives it new lists. readResolve restores missing lists after
 * deserialization, and equals and hashCode cover every field.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactionDoctrine implements FactionDoctrineAPI, DoNotObfuscate, Cloneable {

	@Override
	public FactionDoctrine clone() {
		try {
			return (FactionDoctrine) super.clone();
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so Object.clone does not throw here.
			return null;
		}
	}
	
	/**
	 * Copies every field; both skill lists get new ArrayLists so the target's lists are
	 * independent, though the skill strings are shared.
	 */
	public void copyTo(FactionDoctrine other) {
		other.warships = this.warships;
		other.carriers = this.carriers;
		other.phaseShips = this.phaseShips;
		other.officerQuality = this.officerQuality;
		other.numShips = this.numShips;
		other.shipSize = this.shipSize;
		other.shipQuality = this.shipQuality;
		other.aggression = this.aggression;
		other.fleets = this.fleets;
		other.autofitRandomizeProbability = this.autofitRandomizeProbability;
		other.combatFreighterProbability = this.combatFreighterProbability;
		other.combatFreighterCombatUseFraction = this.combatFreighterCombatUseFraction;
		other.combatFreighterCombatUseFractionWhenPriority = this.combatFreighterCombatUseFractionWhenPriority;
		other.commanderSkillsShuffleProbability = this.commanderSkillsShuffleProbability;
		other.officerSkillsShuffleProbability = this.officerSkillsShuffleProbability;
		other.strictComposition = this.strictComposition;
		other.commanderSkills = new ArrayList<String>(this.commanderSkills);
		other.officerSkills = new ArrayList<String>(this.officerSkills);
	}
	
	
	/**
	 * These defaults apply only to the no-arg constructor; the JSON constructor sets each of these
	 * fields from the input.
	 */
	private int warships = 4;
	private int carriers = 2;
	private int phaseShips = 1;
	private int officerQuality = 2;
	private int shipQuality = 3;
	private int numShips = 2;
	private int shipSize = 3;
	private int aggression = 3;
	private int fleets = 3;
	
	/**
	 * The no-arg constructor leaves this at 0, but the JSON constructor defaults it to 0.25 when
	 * the key is absent.
	 */
	private float autofitRandomizeProbability = 0f;
	private float combatFreighterProbability = 0f;
	private float combatFreighterCombatUseFraction = 0f;
	private float combatFreighterCombatUseFractionWhenPriority = 0f;
	
	private float commanderSkillsShuffleProbability = 0f;
	private boolean strictComposition = false;
	private List<String> commanderSkills = new ArrayList<String>();
	
	private float officerSkillsShuffleProbability = 0f;
	private List<String> officerSkills = new ArrayList<String>();
	
	public FactionDoctrine(JSONObject json) throws JSONException {
		// These six keys are required: getInt throws JSONException if one is missing or not
		// numeric.
		warships = json.getInt("warships");
		carriers = json.getInt("carriers");
		phaseShips = json.getInt("phaseShips");
		officerQuality = json.getInt("officerQuality");
		shipQuality = json.getInt("shipQuality");
		numShips = json.getInt("numShips");
		
		// Optional keys fall back to the same values as the field initializers, except
		// autofitRandomizeProbability below.
		shipSize = json.optInt("shipSize", 3);
		aggression = json.optInt("aggression", 3);
		fleets = json.optInt("fleets", 3);
		strictComposition = json.optBoolean("strictComposition", false);
		
		// The JSON values are doubles narrowed to float, so equals and hashCode compare the
		// narrowed values.
		autofitRandomizeProbability = (float) json.optDouble("autofitRandomizeProbability", 0.25);
		combatFreighterProbability = (float) json.optDouble("combatFreighterProbability", 0);
		commanderSkillsShuffleProbability = (float) json.optDouble("commanderSkillsShuffleProbability", 0);
		
		combatFreighterCombatUseFraction = (float) json.optDouble("combatFreighterCombatUseFraction", 0);
		combatFreighterCombatUseFractionWhenPriority = (float) json.optDouble("combatFreighterCombatUseFractionWhenPriority", 0);
		
		// A present array replaces the empty default list in order, duplicates kept; without the
		// key the list stays empty.
		if (json.has("commanderSkills")) {
			JSONArray skillsArr = json.getJSONArray("commanderSkills");
			commanderSkills.clear();
			for (int i = 0; i < skillsArr.length(); i++) {
				String skill = skillsArr.getString(i);
				commanderSkills.add(skill);
			}
		}
		
		officerSkillsShuffleProbability = (float) json.optDouble("officerSkillsShuffleProbability", 0);
		
		if (json.has("officerSkills")) {
			JSONArray skillsArr = json.getJSONArray("officerSkills");
			officerSkills.clear();
			for (int i = 0; i < skillsArr.length(); i++) {
				String skill = skillsArr.getString(i);
				officerSkills.add(skill);
			}
		}
	}
	
	/**
	 * Java serialization calls this after reading an object, and any null skill list becomes empty
	 * so later code can iterate without null checks.
	 */
	protected Object readResolve() {
		if (commanderSkills == null) commanderSkills = new ArrayList<String>();
		if (officerSkills == null) officerSkills = new ArrayList<String>();
		return this;
	}

	/**
	 * Sums three of the doctrine points; with the defaults this is 2 + 2 + 3 = 7.
	 */
	public int getTotalStrengthPoints() {
		return numShips + officerQuality + shipQuality;
	}
	
	public int getWarships() {
		return warships;
	}
	public void setWarships(int warships) {
		this.warships = warships;
	}
	public int getCarriers() {
		return carriers;
	}
	public void setCarriers(int carriers) {
		this.carriers = carriers;
	}
	public int getPhaseShips() {
		return phaseShips;
	}
	public void setPhaseShips(int phaseShips) {
		this.phaseShips = phaseShips;
	}
	public int getOfficerQuality() {
		return officerQuality;
	}
	public void setOfficerQuality(int officerQuality) {
		this.officerQuality = officerQuality;
	}
	public int getShipQuality() {
		return shipQuality;
	}
	/**
	 * Ship quality 1 contributes nothing, and each point above that adds the
	 * doctrineFleetQualityPerPoint setting; if that setting were 10, quality 3 would give (3 − 1)
	 * × 10 = 20.
	 */
	public float getShipQualityContribution() {
		return ((float)shipQuality - 1f) * StarfarerSettings.getInt("doctrineFleetQualityPerPoint");
	}
	public void setShipQuality(int shipQuality) {
		this.shipQuality = shipQuality;
	}
	public int getNumShips() {
		return numShips;
	}
	public void setNumShips(int numShips) {
		this.numShips = numShips;
	}

	public int getShipSize() {
		return shipSize;
	}

	public void setShipSize(int shipSize) {
		this.shipSize = shipSize;
	}

	public int getAggression() {
		return aggression;
	}

	public void setAggression(int aggression) {
		this.aggression = aggression;
	}

	public int getFleets() {
		return fleets;
	}

	public void setFleets(int fleets) {
		this.fleets = fleets;
	}

	public float getCombatFreighterProbability() {
		return combatFreighterProbability;
	}

	public void setCombatFreighterProbability(float combatFreighterProbability) {
		this.combatFreighterProbability = combatFreighterProbability;
	}

	public float getCommanderSkillsShuffleProbability() {
		return commanderSkillsShuffleProbability;
	}

	public void setCommanderSkillsShuffleProbability(
			float commanderSkillsShuffleProbability) {
		this.commanderSkillsShuffleProbability = commanderSkillsShuffleProbability;
	}

	/**
	 * Returns the live list, so edits by callers change this doctrine and also any clone that
	 * shares it.
	 */
	public List<String> getCommanderSkills() {
		return commanderSkills;
	}

	public float getCombatFreighterCombatUseFraction() {
		return combatFreighterCombatUseFraction;
	}

	public float getOfficerSkillsShuffleProbability() {
		return officerSkillsShuffleProbability;
	}

	/**
	 * Returns the live list; callers that add or remove skills change this doctrine directly.
	 */
	public List<String> getOfficerSkills() {
		return officerSkills;
	}

	public void setCombatFreighterCombatUseFraction(
			float combatFreighterCombatUseFraction) {
		this.combatFreighterCombatUseFraction = combatFreighterCombatUseFraction;
	}

	public float getCombatFreighterCombatUseFractionWhenPriority() {
		return combatFreighterCombatUseFractionWhenPriority;
	}

	public void setCombatFreighterCombatUseFractionWhenPriority(
			float combatFreighterCombatUseFractionWhenPriority) {
		this.combatFreighterCombatUseFractionWhenPriority = combatFreighterCombatUseFractionWhenPriority;
	}

	public float getAutofitRandomizeProbability() {
		return autofitRandomizeProbability;
	}

	public void setAutofitRandomizeProbability(float autofitRandomizeProbability) {
		this.autofitRandomizeProbability = autofitRandomizeProbability;
	}

	public boolean isStrictComposition() {
		return strictComposition;
	}

	public void setStrictComposition(boolean strictComposition) {
		this.strictComposition = strictComposition;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + aggression;
		result = prime
				* result
				+ Float.floatToIntBits(autofitRandomizeProbability);
		result = prime * result + carriers;
		result = prime
				* result
				+ Float.floatToIntBits(combatFreighterCombatUseFraction);
		result = prime
				* result
				+ Float.floatToIntBits(combatFreighterCombatUseFractionWhenPriority);
		result = prime
				* result
				+ Float.floatToIntBits(combatFreighterProbability);
		result = prime
				* result
				+ ((commanderSkills == null) ? 0 : commanderSkills.hashCode());
		result = prime
				* result
				+ Float.floatToIntBits(commanderSkillsShuffleProbability);
		result = prime * result
				+ ((officerSkills == null) ? 0 : officerSkills.hashCode());
		result = prime
				* result
				+ Float.floatToIntBits(officerSkillsShuffleProbability);
		result = prime * result + fleets;
		result = prime * result + numShips;
		result = prime * result + officerQuality;
		result = prime * result + phaseShips;
		result = prime * result + shipQuality;
		result = prime * result + shipSize;
		result = prime * result + (strictComposition ? 1231 : 1237);
		result = prime * result + warships;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ, which
		// matches hashCode.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// FactionDoctrine.
		if (getClass() != obj.getClass())
			return false;
		FactionDoctrine other = (FactionDoctrine) obj;
		if (aggression != other.aggression)
			return false;
		if (Float.floatToIntBits(autofitRandomizeProbability) != Float
				.floatToIntBits(other.autofitRandomizeProbability))
			return false;
		if (carriers != other.carriers)
			return false;
		if (Float.floatToIntBits(combatFreighterCombatUseFraction) != Float
				.floatToIntBits(other.combatFreighterCombatUseFraction))
			return false;
		if (Float.floatToIntBits(combatFreighterCombatUseFractionWhenPriority) != Float
				.floatToIntBits(other.combatFreighterCombatUseFractionWhenPriority))
			return false;
		if (Float.floatToIntBits(combatFreighterProbability) != Float
				.floatToIntBits(other.combatFreighterProbability))
			return false;
		// The null branches cover lists that readResolve has not yet filled; non-null lists
		// compare element by element in order.
		if (commanderSkills == null) {
			if (other.commanderSkills != null)
				return false;
		} else if (!commanderSkills.equals(other.commanderSkills))
			return false;
		if (Float.floatToIntBits(commanderSkillsShuffleProbability) != Float
				.floatToIntBits(other.commanderSkillsShuffleProbability))
			return false;
		if (officerSkills == null) {
			if (other.officerSkills != null)
				return false;
		} else if (!officerSkills.equals(other.officerSkills))
			return false;
		if (Float.floatToIntBits(officerSkillsShuffleProbability) != Float
				.floatToIntBits(other.officerSkillsShuffleProbability))
			return false;
		if (fleets != other.fleets)
			return false;
		if (numShips != other.numShips)
			return false;
		if (officerQuality != other.officerQuality)
			return false;
		if (phaseShips != other.phaseShips)
			return false;
		if (shipQuality != other.shipQuality)
			return false;
		if (shipSize != other.shipSize)
			return false;
		if (strictComposition != other.strictComposition)
			return false;
		if (warships != other.warships)
			return false;
		return true;
	}

	/**
	 * Leaves every field at its initializer value, with autofitRandomizeProbability at 0 and both
	 * skill lists empty.
	 */
	public FactionDoctrine() {
	}
}
