/*
 * Starts the game. It loads settings, opens the window they describe and starts OpenAL when sound
 * is on. It then registers the loading, combat and campaign states with AppDriver, starting from
 * the loading state, which gets the first two command-line arguments. After begin returns, OpenAL
 * is shut down.
 */
package com.fs.starfarer;

import com.fs.graphics.GameWindow;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.loading.ResourceLoaderState;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.state.AppDriver;

import org.lwjgl.openal.AL;

import sound.SoundSourcePool;
import sound.SoundSourceRegistry;

/**
 * Starts the game: opens the window the display settings describe and runs the game's states,
 * beginning with the loading stage, then the battle of the mission named by the first argument (the
 * first shipped mission without one), or the campaign: "campaign" starts a new one, "load [save]" loads
 * a save (the quick save without a name).
 */
public class StarfarerLauncher {
	
	public static void main(String[] args) throws Exception {
		
		// Settings must load first, because the window and the sound setup read them.
		StarfarerSettings.load();

		GameWindow window = new GameWindow();
		window.setFullscreen(StarfarerSettings.getBoolean("fullscreen"));
		window.setWidth(StarfarerSettings.getScreenWidth());
		window.setHeight(StarfarerSettings.getScreenHeight());
		window.setVsync(StarfarerSettings.getBoolean("vsync"));
		window.setResizable(false);
		window.create(false, 0, 0);

		if (StarfarerSettings.isSoundEnabled()) {
			// Volumes can only be set once OpenAL exists, so they are set inside this branch.
			AL.create();
			SoundSourceRegistry.getInstance().setVolume(StarfarerSettings.getSoundVolume());
			SoundSourcePool.getInstance().setVolume(StarfarerSettings.getMusicVolume());
		}

		AppDriver driver = AppDriver.getInstance();
		// Missing arguments are passed as null.
		driver.addState(new ResourceLoaderState(args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : null));
		driver.addState(new CombatState());
		driver.addState(new CampaignState());
		driver.setStartState(ResourceLoaderState.STATE_ID);
		driver.begin();
		// This check also covers runs with sound off, where OpenAL was never created.
		if (AL.isCreated()) {
			// Destroying OpenAL under the pool's lock makes it wait for any code that holds that
			// lock.
			synchronized (SoundSourcePool.getInstance()) {
				AL.destroy();
			}
		}
	}
}
