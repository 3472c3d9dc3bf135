/*
 * A plain pair of flux figures, both 0 until their setters run; a hull holds one through
 * ShipHullSpec.setReactorSpec.
 */
package com.fs.starfarer.loading.specs;

/**
 * A hull's flux reactor: how much flux it holds and how fast it vents.
 */
public class ReactorSpec {

	private float dissipation;
	private float maxFlux;

	public ReactorSpec() {
	}

	public float getDissipation() {
		return dissipation;
	}

	public void setDissipation(float dissipation) {
		this.dissipation = dissipation;
	}

	public float getMaxFlux() {
		return maxFlux;
	}

	public void setMaxFlux(float maxFlux) {
		this.maxFlux = maxFlux;
	}
}
