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
}
