/*
 * Spawns and drives clouds of textured explosion particles. Callers pass either an entity or an
 * explicit location, and the overloads narrow down to one method that sizes, colours and scatters
 * the particles. Each particle goes into the group that matches its texture index. As an
 * animation, advance steps every group and render draws the groups in array order. The main method
 * is a standalone preview window: a left click spawns an explosion at the origin and the number
 * keys set its size.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Framebuffer;
import com.fs.graphics.GameWindow;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.graphics.util.GLUtils;
import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputPoller;
import com.fs.util.ConfigManager;

import java.awt.Color;
import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ExplosionParticleSystem extends BaseAnimation {

	/**
	 * One particle group per texture; a particle's texture index is also the group it is added to,
	 * so both arrays must stay the same length.
	 */
	private DynamicParticleGroup [] groups = new DynamicParticleGroup[5];
	
	private Texture [] textures = new Texture[groups.length];
	
	/**
	 * Fetched from the engine singleton on the first advance, so a CombatEngine must exist before
	 * that call.
	 */
	private CombatViewport viewport = null;
    
	/**
	 * Used by spawning whenever the caller passes no Random of its own.
	 */
	private Random random = new Random();
	
	/**
	 * The texture order fixes the indices used by spawning; index 3 is the ring.
	 */
	public ExplosionParticleSystem() {
		textures[0] = TextureLoader.getTexture("graphics/fx/explosion0.png");
		textures[1] = TextureLoader.getTexture("graphics/fx/explosion1.png");
		textures[2] = TextureLoader.getTexture("graphics/fx/explosion2.png");
		textures[3] = TextureLoader.getTexture("graphics/fx/explosion_ring0.png");
		textures[4] = TextureLoader.getTexture("fs.common/graphics/particlealpha32sq.png");
		
		
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new DynamicParticleGroup();
		}
	}
	
	public void advance(float dt) {
		Profiler.begin("ExplosionParticleSystem.advance()");
		if (viewport == null) {
			viewport = CombatEngine.getInstance().getViewport();
		}
		
		for (int i = 0; i < groups.length; i++) {
			groups[i].advance(dt);
		}
		Profiler.end();
	}
	
	public void render(float layer1ViewMult, float layer2ViewMult) {
		for (int i = 0; i < groups.length; i++) {
			groups[i].render(layer1ViewMult, layer2ViewMult);
		}
	}
	
	/**
	 * Ships grow with the square root of collision radius: radius 100 gives 10*60 = 600 for a ship
	 * and 10*26.25 = 262.5 for a fighter. Missiles (radius*4) and ballistic projectiles (radius*1)
	 * grow linearly, and any other entity type gets the ship formula.
	 */
	public float getExplosionSizeForCollidable(CombatEntity entity, float scale) {
		float size = (float) Math.sqrt(entity.getCollisionRadius()) * 15f * 4f;
		if (entity instanceof Ship && ((Ship)entity).isFighter()) {
			size = (float) Math.sqrt(entity.getCollisionRadius()) * 15f * 1.75f;
		} else if (entity instanceof Missile) {
			size = entity.getCollisionRadius() * 4f;
		} else if (entity instanceof BallisticProjectile) {
			size = entity.getCollisionRadius() * 1f;
		}
		size *= scale;
		return size;
	}
	
	public void spawnExplosion(CombatEntity entity) {
		spawnExplosion(entity, 1f, null);
		
	}
	public void spawnExplosion(CombatEntity entity, float scale, Vector2f velocity) {
		spawnExplosion(entity, scale, velocity, null, null);
	}
	/**
	 * Colour precedence is default orange, then the missile spec's destroyed colour, then the
	 * missile's own override, then the color argument. A null velocity becomes the ship's velocity
	 * for ships and zero for everything else. Fighters fade in 1 s instead of 2.
	 */
	public void spawnExplosion(CombatEntity entity, float scale, Vector2f velocity, Vector2f overrideLoc, Color color) {
		float size = getExplosionSizeForCollidable(entity, scale);
		
		float maxAge = 2f;
		if (entity instanceof Ship && ((Ship)entity).isFighter()) {
			maxAge = 1f;
		}
		
		if (velocity == null) {
			velocity = new Vector2f();
			if (entity instanceof Ship) {
				velocity.set(entity.getVelocity());
			}
		}
		
		Color c = new Color(255, 165, 100);
		if (entity instanceof Missile) {
			Missile missile = (Missile) entity;
			c = missile.getSpec().getDestroyedExplosionColor();
			if (missile.getDestroyedExplosionColorOverride() != null) {
				c = missile.getDestroyedExplosionColorOverride();
			}
		}
		
		if (color != null) {
			c = color;
		}
		
		Vector2f loc = entity.getLocation();
		if (overrideLoc != null) {
			loc = overrideLoc;
		}
		
		spawnExplosion(loc, velocity, c, size, maxAge);
	}

	public void spawnExplosion(Vector2f loc, Vector2f velocity, Color color, float size, float maxAge) {
		spawnExplosion(loc, velocity, color, size, maxAge, true, null);
	}
	
	/**
	 * The particle count is the explosion disc's area divided by the area of a typical particle
	 * (0.66 of the base size), times six, with a floor of five. For size 100 the base is 20+12 =
	 * 32 and num = 2500/(21.12²)*6 ≈ 33.6, so the loop runs 34 times.
	 */
	public void spawnExplosion(Vector2f loc, Vector2f velocity, Color color, float size, float maxAge, boolean additive, Random random) {
		if (random == null) random = this.random;
		
		float velBase = 10;
		float base = 0;
		
		// Base particle size and the extra outward speed both grow linearly with explosion size;
		// at size 500 they reach 80 and 20.
		float maxSizeBase = 20f + 60f * size / 500f;
		float velRan = 20f * size / 500f;
		float maxSizeRan = maxSizeBase;
		
		float num = size / 2f * size / 2f * (float) Math.PI / (maxSizeBase * 0.66f * maxSizeBase * 0.66f * (float) Math.PI) * 6f;
		if (num < 5) num = 5;
		
		int tall = -1;
		float velFinal;
		
		for (int i = 0; i < num; i++) {
			// Picks among the first four textures. A first pick of the ring gets one reroll, so
			// rings make up about 1/4 × 1/4 = 1/16 of the particles.
			int index = (int) (random.nextDouble() * (groups.length + tall));
			if (index == 3) {
				index = (int) (random.nextDouble() * (groups.length + tall));
			}
			
			boolean largest = false;
			if (index >= groups.length - 1) {
				largest = true;
				index = groups.length - 1;
			}
			
			// Each particle is between one and two times the base size.
			float maxSize = maxSizeBase + maxSizeRan * random.nextFloat();
			float height = maxSize * 1.25f;
			
			// index 3 is the ring texture: tall and thin, stays centered
			if (index == 3) {
				// For example, maxSize 40 becomes a quad 12 wide and 120 tall.
				height = maxSize * 3f;
				maxSize = height / 10f;
			} else if (largest) {
				maxSize *= 1.5f;
				height = maxSize;
			}
			
			GenericTextureParticle p = new GenericTextureParticle(textures[index], maxSize, height, 0);
			// Only the hue comes from the argument; alpha is fixed at 50 whatever the color's own
			// alpha is.
			p.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 50));
			// Additive blending brightens wherever particles overlap; the other branch uses
			// ordinary alpha blending.
			if (additive) {
				p.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			} else {
				p.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			}
			p.setMaxAge(maxAge);
			p.setRampUpPeriod(0f);
			
			float velAngle = random.nextFloat() * 360f;
			float velX = (float) Math.cos(velAngle);
			float velY = (float) Math.sin(velAngle);
			
			p.setAngle(random.nextFloat() * 360f);
			
			// Non-ring particles after the first five start up to size/4 from the centre along
			// their own direction of travel. The first five and every ring start exactly at loc,
			// which keeps a solid core.
			float locMult = size / 4f * random.nextFloat();
			if (index == 3 || i < 5) {
				locMult = 0;
			}
			
			velFinal = velBase + random.nextFloat() * velRan;
			
			// Rings only drift with the carrier velocity; other particles add an outward speed of
			// 10 plus up to velRan.
			if (index == 3) {
				p.setVel(velocity.x, velocity.y);
			} else {
				p.setVel(velX * velFinal + velocity.x, velY * velFinal + velocity.y);
			}
			
			p.setPos(loc.x + velX * locMult * 1f, loc.y + velY * locMult * 1f);
			
			
			groups[index].add(p);
		}
	}
	
	/**
	 * Opens a 1024x768 window, loads settings from a relative resource path, and preloads the
	 * explosion textures before the system is built.
	 */
	public static void main(String[] arg) throws IOException, JSONException {
		int scrWidth = 1024;
		int scrHeight = 768;
		
		GameWindow gw = new GameWindow();
		gw.setTitle("Explosion Test");
		gw.setDisplayMode(StarfarerSettings.getDisplayMode());
		gw.setWidth(scrWidth);
		gw.setHeight(scrHeight);
		gw.setVsync(true);
		gw.setFullscreen(false);
		gw.create(false, 0, 0);
		
		ConfigManager.getInstance().reset();
		ConfigManager.getInstance().addPath("../starfarer.res/res");
		ConfigManager.getInstance().init();
		StarfarerSettings.load();
		
		TextureLoader.loadTexture("graphics/fx/explosion0.png", "graphics/fx/explosion0.png");
		TextureLoader.loadTexture("graphics/fx/explosion1.png", "graphics/fx/explosion1.png");
		TextureLoader.loadTexture("graphics/fx/explosion2.png", "graphics/fx/explosion2.png");
		TextureLoader.loadTexture("graphics/fx/explosion_ring0.png", "graphics/fx/explosion_ring0.png");
		
		new SmoothParticle(Color.white, 1f);
		
		ExplosionParticleSystem sys = new ExplosionParticleSystem();
		
		// advance() reads the engine's viewport, so the preview runs with an empty engine.
		new CombatEngine(null);
		
		AnimationManager.getInstance().addAnimation(sys);

		float time = 1f / 60f;
		
		float size = 100;
		
		boolean leftLastFrame = false;
		while (true) {
			GLUtils.clearScreen();
			
			boolean left = Mouse.isButtonDown(0);
			if (left && !leftLastFrame) {
				System.out.println("Pressed");
			}
			if (leftLastFrame && !left) {
				System.out.println("Released");
			}
			leftLastFrame = left;
			
			GLUtils.setOrtho(scrWidth, scrHeight, 1000f);
			
			// A fresh framebuffer each frame captures a 2*size square around the origin. Its
			// texture is deleted once it has been drawn, so the per-frame buffers do not pile up
			// textures.
			Framebuffer fb = new Framebuffer();
			
			fb.begin((int)-size, (int)-size, (int)size * 2, (int)size * 2, false);
			
			sys.render(0, 0);
			
			fb.end();
			
			fb.restore();
			
			// A red square, 20 px larger on each side than the capture, is drawn behind it to show
			// the captured bounds.
			QuadRenderer.renderQuad(scrWidth / 2 + (int)-size - 20, scrHeight  / 2 + (int)-size - 20, (int)size * 2 + 40, (int)size * 2 + 40, Color.red, 1);

			fb.getSprite().renderAtCenter(scrWidth / 2, scrHeight / 2);
			
			GL11.glDeleteTextures(fb.getSprite().getTexture().getTextureId());
			
			GLUtils.finishFrame();
			
            if (Display.isCloseRequested()) {
                break;
            }
            if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
            	break;
            }
            
            Display.sync(60);
            
            // Logs any frame where Display.update takes over 20 ms.
            long last = GLUtils.getTimeMillis();
            Display.update();
            long n = GLUtils.getTimeMillis() - last;
            if (n > 20) {
            	System.out.println("Delta: " + n);
            }
            
            // Advances every registered animation, this system included, by a fixed 1/60 s
            // regardless of real frame time.
            AnimationManager.getInstance().advanceAll(time);
            
    		for (InputEvent event : InputPoller.poll()) {
    			// A press of button 0 spawns at the origin, which is where the framebuffer capture
    			// is centred.
    			if (event.isMouseDownEvent() && event.getEventValue() == 0) {
    				sys.spawnExplosion(new Vector2f(), new Vector2f(), new Color(255, 165, 100), size, 1.5f);
    			}
    			if (event.isKeyDownEvent()) {
    				// Keys 1 to 9 set the size to 100 through 900.
    				switch (event.getEventValue()) {
					case Keyboard.KEY_1:
						size = 100;
						break;
					case Keyboard.KEY_2:
						size = 200;
						break;
					case Keyboard.KEY_3:
						size = 300;
						break;
					case Keyboard.KEY_4:
						size = 400;
						break;
					case Keyboard.KEY_5:
						size = 500;
						break;
					case Keyboard.KEY_6:
						size = 600;
						break;
					case Keyboard.KEY_7:
						size = 700;
						break;
					case Keyboard.KEY_8:
						size = 800;
						break;
					case Keyboard.KEY_9:
						size = 900;
						break;
					default:
						break;
					}
    				
    				System.out.println("Size set to " + size);
    			}
    		}
		}
	}
	
}
