/*
 * Pairs a behavior kind with its raw JSON parameters; both are stored as given, and getParams
 * returns that same JSONObject, so a change made through it is seen by every later reader.
 */
package com.fs.starfarer.loading.specs;

import org.json.JSONObject;

/**
 * A projectile's special behavior, from its "behaviorSpec" object: the kind, and the whole object
 * as the kind's parameters.
 */
public class BehaviorSpec {

	/** The kinds of behavior. A MIRV splits into submunitions ("damage" and "numShots" each). */
	public enum BehaviorType {
		MIRV
	}

	private BehaviorType behavior;
	private JSONObject params;

	public BehaviorSpec(BehaviorType behavior, JSONObject params) {
		this.behavior = behavior;
		this.params = params;
	}

	public JSONObject getParams() {
		return params;
	}
}
