/*
 * Drives the sound code through a real OpenAL context and checks what OpenAL reports back: gains,
 * pitches, positions, source states and filters. Every test first runs a second of frames, so
 * sounds left by earlier tests can fade and free their sources. advance steps the sound player in
 * 20 ms frames, and the helpers read only the sources and filters that exist now, so each
 * assertion sees what the test itself started.
 */
package com.fs.starfarer.audio;

import static org.junit.Assert.*;

import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.SoundFile;
import com.fs.starfarer.loading.specs.SoundSetSpec;
import com.fs.starfarer.settings.StarfarerSettings;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EFX10;

import sound.MusicTrack;
import sound.Sound;
import sound.SoundSourcePool;
import sound.SoundSourceRegistry;

/**
 * The sound engine on OpenAL (its null driver in CI), as the game drives it: one-shots and loops through
 * SoundPlayer with an advance each frame, the music that MusicManager plays for the game's state, and the
 * filters of AudioFilters. What is heard is read back from OpenAL's sources and filters.
 */
public class AudioTest {

	private static final float FRAME = 0.02f;

	@BeforeClass
	public static void openAudio() throws Exception {
		// OpenAL must exist first: the pool's init and the registry's acquire do nothing while it
		// is not created.
		AL.create();
		SpecStore.loadSoundSets();
		SpecStore.loadSounds();
		SpecStore.loadMusic();
		MusicManager.initialize();
	}

	@AfterClass
	public static void closeAudio() {
		// Holding the pool's lock means no fader step is mid-call when OpenAL goes away; after
		// that, every step returns at once.
		synchronized (SoundSourcePool.getInstance()) {
			AL.destroy();
		}
	}

	/** Lets whatever earlier frames queued or looped play out, with the listener at the origin. */
	@Before
	public void quiet() {
		advance(1f);
	}

	private static void advance(float seconds) {
		// The 0.001 margin keeps float drift from adding a frame: one second gives 50 frames,
		// FRAME gives one frame and 0.06 gives three.
		for (float t = 0; t < seconds - 0.001f; t += FRAME) {
			SoundPlayer.advance(FRAME, 0, 0, 0, 0, 2500);
		}
	}

	private static SoundFile sound(String setId) {
		return SpecStore.getSpec(SoundSetSpec.class, setId).pickRandom();
	}

	/** The x of every looping sound playing now, read from OpenAL's sources. */
	private static Set<Float> loopsPlayingAt() {
		Set<Float> result = new HashSet<Float>();
		for (int source : SoundSourceRegistry.getInstance().getActiveSourceIds()) {
			// Only looping sources that are playing count; a loop that is fading out still counts
			// until it stops.
			if (AL10.alGetSourcei(source, AL10.AL_LOOPING) != AL10.AL_TRUE) continue;
			if (AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) continue;
			FloatBuffer position = BufferUtils.createFloatBuffer(3);
			AL10.alGetSource(source, AL10.AL_POSITION, position);
			// Only x is kept, and the set merges equal values, so each loop under test sits at its
			// own x.
			result.add(position.get(0));
		}
		return result;
	}

	@Test
	public void nearDuplicateOneShotInsideTheWindowIsDroppedOneAfterItPlays() {
		// At its file's pitch of 0.01 the 10 ms placeholder plays for a second, so a started sound is still heard when checked
		SoundFile hit = new SoundFile(sound("hit_hull").getSoundId(), 0.01f, 1f);
		Sound first = SoundPlayer.playAt(hit, 1f, 1f, 100, 0, 0, 0);
		advance(FRAME);
		assertTrue(first.isPlaying());

		// The duplicate is 50 units from the first and one frame later; a Sound comes back, but it
		// never plays.
		Sound duplicate = SoundPlayer.playAt(hit, 1f, 1f, 150, 0, 0, 0);
		advance(FRAME);
		assertNotNull(duplicate);
		assertFalse(duplicate.isPlaying());
		assertTrue(first.isPlaying());

		// Three more frames bring the time since the first to 0.1 s (0.02 + 0.02 + 0.06), after
		// which the same sound plays again.
		advance(0.06f);
		Sound later = SoundPlayer.playAt(hit, 1f, 1f, 150, 0, 0, 0);
		advance(FRAME);
		assertTrue(later.isPlaying());
	}

	@Test
	public void scaledHitIsQuieterAtItsFilesPitch() {
		SoundFile hit = new SoundFile(sound("hit_hull").getSoundId(), 0.01f, 0.5f);
		Sound sound = SoundPlayer.playAt(hit, 0.6f, 1f, 100, 0, 0, 0);
		advance(FRAME);
		int al = SoundSourceRegistry.getInstance().getSources().get(sound.getSourceIndex());
		// Gain 0.3 is the 0.6 passed to playAt times the file's 0.5, with master volume 1; the
		// pitch is the file's 0.01.
		assertEquals(0.3f, AL10.alGetSourcef(al, AL10.AL_GAIN), 0.001f);
		assertEquals(0.01f, AL10.alGetSourcef(al, AL10.AL_PITCH), 0.0001f);
	}

