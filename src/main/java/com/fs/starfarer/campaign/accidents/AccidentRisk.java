/*
 * Lets a risk be queried with one shared context: getRiskLevel, getTitle and getSuggestion report
 * on it, and createAccident produces the accident and applies its losses.
 */
package com.fs.starfarer.campaign.accidents;

/**
 * A logistics risk a fleet runs (cargo or personnel over capacity, going without supplies): how
 * serious it is now, and the accident it causes when it fires, with the fleet and cargo changed by
 * the losses.
 */
public interface AccidentRisk {

	/** How serious a risk, or the accident it caused, is. */
	public static enum RiskLevel {
		/**
		 * Constants run from no risk to the worst, in declaration order.
		 */
		NONE,
		MINOR,
		MAJOR,
		CRITICAL,
	}

	/** What the day's roll knows about the fleet beyond its cargo and ships. */
	public static class AccidentContext {
		/** Days in a row the fleet has gone without the supplies it needs. */
		public float daysWithoutSupplies;

		/**
		 * Leaves daysWithoutSupplies at 0.
		 */
		public AccidentContext() {
		}

		public AccidentContext(float daysWithoutSupplies) {
			this.daysWithoutSupplies = daysWithoutSupplies;
		}
	}

	/** The accident, its losses already taken out of the fleet and cargo; null for none. */
	AccidentReport createAccident(AccidentContext context);

	/**
	 * Each query takes the same context, so one context can serve a whole day's checks.
	 */
	RiskLevel getRiskLevel(AccidentContext context);

	String getTitle(AccidentContext context);

	String getSuggestion(AccidentContext context);
}
