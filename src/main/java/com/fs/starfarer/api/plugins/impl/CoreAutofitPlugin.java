/*
 * Holds only string constants for autofit's weapon tags. A role constant joined with a level forms
 * a tag, so KINETIC followed by 5 gives "kinetic5".
 */
package com.fs.starfarer.api.plugins.impl;

/**
 * The weapon tags that autofit reads: a role followed by a level (such as "kinetic5"), and the
 * short- and long-range bands.
 */
public class CoreAutofitPlugin {
	public static final String PD = "pd";
	public static final String STRIKE = "strike";
	public static final String BEAM = "beam";
	public static final String MISSILE = "missile";
	public static final String KINETIC = "kinetic";
	public static final String HE = "he";
	public static final String ENERGY = "energy";
	public static final String SR = "sr";
	public static final String LR = "lr";
}
