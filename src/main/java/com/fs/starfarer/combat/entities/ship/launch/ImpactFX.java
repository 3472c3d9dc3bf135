/*
 * Turns one hit's DamageResult into at most one positional sound. playImpactSound sums the damage
 * to shields and to armor plus hull, and stays silent when neither is positive. It then picks the
 * sound by whether any shield damage was done and scales the volume from a floor of 0.5 up to 1.0
 * by the damage total.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/**
 * Impact sounds. A hit that landed on a shield sounds "hit_shield", one on armor or hull
 * "hit_hull" (sound sets of data/config/sounds.json), louder the
 * more damage it did; a hit that did nothing is silent.
 */
public class ImpactFX {

	/** Damage at which an impact sounds at full volume. */
	private static final float FULL_VOLUME_DAMAGE = 200f;

	/**
	 * Plays the impact sound of a hit at the point, moving with the velocity of what was hit.
	 */
	public static void playImpactSound(DamageResult result, Vector2f point, Vector2f vel) {
		if (result == null) return;
		float toShields = result.getDamageToShields();
		float toBody = result.getDamageToHull() + result.getTotalDamageToArmor();
		// A hit that dealt no positive damage anywhere makes no sound.
		if (toShields <= 0 && toBody <= 0) return;
		// Any shield damage at all wins, even when the hull took more in the same hit.
		String id = toShields > 0 ? "hit_shield" : "hit_hull";
		// The volume starts at 0.5 and rises linearly, reaching 1 at FULL_VOLUME_DAMAGE. For
		// example, 100 damage gives 0.5 + 0.5 * 100 / 200 = 0.75, and 300 damage is capped at 1.
		float volume = Math.min(1f, 0.5f + 0.5f * (toShields + toBody) / FULL_VOLUME_DAMAGE);
		// A null velocity is replaced by a zero vector, so the sound stays still at the point.
		SoundPlayer.playById(id, volume, 1f, point, vel != null ? vel : new Vector2f());
	}
}
