/*
 * Holds one name, fixed at construction and returned unchanged by getName.
 */
package com.fs.starfarer.scenarios;

/**
 * A named test scenario, as TestScenarios lists them.
 */
public class WeaponGroupPolicy {
	
	private String name;
	
	public WeaponGroupPolicy(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
