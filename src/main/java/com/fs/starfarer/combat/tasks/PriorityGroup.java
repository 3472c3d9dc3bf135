/*
 * Holds the tasks that share one priority in insertion order, rejecting a task of any other
 * priority and ignoring a second task with the same type and target.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PriorityGroup {

	private int priority;
	
	private List<CombatTask> tasks = new ArrayList<CombatTask>();
	
	public PriorityGroup(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public List<CombatTask> getTasks() {
		return tasks;
	}
	
	public List<CombatTask> getTasksFor(TaskTarget target) {
		List<CombatTask> result = new ArrayList<CombatTask>();
		for (CombatTask task : tasks) {
			if (task.getTarget() == target) {
				result.add(task);
			}
		}
		return result;
	}

	public void addTask(CombatTask task) {
		// The collection relies on each group holding only its own priority, so a mismatch throws;
		// a duplicate type and target is silently dropped, leaving the first task in place.
		if (task.getPriority() != this.priority) {
			throw new RuntimeException(
					String.format("Invalid operation: can't add task %s with priority %d to group with priority %d",
							task.getType().name(), task.getPriority(), priority));
		}
		for (CombatTask t : tasks) {
			if (task.getTarget() == t.getTarget() && task.getType() == t.getType()) return;
		}
		tasks.add(task);		
	}

	public void removeTask(CombatTaskType type, TaskTarget target) {
		for (CombatTask task : tasks) {
			if (task.getType() == type && task.getTarget() == target) {
				// Returning right after the removal stops the for-each from going on over a
				// changed list, which would throw ConcurrentModificationException; at most one
				// task is removed.
				tasks.remove(task);
				return;
			}
		}		
	}
	
	public void removeTasksOfType(CombatTaskType type) {
		// The explicit iterator lets every matching task be removed during the walk.
		for (Iterator<CombatTask> iter = tasks.iterator(); iter.hasNext(); ) {
			CombatTask task = iter.next();
			if (task.getType() == type) {
				iter.remove();
			}
		}
	}
	
	
}
