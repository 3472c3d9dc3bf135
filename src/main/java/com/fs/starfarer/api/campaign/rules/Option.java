package com.fs.starfarer.api.campaign.rules;

/**
 * A dialog option that a rule offers.
 */
public class Option {
}
