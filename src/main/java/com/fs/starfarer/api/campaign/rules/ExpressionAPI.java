package com.fs.starfarer.api.campaign.rules;

/**
 * One parsed rule line: a condition or a script step.
 */
public interface ExpressionAPI {
}
