/*
 * Builds the list of named `WeaponGroupPolicy` entries that serve as test scenarios. Each call to
 * `getTestScenarios` creates new objects and a new list with nine entries in a fixed order.
 * `initialize` has an empty body.
 */
package com.fs.starfarer.scenarios;

import java.util.ArrayList;
import java.util.List;

/**
 * Test scenario definitions.
 */
public class TestScenarios {

	public static void initialize() {
	}

	/**
	 * Gets all available test scenarios
	 * @return List of test scenarios
	 */
	public static List<WeaponGroupPolicy> getTestScenarios() {
		WeaponGroupPolicy sunderTest = new WeaponGroupPolicy("Sunder Test");
		WeaponGroupPolicy frigateVsCruiser = new WeaponGroupPolicy("Frigate vs Cruiser Test");
		new WeaponGroupPolicy("Nebula Ambush");
		WeaponGroupPolicy alphaPerseus = new WeaponGroupPolicy("Defense at Alpha Perseus");
		WeaponGroupPolicy itsTrap = new WeaponGroupPolicy("It's a Trap!");
		new WeaponGroupPolicy("Blockade Run");
		// The two entries held in locals go first, the five created inline follow, and the last
		// two locals come at the end.
		List<WeaponGroupPolicy> scenarios = new ArrayList<>();
		scenarios.add(sunderTest);
		scenarios.add(frigateVsCruiser);

		scenarios.add(new WeaponGroupPolicy("Destroyer vs Frigate Test"));
		scenarios.add(new WeaponGroupPolicy("Destroyer vs Cruiser Test"));
		scenarios.add(new WeaponGroupPolicy("Destroyer vs Capital Ship Test"));
		scenarios.add(new WeaponGroupPolicy("Planetarium"));
		scenarios.add(new WeaponGroupPolicy("Bloodbath"));
		scenarios.add(alphaPerseus);
		scenarios.add(itsTrap);

		return scenarios;
	}
}
