/*
 * Jump point contract: each JumpDestination pairs a target entity with its dialog label, and the
 * anchor flags tell what the point sits by.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

/**
 * A jump point: a place where fleets cross to another location, at the entities it leads to.
 */
public interface JumpPointAPI extends SectorEntityToken {

	/** Where a jump point leads: the entity a fleet arrives at. */
	public static class JumpDestination {
		/**
		 * The entity a fleet arrives at, stored as given without a null check.
		 */
		private SectorEntityToken destination;
		private String labelInInteractionDialog;

		/**
		 * Both values are fixed here, since the class has no setters.
		 */
		public JumpDestination(SectorEntityToken destination, String labelInInteractionDialog) {
			this.destination = destination;
			this.labelInInteractionDialog = labelInInteractionDialog;
		}

		public SectorEntityToken getDestination() {
			return destination;
		}

		public String getLabelInInteractionDialog() {
			return labelInInteractionDialog;
		}
	}

	List<JumpDestination> getDestinations();
	/** Whether a star's gravity well anchors it. */
	boolean isStarAnchor();
	/** Whether a gas giant anchors it. */
	boolean isGasGiantAnchor();
	/** The entity shown as where it leads (the destination system's star), or null. */
	SectorEntityToken getDestinationVisualEntity();
}
