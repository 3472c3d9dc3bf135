/*
 * Pairs an assignment kind with its target object; both are set only in the constructor, and the
 * object's type is not checked against the kind.
 */
package com.fs.starfarer.combat.deployicons;

public class TaskAssignment
{
	private TaskType type;
	private Object object;
	
	
	public TaskAssignment (TaskType type, Object obj)
	{
		this.type = type;
		this.object = obj;
	}
	
	public TaskType getType()
	{
		return type;
	}
	
	public Object getObject()
	{
		return object;
	}
	
	public enum TaskType
	{
		MOVE_TO_LOCATION,
		ESCORT_TARGET,
		CLOSE_ESCORT_TARGET,
		ATTACK_TARGET,		
		SEARCH_AND_DESTROY,
		RETURN_TO_CARRIER,
		RETREAT,
		;
	}

}
