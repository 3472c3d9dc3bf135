/*
 * Tutorial step that waits until the enemy side's deployed list is empty and the combat UI's
 * whiteout is complete. It then shows one follow-up message, and from the next advance on it calls
 * completeAfter each frame. The step's own message asks the player to strike the enemy cruiser.
 */
package com.fs.starfarer.tutorial.fleetcommand;

import com.fs.starfarer.tutorial.TutorialStep;

public class StrikeStep extends TutorialStep {
	/**
	 * Set once the follow-up message appears; it stops the message from repeating and gates
	 * completion.
	 */
	private boolean strikeMessageShown = false;
	@Override
	public void advance(float amount) {
		// This check runs before the message block, so completeAfter first runs on the advance
		// after the message, not the same one.
		if (strikeMessageShown) {
			completeAfter(5f);
		}
		if (!strikeMessageShown && getContext().getBattle().getFleetManager(1).getDeployed().size() == 0 &&
				getContext().getBattle().getCombatUI().getWhiteout().isComplete()) {
			getContext().showMessage(String.format("Smart work, the enemy cruiser is disabled!" +
										"\n\nThe Dagger torpedo bombers are out of ammo, and will " +
										"return to the nearest carrier (that'd be the Gemini) to refit. " +
										"The blue arrows on the map indicate their destination." +
										"\n\nAfter repairs, the bombers will take off fully rearmed and at full wing strength - " +
										"keeping a carrier around is critical to getting the most out of your fighter craft."));
			strikeMessageShown = true;
		}
		super.advance(amount);
	}
	public void onStart() {}
	public void onEnd() {}
	public String getMessage() {
		return String.format("Excellent, your forces are in position! Now, let's order a strike " +
				"on the unsuspecting enemy cruiser. <highlight>Click on it and select \"Strike\" from " +
				"the context menu.</highlight>\n\n" +
				
				"After that's done, you can either watch the bombers carry out their strike (\"Show Video Feed\" " +
				"from their context menu) or get into the battle yourself." +
				
				"\n\nEither way, make sure the enemy cruiser is destroyed.");
	}
	public String getSubtitle() {
		return null;
	}
}
