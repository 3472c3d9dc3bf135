/*
 * Decides when one fleet is sent into full retreat, based on which side holds the map's inner
 * area. Each frame, advance counts a delay down while exactly one side has non-fighter ships
 * inside that area. Roughly once a second it re-checks the leader through computeLeadingSide and
 * isInBattlespace. When the delay runs out, orderRetreat fires once and advance does nothing more.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.input.CombatMap;

public class BattlespaceRetreat {

	/**
	 * All three values are read from settings once, when the class loads; with useBattlespace
	 * false, advance returns at once.
	 */
	public static boolean useBattlespace = Global.getSettings().getBoolean("useBattlespaceInsteadOfObjectives");
	public static float retreatDelay = Global.getSettings().getFloat("battlespaceRetreatDelay");
	public static float edgeWidth = Global.getSettings().getFloat("battlespaceEdgeWidth");
	
	private float retreatTimer = retreatDelay;
	private FleetSide leadingSide = null;
	private IntervalUtil sideCheckInterval = new IntervalUtil(0.75f, 1.25f);
	
	private boolean retreatOrdered = false;
	
	public void advance(float amount) {
		if (!useBattlespace) return;
		if (retreatOrdered) return;
		if (CombatEngine.getInstance().isCombatOver()) return;
		
		// The countdown only runs while a side leads; the check below restarts it on any change of
		// leader, including to or from no leader.
		if (leadingSide != null) {
			retreatTimer -= amount;
			if (retreatTimer <= 0f) {
				orderRetreat();
			}
		}

		sideCheckInterval.advance(amount);
		if (sideCheckInterval.intervalElapsed()) {
			FleetSide newLead = computeLeadingSide();
			if (newLead != leadingSide) {
				retreatTimer = retreatDelay;
			}
			leadingSide = newLead;
		}
	}
	
	public void orderRetreat() {
		retreatOrdered = true;
		
		CombatEngine engine = CombatEngine.getInstance();
		// The side that does not lead retreats: the player's fleet by default, or the enemy's when
		// the player leads.
		CombatFleetManager playerFM = engine.getPlayerFleetManager();
		if (leadingSide == FleetSide.PLAYER) {
			playerFM = engine.getEnemyFleetManager();
		}
		playerFM.orderFullRetreat();
	}
	
	public boolean isPlayerLeading() {
		return leadingSide == FleetSide.PLAYER;
	}
	
	public boolean isPlayerFavored() {
		return leadingSide == FleetSide.PLAYER;
	}
	
	public FleetSide computeLeadingSide() {
		CombatEngine engine = CombatEngine.getInstance();
		CombatFleetManager playerFM = engine.getPlayerFleetManager();
		CombatFleetManager enemyFM = engine.getEnemyFleetManager();
		
		// A side is present if any one of its deployed members is inside the inner area.
		boolean pl = false;
		for (DeployedMember member : playerFM.getDeployed()) {
			if (!isInBattlespace(member)) continue;
			pl = true;
		}
		
		boolean en = false;
		for (DeployedMember member : enemyFM.getDeployed()) {
			if (!isInBattlespace(member)) continue;
			en = true;
		}
		
		
		if (pl && !en) return FleetSide.PLAYER;
		if (!pl && en) return FleetSide.ENEMY;
		
		return null; // neither side or both sides are in the battlespace
	}
	
	public boolean isInBattlespace(DeployedMember member) {
		// Fighter wings never count toward a side's presence.
		if (member.isFighterWing()) return false;
		
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		float x = member.getLocation().x;
		float y = member.getLocation().y;
		float leftX = map.getMinX();
		float bottomY = map.getMinY();
		float rightX = map.getMaxX();
		float topY = map.getMaxY();
		// Strict comparisons keep a point exactly edgeWidth from an edge inside; for example, a
		// map spanning -5000 to 5000 on x with edgeWidth 1000 accepts x from -4000 to 4000.
		if (x < leftX + edgeWidth) return false;
		if (y < bottomY + edgeWidth) return false;
		if (x > rightX - edgeWidth) return false;
		if (y > topY - edgeWidth) return false;
		
		return true;
	}
}
