/*
 * A battle group holds up to 12 deployed members and a queue of fleet orders whose head is the
 * current order. Its BattleGroupAI is advanced and notified of each order. giveOrder filters and
 * queues orders, spending a flash from the fleet's order manager for each one queued. A retreat
 * given to a non-detached group is split out through the group manager into each member's own
 * group, either at once or when it reaches the head of the queue via completeCurrentOrder.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.FleetOrder.OrderType;
import com.fs.starfarer.combat.ai.BattleGroupAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.util.container.Pair;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class CombatGroup {
	private EnumSet<WeaponCategory> allowedCategories = EnumSet.allOf(WeaponCategory.class);
	private int mode;
	private List<DeployedMember> members = new LinkedList<CombatFleetManager.DeployedMember>();
	private List<FleetOrder> orders = new ArrayList<FleetOrder>();
	private int groupId;
	private BattleGroupAI ai;
	private final CombatGroupManager groupManager;
	private boolean clearedWhenIdle = false;

	public CombatGroup(CombatGroupManager groupManager, int groupId, int mode) {
		this.groupManager = groupManager;
		this.groupId = groupId;
		this.mode = mode;
		this.ai = new BattleGroupAI(this);
	}
	
	/**
	 * A weapon is refused if any of its strike, point-defence/anti-fighter or missile traits maps
	 * to a category missing from allowedCategories.
	 */
	public boolean allowsWeapon(ShipWeapon weapon) {
		if (weapon.hasAIHint(WeaponAPI.AIHints.STRIKE) && !allowedCategories.contains(WeaponCategory.STRIKE)) {
			return false;
		}
		
		if ((weapon.hasAIHint(WeaponAPI.AIHints.PD) || weapon.hasAIHint(WeaponAPI.AIHints.ANTI_FTR)) &&
			!allowedCategories.contains(WeaponCategory.PD)) {
			return false;
		}
		
		if (weapon.getType() == WeaponAPI.WeaponType.MISSILE &&
			!allowedCategories.contains(WeaponCategory.MISSILE)) {
			return false;
		}
		
		return true;
	}
	
	public void advance(float amount) {
		this.ai.advance(amount);
		
		// Orders are cleared only once per stretch of being empty; the flag rearms when members
		// return, so the next time the group empties its orders are cleared again.
		if (hasNoMembers() && !clearedWhenIdle) {
			clearOrders();
			clearedWhenIdle = true;
		} else if (!hasNoMembers() && clearedWhenIdle) {
			clearedWhenIdle = false;
		}
	}
	
	public DeployedMember getGroupLeader() {
		return ai.getGroupLeader();
	}

	public int getMemberCount() {
		return members.size();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean addMember(DeployedMember member) {
		if (member == null) return false;
		if (members.contains(member)) return false;
		// Duplicates, null and a 13th member are refused. The ENGAGE default below is given only
		// after the add, because giveOrder ignores orders to an empty group.
		if (members.size() >= 12) return false;
		
		members.add(member);
		if (members.size() == 1 && getOrders().size() == 0) {
			giveOrder(new FleetOrder(this, OrderType.ENGAGE));
		}
		return true;
	}

	public void removeMember(DeployedMember member) {
		members.remove(member);
		if (members.isEmpty()) ai.reset();
	}
	
	public void clearMembers() {
		members.clear();
		if (members.isEmpty()) ai.reset();
	}

	public List<DeployedMember> getMembers() {
		return members;
	}

	public FleetOrder getCurrentOrder() {
		if (orders.isEmpty()) return null;
		return orders.get(0);
	}

	public boolean isCurrentOrderType(OrderType type) {
		if (getCurrentOrder() != null && getCurrentOrder().getType() == type) {
			return true;			
		}
		return false;
	}
	
	public List<FleetOrder> getOrders() {
		return orders;
	}

	public void completeCurrentOrder() {
		// Precondition: at least one order is queued, as removing from an empty list throws.
		orders.remove(0);
		
		FleetOrder currentOrder = getCurrentOrder();
		if (currentOrder == null || currentOrder.getType() != OrderType.RETREAT) return;
		
		if (isDetached()) return;
		// Example: with [MOVE, RETREAT] queued, completing MOVE leaves only RETREAT, which is then
		// spread to each member's group.
		if (orders.size() == 1) {
			propagateRetreat(currentOrder);
		}
	}
	
	public void clearOrders() {
		orders.clear();
	}
	
	public boolean isDetached() {
		return mode == -1;
	}
	
	private void propagateRetreat(FleetOrder order) {
		// spread retreat order to all ships
		for (DeployedMember m : new LinkedList<DeployedMember>(members)) {
			groupManager.removeFromGroup(m);
			CombatGroup newGroup = groupManager.getGroup(m);
			newGroup.clearOrders();
			newGroup.giveOrder(order);
		}
		ai.reset();
	}
	
	public void giveOrder(FleetOrder order) {
		if (hasNoMembers()) return;
		
		if (orders.size() > 0) {
			FleetOrder lastOrder = orders.get(orders.size() - 1);
			OrderType lastType = lastOrder.getType();
			OrderType newType = order.getType();
	
			// ENGAGE and RETREAT end the queue: once either is last, later orders are dropped. A
			// CAPTURE of the objective already last queued is also dropped.
			if (lastType == OrderType.ENGAGE || lastType == OrderType.RETREAT) {
				return;
			}
	
			if (newType == OrderType.ENGAGE && lastType == OrderType.ENGAGE) {
				return;
			}
	
			if (newType == OrderType.CAPTURE && lastType == OrderType.CAPTURE
					&& lastOrder.getObjective() == order.getObjective()) {
				return;
			}
		}

		// give retreat order to all ships' CombatGroups and do not put in this group's own orders list 
		if (order.getType() == OrderType.RETREAT && !isDetached()) {
			// With orders already queued, a retreat falls through and is queued behind them.
			if (orders.isEmpty()) {
				CombatEngine engine = CombatEngine.getInstance();
				engine.reportOrderGiven(this.groupId, order);
				propagateRetreat(order);
				return;
			}
		}
		// Queuing and reporting need a flash from the fleet's order manager and consume one;
		// without one the order is dropped, though the AI is still notified.
		FlashCounter flashes = CombatEngine.getInstance().getFleetManager(groupId).getOrderManager();
		if (flashes.hasFlashes()) {
			orders.add(order);
			flashes.consume();
			CombatEngine.getInstance().reportOrderGiven(groupId, order);
		}
		ai.notifyNewOrderGivenToBattleGroup(order);
	}

	public int getGroupId() {
		return groupId;
	}

	public boolean hasNoMembers() {
		return members.isEmpty();
	}
	
	public boolean isRetreating() {
		if (orders.isEmpty()) return false;
		if (orders.get(0).getType() == OrderType.RETREAT) return true;
		return false;
	}
	
	/***
	 * Get weighted center of all ships in this combat group based on their hull size and their location.
	 */
	public Pair<Float,Vector2f> getWeightedCenter() {
		Vector2f location = new Vector2f();
		float totalMass = 0f;
		
		for (DeployedMember member : getMembers()) {
			Ship ship = member.getShip();
			if (ship == null) {
				continue;
			}
			// Weight is the hull size ordinal, so a size with ordinal 0 adds nothing. Example:
			// ordinal 1 at x=0 and ordinal 3 at x=400 give total 4 and center x=300. With no
			// weighted ships the result is null.
			float mass = ship.getHullSize().ordinal();
			location.x += ship.getLocation().x * mass;
			location.y += ship.getLocation().y * mass;
			totalMass += mass;
		}
		
		if (totalMass == 0) return null;
		location.scale(1f / totalMass);
		return new Pair<Float, Vector2f>(totalMass, location);
	}
	
	public enum WeaponCategory {
		STANDARD,
		PD,
		MISSILE,
		STRIKE
	}
}
