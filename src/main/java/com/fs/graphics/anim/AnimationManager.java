/*
 * Keeps one shared list of animations. advanceAll advances each one in the order it was added and
 * removes it in the same call that reports it done.
 */
package com.fs.graphics.anim;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The one place that advances running animations each frame. An animation added here is advanced
 * by every advanceAll until it is done, and then dropped; one that never reaches its end (such as
 * a particle system, which advances its particles instead of its progress) stays.
 */
public class AnimationManager {

	private static final AnimationManager instance = new AnimationManager();

	private List<BaseAnimation> animations = new ArrayList<BaseAnimation>();

	public static AnimationManager getInstance() {
		return instance;
	}

	public void addAnimation(BaseAnimation animation) {
		animations.add(animation);
	}

	public void advanceAll(float amount) {
		// Removal goes through the iterator. Adding an animation from inside an advance during
		// this loop would make ArrayList's iterator throw ConcurrentModificationException.
		Iterator<BaseAnimation> iter = animations.iterator();
		while (iter.hasNext()) {
			BaseAnimation animation = iter.next();
			animation.advance(amount);
			if (animation.isDone()) {
				iter.remove();
			}
		}
	}
}
