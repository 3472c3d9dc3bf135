/*
 * Produces a random flicker brightness from 0 to 255 that update advances once per frame; callers
 * then read getBrightness and isFlickering.
 */
package com.fs.starfarer.renderers.damage;

public class Flicker implements Cloneable {
	private static final float HALF_LEVEL = 0.5f;
	private static final float FLICKER_CHANCE = 0.03f;
	private static final float FADE_RATE = 1000f;
	private static final float BURST_BASE = 100f;
	private static final float BURST_RANGE = 155f;
	
	private float brightness = 0;
	private float timer = 0;
	private boolean flickering = false;
	
	@Override
	public Flicker clone() {
		try {
			return (Flicker) super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
	
	/**
	 * At level 0 a tick lasts 0.175 s and a burst adds 100 to 255; at level 1 ticks last 0.5 s and
	 * a burst adds exactly 100. Fading at 1000/s takes full brightness to zero in 0.255 s.
	 */
	public void update(float dt, float level) {
		timer += dt;
		
		float flickDur = 0.175f + level * 0.325f;
		float flickerChance = FLICKER_CHANCE;
		
		if (timer >= flickDur) {
			timer -= flickDur;
			if ((float) Math.random() < flickerChance) {
				brightness += BURST_BASE + BURST_RANGE * (float) Math.random() * (1f - level);
				if (brightness >= 255) {
					brightness = 255;
				}
				flickering = true;
			}
		} else {
			brightness -= FADE_RATE * dt;
			if (brightness < 0) brightness = 0;
			flickering = false;
		}
	}
	
	public boolean isFlickering() {
		return flickering;
	}
	public float getBrightness() {
		return brightness;
	}
}
