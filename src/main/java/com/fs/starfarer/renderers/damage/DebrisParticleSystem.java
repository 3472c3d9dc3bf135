/*
 * Spawns short-lived debris particles at a hit point and advances and draws them each frame. Eight
 * particle groups run parallel to eight textures, and each ChunkSize selects a slice of that
 * array, so every particle lands in the group of its own texture. The six-argument spawnDebris
 * turns a damage amount into chunks, and the five-argument form adds a viewport check and a random
 * spread. Every path ends in the ten-argument form, which builds the particles. The viewport is
 * fetched lazily from the CombatEngine singleton.
 */
package com.fs.starfarer.renderers.damage;

import static org.lwjgl.opengl.GL11.GL_ONE;
import static org.lwjgl.opengl.GL11.GL_SRC_ALPHA;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class DebrisParticleSystem extends BaseAnimation {

	/**
	 * startIndex and count select textures 0–3 for SMALL, 4–5 for MEDIUM and 6–7 for LARGE. size
	 * is the largest sprite size, and sprites are drawn between half of it and all of it. lifetime
	 * becomes the particle's maximum age.
	 */
	public enum ChunkSize {
		SMALL (0, 4,  8f, 2f),
		MEDIUM(4, 2, 12f, 3f),
		LARGE (6, 2, 16f, 4f);

        ChunkSize(int startIndex, int count, float size, float lifetime) {
            this.startIndex = startIndex;
            this.count = count;
            this.size = size;
            this.lifetime = lifetime;
        }

        private int startIndex, count;
		private float size;
		private float lifetime;
	}

	/**
	 * A chunk of a given size spawns each time the running damage total crosses a multiple of its
	 * threshold.
	 */
	public static final int SMALL_CHUNK_DAMAGE =   20;
	public static final int MEDIUM_CHUNK_DAMAGE = 100;
	public static final int LARGE_CHUNK_DAMAGE =  200;

	private DynamicParticleGroup[] groups = new DynamicParticleGroup[8];
	private Texture[] textures = new Texture[groups.length];

	private CombatViewport viewport = null;
	
	public DebrisParticleSystem() {
		textures[0] = TextureLoader.loadTexture("graphics/debris/debris_sml0.png");
		textures[1] = TextureLoader.loadTexture("graphics/debris/debris_sml1.png");
		textures[2] = TextureLoader.loadTexture("graphics/debris/debris_sml2.png");
		textures[3] = TextureLoader.loadTexture("graphics/debris/debris_sml3.png");

		textures[4] = TextureLoader.loadTexture("graphics/debris/debris_med0.png");
		textures[5] = TextureLoader.loadTexture("graphics/debris/debris_med1.png");

		textures[6] = TextureLoader.loadTexture("graphics/debris/debris_lrg0.png");
		textures[7] = TextureLoader.loadTexture("graphics/debris/debris_lrg1.png");
		
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new DynamicParticleGroup();
		}
	}
	
	@Override
	public void advance(float amount) {
		Profiler.begin("DebrisParticleSystem.advance()");
		if (viewport == null) {
			viewport = CombatEngine.getInstance().getViewport();
		}
		for (int i = 0; i < groups.length; i++) {
			DynamicParticleGroup group = groups[i];
			group.advance(amount);
		}
		Profiler.end();
	}
	
	@Override
	public void render(float alphaMult, float time) {
		for (int i = 0; i < groups.length; i++) {
			DynamicParticleGroup group = groups[i];
			group.render(alphaMult, time);
		}
	}

	
	/**
	 * Debris only near the view. The spread is 30 to 60 degrees.
	 */
	public void spawnDebris(Vector2f location, Vector2f velocity, float hitAngle, float startDamage, float chunker) {
		if (viewport == null) {
			viewport = CombatEngine.getInstance().getViewport();
		}
		// Debris more than 100 away from the viewport is not spawned; the spread is 30 plus a
		// random amount up to 30.
		if (!viewport.isNearViewport(location, 100f)) return;
		spawnDebris(location, velocity, hitAngle, 30f + (float)Math.random() * 30f, startDamage, chunker);
	}

	public void spawnDebris(Vector2f location, Vector2f velocity, float hitAngle, float angleSpread, float startDamage, float chunker) {
		float amount = chunker;
		if (amount == 0) return;
		
		float damage = startDamage;
		// The cap limits the loop to at most 50 steps of 20.
		if (amount > 1000f) amount = 1000f;
		
		float last = 0f;
		
		// Each step compares the total before (damage + last) and after (damage + i), checking the
		// largest threshold first. Example: startDamage 190 and chunker 60 cross 200 at step 20
		// (LARGE), then 220 and 240 (SMALL, SMALL). With chunker 10, one step of 10 runs instead.
		for (float i = Math.min(amount, SMALL_CHUNK_DAMAGE); i <= amount; i += SMALL_CHUNK_DAMAGE) {

			float spread = angleSpread;
			
			float rotationRange = 720f;
			ChunkSize chunk = null;
			float minVel = 0;
			float velVar = 0;
			if ((int)(damage+last) / LARGE_CHUNK_DAMAGE != (int)(damage+i) / LARGE_CHUNK_DAMAGE) {
				chunk = ChunkSize.LARGE;

				minVel = 5;
				velVar = 15;

				// Larger chunks fan out wider and spin slower.
				spread *= 4f;
				rotationRange /= 4f;
			} else if ((int)(damage+last) / MEDIUM_CHUNK_DAMAGE != (int)(damage+i) / MEDIUM_CHUNK_DAMAGE) {
				chunk = ChunkSize.MEDIUM;

				minVel = 5;
				velVar = 25;

				spread *= 2f;
				rotationRange /= 2f;
			} else if ((int)(damage+last) / SMALL_CHUNK_DAMAGE != (int)(damage+i) / SMALL_CHUNK_DAMAGE) {
				chunk = ChunkSize.SMALL;

				minVel = 5;
				velVar = 50;
			}

			if (chunk != null) spawnDebris(location, velocity, chunk, 1, hitAngle, spread, minVel, velVar, rotationRange);
			
			last = i;
		}
	}

	public void spawnDebris(Vector2f location, Vector2f velocity, ChunkSize size, int num, float hitAngle, float angleSpread, float minVel, float velVar, float rotationRange) {
		spawnDebris(location, velocity, size, num, hitAngle, angleSpread, minVel, velVar, rotationRange, null);
	}
	public void spawnDebris(Vector2f location, Vector2f velocity, ChunkSize size, int num, float hitAngle, float angleSpread, float minVel, float velVar, float rotationRange, Color color) {
		for (int i = 0; i < num; i++) {
			// Picks a random texture inside this size's slice.
			int pickRange = (int)(Math.random() * size.count);
			int tex = size.startIndex + pickRange;
			float spriteSize = size.size / 2f + size.size / 2f * (float)Math.random();

			GenericTextureParticle debris = new GenericTextureParticle(textures[tex], spriteSize, spriteSize, 0.75f);
			// About two thirds of the particles are tinted and drawn additively twice. The default
			// tint has red 255, green 155–255 and blue 100. A given color keeps its blue and
			// scales red and green by 0.67–1.0.
			if ((float)Math.random() > 0.33f) {
				if (color == null) {
					debris.setColor(new Color(255, (int)(155 + 100 * (float)Math.random()), 100));
				} else {
					debris.setColor(new Color(
									 Math.min(255, (int)(color.getRed() * (0.67f + (float)Math.random() * 0.33f))),
									 Math.min(255, (int)(color.getGreen() * (0.67f + (float)Math.random() * 0.33f))),
												   color.getBlue()));
				}
				
				
				debris.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
				debris.setRenderCount(2);
			}
			
			debris.setMaxAge(size.lifetime);
			// The ramp-up is 0.05 divided by the lifetime, for example 0.025 for SMALL.
			debris.setRampUpPeriod(0.05f / size.lifetime);
			
			// The direction is uniform within hitAngle ± angleSpread / 2 degrees.
			float angle = (float)(Math.random() * Math.toRadians(angleSpread) + Math.toRadians(hitAngle - angleSpread / 2f));
			float dirX = (float)Math.cos(angle);
			float dirY = (float)Math.sin(angle);
			
			float thisMinVel = minVel;
			float thisVelRange = velVar;
			
			float vel = thisMinVel + (float)Math.random() * thisVelRange;
			// The particle inherits the carrier's velocity on top of its own speed of minVel to
			// minVel + velVar.
			debris.setVel(dirX * vel + velocity.x, dirY * vel + velocity.y);
			debris.setRotationSpeed(((float)Math.random() - 0.5f) * rotationRange * 2f);
			
			float offMult = 1f;
			// The start point is offset by spriteSize toward hitAngle + 90 to + 270 degrees, the
			// half-plane facing away from hitAngle.
			float pangle = (float)Math.toRadians(hitAngle + 90f + (float)Math.random() * 180f);
			float dx = (float)Math.cos(pangle);
			float dy = (float)Math.sin(pangle);
			debris.setPos(location.x + dx * spriteSize * 1f * offMult, location.y + dy * spriteSize * 1f * offMult);
			
			// The group index equals the texture index, so groups stay grouped by texture.
			groups[tex].add(debris);
		}
	}
}
