/*
 * Runs the combat screen: init places one keyboard-and-mouse-driven player ship and five AI-driven
 * enemy ships in a CombatEngine2, then traverse loops each frame. Each frame it centres a world
 * projection on a view point from Utils, draws the background and the engine, then draws the HUD
 * in screen space. It then steers the player, updates each ShipAI and advances the engine, all by
 * the time the previous frame took. The view origin is shared state: traverse writes it and
 * controlPlayerShip reads it to turn mouse clicks into world points.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.util.Pacer;
import com.fs.graphics.util.Screen;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.state.AppState;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CombatState implements AppState {

	public static final String COMBAT_STATE_ID = CombatState.class.getCanonicalName();
	
	private CombatEngine2 engine = new CombatEngine2(); 
	
	private List<ShipAI> aiList = new ArrayList<ShipAI>();
	
	private Ship playerShip;
	private Ship firstEnemy = null;
	
	/**
	 * World coordinate at the window's bottom-left corner, written each frame and reused when
	 * mapping mouse positions.
	 */
	private float viewOriginX, viewOriginY;
	
	private GradientQuad hud = new GradientQuad();
	
	
	public String getID() {
		return COMBAT_STATE_ID;
	}

	public void goToState(String state) {
	}

	public void init(Map properties) {
		
		playerShip = new Ship(engine);
		playerShip.getLocation().set(0, 0);
		playerShip.setFacing(90);
		playerShip.setOwner(0);
		playerShip.setMaxSpeed(150);
		playerShip.getShield().setArc(120);
		playerShip.setEnergyRegen(100);
		
		playerShip.setMaxArmor(400);
		playerShip.setArmor(400);
		
		playerShip.setWeaponCoverage(180);
		playerShip.getShield().setArc(150);
		
		engine.addEntity(playerShip);
		
		// Each enemy gets its own owner number (1 to 5) while the player is 0, so ShipAI treats
		// every other ship, including other enemies, as hostile.
		int numEnemies = 5;
		for (int i = 0; i < numEnemies; i++) {
			// Spawn box: x is in [-250, 250) and y is in [250, 650), so enemies start above the
			// player at the origin.
			float x = ((float) Math.random() * 500) - 250;
			float y = ((float) Math.random() * 400) + 250;
			
			Ship ship = new Ship(engine);
			ship.setOwner(i + 1);
			ship.getLocation().set(x, y);
			ship.setFacing((float) Math.random() * 360f);
			engine.addEntity(ship);
			
			// Only the first spawned enemy is kept here.
			if (firstEnemy == null) {
				firstEnemy = ship;
			}
			
			ShipAI ai = new ShipAI(engine, ship);
			aiList.add(ai);
		}
	}

	public String traverse() throws IOException {
		
		Background background = new Background();
		
		Screen.clear();
		Screen.setProjection(0, 1024, 0, 768, 1000);
		background.init();
		Screen.resetTransform();
	
		// Zero on the first pass, so the first frame draws without stepping the simulation.
		float currTimeInSecs = 0f;
		
		Pacer pacer = new Pacer(); 
		while (true) {
			long iterationStartTime = Screen.getTime();
			Screen.clear();
			
			float screenWidth = DisplayConfig.getWidth();
			float screenHeight = DisplayConfig.getHeight();
			
			Vector2f playerViewOffset = Utils.computeViewCenter(playerShip.getLocation(), playerShip.getVelocity(), playerShip.getFacing(), 
											playerShip.getMaxSpeed(), screenHeight, currTimeInSecs, 76);
			// bottom-left corner of the visible world area
			viewOriginX = playerViewOffset.x - (screenWidth / 2f);
			viewOriginY = playerViewOffset.y - (screenHeight / 2f);
			
			// The world area shown is exactly screenWidth by screenHeight units wide, one unit per
			// window pixel, which is why mouse pixels can be offset straight into world space.
			Screen.setProjection(viewOriginX + 0, viewOriginX + screenWidth, viewOriginY + 0, viewOriginY + screenHeight, 1000);
			background.render(viewOriginX, viewOriginY);
			
			engine.render();
			
			Screen.resetTransform();
			
			// screen-space pass for the HUD
			Screen.setScreenProjection(screenWidth, screenHeight, 1000);
			
			pacer.draw(10, 30);
			
			renderOverlay();
			
			Screen.resetTransform();
			
			// Escape or closing the window is checked only after a frame is drawn, and exits
			// without stepping the simulation.
			if (Display.isCloseRequested()) {
				return "AppDriver.EXIT_STATE";
			} else if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)){
				return "AppDriver.EXIT_STATE";
			}
			
			Display.update();
			
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Input, AI and engine are stepped by the time the previous pass took, so speeds stay
			// tied to elapsed time rather than to frame rate.
			if (currTimeInSecs != 0f) {
				controlPlayerShip(currTimeInSecs);
				
				for (ShipAI ai : aiList) {
					ai.update(currTimeInSecs);
				}
				
				engine.advance(currTimeInSecs);
				
				pacer.update(0);
				
				AnimationManager.getInstance().advanceAll(currTimeInSecs);
			}
			
			// The elapsed Screen.getTime() difference, divided by 1000, covers drawing, the sleep
			// and the update, and becomes the step for the next pass.
			long framesDone = Screen.getTime();
			currTimeInSecs = (framesDone - iterationStartTime) / 1000f;
		}
	}
	
	/**
	 * Draws two 100 by 15 bars, with energy on top and armor 20 units below, anchored 125 from the
	 * right edge; a fill of 300 armor out of 400 is 100*300/400 = 75 wide.
	 */
	private void renderOverlay() {
		
		GL11.glPushMatrix();
		
		GL11.glTranslatef(DisplayConfig.getWidth() - 125, 40, 0);
		
		int w = 100;
		int h = 15;
		
		// bar backgrounds
		hud.setColor(new Color(50, 50, 50));
		hud.draw(0, 0, w, h);
		
		
		hud.draw(0, -20, w, h);
		
		// energy bar
		hud.setColor(new Color(50, 50, 255));
		hud.draw(0, 0, w * playerShip.getEnergy() / playerShip.getMaxEnergy(), h);
		
		// armor bar
		hud.setColor(new Color(50, 255, 50));
		hud.draw(0, -20, w * playerShip.getArmor() / playerShip.getMaxArmor(), h);
		
		
		GL11.glPopMatrix();
	}
	
	/**
	 * W wins over S, A wins over D and the left mouse button wins over the right, so at most one
	 * command per pair is sent each frame.
	 */
	private void controlPlayerShip(float time) {
		
		if (Keyboard.isKeyDown(Keyboard.KEY_W)) {
			playerShip.giveCommand(new Ship.Command(Ship.CommandType.ACCELERATE, null));
		} else if (Keyboard.isKeyDown(Keyboard.KEY_S)) {
			playerShip.giveCommand(new Ship.Command(Ship.CommandType.DECELERATE, null));
		}
		
		if (Keyboard.isKeyDown(Keyboard.KEY_A)) {
			playerShip.giveCommand(new Ship.Command(Ship.CommandType.TURN_LEFT, null));
		} else if (Keyboard.isKeyDown(Keyboard.KEY_D)) {
			playerShip.giveCommand(new Ship.Command(Ship.CommandType.TURN_RIGHT, null));
		}
		
		if (Mouse.isButtonDown(0)) {
			// Adds the view origin to the window pixel to get a world point; for example, a click
			// at (100, 50) with the origin at (-412, -300) targets (-312, -250).
			float x = Mouse.getX() + viewOriginX;
			float y = Mouse.getY() + viewOriginY;
			playerShip.giveCommand(new Ship.Command(Ship.CommandType.FIRE, new Vector2f(x, y)));
		} else if (Mouse.isButtonDown(1)) {
			float x = Mouse.getX() + viewOriginX;
			float y = Mouse.getY() + viewOriginY;
			playerShip.giveCommand(new Ship.Command(Ship.CommandType.RAISE_SHIELD, new Vector2f(x, y)));			
		}
	}

}
