/*
 * Sets up a 1024 by 768, windowed, vsync display, builds a fixed-size game window from those
 * settings, and hands control to AppDriver. AppDriver starts with the single registered
 * CombatState.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.GameWindow;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.state.AppDriver;

public class GameLauncher {
	
	public static void main(String[] args) throws Exception {
		
		DisplayConfig.setWidth(1024);
		DisplayConfig.setHeight(768);
		DisplayConfig.setFullscreen(false);
		DisplayConfig.setVsync(true);


		// Window settings are copied from DisplayConfig, so CombatState reads the same width and
		// height when laying out its views.
		GameWindow window = new GameWindow();
		window.setFullscreen(DisplayConfig.isFullscreen());
		window.setWidth((int) DisplayConfig.getWidth());
		window.setHeight((int) DisplayConfig.getHeight());
		window.setVsync(DisplayConfig.isVsync());
		window.setResizable(false);
		window.create(false, 0, 0);

		new Ship(null);
		
		
		AppDriver driver = AppDriver.getInstance();
				
		driver.addState(new CombatState());		
		driver.setStartState(CombatState.COMBAT_STATE_ID);		
		driver.begin();

	}
	
}
