/*
 * Keeps items and weights in parallel lists, with a running total that add updates. pick draws a
 * random point against that total.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks one of its items at random, each with the chance of its weight in the total.
 */
public class WeightedRandomPicker<T> {
	private List<T> items = new ArrayList<T>();
	private List<Float> weights = new ArrayList<Float>();
	private float total = 0;
	private Random random;

	public WeightedRandomPicker() {
		this(new Random());
	}
	public WeightedRandomPicker(Random random) {
		this.random = random;
	}
	public void add(T item) {
		add(item, 1f);
	}
	public void add(T item, float weight) {
		items.add(item);
		weights.add(weight);
		total += weight;
	}
	public List<T> getItems() {
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
	/**
	 * Null when empty.
	 */
	public T pick() {
		// r lies in [0, total), and each weight is subtracted in turn until one takes r below
		// zero. With weights 1 and 3 and r = 2.5, r goes to 1.5 and then -1.5, so the second item
		// wins.
		float r = random.nextFloat() * total;
		for (int i = 0; i < items.size(); i++) {
			r -= weights.get(i);
			if (r < 0) return items.get(i);
		}
		// Returns the last item when the loop ends without a pick, as when every weight is 0. An
		// empty picker has total 0, skips the loop and returns null.
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}
}
