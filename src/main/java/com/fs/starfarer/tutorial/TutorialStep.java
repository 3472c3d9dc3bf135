/*
 * The base class for tutorial steps. Besides the lifecycle calls, it keeps a one-shot completion
 * countdown that advance runs down and isComplete reports. getNumDeployed reaches the battle
 * through the context that TutorialOverlay sets before onStart.
 */
package com.fs.starfarer.tutorial;

import com.fs.starfarer.combat.CombatFleetManager;

/**
 * One step of a tutorial run by a TutorialOverlay: onStart when it begins, advance every frame
 * until it completes, then onEnd. Its message is shown while it runs (a step may show another in
 * its place). A step completes a given time after it first calls completeAfter.
 */
public abstract class TutorialStep {

	private TutorialOverlay context;
	/**
	 * -1 means no countdown is running. A value of 0 or more is the seconds left before complete
	 * is set.
	 */
	private float completeIn = -1f;
	private boolean complete = false;

	public TutorialOverlay getContext() {
		return context;
	}

	public void setContext(TutorialOverlay context) {
		this.context = context;
	}

	/** Counts down to completion once completeAfter was called. */
	public void advance(float amount) {
		if (completeIn < 0f) return;
		completeIn -= amount;
		// For example, after completeAfter(2) with advance calls of 0.5 each, completeIn goes 1.5,
		// 1.0, 0.5, 0, and the step is complete on the fourth call.
		if (completeIn <= 0f) complete = true;
	}

	/** The step completes this many seconds from the first call; later calls change nothing. */
	public void completeAfter(float seconds) {
		if (completeIn >= 0f || complete) return;
		// A negative delay is clamped to 0, so the step completes on the next advance.
		completeIn = Math.max(0f, seconds);
	}

	public boolean isComplete() {
		return complete;
	}

	/** How many members of a side's fleet of a ship variant or wing id are deployed. */
	public int getNumDeployed(int owner, String specId) {
		int n = 0;
		// This needs the context, so it works only after setContext, which TutorialOverlay calls
		// before onStart. Each deployed member whose spec id equals specId is counted once.
		for (CombatFleetManager.DeployedMember dm : getContext().getBattle().getFleetManager(owner).getDeployed()) {
			if (specId.equals(dm.getMember().getSpecId())) n++;
		}
		return n;
	}

	public abstract void onStart();

	public abstract void onEnd();

	/** The step's instructions; text between &lt;highlight&gt; and &lt;/highlight&gt; is highlighted. */
	public abstract String getMessage();

	/** A line under the step's title, or null. */
	public abstract String getSubtitle();
}
