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

	// ship-AI side
	// Wing data has no role or range yet: every wing is a plain fighter wing, free to fly at any range.

	public boolean isBomber() {
		return false;
	}

	public boolean isSupport() {
		return false;
	}

	public boolean isInterceptor() {
		return false;
	}

	/** Whether the wing always stays with its carrier. */
	public boolean isAlwaysEscort() {
		return false;
	}

	/** How far from its carrier the wing operates; 0 for no limit. */
	public float getRange() {
		return 0f;
	}

	// fleet-command side
	private int fleetPoints;

	/** What deploying the wing costs. */
	public int getFleetPoints() {
		return fleetPoints;
	}

	public void setFleetPoints(int fleetPoints) {
		this.fleetPoints = fleetPoints;
	}
}
