/*
 * Runs the battle-level AI for one side's fleet, choosing its strategy in the constructor from
 * both fleets' goals. If this fleet is escaping it uses EscapeStrategy, if the opposing fleet is
 * escaping it uses PursuitStrategy, and otherwise it uses WeaponGroupPolicy driven by three
 * interval trackers. preCombat() runs before advance(), since it decides whether an ally-mode
 * admiral has any ally reserves to command; advance() then forwards frame time to the chosen
 * strategy.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.api.combat.AdmiralAIConfig;
import com.fs.starfarer.api.combat.AdmiralAIPlugin;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdmiralAI implements AI, AdmiralAIPlugin {
	
	private CombatFleetManager fleetManager;
	private CombatFleetManager enemyManager;
	private IntervalTracker tracker1;
	private IntervalTracker tracker2;
	private IntervalTracker tracker3;
	
	/**
	 * Exactly one of strategy and strategyV2 is non-null after construction, and the trackers
	 * exist only alongside strategy.
	 */
	private AdmiralStrategy strategy;
	private AdmiralStrategy strategyV2;
	
	private final boolean allyMode;
	/**
	 * Once preCombat() sets this, nothing here clears it, so advance() stays idle for the rest of
	 * the battle.
	 */
	private boolean noAllies;
	
	private AdmiralAIConfig config = new AdmiralAIConfig();
	
	public AdmiralAI(CombatFleetManager fleetManager, boolean allyMode) {
		this.fleetManager = fleetManager;
		this.allyMode = allyMode;
		
		// The opponent is whichever side this manager is not: the player fleet faces the enemy
		// fleet, and any other fleet faces the player fleet.
		if (fleetManager == CombatEngine.getInstance().getPlayerFleetManager()) {
			enemyManager = CombatEngine.getInstance().getEnemyFleetManager();
		} else {
			enemyManager = CombatEngine.getInstance().getPlayerFleetManager();
		}
		
		boolean escaping = this.fleetManager.getGoal() == FleetGoal.ESCAPE;
		boolean pursuing = enemyManager.getGoal() == FleetGoal.ESCAPE;
		

		if (escaping) {
			strategyV2 = new EscapeStrategy(this, this.fleetManager, allyMode);
		} else if (pursuing) {
			strategyV2 = new PursuitStrategy(this, this.fleetManager, allyMode);
		} else {
			float rand = (float) Math.random();
			strategy = new WeaponGroupPolicy(this, fleetManager, true, allyMode);
			float interval = strategy.getInterval();
			// Each tracker's bounds run from 75% to 125% of the strategy interval, for example 3
			// to 5 for an interval of 4.
			tracker1 = new IntervalTracker(interval * 0.75f, interval * 1.25f);
			tracker2 = new IntervalTracker(interval * 0.75f, interval * 1.25f);
			tracker3 = new IntervalTracker(interval * 0.75f, interval * 1.25f);
			tracker1.randomize();
			tracker2.randomize();
			tracker3.randomize();
		}
	}

	@Override
	public AdmiralAIConfig getConfig() {
		return config;
	}
	
	@Override
	public void preCombat() {
		if (allyMode && getAllyModeReserves().size() <= 0) {
			// don't use this AI if there is no ally reserve
			noAllies = true;
		}
		
		if (strategy != null) {
			strategy.preCombat();
		}
	}

	public Set<FleetMember> getAllyModeReserves() {
		Set<FleetMember> result = new LinkedHashSet<FleetMember>();
		for (FleetMember member : fleetManager.getReserves()) {
			if (member.isAlly()) {
				result.add(member);
			}
		}
		return result;
	}
	
	@Override
	public void advance(float deltaTime) {
		if (CombatEngine.getInstance().isPaused()) return;
		
		if (noAllies) return;
		
		// This return is required, because the trackers are null whenever strategyV2 is set.
		if (strategyV2 != null) {
			strategyV2.advance(deltaTime);
			return;
		}
		
		// Reassess, replan and retarget each fire on their own tracker, so in one frame any subset
		// of them may run.
		strategy.advance(deltaTime);
		tracker1.advance(deltaTime);
		if (tracker1.intervalElapsed()) {
			strategy.reassess();
		}
		tracker2.advance(deltaTime);
		if (tracker2.intervalElapsed()) {
			strategy.replan();
		}
		tracker3.advance(deltaTime);
		if (tracker3.intervalElapsed()) {
			strategy.retarget();
		}
	}

	@Override
	public void render() {
		
	}

	@Override
	public boolean isAllyMode() {
		return allyMode;
	}
}
