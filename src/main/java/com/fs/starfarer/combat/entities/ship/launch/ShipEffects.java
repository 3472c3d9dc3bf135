/*
 * Spawns combat visual effects into the CombatEngine particle groups: muzzle flashes as smooth
 * particles scattered in a cone, smoke as a full-circle cloud plus a streak thrown backward, and
 * paired hit particles that move with a struck ship. The spawn methods read counts, sizes and
 * durations from their spec and randomize each particle's size and position, and a null spec
 * spawns nothing. The private color helpers raise chosen RGB channels, then rescale so no channel
 * passes 255, keeping alpha.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.api.loading.MuzzleFlashSpec;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.loading.specs.BlowbackCloudSpec;
import com.fs.starfarer.renderers.fx.DetailedSmokeParticle;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ShipEffects {

	public static void spawnMuzzleFlash(MuzzleFlashSpec spec, Vector2f pos, float angle, Vector2f vel) {
		if (spec == null) return;
		DynamicParticleGroup g = CombatEngine.getInstance().getSmoothParticles();
		Color c = spec.getParticleColor();
		float min = spec.getParticleSizeMin();
		float range = spec.getParticleSizeRange();
		float spread = spec.getSpread();
		float length = spec.getLength();

		for (int i=0; i<spec.getParticleCount(); i++) {
			// Size is uniform in [min, min + range), so a range of 0 gives every particle the same
			// size.
			float size = min + range * (float) Math.random();
			SmoothParticle p = new SmoothParticle(c, size);
			p.setMaxAge(spec.getParticleDuration());
			
			// The angle is uniform across a cone centred on angle: with angle 90 and spread 20 it
			// falls between 80 and 100 degrees.
			float a = (float)(Math.toRadians(spread) * Math.random() + Math.toRadians(angle - spread / 2f)); 
			// Distance is uniform rather than area-weighted, so particles crowd toward the origin
			// of the cone.
			float r = (float)(Math.random() * length);
			float x = (float) Math.cos(a) * r;
			float y = (float) Math.sin(a) * r;
			p.setPos(pos.x + x, pos.y + y);
			
			// spread of in world coords rather than particle coords
			p.setVel(x + vel.x, y + vel.y);
			g.add(p);
		}
	}

	public static void spawnSmokeBurst(BlowbackCloudSpec spec, Vector2f pos, float angle, Vector2f vel) {
		if (spec == null) return;
		DynamicParticleGroup g = CombatEngine.getInstance().getSmokeParticles();

		float min = spec.getParticleSizeMin();
		float range = spec.getParticleSizeRange();
		float cloudSize = spec.getCloudRadius();
		float blowbackLength = spec.getBlowbackLength();
		float blowbackDuration = spec.getBlowbackDuration();
		float duration = spec.getCloudDuration();
		float blowbackSpread = spec.getBlowbackSpread();
		Color c = spec.getParticleColor();
		// A 360-degree spread turns the cone below into a full circle, so angle only shifts where
		// the random sweep starts.
		float cloudSpread = 360f;

		for (int i=0; i<spec.getCloudParticleCount(); i++) {
			float size = min + range * (float) Math.random();
			DetailedSmokeParticle p = new DetailedSmokeParticle(c, size, size * 1.25f);
			// Each puff gets a random starting rotation of 0 to 360 and a spin between -70 and 70.
			p.setAngle((float) Math.random() * 360f);
			p.setRotationSpeed((float) Math.random() * 140f - 70f);
			p.setMaxAge(duration);
			
			float a = (float)(Math.toRadians(cloudSpread) * Math.random() + Math.toRadians(angle - cloudSpread / 2f)); 
			float r = (float)(Math.random() * cloudSize);
			float x = (float) Math.cos(a) * r;
			float y = (float) Math.sin(a) * r;
			p.setPos(pos.x + x, pos.y + y);
			
			// spread of in world coords rather than particle coords
			p.setVel(x + vel.x, y + vel.y);
			// A random ramp-up of 0 to 0.5 staggers the puffs so they do not all appear at the
			// same moment.
			p.setRampUpPeriod(.5f * (float) Math.random());
			g.add(p);
		}

		// The sweep starts at angle minus 2.5 and spans blowbackSpread, so with angle 0 and a
		// spread of 10 the raw direction is -2.5 to 7.5 degrees.
		float blowbackSpreadOffset = 5f;
		for (int i=0; i<spec.getBlowbackParticleCount(); i++) {
			float size = min + range * (float) Math.random();
			DetailedSmokeParticle p = new DetailedSmokeParticle(c, size, size * 1.25f);
			p.setMaxAge(blowbackDuration);
			
			float a = (float)(Math.toRadians(blowbackSpread) * Math.random() + Math.toRadians(angle - blowbackSpreadOffset / 2f)); 
			float r = (float)(Math.random() * blowbackLength);
			// Negating both components points each offset opposite to angle, which turns the
			// example range into 177.5 to 187.5 degrees.
			float x = -(float) Math.cos(a) * r;
			float y = -(float) Math.sin(a) * r;
			p.setPos(pos.x + x, pos.y + y);
			
			// spread of in world coords rather than particle coords
			p.setVel(x + vel.x, y + vel.y);
			p.setRampUpPeriod(.5f * (float) Math.random());
			g.add(p);
		}

		
	}
	
	/**
	 *  Hit particles inherit the velocity of the hit entity if it is a ship.
	 */
	public static void addDualHitParticles(Vector2f pos, DamageResult result, float size, CombatEntity hit,
													  Color c,
													  float duration, float size1, float size2) {
		// Velocity stays zero unless the hit entity is a Ship, so hits on anything else leave
		// stationary particles.
		Vector2f hitVel = new Vector2f();
		if (hit instanceof Ship) {
			Ship hitShip = (Ship) hit;
			hitVel.set(hitShip.getVelocity());
		}
		
		CombatEngine engine = CombatEngine.getInstance();
		// A colored particle at twice size goes under a white one at half size: size 10 gives 20
		// and 5, and both share duration.
		engine.addHitParticle(pos, hitVel, size * 2f, size1, duration, c);
		engine.addHitParticle(pos, hitVel, size * .5f, size2, duration, Color.white);
	}
	
	/**
	 *  Hit particles inherit the velocity of the hit entity if it is a ship.
	 */
	public static void addHitParticles(Vector2f pos, DamageResult result, float size, CombatEntity hit, Color c,
									   float duration, float size2) {
		Vector2f hitVel = new Vector2f();
		if (hit instanceof Ship) {
			Ship hitShip = (Ship) hit;
			hitVel.set(hitShip.getVelocity());
		}
		
		CombatEngine engine = CombatEngine.getInstance();
		// Uses the five-argument addHitParticle, with the same 2x colored and 0.5x white sizes as
		// the dual variant.
		engine.addHitParticle(pos, hitVel, size * 2f, duration, c);
		engine.addHitParticle(pos, hitVel, size * .5f, size2, Color.white);
	}

	
	/**
	 *  Hit particles inherit the velocity of the hit entity if it is a ship.
	 */
	public static void addStrongHitParticles(Vector2f pos, DamageResult result, float size, CombatEntity hit,
												 Color c,
												 float duration, float size2) {
		Vector2f hitVel = new Vector2f();
		if (hit instanceof Ship) {
			Ship hitShip = (Ship) hit;
			hitVel.set(hitShip.getVelocity());
		}
		
		CombatEngine engine = CombatEngine.getInstance();
		// Like addHitParticles, but the colored particle is three times size, so size 10 gives 30.
		engine.addHitParticle(pos, hitVel, size * 3f, duration, c);
		engine.addHitParticle(pos, hitVel, size * .5f, size2, Color.white);
	}
	
	/**
	 * Adds 100 to red and green only: (200, 200, 50) becomes (300, 300, 50), which scales by
	 * 255/300 to (255, 255, 42).
	 */
	private Color brightenColor(Color src) {
		float r = src.getRed();
		float g = src.getGreen();
		float b = src.getBlue();
		
		r += 100;
		g += 100;
		
		// scale all channels down so the largest fits in range
		if (r > 255 || g > 255 || b > 255) {
			float max = r;
			if (g > max) max = g;
			if (b > max) max = b;
			r *= 255f / (float) max;
			g *= 255f / (float) max;
			b *= 255f / (float) max;
		}
		Color c = new Color((int)r, (int) g, (int) b, src.getAlpha());
		return c;
	}
	
	
	/**
	 * Adds 100 to red and 40 to green: (200, 230, 10) becomes (300, 270, 10) and scales by 255/300
	 * to (255, 229, 8).
	 */
	private Color tintLightColor(Color src) {
		float r = src.getRed();
		float g = src.getGreen();
		float b = src.getBlue();
		
		r += 100;
		g += 40;
		
		if (r > 255 || g > 255 || b > 255) {
			float max = r;
			if (g > max) max = g;
			if (b > max) max = b;
			r *= 255f / (float) max;
			g *= 255f / (float) max;
			b *= 255f / (float) max;
		}
		Color c = new Color((int)r, (int) g, (int) b, src.getAlpha());
		return c;
	}
	
	/**
	 * Adds 150 to blue: (100, 50, 200) becomes (100, 50, 350) and scales by 255/350 to (72, 36,
	 * 255).
	 */
	private Color tintBlueColor(Color src) {
		float r = src.getRed();
		float g = src.getGreen();
		float b = src.getBlue();
		
		b += 150;
		
		if (r > 255 || g > 255 || b > 255) {
			float max = r;
			if (g > max) max = g;
			if (b > max) max = b;
			r *= 255f / (float) max;
			g *= 255f / (float) max;
			b *= 255f / (float) max;
		}
		Color c = new Color((int)r, (int) g, (int) b, src.getAlpha());
		return c;
	}
	
}
