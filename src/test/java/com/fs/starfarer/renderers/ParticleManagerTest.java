/*
 * Drives ParticleManager in ticks of 0.01 s and uses hasEffect to check whether each asteroid
 * still has a mark. Three separate asteroids keep the merged case, the separate-colour case and
 * the text case apart.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.entities.terrain.Asteroid;

import java.awt.Color;

import org.junit.Test;

/**
 * The floating damage marks: a streak close to one on the same entity in the same colour merges into it
 * (widening it and restarting it for the new time) instead of adding another, a streak in another colour
 * is a mark of its own, and the marks of an entity expire with their time, after which it has none.
 */
public class ParticleManagerTest {

	private static Asteroid rock() {
		return new Asteroid("graphics/asteroids/asteroid.png", 100f, 10f, 0f, 0f, 0f);
	}

	private static void run(ParticleManager manager, float seconds) {
		// The 0.001 slack stops float drift from adding an extra tick, so 0.5 s runs 50 ticks and
		// 0.3 s runs 30.
		for (float t = 0; t < seconds - 0.001f; t += 0.01f) manager.advance(0.01f);
	}

	@Test
	public void streaksMergeForTheSameEntityAndExpire() {
		ParticleManager manager = new ParticleManager();
		Asteroid merged = rock(), separate = rock(), texted = rock();

		manager.addStreak(0, 0, 5f, 1f, Color.red, merged, null);
		manager.addStreak(0, 0, 5f, 1f, Color.red, separate, null);
		manager.addText(0, 0, "12", 0.4f, Color.white, texted, null);
		run(manager, 0.5f);
		// The text lasted 0.4 s, so after 0.5 s it has gone.
		assertFalse(manager.hasEffect(texted));

		// within 75 units and the same colour: the first streak now ends 0.2 s from here
		manager.addStreak(30, 0, 5f, 0.2f, Color.red, merged, null);
		// another colour: a second streak, the first one keeps its second
		manager.addStreak(0, 0, 5f, 0.2f, Color.blue, separate, null);
		run(manager, 0.3f);
		// The merged red streak restarted with 0.2 s, so 0.3 s later it has expired.
		assertFalse(manager.hasEffect(merged));
		// separate's first streak started with 1 s, and here, at 0.8 s, it still has 0.2 s left.
		assertTrue(manager.hasEffect(separate));
		run(manager, 0.3f);
		// At 1.1 s both of separate's streaks are past their time.
		assertFalse(manager.hasEffect(separate));
	}
}
