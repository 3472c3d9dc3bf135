/*
 * Declares two flags: whether something is an operator and whether it is negated.
 */
package com.fs.starfarer.campaign.rules;

public interface OperatorTraits {
	public boolean isOperator();
	public boolean isNegated();
}