	@Test
	public void loopsPastTheLimitDisplaceTheFarthest() {
		// eleven loops of one sound, told apart by pitch; ten at 1000 to 1900 from the listener, one at 500
		SoundFile beam = sound("laser_loop");
		// Each loop is keyed by its own Object; passing the same key every frame keeps that loop
		// requested.
		List<Object> sources = new ArrayList<Object>();
		for (int i = 0; i < 11; i++) sources.add(new Object());
		for (float t = 0; t < 1f; t += FRAME) {
			for (int i = 0; i < 10; i++) {
				SoundPlayer.playLoop(beam, sources.get(i), 0.5f + 0.3f * i, 1f, 1000 + 100 * i, 0, 0, 0);
			}
			advance(FRAME);
		}
		// After a second, all ten play, including the farthest at 1900.
		assertTrue(loopsPlayingAt().contains(1900f));
		assertEquals(10, loopsPlayingAt().size());

		for (float t = 0; t < 1f; t += FRAME) {
			// The eleventh loop, at 500, is closer than all ten; the assertions require that it
			// gains a place and that the loop at 1900 loses its own, with ten still playing.
			SoundPlayer.playLoop(beam, sources.get(10), 3.5f, 1f, 500, 0, 0, 0);
			for (int i = 0; i < 10; i++) {
				SoundPlayer.playLoop(beam, sources.get(i), 0.5f + 0.3f * i, 1f, 1000 + 100 * i, 0, 0, 0);
			}
			advance(FRAME);
		}
		Set<Float> playing = loopsPlayingAt();
		assertEquals(10, playing.size());
		assertTrue(playing.contains(500f));
		assertFalse(playing.contains(1900f));
	}

	@Test
	public void loopNotRequestedAgainFadesOutAndStops() {
		SoundFile beam = sound("laser_loop");
		Object source = new Object();
		for (float t = 0; t < 1f; t += FRAME) {
			SoundPlayer.playLoop(beam, source, 1f, 1f, 300, 0, 0, 0);
			advance(FRAME);
		}
		// Only this loop holds a source, because quiet's second of frames let earlier loops fade
		// and stop.
		assertEquals(1, SoundSourceRegistry.getInstance().getActiveSourceIds().size());
		int al = SoundSourceRegistry.getInstance().getActiveSourceIds().get(0);
		assertEquals(1f, AL10.alGetSourcef(al, AL10.AL_GAIN), 0.01f);

		// Once it is no longer requested, the loop fades: 0.2 s later its gain lies between 0.1
		// and 0.9 while the source still plays.
		advance(0.2f);
		float gain = AL10.alGetSourcef(al, AL10.AL_GAIN);
		assertTrue(gain > 0.1f && gain < 0.9f);
		assertEquals(AL10.AL_PLAYING, AL10.alGetSourcei(al, AL10.AL_SOURCE_STATE));

		// By 0.7 s the source has been taken back and stopped, as releaseSource does.
		advance(0.5f);
		assertTrue(SoundSourceRegistry.getInstance().getActiveSourceIds().isEmpty());
		assertEquals(AL10.AL_STOPPED, AL10.alGetSourcei(al, AL10.AL_SOURCE_STATE));
	}

	@Test
	public void musicFollowsTheStateAndStopsWhenDisabled() throws Exception {
		// the manager's own thread starts the track of the current state; combat plays at volume 1, the title at 0.8
		MusicManager.playCombat();
		assertTrue(awaitMusic(1f));
		MusicManager.playTitle();
		assertTrue(awaitMusic(0.8f));

		// Turning music off in the settings must stop it within three seconds; the finally
		// restores the flag so later tests keep their music.
		StarfarerSettings.getJson().put("enableMusic", false);
		try {
			long end = System.currentTimeMillis() + 3000;
			while (SoundSourcePool.getInstance().isPlaying() && System.currentTimeMillis() < end) Thread.sleep(50);
			assertFalse(SoundSourcePool.getInstance().isPlaying());
			// current is cleared as well, as stopTrack and pauseTrack do at once.
			assertNull(SoundSourcePool.getInstance().getCurrentSound());
		} finally {
			StarfarerSettings.getJson().put("enableMusic", true);
		}
	}

	/** Waits up to three seconds for the music player to play a track of the given volume. */
	private static boolean awaitMusic(float volume) throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			MusicTrack track = SoundSourcePool.getInstance().getCurrentSound();
			// isPlaying is checked too, because a current track alone doesn't show that its source
			// is playing.
			if (track != null && track.getVolume() == volume && SoundSourcePool.getInstance().isPlaying()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void filterSetForOneFrameFadesBackAndIsDeleted() {
		assertTrue(AudioFilters.efxAvailable);
		// No filter may exist beforehand, so the one found after setLowpass is the one it made.
		assertTrue(liveFilters().isEmpty());
		AudioFilters.setLowpass(0.5f, 0.2f);
		advance(FRAME);
		List<Integer> filters = liveFilters();
		assertEquals(1, filters.size());
		int filter = filters.get(0);
		assertEquals(EFX10.AL_FILTER_LOWPASS, EFX10.alGetFilteri(filter, EFX10.AL_FILTER_TYPE));
		// One frame after setLowpass, the filter is a lowpass whose gain is the first argument,
		// 0.5.
		assertEquals(0.5f, EFX10.alGetFilterf(filter, EFX10.AL_LOWPASS_GAIN), 0.001f);

		advance(0.1f);
		float gain = EFX10.alGetFilterf(filter, EFX10.AL_LOWPASS_GAIN);
		// 0.1 s later the gain has moved back toward 1 without reaching it.
		assertTrue(gain > 0.5f && gain < 1f);

		advance(1f);
		// A second later the filter has been deleted.
		assertTrue(liveFilters().isEmpty());
	}

	/** The OpenAL filters that exist now (ids are handed out from 1). */
	private static List<Integer> liveFilters() {
		List<Integer> result = new ArrayList<Integer>();
		// Only ids 1 to 64 are probed, so a filter with a higher id would be missed.
		for (int id = 1; id <= 64; id++) {
			if (EFX10.alIsFilter(id)) result.add(id);
		}
		return result;
	}
}
