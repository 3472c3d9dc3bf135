/*
 * Holds a character's progression (XP, level, skill and story points, bonus XP) and the skill and
 * aptitude levels from which stat bonuses on the character, its fleet, ships and markets are
 * derived. Changing a skill or aptitude level leads to refreshCharacterStatsEffects, which removes
 * every known CHARACTER_STATS and FLEET effect by key and then reapplies the ones whose required
 * skill level is met. XP arrives through addXP, which consumes bonus XP and then calls
 * levelUpIfNeeded to award story points, levels and skill points. Per-ship, fighter and market
 * effects are listed on demand by the get*Effects methods and pushed out by the apply/unapply
 * pairs. Saving runs through writeReplace, which packs skill and aptitude levels into JSON
 * strings, and readResolve rebuilds the lists and stat objects from them.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerUtil;
import com.fs.starfarer.api.characters.AfterShipCreationSkillEffect;
import com.fs.starfarer.api.characters.FleetTotalItem;
import com.fs.starfarer.api.characters.FleetTotalSource;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.SkillEffectType;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.impl.campaign.plog.PlaythroughLog;
import com.fs.starfarer.api.plugins.LevelupPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.coreui.refit.auto.FleetTotalGroup;
import com.fs.starfarer.loading.ItemDisplaySpec;
import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SkillSpec.SkillEffectSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.DynamicStats;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterStats implements DoNotObfuscate, Cloneable, MutableCharacterStatsAPI {
	
	/**
	 * Level for one aptitude, identified by its spec's sprite name; the spec reference is
	 * transient, so savedId carries the identifier across save and load.
	 */
	public static class AptitudeLevel implements DoNotObfuscate, Cloneable {
		private transient ItemDisplaySpec aptitude;
		private float level;
		/**
		 * Highest tier among the leveled, non-aptitude-effect skills this aptitude governs;
		 * refreshCharacterStatsEffects recomputes it and sets 0 when there are none.
		 */
		private int maxTier = 0;
		private String savedId = null;
		
		@Override
		protected AptitudeLevel clone() {
			try {
				AptitudeLevel res = (AptitudeLevel) super.clone();
				return res;
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
		
		public AptitudeLevel(ItemDisplaySpec aptitude) {
			this.aptitude = aptitude;
			level = 0;
		}
		public AptitudeLevel(String savedId) {
			this.savedId = savedId;
			level = 0;
			readResolve();
		}
		public float getLevel() {
			return level;
		}
		public void setLevel(float level) {
			this.level = level;
		}
		
		public ItemDisplaySpec getAptitude() {
			return aptitude;
		}

		public int getMaxTier() {
			return maxTier;
		}
		public void setMaxTier(int maxTier) {
			this.maxTier = maxTier;
		}
		/**
		 * Restores the transient spec by looking savedId up in SpecStore; the String constructor
		 * calls it directly so a level built from an id has its spec at once.
		 */
		Object readResolve() {
			aptitude = SpecStore.getSpec(ItemDisplaySpec.class, savedId);		
			return this;
		}
		/**
		 * Records the spec's sprite name before saving, since the spec itself is not written.
		 */
		Object writeReplace() {
			savedId = aptitude.getSpriteName();
			return this;
		}
	}
	
	/**
	 * Level in one skill; like AptitudeLevel, the spec is transient and only the skill id in
	 * savedId is saved.
	 */
	public static class SkillLevel implements DoNotObfuscate, Cloneable, SkillLevelAPI {
		private transient SkillSpec skill;	
		private String savedId = null;
		private float level;
		
		@Override
		protected SkillLevel clone() {
			try {
				SkillLevel res = (SkillLevel) super.clone();
				return res;
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
		
		public SkillLevel(SkillSpec skill) {
			this.skill = skill;
			level = 0;
		}
		public SkillLevel(String savedId) {
			this.savedId = savedId;
			level = 0;
			readResolve();
		}
		
		public float getLevel() {
			return level;
		}
		
		public void setLevel(float level) {
			this.level = level;
		}
		
		public SkillSpec getSkill() {
			return skill;
		}

		/**
		 * Looks the skill spec up by savedId; getSkill returns whatever this finds, so it can hand
		 * back null after loading an id with no matching spec.
		 */
		Object readResolve() {
			skill = SpecStore.getSpec(SkillSpec.class, savedId);		
			return this;
		}
		Object writeReplace() {
			savedId = skill.getId();
			return this;
		}
		
		@Override
		public String toString() {
			return getSkill().getName() + ": " + Math.round(getLevel());
		}
	}
	
	/**
	 * Pairs a skill effect spec with the key it is applied under; unapply has to be called with
	 * the same key that apply used, so every method that builds entries must build keys the same
	 * way.
	 */
	public static class SkillEffectEntry {
		public SkillEffectSpec effectSpec;
		public String effectKey;
		
		public SkillEffectEntry(SkillEffectSpec effectSpec, String effectKey) {
			this.effectSpec = effectSpec;
			this.effectKey = effectKey;
		}
	}
	
	
	
	public long getDeferredBonusXp() {
		return deferredBonusXp;
	}
	public void setDeferredBonusXp(long deferredBonusXp) {
		this.deferredBonusXp = deferredBonusXp;
	}
	

	/**
	 * Deep copy: the aptitude and skill lists, each stat object and each dynamic stat or mod are
	 * copied, so changes to the copy leave this instance unchanged; fleet and the scalar counters
	 * are copied by the shallow super.clone.
	 */
	@Override
	public CharacterStats clone() {
		try {
			CharacterStats res = (CharacterStats) super.clone();

			res.aptitudes = new ArrayList<AptitudeLevel>();
			for (AptitudeLevel curr : aptitudes) {
				AptitudeLevel copy = curr.clone();
				res.aptitudes.add(copy);
			}
			
			res.skills = new ArrayList<SkillLevel>();
			for (SkillLevel curr : skills) {
				SkillLevel copy = curr.clone();
				res.skills.add(copy);
			}
			
			res.officerNumber = officerNumber.createCopy();
			res.adminNumber = adminNumber.createCopy();
			res.weaponOPCostMult = weaponOPCostMult.createCopy();
			
			res.smallWeaponOPCost = smallWeaponOPCost.createCopy();
			res.mediumWeaponOPCost = mediumWeaponOPCost.createCopy();
			res.largeWeaponOPCost = largeWeaponOPCost.createCopy();
			res.shipOrdnancePointBonus = shipOrdnancePointBonus.createCopy();
			
			res.marineEffectivnessMult = marineEffectivnessMult.createCopy();
			res.commandPoints = commandPoints.createCopy();
			
			res.combatDeploymentCost = combatDeploymentCost.createCopy();
			res.maxCapacitorsBonus = maxCapacitorsBonus.createCopy();
			res.maxVentsBonus = maxVentsBonus.createCopy();
			
			res.travelSpeedBonus = travelSpeedBonus.createCopy();
			
			res.outpostNumber = outpostNumber.createCopy();
			res.repairRateMult = repairRateMult.createCopy();
			
			// dynamic can be null after writeReplace has dropped an empty one; in that case the
			// clone keeps the null from super.clone.
			if (dynamic != null) {
				res.dynamic = new DynamicStats();
				for (String id : dynamic.getStats().keySet()) {
					MutableStat newStat = dynamic.getStats().get(id).createCopy();
					res.dynamic.getStats().put(id, newStat);
				}
				for (String id : dynamic.getMods().keySet()) {
					StatBonus newMod = dynamic.getMods().get(id).createCopy();
					res.dynamic.getMods().put(id, newMod);
				}
			}
			
			return res;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	/**
	 * Compares skill points, story points and skill levels only, in both directions; a skill
	 * missing on one side reads as level 0 through getSkillLevel, so it matches a level-0 entry on
	 * the other side. XP, level and aptitudes are not compared.
	 */
	public boolean sameAs(CharacterStats other) {
		if (other == null) return false;
		if (other.points != points) return false;
		if (other.storyPoints != storyPoints) return false;
		for (SkillLevel s : skills) {
			if (s.getLevel() != other.getSkillLevel(s.getSkill())) return false;
		}
		for (SkillLevel s : other.skills) {
			if (s.getLevel() != getSkillLevel(s.getSkill())) return false;
		}
		return true;
	}
	
	
	
	
	/**
	 * Shared across all instances: maps the name of a refresh method to every effect of the
	 * matching type across all skill specs. It is filled on first use and never rebuilt.
	 */
	private static Map<String, List<SkillEffectEntry>> effectCache;
	public static Map<String, List<SkillEffectEntry>> getEffectCache() {
		if (effectCache == null) {
			effectCache = new HashMap<String, List<SkillEffectEntry>>();
		}
		return effectCache;
	}
	
	/**
	 * XP value at which the last story point was awarded; getXPThresholdForNextStoryPoint counts
	 * forward from it, and the max-level wrap in levelUpIfNeeded shifts it down together with xp.
	 */
	private long xpAtLastStoryPointGain = 0;
	private long xp = 0;
	/**
	 * Unspent bonus XP; addXP draws it down by adding a matching amount on top of earned XP.
	 */
	private long bonusXp = 0;
	/**
	 * Bonus XP earned by spending story points below the maximum level; levelUpIfNeeded moves it
	 * into bonusXp when the player reaches the maximum level.
	 */
	private long deferredBonusXp = 0;
	private int level = 1;
	private int points = 0;
	private int storyPoints = 0;
	
	public long getBonusXp() {
		return bonusXp;
	}
	public void setBonusXp(long bonusXp) {
		this.bonusXp = bonusXp;
	}
	
	/**
	 * Adds bonus XP; zero or negative amounts return at once, and notification only happens for
	 * the player's stats.
	 */
	public void addBonusXP(long 	bonusXP, boolean notify, TextPanelAPI text, boolean useTextPlugin) {
		if (bonusXP <= 0) return;
		
		bonusXp += bonusXP;
		
		if (CampaignEngine.getInstance().getPlayerStats() == this) {
			if (notify) {
				String highlight = Misc.getWithDGS(bonusXP);
				String str = "Gained " + highlight + " bonus experience";
				if (bonusXPGainReason != null) {
					str += " " + bonusXPGainReason;
				}
				
				// Three message routes: with useTextPlugin and no text panel the message goes to
				// the campaign message display, with a panel it is written there, and otherwise it
				// becomes a MessageIntel.
				if (useTextPlugin && null == text) {
					Global.getSector().getCampaignUI().getMessageDisplay().addMessage(str, highlight, ColorScheme.HIGHLIGHT_COLOR);			
				} else if (text != null) {
					text.setFontSmallInsignia();
					text.addParagraph(str, Misc.getStoryOptionColor());
					text.highlightLastInLastPara(highlight + " bonus experience", Misc.getStoryOptionColor());
					text.setFontInsignia();
				} else {
					MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), 
															new String[] {highlight}, 
															new Color[] {Misc.getHighlightColor()});
					Global.getSector().getCampaignUI().addMessage(intel);
				}
			}
		}
	}
	
	/**
	 * Passes an effectiveness multiplier of 0, so in the longer overload every per-point bonus and
	 * the deferred remainder round to 0, and this overload adds no bonus XP.
	 */
	public void spendStoryPoints(int count, boolean notify, TextPanelAPI text, boolean useTextPlugin, String logEntryIfPlayer) {
		spendStoryPoints(count, notify, text, useTextPlugin, 0, logEntryIfPlayer);
	}
	
	/**
	 * When set, spendStoryPoints leaves the story point count alone and skips the "Used ...
	 * points" message, but still grants the bonus XP.
	 */
	private transient boolean onlyAddBonusXPDoNotSpendStoryPoints = false;
	public void setOnlyAddBonusXPDoNotSpendStoryPoints(boolean onlyAddBonusXPDoNotSpendStoryPoints) {
		this.onlyAddBonusXPDoNotSpendStoryPoints = onlyAddBonusXPDoNotSpendStoryPoints;
	}
	/**
	 * Optional suffix for the "Gained ... bonus experience" message built in addBonusXP.
	 */
	private transient String bonusXPGainReason = null;
	public void setBonusXPGainReason(String bonusXPGainReason) {
		this.bonusXPGainReason = bonusXPGainReason;
	}
	
	/**
	 * Spend story points; the bonus XP gained per point is scaled by pointEffectivenessMult.
	 */
	public void spendStoryPoints(int count, boolean notify, TextPanelAPI text, boolean useTextPlugin,
								 float pointEffectivenessMult,
								 String logEntryIfPlayer) {
		
		if (!onlyAddBonusXPDoNotSpendStoryPoints) {
			storyPoints -= count;
		}
		// The clamp keeps the count at 0 or above when more points are spent than are held.
		if (storyPoints < 0) storyPoints = 0;
		
		// Bonus XP, the log entry and the notifications apply only to the player's stats; for any
		// other character only the story point count changes.
		if (CampaignEngine.getInstance().getPlayerStats() == this) {
			if (logEntryIfPlayer != null) {
				PlaythroughLog.getInstance().addEntry(logEntryIfPlayer);
			}
			if (notify && !onlyAddBonusXPDoNotSpendStoryPoints) {
				String highlight = count + "";
				String plural = count == 1 ? "point" : "points";
				String str = "Used " + highlight + " " + Misc.STORY + " " + plural;
				
				if (useTextPlugin && null == text) {
					Global.getSector().getCampaignUI().getMessageDisplay().addMessage(str, highlight, ColorScheme.HIGHLIGHT_COLOR);			
				} else if (text != null) {
					text.setFontSmallInsignia();
					text.addParagraph(str, Misc.getStoryOptionColor());
					text.highlightLastInLastPara(highlight + " " + Misc.STORY + " " + plural, Misc.getStoryOptionColor());
					text.setFontInsignia();
				} else {
					// MessageIntel because no TextPanelAPI to add the text to
					MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), new String[] {highlight}, new Color[] {Misc.getHighlightColor()});
					Global.getSector().getCampaignUI().addMessage(intel);
				}
			}
			
			
			// bonusXp is not changed inside this loop, because addBonusXP runs after it, so every
			// point in one call is priced from the same starting state and adds the same amounts.
			float bonusXP = 0;
			for (int i = 0; i < count; i++) {
				// totalBonusXP is one story point's worth of XP in the span above the maximum
				// level; currBonusXP is what the point gives right now. Below the maximum level
				// the difference is deferred. Example: total 5000 and current 2000 give 2000 bonus
				// now and 3000 deferred.
				float totalBonusXP = Math.round(getTotalBonusAndDeferredXPForStoryPoint() * pointEffectivenessMult);
				float currBonusXP = Math.round(getBonusXPForSpendingStoryPointBeforeSpendingIt() * pointEffectivenessMult);
				
				LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
				int maxLevel = plugin.getMaxLevel();
				// At or above the maximum level there is nothing left to defer, so the point
				// grants its full total at once.
				if (level >= maxLevel) {
					currBonusXP = totalBonusXP;
				}
				bonusXP += currBonusXP;
				deferredBonusXp += Math.max(0, totalBonusXP - currBonusXP);
			}
			
			if (bonusXP > 0) {
				addBonusXP(Math.round(bonusXP), notify, text, useTextPlugin);
			}
		}
	}
	
	/**
	 * Walks forward from the current level's XP threshold in steps of one story point (the level's
	 * XP span divided by story points per level) and returns the first step above
	 * currXPAtLastStoryPointGain. Example: level 3 at 1000 XP, level 4 at 2000, 4 points per
	 * level, so a step is 250; with 1400 the steps 1250 and 1500 are tried and 1500 is returned.
	 */
	public long getXPThresholdForNextStoryPoint(long currXPAtLastStoryPointGain) {
		LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
		
		int storyPointsPerLevel = plugin.getStoryPointsPerLevel();
		int maxLevel = plugin.getMaxLevel();
		
		long currLevelXP = plugin.getXPForLevel(level);
		long nextLevelXP = plugin.getXPForLevel(level + 1);
		
		long xpPerPoint = (nextLevelXP - currLevelXP) / storyPointsPerLevel;
		// A span of zero or less would keep curr from moving past the target; the fixed 100000
		// step keeps the loop going.
		if (xpPerPoint <= 0) xpPerPoint= 100000;
		
		int pointCountInCurrentLevel = 0;
		long curr = currLevelXP;
		int nextLevelToCheck = level + 1;
		
		while (true) {
			curr += xpPerPoint;
			if (curr > currXPAtLastStoryPointGain) {
				return curr;
			}
			
			pointCountInCurrentLevel++;
			// After each full set of points in a level, the step size switches to the next level's
			// span. Past the maximum level plus one, it keeps the last span, so thresholds beyond
			// the cap keep the same spacing.
			if (pointCountInCurrentLevel % storyPointsPerLevel == 0 && nextLevelToCheck < maxLevel + 1) {
				nextLevelToCheck++;
				currLevelXP = nextLevelXP;
				nextLevelXP = plugin.getXPForLevel(nextLevelToCheck);
				xpPerPoint = (nextLevelXP - currLevelXP) / storyPointsPerLevel;
			}
		}
	}
	
	/**
	 * XP per story point for the level above the maximum level.
	 */
	public long getTotalBonusAndDeferredXPForStoryPoint() {
		// Divides the XP span from the maximum level to the level above it by story points per
		// level; spendStoryPoints uses the result as the full value of one story point.
		LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
		
		int storyPointsPerLevel = plugin.getStoryPointsPerLevel();
		int targetLevel = plugin.getMaxLevel() + 1;
		
		long currLevelXP = plugin.getXPForLevel(targetLevel - 1);
		long nextLevelXP = plugin.getXPForLevel(targetLevel);
		
		long xpPerPoint = (nextLevelXP - currLevelXP) / storyPointsPerLevel;
		
		return xpPerPoint;
	}
	
	/**
	 * Estimates the bonus XP a story point is worth now. xp + bonusXp * 2 is the XP the character
	 * will hold once the bonus runs out: while bonus remains, each earned XP is matched by one
	 * bonus XP (with multiplier 1), so B bonus is used up after B more earned XP.
	 */
	public long getBonusXPForSpendingStoryPointBeforeSpendingIt() {
		LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
		int storyPointsPerLevel = plugin.getStoryPointsPerLevel();
		int maxLevelToCheck = 1;
		// Finds the highest level whose threshold that projected XP reaches, stopping at the
		// maximum level.
		while (plugin.getXPForLevel(maxLevelToCheck + 1) <= xp + bonusXp * 2) {
			maxLevelToCheck++;
			if (maxLevelToCheck >= plugin.getMaxLevel()) {
				break;
			}
		}
		
		if (maxLevelToCheck < plugin.getMaxLevel() - 1) {
			// if there's a full level above the current one, look at how much difference to its threshold there is,
			// interpolate between levels, use that
			long currLevelXP = plugin.getXPForLevel(maxLevelToCheck);
			long nextLevelXP = plugin.getXPForLevel(maxLevelToCheck + 1);
			long nextNextLevelXP = plugin.getXPForLevel(maxLevelToCheck + 2);
			long xpPerPoint1 = nextLevelXP - currLevelXP;
			long xpPerPoint2 = nextNextLevelXP - currLevelXP;
			
			// progress is the fraction of the current level's span covered by the projected XP;
			// overNext moves it two story-point slices further. The part of that slice inside this
			// level is priced at this level's span, and the part spilling over at the next level's
			// span (xpPerPoint2 - xpPerPoint1), then halved, because bonus XP is matched by earned
			// XP.
			float progress = (xp + bonusXp * 2 - currLevelXP) / (float) xpPerPoint1;
			float overNext = progress + (1f / storyPointsPerLevel) * 2f;
			float has1 = Math.max(0, Math.min(1, overNext) - progress);
			float has2 = Math.max(0,  overNext - 1);
			// Example: span1 1000, span2 2200, 4 points per level, progress 0.9. overNext is 1.4,
			// has1 0.1, has2 0.4, bonus (0.1*1000 + 0.4*1200) * 0.5 = 290.
			float bonusXP = (has1 * xpPerPoint1 + has2 * (xpPerPoint2 - xpPerPoint1)) * 0.5f;
			
			return Math.round(bonusXP);
		} else {
			// Near or at the cap there is no full level ahead to interpolate across, so the point
			// is worth one slice of the span above the current level, capped at the span above the
			// maximum level.
			int targetLevel = Math.min(level + 1, plugin.getMaxLevel() + 1);
			long currLevelXP = plugin.getXPForLevel(targetLevel - 1);
			long nextLevelXP = plugin.getXPForLevel(targetLevel);
			long xpPerPoint = (nextLevelXP - currLevelXP) / storyPointsPerLevel;
			
			return (long) xpPerPoint;
		}
	}
		
	public int getStoryPoints() {
		return storyPoints;
	}
	public void setStoryPoints(int storyPoints) {
		this.storyPoints = storyPoints;
	}
	
	
	/**
	 * Negative counts subtract, and the total is clamped at 0.
	 */
	public void addStoryPoints(int count) {
		storyPoints += count;
		if (storyPoints < 0) storyPoints = 0;
	}
	/**
	 * Same as addStoryPoints(int) but also plays the story point sound and reports the gain; it
	 * does not check whether these are the player's stats.
	 */
	public void addStoryPoints(int count, TextPanelAPI text, boolean useTextPlugin) {
		addStoryPoints(count);
		
		SoundPlayer.playUi("ui_char_gained_story_point", 1f, 1f);
		
		String plural = "points";
		if (count == 1) plural = "point";
		String str = "Gained " + count + " " + Misc.STORY + " " + plural;
		
		if (text != null) {
			text.setFontSmallInsignia();
			text.addParagraph(str, ColorScheme.TEXT_COLOR);
			text.highlightLastInLastPara(count + " " + Misc.STORY + " " + plural, Misc.getStoryOptionColor());
			text.setFontInsignia();
		} else {
			// MessageIntel because no TextPanelAPI to add the text to
			MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), 
					new String[] {count + " " + Misc.STORY + " " + plural}, 
					new Color[] {Misc.getStoryOptionColor()});
			intel.setIcon(CampaignEngine.getInstance().getPlayerPerson().getPortraitSprite());
			Global.getSector().getCampaignUI().addMessage(intel, CommMessageAPI.MessageClickAction.CHARACTER_TAB);
		}
		// Clears the opened-character-tab flag in the campaign UI data, only when useTextPlugin is
		// set.
		if (useTextPlugin) {
			CampaignEngine.getInstance().getUIData().setOpenedCharacterTabSinceLevelUp(false);
		}
	}

	private MutableStat adminNumber = new MutableStat(StarfarerSettings.getInt("baseMaxAdmins"));
	private MutableStat outpostNumber = new MutableStat(StarfarerSettings.getInt("baseMaxOutposts"));
	
	
	/**
	 * Holds extra stats and mods keyed by id; writeReplace may set this to null when nothing in it
	 * is modified, so the getter recreates it lazily.
	 */
	private DynamicStats dynamic = new DynamicStats();
	
	public MutableStat getAdminNumber() {
		return adminNumber;
	}
	public MutableStat getOutpostNumber() {
		return outpostNumber;
	}
	
	
	public DynamicStats getDynamic() {
		if (dynamic == null) {
			dynamic = new DynamicStats();
		}
		return dynamic;
	}


	/**
	 * Transient: writeReplace stores these lists as JSON in a and s, and readResolve rebuilds them
	 * from there.
	 */
	private transient List<AptitudeLevel> aptitudes = new ArrayList<AptitudeLevel>();
	private transient List<SkillLevel> skills = new ArrayList<SkillLevel>();
	/**
	 * Fleet that receives FLEET-type skill effects on refresh; while it is null, or has no stats,
	 * fleet effects are neither applied nor removed.
	 */
	private CampaignFleetAPI fleet;
	
	// aptitude and skill levels as JSON, written on save
	private String a;
	private String s;
	
	/**
	 * skipRefresh is set while aptitudes are seeded, so each setAptitudeLevel call (which goes
	 * through setSkillLevel) does not trigger a full effect refresh.
	 */
	public CharacterStats() {
		this.skipRefresh = true;
		for (ItemDisplaySpec asp : SpecStore.getAptitudeSpecs()) {
			setAptitudeLevel(asp.getSpriteName(), 0f);
		}
		this.skipRefresh = false;
	}
	
	public CampaignFleetAPI getFleet() {
		return fleet;
	}

	public void setFleet(CampaignFleetAPI fleet) {
		this.fleet = fleet;
	}

	/**
	 * Rebuilds state after loading: the transient lists are re-created and parsed from a and s,
	 * and most stat objects are replaced with fresh ones that refreshCharacterStatsEffects, at the
	 * end, fills again from skill effects.
	 */
	Object readResolve() {
		aptitudes = new ArrayList<AptitudeLevel>();
		skills = new ArrayList<SkillLevel>();
		
		weaponOPCostMult = new MutableStat(1f);
		smallWeaponOPCost = new StatBonus();
		mediumWeaponOPCost = new StatBonus();
		largeWeaponOPCost = new StatBonus();
		marineEffectivnessMult = new MutableStat(1f);
		combatDeploymentCost = new StatBonus();
		maxCapacitorsBonus = new StatBonus();
		maxVentsBonus = new StatBonus();
		travelSpeedBonus = new StatBonus();
		shipOrdnancePointBonus = new StatBonus();
		officerNumber = new MutableStat(StarfarerSettings.getBaseOfficerNumber());
		adminNumber = new MutableStat(StarfarerSettings.getInt("baseMaxAdmins"));
		outpostNumber = new MutableStat(StarfarerSettings.getInt("baseMaxOutposts"));
		
		// Only these two are kept when they were saved and created only when missing, unlike the
		// stats above, which are always replaced.
		if (repairRateMult == null) {
			repairRateMult = new MutableStat(1f);
		}
		
		if (commandPoints == null) {
			commandPoints = new MutableStat(StarfarerSettings.getBaseCommandPoints());
		}
		
		if (a != null) {
			try {
				JSONObject aspects = new JSONObject(a);
				String[] aspectNames = JSONObject.getNames(aspects);
				if (aspectNames != null) {
					for (String curr : aspectNames) {
						AptitudeLevel a = new AptitudeLevel(curr);
						a.level = (float)(aspects.getDouble(curr));
						aptitudes.add(a);
					}
					// Aptitudes are sorted by spec rank because JSONObject does not keep key
					// order.
					Collections.sort(aptitudes, new Comparator<AptitudeLevel>() { 
						public int compare(AptitudeLevel a, AptitudeLevel b) {
							return a.aptitude.getRank() - b.aptitude.getRank();
						}
					});
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		
		if (s != null) {
			try {
				JSONObject skillsJSON = new JSONObject(s);
				String[] skillNames = JSONObject.getNames(skillsJSON);
				if (skillNames != null) {
					for (String curr : skillNames) {
						SkillLevel skill = new SkillLevel(curr);
						skill.level = (float)(skillsJSON.getDouble(curr));
						skills.add(skill);
					}
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		
		// add any aptitudes that are missing from the save
		for (ItemDisplaySpec aptitude : SpecStore.getAptitudeSpecs()) {
			AptitudeLevel level = getAptitudeLevelAsLevel(aptitude.getSpriteName());
			if (level == null) {
				setAptitudeLevel(aptitude.getSpriteName(), 0f);
			}
		}
		
		// Reapplies skill effects to the freshly built stat objects; without this call the loaded
		// stats would carry none of the skill bonuses.
		refreshCharacterStatsEffects();
		
		return this;
	}
	
	/**
	 * Prepares a copy for saving; this instance keeps its lists and stats, apart from dynamic,
	 * which is pruned in place first.
	 */
	Object writeReplace() {
		if (dynamic != null) {
			dynamic.removeUmodified();
			if (dynamic.isEmpty()) {
				dynamic = null;
			}
		}
		
		// Work happens on a clone so the pruning and nulling below do not change the live stats.
		CharacterStats o = this.clone();

		// Compares against the sector character data's person; for any other character, zero-level
		// aptitudes and skills are dropped and every stat object is nulled in the saved copy.
		boolean isPlananet = Global.getSector().getCharacterData().getPerson().getStats() == this;
		if (!isPlananet) {
			// An aptitude is kept when it has a level or when its linked skill does.
			Iterator<AptitudeLevel> iter1 = o.aptitudes.iterator();
			while (iter1.hasNext()){
				AptitudeLevel aLev1 = iter1.next();
				
				// remove aptitudes with no levels whose skill has no levels either
				float skillTier = o.getSkillLevel(aLev1.getAptitude().getSkillId());
				if (aLev1.getLevel() <= 0 && skillTier <= 0) {
					iter1.remove();
				}
			}
			
			Iterator<SkillLevel> iter2 = o.skills.iterator();
			while (iter2.hasNext()){
				SkillLevel sLev2 = iter2.next();
				
					// remove skills with no levels
					if (sLev2.getLevel() <= 0) {
						iter2.remove();
					}
			}
		}
		
		// Levels are written as id-to-level JSON objects, keyed by aptitude sprite name and skill
		// id, to match what readResolve reads back.
		try {
			JSONObject aspects = new JSONObject();
			for (AptitudeLevel a : o.aptitudes) {
				aspects.put(a.aptitude.getSpriteName(), a.level);
			}
			o.a = aspects.toString();
			
			JSONObject skills = new JSONObject();
			for (SkillLevel s : o.skills) {
				skills.put(s.skill.getId(), s.level);
			}
			o.s = skills.toString();
			// Empty objects are saved as null so readResolve skips parsing them.
			if (JSONObject.getNames(aspects) == null) o.a = null;
			if (JSONObject.getNames(skills) == null) o.s = null;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
		// Stat objects with no mods are not saved; readResolve re-creates them in any case.
		if (isUnmodified(weaponOPCostMult) || !isPlananet) {
			o.weaponOPCostMult = null;
		}
		if (isUnmodified(smallWeaponOPCost) || !isPlananet) {
			o.smallWeaponOPCost = null;
		}
		if (isUnmodified(mediumWeaponOPCost) || !isPlananet) {
			o.mediumWeaponOPCost = null;
		}
		if (isUnmodified(largeWeaponOPCost) || !isPlananet) {
			o.largeWeaponOPCost = null;
		}
		if (isUnmodified(shipOrdnancePointBonus) || !isPlananet) {
			o.shipOrdnancePointBonus = null;
		}
		
		if (isUnmodified(repairRateMult) || !isPlananet) {
			o.repairRateMult = null;
		}
		
		if (isUnmodified(commandPoints) || !isPlananet) {
			o.commandPoints = null;
		}
		
		if (isUnmodified(marineEffectivnessMult) || !isPlananet) {
			o.marineEffectivnessMult = null;
		}
		if (isUnmodified(combatDeploymentCost) || !isPlananet) {
			o.combatDeploymentCost = null;
		}
		if (isUnmodified(maxCapacitorsBonus) || !isPlananet) {
			o.maxCapacitorsBonus = null;
		}
		if (isUnmodified(maxVentsBonus) || !isPlananet) {
			o.maxVentsBonus = null;
		}
			
		if (isUnmodified(travelSpeedBonus) || !isPlananet) {
			o.travelSpeedBonus = null;
		}
		
		if (isUnmodified(officerNumber) || !isPlananet) {
			o.officerNumber = null;
		}
		
		if (isUnmodified(adminNumber) || !isPlananet) {
			o.adminNumber = null;
		}
		if (isUnmodified(outpostNumber) || !isPlananet) {
			o.outpostNumber = null;
		}
		
		return o;
	}
	
	/**
	 * A stat counts as unmodified when it has no flat, multiplicative or percent bonus.
	 */
	private boolean isUnmodified(StatBonus stat) {
		if (stat.getFlatBonuses().isEmpty() && stat.getMultBonuses().isEmpty() && stat.getPercentBonuses().isEmpty()) {
			return true;
		}
		return false;
	}
	
	private boolean isUnmodified(MutableStat stat) {
		if (stat.getFlatMods().isEmpty() && stat.getMultMods().isEmpty() && stat.getPercentMods().isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Adds the skill at 0 if it is absent, then raises it by one, capped at 1, or 2 for elite
	 * skills. Example: an elite skill at 2 goes to 3 and is clamped back to 2.
	 */
	public void increaseSkill(String skillId) {
		SkillLevel skill = getSkillLevelAsLevel(skillId);
		if (skill == null) {
			SkillSpec spec = SpecStore.getSpec(SkillSpec.class, skillId);
			skill = new SkillLevel(spec);
			skills.add(skill);
		}
		
		skill.level += 1;
		int max = 1;
		if (skill.getSkill().isElite()) {
			max = 2;
		}
		if (skill.level > max) skill.level = max;

		refreshCharacterStatsEffects();
	}
	
	/**
	 * Transient, so it is not saved; while true, refreshCharacterStatsEffects returns without
	 * doing anything.
	 */
	private transient boolean skipRefresh = false;
	
	public boolean isSkipRefresh() {
		return skipRefresh;
	}
	public void setSkipRefresh(boolean skipRefresh) {
		this.skipRefresh = skipRefresh;
	}
	
	public void refreshCharacterStatsEffects() {
		refreshCharacterStatsEffects(true);
	}
	/**
	 * The removal pass uses the cached list of every CHARACTER_STATS and FLEET effect across all
	 * skill specs, not just the skills held, so effects of a lost or lowered skill are removed as
	 * well.
	 */
	public void refreshCharacterStatsEffects(boolean refreshOutposts) {
		if (skipRefresh) return;
		ListenerUtil.reportAboutToRefreshCharacterStatEffects();
		
		// Cache entries use skillId + "_stats_" + index for both effect types, the same key format
		// as getStatsEffects and getFleetEffects, so each unapply hits the key its apply used.
		String key = "refreshCharacterStatsEffects";
		List<SkillEffectEntry> entries = getEffectCache().get(key);
		if (entries == null) {
			entries = new ArrayList<SkillEffectEntry>();
			getEffectCache().put(key, entries);
			for (String id : new ArrayList<String>(SpecStore.getAllSpecIds(SkillSpec.class))) {
				SkillSpec skill = SpecStore.getSpec(SkillSpec.class, id);
				int num = 0;
				for (SkillEffectSpec effect : skill.getEffects()) {
					if (effect.getType() == SkillEffectType.CHARACTER_STATS ||
							effect.getType() == SkillEffectType.FLEET) {
						String effectKey = skill.getId() + "_stats_" + num;
						entries.add(new SkillEffectEntry(effect, effectKey));
					}
					num++;
				}
			}
		}
		
		for (SkillEffectEntry entry : entries) {
			if (entry.effectSpec.getType() == SkillEffectType.CHARACTER_STATS) {
				entry.effectSpec.getStatsEffect().unapply(this, entry.effectKey);
			} else if (entry.effectSpec.getType() == SkillEffectType.FLEET && fleet != null && fleet.getStats() != null) {
				entry.effectSpec.getFleetEffect().unapply(fleet.getStats(), entry.effectKey);
			}
		}
		
		
		// track the highest tier among leveled skills governed by each aptitude
		Map<String, Integer> tiers = new HashMap<String, Integer>();
		// Example: two leveled skills under one aptitude with tiers 2 and 4 give that aptitude
		// maxTier 4.
		for (SkillLevel s : skills) {
			if (s.getSkill().isAptitudeEffect()) continue;
			if (s.getLevel() <= 0) continue;
			
			String aspectId = s.getSkill().getGoverningAptitudeId();
			Integer tier = tiers.get(aspectId);
			if (tier == null) tier = 0;
			int rank = s.getSkill().getTier();
			tiers.put(aspectId, Math.max(tier, rank));
		}
		for (AptitudeLevel a : aptitudes) {
			Integer tier = tiers.get(a.getAptitude().getSpriteName());
			if (tier == null) tier = 0;
			a.setMaxTier(tier);
		}
		
		// Only effects whose required skill level is met are reapplied, each with the current
		// level of its skill.
		for (SkillEffectEntry entry : getStatsEffects()) {
			float level = getSkillLevel(entry.effectSpec.getSkillId());
			entry.effectSpec.getStatsEffect().apply(this, entry.effectKey, level);
		}
		
		if (fleet != null && fleet.getStats() != null) {
			for (SkillEffectEntry entry : getFleetEffects()) {
				float level = getSkillLevel(entry.effectSpec.getSkillId());
				entry.effectSpec.getFleetEffect().apply(fleet.getStats(), entry.effectKey, level);
			}
		}
		
		// Only the player's stats push changes to player-owned markets, and only when
		// refreshOutposts is true.
		if (CampaignEngine.getInstance().getPlayerStats() == this && refreshOutposts) {
			refreshAllOutpostsEffectsForPlayerOutposts();
		}
		
		if (CampaignEngine.getInstance().getPlayerStats() == this) {
			ListenerUtil.reportRefreshedCharacterStatEffects();
		}
	}

	/**
	 * A missing skill is first added at 0, then goes below 0 and is removed again. A skill at 1
	 * drops to 0 and stays in the list, which hasSkill treats as not having it.
	 */
	public void decreaseSkill(String skillId) {
		SkillLevel skill = getSkillLevelAsLevel(skillId);
		if (skill == null) {
			SkillSpec spec = SpecStore.getSpec(SkillSpec.class, skillId);
			skill = new SkillLevel(spec);
			skills.add(skill);
		}
		
		skill.level -= 1;
		if (skill.level < 0) {
			skill.level = 0;
			skills.remove(skill);
		}

		refreshCharacterStatsEffects();
	}
	
	public float getAptitudeLevel(String aspectId) {
		for (AptitudeLevel curr : aptitudes) {
			if (curr.getAptitude().getSpriteName().equals(aspectId)) return curr.getLevel();
		}
		return 0;
	}
	public AptitudeLevel getAptitudeLevelAsLevel(String aspectId) {
		for (AptitudeLevel curr : aptitudes) {
			if (curr.getAptitude().getSpriteName().equals(aspectId)) return curr;
		}
		return null;
	}
	
	public float getSkillLevel(SkillSpec skill) {
		return getSkillLevel(skill.getId());
	}
	public float getSkillLevel(String skillId) {
		for (SkillLevel curr : skills) {
			if (curr.getSkill().getId().equals(skillId)) return curr.getLevel();
		}
		return 0;
	}
	public SkillLevel getSkillLevelAsLevel(String skillId) {
		for (SkillLevel curr : skills) {
			if (curr.getSkill().getId().equals(skillId)) return curr;
		}
		return null;
	}
	
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * Checks only level > 0, not each effect's required level; ids unlocked by more than one skill
	 * appear more than once.
	 */
	public List<String> getAvailableHullmodIds() {
		List<String> result = new ArrayList<String>();
		for (SkillLevel skill : skills) {
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (level <= 0) continue;
				if (effect.getType() == SkillEffectType.HULLMOD_UNLOCK && effect.getUnlockedHullmods() != null) {
					List<String> ids = effect.getUnlockedHullmodIds(level);
					result.addAll(ids);
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike getAvailableHullmodIds, this checks each effect's required skill level.
	 */
	public List<String> getGrantedAbilityIds() {
		List<String> result = new ArrayList<String>();
		
		for (SkillLevel skill : skills) {
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (level >= effect.getRequiredSkillLevel() &&
						effect.getType() == SkillEffectType.ABILITY_UNLOCK && effect.getAbilityIds() != null) {
					result.addAll(effect.getAbilityIds());
				}
			}
		}
		
		return result;
	}
	
	public boolean isHullModAvailable(String hullModId) {
		return getAvailableHullmodIds().contains(hullModId);
	}
	
	/**
	 * Keys are skillId + "_ship_" + index, where the index counts all of the skill's effects, so a
	 * key stays the same whatever other effect types the skill has.
	 */
	public List<SkillEffectEntry> getShipEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel skill : skills) {
			int num = 0;
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (effect.getType() == SkillEffectType.SHIP && level >= effect.getRequiredSkillLevel()) {
					String key = skill.getSkill().getId() + "_ship_" + num;
					SkillEffectEntry entry = new SkillEffectEntry(effect, key);
					result.add(entry);
				}
				num++;
			}
		}
		return result;
	}
	
	/**
	 * Groups the skills that feed the same fleet-total item, keyed by label and value, in a
	 * LinkedHashMap so ties keep first-seen order.
	 */
	public List<FleetTotalGroup> getFleetTotals() {
		List<FleetTotalItem> result = new ArrayList<FleetTotalItem>();
		
		Set<String> found = new HashSet<String>();
		
		for (SkillLevel skill : skills) {
			for (SkillEffectSpec skillEffect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(skillEffect.getSkillId());
				if (level >= skillEffect.getRequiredSkillLevel()) {
					FleetTotalSource ts = skillEffect.getFleetTotalSource();
					if (ts == null) continue;
					FleetTotalItem item = ts.getFleetTotalItem();
					String key = "";
					if (item != null) {
						key = item.label + "_" + item.value;
					}
					if (item != null && !found.contains(key)) {
						FleetTotalItem copy = item;
						result.add(copy);
						found.add(key);
					}
				}
			}
		}
		
		Map<String, FleetTotalGroup> sources = new LinkedHashMap<String, FleetTotalGroup>();
		for (SkillLevel skill : skills) {
			for (SkillEffectSpec skillEffect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(skillEffect.getSkillId());
				if (level >= skillEffect.getRequiredSkillLevel()) {
					FleetTotalSource ts = skillEffect.getFleetTotalSource();
					if (ts != null) {
						FleetTotalItem item = ts.getFleetTotalItem();
						if (item == null) continue;
						String key = item.label + "_" + item.value;
						
						FleetTotalGroup i = sources.get(key);
						if (i == null) {
							i = new FleetTotalGroup();
							i.item = item;
							sources.put(key, i);
						}
						i.skills.add(skill);
					}
				}
			}
		}
		List<FleetTotalGroup> order = new ArrayList<FleetTotalGroup>(sources.values());
		
		// Taking the sign of the difference gives -1, 0 or 1 even when the difference is a
		// fraction.
		Collections.sort(order, new Comparator<FleetTotalGroup>() {
			public int compare(FleetTotalGroup o1, FleetTotalGroup o2) {
				return (int) Math.signum(o1.item.sortOrder - o2.item.sortOrder);
			}
		});
		
		// Within each group, the contributing skills are ordered by their spec order.
		for (FleetTotalGroup i : order) {
			Collections.sort(i.skills, new Comparator<SkillLevelAPI>() {
				public int compare(SkillLevelAPI o1, SkillLevelAPI o2) {
					return (int)Math.signum(o1.getSkill().getOrder() - o2.getSkill().getOrder());
				}
			});
		}
		
		return order;
	}
	
	/**
	 * The "_GO_" keys match the cache that refreshGovernedOutpostEffects builds, so that method
	 * can remove what applyGovernedOutpostEffectsToMarket applied.
	 */
	public List<SkillEffectEntry> getOutpostEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel skill : skills) {
			int num = 0;
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (effect.getType() == SkillEffectType.GOVERNED_OUTPOST && level >= effect.getRequiredSkillLevel()) {
					String key = skill.getSkill().getId() + "_GO_" + num;
					SkillEffectEntry entry = new SkillEffectEntry(effect, key);
					result.add(entry);
				}
				num++;
			}
		}
		return result;
	}
	
	public List<SkillEffectEntry> getAllOutpostEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel skill : skills) {
			int num = 0;
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (effect.getType() == SkillEffectType.ALL_OUTPOSTS && level >= effect.getRequiredSkillLevel()) {
					String key = skill.getSkill().getId() + "_AO_" + num;
					SkillEffectEntry entry = new SkillEffectEntry(effect, key);
					result.add(entry);
				}
				num++;
			}
		}
		return result;
	}
	
	/**
	 * Effects that a fleet commander's stats apply to every non-fighter ship in the fleet.
	 */
	public List<SkillEffectEntry> getAllShipsInFleetEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel skill : skills) {
			int num = 0;
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (effect.getType() == SkillEffectType.ALL_SHIPS_IN_FLEET && level >= effect.getRequiredSkillLevel()) {
					String key = skill.getSkill().getId() + "_ships_" + num;
					SkillEffectEntry entry = new SkillEffectEntry(effect, key);
					result.add(entry);
				}
				num++;
			}
		}
		return result;
	}
	
	public List<SkillEffectEntry> getAllFightersInFleetEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel skill : skills) {
			int num = 0;
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (effect.getType() == SkillEffectType.ALL_FIGHTERS_IN_FLEET && level >= effect.getRequiredSkillLevel()) {
					String key = skill.getSkill().getId() + "_all_fighters_" + num;
					SkillEffectEntry entry = new SkillEffectEntry(effect, key);
					result.add(entry);
				}
				num++;
			}
		}
		return result;
	}
	public List<SkillEffectEntry> getShipFightersEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel skill : skills) {
			int num = 0;
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (effect.getType() == SkillEffectType.SHIP_FIGHTERS && level >= effect.getRequiredSkillLevel()) {
					String key = skill.getSkill().getId() + "_ship_fighters_" + num;
					SkillEffectEntry entry = new SkillEffectEntry(effect, key);
					result.add(entry);
				}
				num++;
			}
		}
		return result;
	}
	
	public List<SkillEffectEntry> getStatsEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel skill : skills) {
			int num = 0;
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (effect.getType() == SkillEffectType.CHARACTER_STATS && level >= effect.getRequiredSkillLevel()) {
					String key = skill.getSkill().getId() + "_stats_" + num;
					SkillEffectEntry entry = new SkillEffectEntry(effect, key);
					result.add(entry);
				}
				num++;
			}
		}
		return result;
	}
	/**
	 * Uses the "_stats_" key format on purpose: it has to match the cache built in
	 * refreshCharacterStatsEffects, which removes fleet effects under those keys.
	 */
	public List<SkillEffectEntry> getFleetEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel skill : skills) {
			int num = 0;
			for (SkillEffectSpec effect : skill.getSkill().getEffects()) {
				float level = getSkillLevel(effect.getSkillId());
				if (effect.getType() == SkillEffectType.FLEET && level >= effect.getRequiredSkillLevel()) {
					String key = skill.getSkill().getId() + "_stats_" + num;
					SkillEffectEntry entry = new SkillEffectEntry(effect, key);
					result.add(entry);
				}
				num++;
			}
		}
		return result;
	}
	
	/**
	 * Fighters never receive fleetwide ship effects.
	 */
	public void applyFleetwideToShip(Ship ship) {
		
		if (ship.isFighter()) return;
		
		applyFleetwideToStats(ship.getStats(), ship.getHullSize());
	}
	
	/**
	 * Applies each fleetwide effect at the current skill level; unapplyFleetwideToShip removes
	 * them under the same keys.
	 */
	public void applyFleetwideToStats(ShipStats stats, HullSize hullSize) {
		if (hullSize == HullSize.FIGHTER) return;
		
		for (SkillEffectEntry entry : getAllShipsInFleetEffects()) {
			float level = getSkillLevel(entry.effectSpec.getSkillId());
			entry.effectSpec.getShipEffect().apply(stats, hullSize, entry.effectKey, level);
		}
	}
	
	public void unapplyFleetwideToShip(Ship ship) {
		if (ship.isFighter()) return;
		
		for (SkillEffectEntry entry : getAllShipsInFleetEffects()) {
			entry.effectSpec.getShipEffect().unapply(ship.getMutableStats(), ship.getHullSize(), entry.effectKey);
		}
	}
	
	/**
	 * Each effect is removed before it is applied, so calling this again does not stack the
	 * effect; afterwards, the ship system and phase cloak re-read values from the updated stats.
	 */
	public void applyFleetwideAfterShipCreationToShip(Ship ship) {
		if (ship.isFighter()) return;
		
		for (SkillEffectEntry entry : getAllShipsInFleetEffects()) {
			AfterShipCreationSkillEffect eff = entry.effectSpec.getAfterShipCreationEffect();
			if (eff == null) continue;
			
			eff.unapplyEffectsAfterShipCreation(ship, entry.effectKey);
			eff.applyEffectsAfterShipCreation(ship, entry.effectKey);
		}
		if (ship.getSystem() != null) ship.getSystem().updateValuesFromStats();
		if (ship.getPhaseCloak() != null) ship.getPhaseCloak().updateValuesFromStats();
	}
	
	/**
	 * Removes the after-creation effects, then lets the system and cloak pick up the restored
	 * stats.
	 */
	public void unapplyFleetwideAfterShipCreationToShip(Ship ship) {
		if (ship.isFighter()) return;
		
		for (SkillEffectEntry entry : getAllShipsInFleetEffects()) {
			AfterShipCreationSkillEffect eff = entry.effectSpec.getAfterShipCreationEffect();
			if (eff == null) continue;
			
			eff.unapplyEffectsAfterShipCreation(ship, entry.effectKey);
		}
		if (ship.getSystem() != null) ship.getSystem().updateValuesFromStats();
		if (ship.getPhaseCloak() != null) ship.getPhaseCloak().updateValuesFromStats();
	}
	
	/**
	 * Applies this character's own ship effects, then the fleet commander's fleetwide effects if
	 * the ship has a commander.
	 */
	public void applyPersonalToShip(Ship ship) {
		applyPersonalToStats(ship.getStats(), ship.getHullSize());
		applyPersonalAfterShipCreationToShip(ship);
		
		if (ship.getFleetCommander() != null) {
			ship.getFleetCommander().getStats().applyFleetwideToShip(ship);
			ship.getFleetCommander().getStats().applyFleetwideAfterShipCreationToShip(ship);
		}
	}
	
	/**
	 * Mirrors applyPersonalToShip in the same order, so each apply has a matching unapply.
	 */
	public void unapplyPersonalToShip(Ship ship) {
		for (SkillEffectEntry entry : getShipEffects()) {
			entry.effectSpec.getShipEffect().unapply(ship.getMutableStats(), ship.getHullSize(), entry.effectKey);
		}
		unapplyPersonalAfterShipCreationToShip(ship);
		
		if (ship.getFleetCommander() != null) {
			ship.getFleetCommander().getStats().unapplyFleetwideToShip(ship);
			ship.getFleetCommander().getStats().unapplyFleetwideAfterShipCreationToShip(ship);
		}
	}
	
	/**
	 * Personal effects use getShipEffects, which already filters by required skill level.
	 */
	public void applyPersonalToStats(ShipStats stats, HullSize hullSize) {
		for (SkillEffectEntry entry : getShipEffects()) {
			float level = getSkillLevel(entry.effectSpec.getSkillId());
			entry.effectSpec.getShipEffect().apply(stats, hullSize, entry.effectKey, level);
		}
	}
	public void applyPersonalAfterShipCreationToShip(Ship ship) {
		for (SkillEffectEntry entry : getShipEffects()) {
			AfterShipCreationSkillEffect eff = entry.effectSpec.getAfterShipCreationEffect();
			if (eff == null) continue;
			
			eff.unapplyEffectsAfterShipCreation(ship, entry.effectKey);
			eff.applyEffectsAfterShipCreation(ship, entry.effectKey);
		}
		if (ship.getSystem() != null) ship.getSystem().updateValuesFromStats();
		if (ship.getPhaseCloak() != null) ship.getPhaseCloak().updateValuesFromStats();
	}
	
	public void unapplyPersonalAfterShipCreationToShip(Ship ship) {
		for (SkillEffectEntry entry : getShipEffects()) {
			AfterShipCreationSkillEffect eff = entry.effectSpec.getAfterShipCreationEffect();
			if (eff == null) continue;
			
			eff.unapplyEffectsAfterShipCreation(ship, entry.effectKey);
		}
		if (ship.getSystem() != null) ship.getSystem().updateValuesFromStats();
		if (ship.getPhaseCloak() != null) ship.getPhaseCloak().updateValuesFromStats();
	}
	
	
	public void applyGovernedOutpostEffectsToMarket(MarketAPI market) {
		for (SkillEffectEntry entry : getOutpostEffects()) {
			float level = getSkillLevel(entry.effectSpec.getSkillId());
			entry.effectSpec.getMarketEffect().apply(market, entry.effectKey, level);
		}
	}
	
	public void applyAllOutpostEffectsToMarket(MarketAPI market) {
		for (SkillEffectEntry entry : getAllOutpostEffects()) {
			float level = getSkillLevel(entry.effectSpec.getSkillId());
			entry.effectSpec.getMarketEffect().apply(market, entry.effectKey, level);
		}
	}
	
	
	/**
	 * Removes every governed-outpost effect that any skill spec defines, then applies only this
	 * character's, so a market that changes governor drops the previous governor's bonuses.
	 */
	public void refreshGovernedOutpostEffects(MarketAPI market) {
		String key = "refreshGovernedOutpostEffects";
		List<SkillEffectEntry> entries = getEffectCache().get(key);
		if (entries == null) {
			entries = new ArrayList<SkillEffectEntry>();
			getEffectCache().put(key, entries);
			for (String id : new ArrayList<String>(SpecStore.getAllSpecIds(SkillSpec.class))) {
				SkillSpec skill = SpecStore.getSpec(SkillSpec.class, id);
				int num = 0;
				for (SkillEffectSpec effect : skill.getEffects()) {
					if (effect.getType() == SkillEffectType.GOVERNED_OUTPOST) {
						String effectKey = skill.getId() + "_GO_" + num;
						entries.add(new SkillEffectEntry(effect, effectKey));
					}
					num++;
				}
			}
		}
		
		
		for (SkillEffectEntry entry : entries) {
			if (entry.effectSpec.getType() == SkillEffectType.GOVERNED_OUTPOST) {
				entry.effectSpec.getMarketEffect().unapply(market, entry.effectKey);
			}
		}
		
		applyGovernedOutpostEffectsToMarket(market);
	}
	
	/**
	 * For each player-owned market, refreshes the all-outposts effects and, where this character
	 * is the admin, the governed effects, then reapplies conditions and industries so they pick up
	 * the new modifiers.
	 */
	public void refreshAllOutpostsEffectsForPlayerOutposts() {
		List<MarketAPI> markets = Global.getSector().getEconomy().getMarketsCopy(); 
		for (MarketAPI market : markets) {
			if (!market.isPlayerOwned()) continue;
			
			refreshAllOutpostsEffects(market);
			if (market.getAdmin().getStats() == this) {
				refreshGovernedOutpostEffects(market);
			}
			market.reapplyConditions();
			market.reapplyIndustries();
		}
	}
	
	/**
	 * Removal covers every skill's ALL_OUTPOSTS effects; reapplying only happens for player-owned
	 * markets, so a market that leaves player hands ends up with none.
	 */
	public void refreshAllOutpostsEffects(MarketAPI market) {
		String key = "refreshAllOutpostsEffects";
		List<SkillEffectEntry> entries = getEffectCache().get(key);
		if (entries == null) {
			entries = new ArrayList<SkillEffectEntry>();
			getEffectCache().put(key, entries);
			for (String id : new ArrayList<String>(SpecStore.getAllSpecIds(SkillSpec.class))) {
				SkillSpec skill = SpecStore.getSpec(SkillSpec.class, id);
				int num = 0;
				for (SkillEffectSpec effect : skill.getEffects()) {
					if (effect.getType() == SkillEffectType.ALL_OUTPOSTS) {
						String effectKey = skill.getId() + "_AO_" + num;
						entries.add(new SkillEffectEntry(effect, effectKey));
					}
					num++;
				}
			}
		}
		
		for (SkillEffectEntry entry : entries) {
			if (entry.effectSpec.getType() == SkillEffectType.ALL_OUTPOSTS) {
				entry.effectSpec.getMarketEffect().unapply(market, entry.effectKey);
			}
		}
		
		if (market.isPlayerOwned()) {
			applyAllOutpostEffectsToMarket(market);
		}
	}
	
	
	/**
	 * Applies effects of type SHIP_FIGHTERS, gated by required skill level, to the given stats.
	 */
	public void applyShipFightersToStats(ShipStats stats, HullSize hullSize) {
		for (SkillEffectEntry entry : getShipFightersEffects()) {
			float level = getSkillLevel(entry.effectSpec.getSkillId());
			entry.effectSpec.getShipEffect().apply(stats, hullSize, entry.effectKey, level);
		}
	}
	
	public void applyAllFightersToStats(ShipStats stats, HullSize hullSize) {
		for (SkillEffectEntry entry : getAllFightersInFleetEffects()) {
			float level = getSkillLevel(entry.effectSpec.getSkillId());
			entry.effectSpec.getShipEffect().apply(stats, hullSize, entry.effectKey, level);
		}
	}
	
	
	/**
	 * Sets the aptitude level and, when the aptitude spec has a linked skill, gives that skill the
	 * same level, which triggers a refresh through setSkillLevel. An unknown id creates a new
	 * aptitude entry from its spec.
	 */
	public void setAptitudeLevel(String aspectId, float level) {
		for (AptitudeLevel curr : aptitudes) {
			if (curr.getAptitude().getSpriteName().equals(aspectId)) {
				curr.setLevel(level);
				SkillSpec skill = curr.getAptitude().getSkill();
				if (skill != null) {
					setSkillLevel(skill.getId(), level);
				}
				return;
			}
		}
		ItemDisplaySpec asp = SpecStore.getSpec(ItemDisplaySpec.class, aspectId);
		AptitudeLevel curr = new AptitudeLevel(asp);
		curr.setLevel(level);
		SkillSpec skill = asp.getSkill();
		if (skill != null) {
			setSkillLevel(skill.getId(), level);
		}
		aptitudes.add(curr);
	}
	

	/**
	 * Creates the skill entry when it is missing; each call refreshes all effects unless
	 * skipRefresh is set.
	 */
	public void setSkillLevel(String skillId, float level) {
		for (SkillLevel curr : skills) {
			if (curr.getSkill().getId().equals(skillId)) {
				curr.setLevel(level);
				refreshCharacterStatsEffects();
				return;
			}
		}
		SkillSpec skill = SpecStore.getSpec(SkillSpec.class, skillId);
		SkillLevel curr = new SkillLevel(skill);
		skills.add(curr);
		curr.setLevel(level);
		refreshCharacterStatsEffects();
	}
	
	public boolean hasSkill(SkillSpec skill) {
		return hasSkill(skill.getId());
	}
	
	/**
	 * An entry at level 0 does not count as having the skill.
	 */
	public boolean hasSkill(String skillId) {
		for (SkillLevel curr : skills) {
			if (curr.getSkill().getId().equals(skillId) && curr.getLevel() > 0) {
				return true;
			}
		}
		return false;
	}

	public List<AptitudeLevel> getAptitudes() {
		return aptitudes;
	}
	
	public List<SkillLevel> getSkills() {
		return skills;
	}
	
	/**
	 * Returns a new list, so callers can change it without touching the skills held; the entries
	 * are the same SkillLevel objects.
	 */
	public List<SkillLevelAPI> getSkillsCopy() {
		if (skills == null) return new ArrayList<MutableCharacterStatsAPI.SkillLevelAPI>();
		return new ArrayList<MutableCharacterStatsAPI.SkillLevelAPI>(skills);
	}
	
	public long getXP() {
		return xp;
	}

	public void setXP(long xp) {
		this.xp = xp;
	}

	
	public boolean isPlayerStats() {
		if (CampaignEngine.getInstance().getPlayerStats() == this) return true;
		return false;
	}
	
	public void addXP(long xp) {
		addXP(xp, null);
	}
	public void addXP(long xp, TextPanelAPI text) {
		addXP(xp, text, true);
	}
	public void addXP(long xp, TextPanelAPI text, boolean notify) {
		addXP(xp, text, notify, true);
	}
	
	/**
	 * Bonus XP used is the gained XP times a multiplier, capped at the bonus held. The multiplier
	 * differs from 1 only for the player at exactly the maximum level. Example: gaining 500 with
	 * mult 1 and 300 bonus uses 300.
	 */
	public long getBonusXPUsed(long xp) {
		float mult = 1f;
		if (CampaignEngine.getInstance().getPlayerStats() == this) {
			LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
			if (level == plugin.getMaxLevel()) {
				mult = plugin.getBonusXPUseMultAtMaxLevel();
			}
		} 
		
		long remove = Math.min((long) (xp * mult), bonusXp);
		if (remove < 0) remove = 0;
		return remove;
	}
	
	public void addXP(long xp, TextPanelAPI text, boolean notify, boolean useBonus) {
		addXP(xp, text, notify, useBonus, true);
	}
	
	/**
	 * Bonus XP that is used is added on top of the earned amount and taken out of bonusXp, so
	 * gaining 500 with 300 bonus adds 800.
	 */
	public void addXP(long xp, TextPanelAPI text, boolean notify, boolean useBonus, boolean checkLevelUp) {
		long bonus = 0;
		if (useBonus && bonusXp > 0) {
			bonus = getBonusXPUsed(xp);		
			xp += bonus;
			bonusXp -= bonus;
		}
		
		this.xp += xp;
		
		if (CampaignEngine.getInstance().getPlayerStats() == this) {
			if (notify) {
				if (bonus > 0) {
					String highlight = Misc.getWithDGS(bonus);
					String xpStr = Misc.getWithDGS(xp);
					String str = "Gained " + xpStr  + " experience (" + highlight + " bonus XP used)";
					if (text != null) {
						text.setFontSmallInsignia();
						text.addParagraph(str, ColorScheme.TEXT_COLOR);
						text.highlightInLastPara(new String[] {xpStr, highlight});
						text.setHighlightColorsInLastPara(new Color[] {ColorScheme.HIGHLIGHT_COLOR, Misc.getStoryOptionColor()});
						text.setFontInsignia();
					} else {
						// MessageIntel because no TextPanelAPI to add the text to
						MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), 
								new String[] {xpStr, highlight},
								new Color[] {Misc.getHighlightColor(), Misc.getStoryOptionColor()});
						Global.getSector().getCampaignUI().addMessage(intel);
					}
				} else {
					String highlight = Misc.getWithDGS(xp);
					String str = "Gained " + highlight + " experience";
					if (text != null) {
						text.setFontSmallInsignia();
						text.addParagraph(str, ColorScheme.TEXT_COLOR);
						text.highlightLastInLastPara(highlight + "", ColorScheme.HIGHLIGHT_COLOR);
						text.setFontInsignia();
					} else {
						// MessageIntel because no TextPanelAPI to add the text to
						MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), 
								new String[] {highlight}, new Color[] {Misc.getHighlightColor()});
						Global.getSector().getCampaignUI().addMessage(intel);
					}
				}
			}
		}
		
		// Passing checkLevelUp false adds the XP without any story point, level or message
		// processing.
		if (checkLevelUp) {
			levelUpIfNeeded(text);
		}
	}
	
	
	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
	
	/**
	 * Negative counts subtract, clamped at 0.
	 */
	public void addPoints(int count) {
		points += count;
		if (points < 0) points = 0;
	}

	
	public void levelUpIfNeeded() {
		levelUpIfNeeded(null);
	}
	/**
	 * Awards story points (player only), then levels and skill points. At the maximum level, the
	 * player's XP is wound back so that it keeps cycling within the last level's span.
	 */
	public void levelUpIfNeeded(TextPanelAPI text) {
		LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);

		boolean isPlayer = CampaignEngine.getInstance().getPlayerStats() == this;
		boolean isAtMax = level >= plugin.getMaxLevel();
		
		// Non-player characters at the maximum level have nothing left to gain, so they return
		// early.
		if (!isPlayer && isAtMax) return;
		
		boolean modified = false;
		if (isPlayer) {
			// Each pass awards one story point and moves the reference up to that threshold, so a
			// large XP gain can award several points in one call.
			for (long threshold = getXPThresholdForNextStoryPoint(xpAtLastStoryPointGain);
					 threshold <= xp; 
					 threshold = getXPThresholdForNextStoryPoint(xpAtLastStoryPointGain)) {
				modified = true;
				storyPoints++;
				xpAtLastStoryPointGain = threshold;
			}
		}
		
		boolean leveledUp = false;
		while (!isAtMax && getXP() >= plugin.getXPForLevel(level + 1)) {
			leveledUp = true;
			level++;
			
			isAtMax = level >= plugin.getMaxLevel(); 
			// Skill points for each level come from the levelup plugin and are added once per
			// level gained.
			int pointsThisLevel = plugin.getPointsAtLevel(level);
			points += pointsThisLevel;
			
			if (CampaignEngine.getInstance().getPlayerStats() == this) {
				String str = "You have advanced to level " + level;
				if (isAtMax) str += " (maximum)";
				if (text != null) {
					text.setFontSmallInsignia();
					text.addParagraph(str, ColorScheme.TEXT_COLOR);
					text.highlightLastInLastPara(level + "", ColorScheme.HIGHLIGHT_COLOR);
					text.setFontInsignia();
				} else {
					// MessageIntel because no TextPanelAPI to add the text to
					MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), 
														new String[] {level + ""}, 
															new Color[] {Misc.getHighlightColor()});
					Global.getSector().getCampaignUI().addMessage(intel);
				}
				
				// When the player reaches the maximum level, the deferred bonus from earlier story
				// point spending moves into bonusXp.
				if (deferredBonusXp > 0 && isAtMax) {
					String highlight = Misc.getWithDGS(deferredBonusXp);
					bonusXp += deferredBonusXp;
					deferredBonusXp = 0;
					str = "Gained " + highlight + " bonus experience from " + Misc.STORY + " points spent earlier";
					if (text != null) {
						text.setFontSmallInsignia();
						text.addParagraph(str, ColorScheme.TEXT_COLOR);
						text.highlightLastInLastPara(highlight + "", ColorScheme.HIGHLIGHT_COLOR);
						text.setFontInsignia();
					} else {
						MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), 
																new String[] {highlight}, 
																new Color[] {Misc.getHighlightColor()});
						Global.getSector().getCampaignUI().addMessage(intel);
					}
				}
			}
		}
		
		
		
		// At the maximum level, xp and xpAtLastStoryPointGain drop by the same span until xp is
		// below the next threshold. The gap between them stays the same, so story points keep
		// accruing at the same rate. Example: span 10000 and xp 12000 above the threshold drop by
		// 10000 each.
		if (isPlayer) {
			if (isAtMax) {
				long currLevelXP = plugin.getXPForLevel(level + 0);
				long nextLevelXP = plugin.getXPForLevel(level + 1);
				
				long xpPerPoint = (nextLevelXP - currLevelXP);
				if (xpPerPoint <= 0) xpPerPoint = 100000;
				
				while (xp >= nextLevelXP) {
					xp -= xpPerPoint;
					xpAtLastStoryPointGain -= xpPerPoint;
				}
			}
			
			if (modified) {
				// The story point sound is skipped when a level-up also happened, because the
				// level-up sound plays below.
				if (!leveledUp) SoundPlayer.playUi("ui_char_gained_story_point", 1f, 1f);
				
				String plural = "points";
				if (storyPoints == 1) plural = "point";
				String str = "You have " + storyPoints + " " + Misc.STORY + " " + plural + " to spend";
				if (text != null) {
					text.setFontSmallInsignia();
					text.addParagraph(str, ColorScheme.TEXT_COLOR);
					text.highlightLastInLastPara(storyPoints + " " + Misc.STORY + " " + plural, Misc.getStoryOptionColor());
					text.setFontInsignia();
				} else {
					// MessageIntel because no TextPanelAPI to add the text to
					MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), 
							new String[] {storyPoints + " " + Misc.STORY + " " + plural}, 
							new Color[] {Misc.getStoryOptionColor()});
					intel.setIcon(CampaignEngine.getInstance().getPlayerPerson().getPortraitSprite());
					Global.getSector().getCampaignUI().addMessage(intel, CommMessageAPI.MessageClickAction.CHARACTER_TAB);
				}
				CampaignEngine.getInstance().getUIData().setOpenedCharacterTabSinceLevelUp(false);
			}

			if (leveledUp) {
				SoundPlayer.playUi("ui_char_level_up", 1f, 1f);

				if (points > 0) {
					String plural = "points";
					if (points == 1) plural = "point";
					String str = "You have " + points + " skill " + plural + " to spend";
					if (text != null) {
						text.setFontSmallInsignia();
						text.addParagraph(str, ColorScheme.TEXT_COLOR);
						text.highlightLastInLastPara(points + " skill " + plural, ColorScheme.HIGHLIGHT_COLOR);
						text.setFontInsignia();
					} else {
						// MessageIntel because no TextPanelAPI to add the text to
						MessageIntel intel = new MessageIntel(str, Misc.getBasePlayerColor(), 
								new String[] {points + " skill " + plural}, new Color[] {Misc.getHighlightColor()});
						intel.setIcon(CampaignEngine.getInstance().getPlayerPerson().getPortraitSprite());
						Global.getSector().getCampaignUI().addMessage(intel, CommMessageAPI.MessageClickAction.CHARACTER_TAB);
					}
				}
				CampaignEngine.getInstance().getUIData().setOpenedCharacterTabSinceLevelUp(false);
			}

		}
		
	}
	
	
	/**
	 * These stat objects are rebuilt in readResolve and filled only by skill effects applied on
	 * refresh; writeReplace leaves unmodified ones out of the save.
	 */
	private MutableStat weaponOPCostMult = new MutableStat(1f);
	private StatBonus smallWeaponOPCost = new StatBonus();
	private StatBonus mediumWeaponOPCost = new StatBonus();
	private StatBonus largeWeaponOPCost = new StatBonus();
	private StatBonus shipOrdnancePointBonus = new StatBonus();
	private MutableStat repairRateMult = new MutableStat(1f);
	private MutableStat commandPoints = new MutableStat(StarfarerSettings.getBaseCommandPoints());
	private MutableStat marineEffectivnessMult = new MutableStat(1f);
	private StatBonus combatDeploymentCost = new StatBonus();
	private StatBonus maxCapacitorsBonus = new StatBonus();
	private StatBonus maxVentsBonus = new StatBonus();
	private StatBonus travelSpeedBonus = new StatBonus();
	private MutableStat officerNumber = new MutableStat(StarfarerSettings.getBaseOfficerNumber());
	
	public MutableStat getWeaponOPCostMult() {
		return weaponOPCostMult;
	}
	
	public StatBonus getSmallWeaponOPCost() {
		return smallWeaponOPCost;
	}

	public StatBonus getMediumWeaponOPCost() {
		return mediumWeaponOPCost;
	}

	public StatBonus getLargeWeaponOPCost() {
		return largeWeaponOPCost;
	}

	public StatBonus getShipOrdnancePointBonus() {
		return shipOrdnancePointBonus;
	}
	public MutableStat getCommandPoints() {
		return commandPoints;
	}
	public MutableStat getMarineEffectivnessMult() {
		return marineEffectivnessMult;
	}
	public StatBonus getCombatDeploymentCost() {
		return combatDeploymentCost;
	}
	public StatBonus getMaxCapacitorsBonus() {
		return maxCapacitorsBonus;
	}
	public StatBonus getMaxVentsBonus() {
		return maxVentsBonus;
	}
	public StatBonus getTravelSpeedBonus() {
		return travelSpeedBonus;
	}
	public MutableStat getOfficerNumber() {
		return officerNumber;
	}
	
	/**
	 * Raises the aptitude by one from its current level, or from 0 if it is absent; any linked
	 * skill follows through setAptitudeLevel.
	 */
	public void increaseAptitude(String aptitudeId) {
		setAptitudeLevel(aptitudeId, getAptitudeLevel(aptitudeId) + 1);
	}
	public MutableStat getRepairRateMult() {
		return repairRateMult;
	}
}
