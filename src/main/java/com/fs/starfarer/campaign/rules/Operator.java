/*
 * Lists the operators a rule expression can hold; every constant reports being an operator, never
 * negated.
 */
package com.fs.starfarer.campaign.rules;

public enum Operator implements OperatorTraits {
	IS, INCR, DECR, ASSIGNMENT, NOT, NOT_EQUAL, EQUAL, GT_EQUAL, LT_EQUAL, LESS_THAN, GREATER_THAN;

	public boolean isNegated() {
		return false;
	}
	public boolean isOperator() {
		return true;
	}
}
