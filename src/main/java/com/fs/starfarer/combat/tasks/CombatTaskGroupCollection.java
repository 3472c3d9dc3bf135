/*
 * Buckets combat tasks into PriorityGroups, one group per priority value, held in a TreeSet
 * ordered from highest priority down. addTask finds or creates the matching group, and executeAll
 * and the lookup and listing methods walk groups in that order, so higher-priority tasks run and
 * are found first. Removals are passed to every group, and groups left empty stay in the set.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * A collection of PriorityGroup objects. Sorts the objects by priority, highest first.
 *
 */
public class CombatTaskGroupCollection {

	/**
	 * Groups of equal priority compare as equal, so the set holds at most one group per priority;
	 * groups with priorities 2 and 5 iterate as 5, then 2.
	 */
	private TreeSet<PriorityGroup> groups = new TreeSet<PriorityGroup>(new Comparator<PriorityGroup>() {
		public int compare(PriorityGroup o1, PriorityGroup o2) {
			return o2.getPriority() - o1.getPriority();
		}
	});
	
	
	public void executeAll() {
		for (Iterator<PriorityGroup> iter = this.groups.iterator(); iter.hasNext();) {
			PriorityGroup group = iter.next();
			for (CombatTask t : group.getTasks()) {
				t.execute();
			}
		}
	}
	
	/**
	 * Looking up the group creates an empty one for the task's priority when none exists, so this
	 * check can grow the set.
	 */
	public boolean contains(CombatTask checkTask) {
		PriorityGroup group = getOrCreateGroup(checkTask.getPriority());
		for (CombatTask task : group.getTasks()) {
			if (task == checkTask) return true;
		}
		return false;
	}
	
	/**
	 * Returns the first match in priority order, or null when no group has a task of that type for
	 * the target.
	 */
	public CombatTask findTask(CombatTaskType type, TaskTarget target) {
		for (PriorityGroup group : groups) {
			for (CombatTask task : group.getTasksFor(target)) {
				if (task.getType() == type) {
					return task;
				}
			}
		}
		return null;
	} 
	
	public List<CombatTask> getTasks(TaskTarget target) {
		List<CombatTask> result = new ArrayList<CombatTask>();
		for (PriorityGroup group : groups) {
			result.addAll(group.getTasksFor(target));
		}
		return result;
	}
	
	public TreeSet<PriorityGroup> getGroups() {
		return groups;
	}
	
	public void clear() {
		this.groups.clear();
	}
	
	/**
	 * A linear scan finds the group by priority; a new group is placed at its sorted position when
	 * added to the set.
	 */
	private PriorityGroup getOrCreateGroup(int priority) {
		for (Iterator<PriorityGroup> iter = groups.iterator(); iter.hasNext();) {
			PriorityGroup group = iter.next();
			if (group.getPriority() == priority) {
				return group;
			}
		}
		// group not found, create new one
		PriorityGroup newGroup = new PriorityGroup(priority);
		this.groups.add(newGroup);
		return newGroup;
	}
	
	public void addTask(CombatTask task) {
		PriorityGroup group = this.getOrCreateGroup(task.getPriority());
		group.addTask(task);
	}
	
	public void removeTask(CombatTaskType type, TaskTarget target) {
		for (PriorityGroup group : groups) {
			group.removeTask(type, target);
		}
	}
	
	public void removeTasksOfType(CombatTaskType type) {
		for (PriorityGroup group : groups) {
			group.removeTasksOfType(type);
		}
	}
	
	public List<CombatTask> getAllTasks() {
		List<CombatTask> tasks = new ArrayList<CombatTask>();
		for (PriorityGroup group : groups) {
			tasks.addAll(group.getTasks());
		}
		return tasks;
	}
	
	public int countTasks() {
		int count = 0;
		for (PriorityGroup group : groups) {
			count += group.getTasks().size();
		}
		return count;
	}
	
	public void clearAll() {
		groups.clear();
	}
}
