/*
 * Holds a fighter wing's identity, fixed in the constructor, and its role, range, escort flag and
 * fleet point cost, which setters change later. The role is kept as a string, and the is-methods
 * compare it exactly, so any other text, including a different letter case, counts as none of
 * those roles.
 */
package com.fs.starfarer.loading.specs;

/**
 * A fighter wing: the variant its fighters are built from and how many fly together.
 */
public class FighterWingSpec {

	private String id;
	private String variantId;
	private int numFighters;

	public FighterWingSpec(String id, String variantId, int numFighters) {
		this.id = id;
		this.variantId = variantId;
		this.numFighters = numFighters;
	}

	public String getId() {
		return id;
	}

	public String getVariantId() {
		return variantId;
	}

	public int getNumFighters() {
		return numFighters;
	}

	/**
	 * Defaults to FIGHTER, which none of the three is-methods matches.
	 */
	private String role = "FIGHTER";
	private float range = 0f;
	private boolean alwaysEscort = false;

	/** The wing's role from wing_data: FIGHTER, INTERCEPTOR, BOMBER or SUPPORT. */
	public void setRole(String role) {
		this.role = role;
	}

	public boolean isBomber() {
		// The constant comes first in equals, so a null role passed to setRole gives false instead
		// of throwing.
		return "BOMBER".equals(role);
	}

	public boolean isSupport() {
		return "SUPPORT".equals(role);
	}

	public boolean isInterceptor() {
		return "INTERCEPTOR".equals(role);
	}

	/** Whether the wing always stays with its carrier. */
	public boolean isAlwaysEscort() {
		return alwaysEscort;
	}

	public void setAlwaysEscort(boolean alwaysEscort) {
		this.alwaysEscort = alwaysEscort;
	}

	/** How far from its carrier the wing operates; 0 for no limit. */
	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}

	private int fleetPoints;

	/** What deploying the wing costs. */
	public int getFleetPoints() {
		return fleetPoints;
	}

	public void setFleetPoints(int fleetPoints) {
		this.fleetPoints = fleetPoints;
	}
}
