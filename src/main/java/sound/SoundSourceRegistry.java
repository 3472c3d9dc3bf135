/*
 * Hands out the OpenAL sources that sound effects play on, addressed by index through two parallel
 * lists: sources.get(i) is the OpenAL id and owners.get(i) is the sound holding it, or null when
 * the slot is free. acquire reuses the first free slot or makes a new source. update and
 * releaseSource free slots again, stopping the source and calling the owner's detach. The lists
 * only grow, so an index always names the same source.
 */
package sound;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.EFX10;

/**
 * The OpenAL sources that sound effects play on, the master volume of the effects, and the
 * listener. A source is made when no free one is left, up to MAX_SOURCES. A one-shot's source is
 * taken back by update() once it has finished; a looping sound's source stays in use until the
 * sound stops or releaseSource takes it; a source taken back loses any filter set on it. Does
 * nothing while OpenAL is not created.
 */
public class SoundSourceRegistry {

	public static final int MAX_SOURCES = 128;
	/** Below this distance a sound plays at full volume; the listener sits this high. */
	public static final float REFERENCE_DISTANCE = 200f;
	/** At this distance and beyond a sound is silent. */
	public static final float MAX_DISTANCE = 2500f;

	private static SoundSourceRegistry instance = new SoundSourceRegistry();

	public static SoundSourceRegistry getInstance() {
		return instance;
	}

	private List<Integer> sources = new ArrayList<Integer>();
	private List<Sound> owners = new ArrayList<Sound>();
	private float volume = 1f;
	private boolean efx = false;

	/**
	 * The index of a free source, now owned by the sound, or -1 when none is free.
	 */
	int acquire(Sound owner) {
		if (!AL.isCreated()) return -1;
		// The first free slot wins: if slots 0 to 4 exist and 2 has been freed, the next sound
		// gets 2.
		int index = owners.indexOf(null);
		if (index < 0) {
			if (sources.size() >= MAX_SOURCES) return -1;
			// The distance model and the EFX check run once, when the first source is made.
			if (sources.isEmpty()) {
				AL10.alDistanceModel(AL11.AL_LINEAR_DISTANCE_CLAMPED);
				efx = ALC10.alcIsExtensionPresent(AL.getDevice(), "ALC_EXT_EFX");
			}
			// Clears any earlier error, so the check after alGenSources sees only its own failure,
			// which returns -1 and adds nothing.
			AL10.alGetError();
			int id = AL10.alGenSources();
			if (AL10.alGetError() != AL10.AL_NO_ERROR) return -1;
			AL10.alSourcef(id, AL10.AL_REFERENCE_DISTANCE, REFERENCE_DISTANCE);
			AL10.alSourcef(id, AL10.AL_MAX_DISTANCE, MAX_DISTANCE);
			sources.add(id);
			owners.add(null);
			index = sources.size() - 1;
		}
		owners.set(index, owner);
		return index;
	}

	int getSourceId(int index) {
		return sources.get(index);
	}

	/**
	 * The OpenAL ids of the sources that sounds hold.
	 */
	public ArrayList<Integer> getActiveSourceIds() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < sources.size(); i++) {
			if (owners.get(i) != null) result.add(sources.get(i));
		}
		return result;
	}

	/**
	 * The OpenAL ids of all sources made so far, by index.
	 */
	public List<Integer> getSources() {
		// This is the live list; its indices match those acquire returned.
		return sources;
	}

	/**
	 * True while a looping sound holds the source.
	 */
	public boolean isSourceInUse(int index) {
		Sound owner = owners.get(index);
		// A one-shot that still holds its source gives false.
		return owner != null && owner.isLooping();
	}

	/**
	 * Stops the source and takes it back from its sound.
	 */
	public void releaseSource(int index) {
		Sound owner = owners.get(index);
		// A slot that is already free is left alone, so a second release does nothing.
		if (owner == null) return;
		int id = sources.get(index);
		AL10.alSourceStop(id);
		AL10.alSourcei(id, AL10.AL_BUFFER, 0);
		if (efx) AL10.alSourcei(id, EFX10.AL_DIRECT_FILTER, 0);
		// The slot is freed before the owner is told, so the owner no longer holds a source when
		// it is told.
		owners.set(index, null);
		owner.detach();
	}

	/**
	 * Takes back the sources of one-shots that have finished.
	 */
	public void update() {
		if (!AL.isCreated()) return;
		// releaseSource only nulls an owner and never removes an entry, so the indices stay valid
		// through this loop.
		for (int i = 0; i < sources.size(); i++) {
			Sound owner = owners.get(i);
			if (owner != null && !owner.isLooping()
					&& AL10.alGetSourcei(sources.get(i), AL10.AL_SOURCE_STATE) == AL10.AL_STOPPED) {
				releaseSource(i);
			}
		}
	}

	public float getVolume() {
		return volume;
	}

	/**
	 * The master volume of the effects; the sounds that play take it at once.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
		// Every holder rewrites its gain with the new volume; free slots are skipped.
		for (Sound owner : owners) {
			if (owner != null) owner.applyGain();
		}
	}

	public void setListenerGain(float gain) {
		if (AL.isCreated()) AL10.alListenerf(AL10.AL_GAIN, gain);
	}

	public void setListenerPosition(float x, float y, float z) {
		if (AL.isCreated()) AL10.alListener3f(AL10.AL_POSITION, x, y, z);
	}

	public void setListenerVelocity(float x, float y, float z) {
		if (AL.isCreated()) AL10.alListener3f(AL10.AL_VELOCITY, x, y, z);
	}
}
