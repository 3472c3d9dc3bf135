package com.fs.starfarer.api.campaign.rules;

/**
 * A dialog rule: trigger, conditions, script, texts and options.
 */
public interface RuleAPI {
}
