/*
 * Holds a static registry of music tracks keyed by objects and the one current track, with a
 * daemon thread that polls the sound pool every 500 ms. When music is disabled the thread stops
 * playback. When music is enabled and nothing is playing, it reactivates the current track, unless
 * the player fleet is in a hyperspace transition during campaign. The play methods switch the
 * current track and hand it a state. Every public method is synchronized on the class, so the
 * polling thread's refresh is serialized with track switches.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import sound.SoundSourcePool;

public class MusicManager {
	private static Logger log = Logger.getLogger(MusicManager.class);
	/**
	 * Non-null once initialize has started the polling thread; this also makes later initialize
	 * calls do nothing.
	 */
	private static volatile Thread thread = null;
	
	private static volatile MusicTrack current = null;
	private static volatile Map<Object, MusicTrack> tracks =
			Collections.synchronizedMap(new HashMap<Object, MusicTrack>());

	/**
	 * While true, refreshCurrent does not reactivate the current track, so the polling loop does
	 * not start new music.
	 */
	private static boolean suspended;
	
	public static synchronized void resetAll() {
		for (MusicTrack track : tracks.values()) {
			track.clear();
		}
	}
	
	public static synchronized boolean hasTrack(Object key) {
		return tracks.containsKey(key);
	}
	
	/**
	 * Replaces any track already registered under the same key.
	 */
	public static synchronized void addCampaignTrack(Object key, String setId) {
		tracks.put(key, new CampaignStateMusicTrack(key, setId));
	}

	/**
	 * Does nothing when sound is disabled, so the tracks below and the custom controller are then
	 * never registered.
	 */
	public static synchronized void initialize() {
	    if (!StarfarerSettings.isSoundEnabled()) return;
		if (thread != null) return;

		tracks.put(MusicPlayerPluginImpl.TITLE, 
				new TitleMusic(MusicPlayerPluginImpl.TITLE, "music_title"));
		
		tracks.put(MusicPlayerPluginImpl.COMBAT,
					new CombatMusicTrack(MusicPlayerPluginImpl.COMBAT, "music_combat"));
		tracks.put(MusicPlayerPluginImpl.PLANET_SURVEY,
					new SurveyMusicTrack(MusicPlayerPluginImpl.PLANET_SURVEY, "music_survey_and_scavenge"));
		
		
		tracks.put(MusicPlayerPluginImpl.MARKET,
					new CampaignStateMusic(MusicPlayerPluginImpl.MARKET));
		tracks.put(MusicPlayerPluginImpl.ENCOUNTER,
					new CampaignStateMusicAlt(MusicPlayerPluginImpl.ENCOUNTER));
		
		tracks.put(MusicPlayerPluginImpl.CUSTOM,
				new SoundSetController(MusicPlayerPluginImpl.CUSTOM, null, true));
		
		current = null;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
                        if (!StarfarerSettings.isMusicEnabled() && SoundSourcePool.getInstance().isPlaying()) {
                            SoundSourcePool.getInstance().stopTrack(0);
                        } else if (StarfarerSettings.isMusicEnabled() && !SoundSourcePool.getInstance().isPlaying()) {
                            // The refresh is skipped only when the game is in campaign state and
                            // the player fleet is in a hyperspace transition.
                            if (!Global.getSettings().isInCampaignState() ||
                                    !Global.getSector().getPlayerFleet().isInHyperspaceTransition()) {

                                try {
                                    refreshCurrent();
                                } catch (Throwable t) {
                                    // A failing refresh is logged and the loop keeps running, so a
                                    // broken track does not end polling.
                                    log.error(t.getMessage(), t);
                                }
                            }
                        }
                    } catch (Throwable t) {
						// errors in the polling loop are ignored
					}
					try {
						Thread.sleep(500L);
					} catch (InterruptedException ex) {
					}
				}
			}
		});
		
		// The thread is a daemon, so this endless loop does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Requesting the current track again does nothing, and its state is not updated. An unknown
	 * key with no current track is ignored; with a current track, it deactivates it and leaves none.
	 */
	public static synchronized void playTrack(Object key, Object state) {
		if (!StarfarerSettings.isSoundEnabled()) return;
		
		MusicTrack track = tracks.get(key);
		// Switching to a new key always deactivates the old track first; the new one gets the
		// state only if it exists.
		if ((current != null) && (track != current)) {
			current.deactivate();
			current = track;
			if (current != null) current.setState(state);
		} else if ((current == null) && (track != null)) {
			current = track;
			current.setState(state);
		}
	}

	public static synchronized void playTitle() {
		playTrack(MusicPlayerPluginImpl.TITLE, null);
	}

	public static synchronized void playCampaignSystem() {
		// Plays only if a track was registered under this key, for example through
		// addCampaignTrack, since initialize does not register it.
		playTrack(MusicPlayerPluginImpl.CAMPAIGN_SYSTEM, null);
	}

	public static synchronized void playHyperspace() {
		playTrack(MusicPlayerPluginImpl.CAMPAIGN_HYPERSPACE, null);
	}

	public static synchronized Object getCurrentTrackState() {
		if (current == null) return null;
		return current.getState();
	}
	
	public static synchronized void playCombat() {
		playTrack(MusicPlayerPluginImpl.COMBAT, null);
	}
	public static synchronized void playMarket(Object state) {
		playTrack(MusicPlayerPluginImpl.MARKET, state);
	}
	public static synchronized void playPlanetSurvey(Object state) {
		playTrack(MusicPlayerPluginImpl.PLANET_SURVEY, state);
	}
	public static synchronized void playEncounter(Object state) {
		playTrack(MusicPlayerPluginImpl.ENCOUNTER, state);
	}

	public static synchronized void fadeOutCampaignTracks() {
		for (MusicTrack track : tracks.values()) {
			// Only CampaignStateMusicTrack instances are paused; the other tracks keep playing.
			if ((track instanceof CampaignStateMusicTrack)) {
				track.pause();
			}
		}
	}

	public static synchronized void refreshCurrent() {
		if ((current != null) && (!suspended)) {
			// activate is where the track types look up their music set again, so a refresh can
			// pick up a changed set.
			current.activate();
		}
	}
	
	public static synchronized void stopMusic() {
		SoundSourcePool.getInstance().stopTrack(1);
	}

	public static synchronized void setSuspended(boolean b) {
		suspended = b;
	}

	public static synchronized void fadeOutAll() {
		for (Object key : tracks.keySet()) {
			MusicTrack track = tracks.get(key);
			track.pause();
		}
	}

	public static synchronized String getCurrentTrackName() {
		// Reads the pool's current sound, not the current track, and returns "nothing" when no
		// sound is loaded.
		sound.MusicTrack instance = SoundSourcePool.getInstance().getCurrentSound();
		if (instance != null) return instance.getName();
		return "nothing";
	}

	public static synchronized void activateCustom() {
		SoundSetController controller = (SoundSetController) tracks.get(MusicPlayerPluginImpl.CUSTOM);
		if (controller != null) {
			controller.activate();
		}
	}
	public static synchronized void stopCustom() {
	    if (!StarfarerSettings.isSoundEnabled()) return;
		SoundSetController controller = (SoundSetController) tracks.get(MusicPlayerPluginImpl.CUSTOM);
		if (controller == null) return;
		controller.deactivate();
		// The playing flag is cleared after deactivation so the controller reads as idle.
		controller.playing = false;
	}
	public static synchronized void playCustom(int p, int n, String id) {
		playCustom(p, n, id, false);
	}
	public static synchronized void playCustom(int p, int n, String id, boolean soundFile) {
	    if (!StarfarerSettings.isSoundEnabled()) return;
		SoundSetController controller = (SoundSetController) tracks.get(MusicPlayerPluginImpl.CUSTOM);
		// Relies on initialize having registered the custom controller.
		controller.playSoundFlagged(p, n, id, soundFile);
		controller.playing = true;
	}
}
