package com.fs.graphics.anim;

/**
 * The one place that advances running animations each frame. The prototype registers none; the
 * registering side comes with the animation classes.
 */
public class AnimationManager {

	private static final AnimationManager instance = new AnimationManager();

	public static AnimationManager getInstance() {
		return instance;
	}

	public void advanceAll(float amount) {
	}
}
