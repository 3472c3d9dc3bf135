/*
 * Gives each kind of accident loss the two texts an accident report needs.
 */
package com.fs.starfarer.campaign.accidents;

/**
 * One loss an accident caused, as its report lists it: a short headline ("lost fuel") and the
 * phrase that describes it in a sentence ("a loss of fuel").
 */
public interface AccidentLoss {
	String getDescription();
	String getHeadline();
}
