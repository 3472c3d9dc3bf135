/*
 * Final tutorial step. Each advance checks whether the player's current ship has the hull id
 * gemini, and on the first match it shows a closing message once. From the following advance on it
 * calls completeAfter every frame, then runs the base advance.
 */
package com.fs.starfarer.tutorial.fleetcommand;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.tutorial.TutorialStep;

public class TransferCommandStep extends TutorialStep {
	private boolean messageShown = false;
	@Override
	public void advance(float amount) {
		if (messageShown) {
			completeAfter(5f);
		}
		// Matching by hull id means any ship with the gemini hull counts. The player ship is read
		// from the CombatEngine singleton rather than from the step context.
		if (!messageShown && CombatEngine.getInstance().getPlayerShip().getSpec().getHullSpec().getHullId().equals("gemini")) {
			getContext().showMessage(String.format("Congratulations, you've completed the Starfarer fleet command tutorial!" +
							"\n\n<highlight>Press Escape to go back to the main menu</highlight>, and use your newfound skills in some missions."));
			messageShown = true;
		}
		super.advance(amount);
	}
	public void onStart() {}
	public void onEnd() {}
	public String getMessage() {
		return String.format("We're almost done." +
				"\n\nYou can transfer your command to another ship during the battle. " +
				"This is particularly useful if your flagship is disabled, or if you just want to " +
				"start the battle in a faster ship, but then switch over to a heavier one " +
				"in the later stages." +
				"\n\nTo try it, let's transfer command to the Gemini. <highlight>Click on the Gemini and " +
				"select \"Transfer Command\" from the context menu.</highlight>");
	}
	public String getSubtitle() {
		return null;
	}
}
