/*
 * Opens the fleet command tutorial. On start it caps player fleet strength and opens and centers
 * the war room. The first advance opens the deploy dialog, and every advance checks the wasp_wing
 * count on side 0 to call completeAfter. Ending the step unpauses the battle.
 */
package com.fs.starfarer.tutorial.fleetcommand;

import com.fs.starfarer.tutorial.TutorialStep;

public class DeployWingStep extends TutorialStep {
	/**
	 * Keeps the deploy dialog to the first advance only, instead of reopening it every frame.
	 */
	private boolean deployDialogShown = false;
	
	@Override
	public void advance(float amount) {
		super.advance(amount);
		if (!deployDialogShown) {
			getContext().getBattle().getCombatUI().showDeployDialog();
			deployDialogShown = true;
		}
		// Equality, not at least one: a count of 0, or of 2 or more, never triggers completion.
		if (getNumDeployed(0, "wasp_wing") == 1) {
			completeAfter(3f);
		}
	}

	public void onStart() {
		getContext().getBattle().getPlayerFleetManager().setMaxStrength(4);
		getContext().getBattle().getCombatUI().showWarroom();
		getContext().getBattle().getCombatUI().getWarroom().centerOn(0, -2000);
	}
	
	public void onEnd() {
		getContext().getBattle().setPaused(false);
	}
	
	public String getMessage() {
		return "Welcome to the fleet command tutorial." +
				"\n\nAt the start of a battle, you will want to deploy some " +
				"of your ships. To do so, click on ship icons to mark them for deployment " +
				"and then press the \"Deploy\" button." +
				"\n\nDeploying ships requires fleet points. Right now, you only have a few points, " +
				"so go ahead and <highlight>deploy just the Wasp interceptor wing after dismissing this dialog.</highlight>";
	}
	
	public String getSubtitle() {
		return null;
	}

}
