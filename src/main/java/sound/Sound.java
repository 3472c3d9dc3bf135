/*
 * Plays sound effects through OpenAL. load reads WAV streams into buffers kept in a static map by
 * name. Each Sound copies its buffer id from that map when it is made, so it must be made after
 * its file is loaded or it stays silent. start takes a source from SoundSourceRegistry and points
 * it at the buffer. It sets looping, relative positioning, distances, position, pitch and gain,
 * then plays. stop hands the source back.
 */
package sound;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.util.WaveData;

/**
 * One sound effect: a loaded buffer played on a source taken from the SoundSourceRegistry, once
 * (at a position or at the listener) or looping. A sound whose file was never loaded, or made
 * with no name, plays nothing. The loaded buffers are kept here under their file names.
 */
public class Sound {

	private static Logger log = Logger.getLogger(Sound.class);

	/**
	 * Shared by every Sound; nothing here removes an entry, so each name is read only once.
	 */
	private static Map<String, Integer> buffers = new HashMap<String, Integer>();

	private String id;
	/**
	 * 0 means no buffer, and start then does nothing.
	 */
	private int buffer;
	/** The registry's index of the source this sound holds, -1 when it holds none. */
	private int sourceIndex = -1;
	/**
	 * The OpenAL source id, 0 when none is held. The setters check it, so a change made without a
	 * source is only stored.
	 */
	private int source = 0;
	private boolean looping = false;
	private float pitch = 1f;
	private float volume = 1f;

	/**
	 * A sound with no buffer, which plays nothing.
	 */
	public Sound() {
		this.id = "";
	}

	public Sound(String name) {
		this.id = name;
		Integer loaded = buffers.get(name);
		// The buffer is read only here, so a name not yet loaded leaves the sound silent even
		// after a later load.
		buffer = loaded == null ? 0 : loaded;
	}

	/**
	 * Reads a WAV file into a new OpenAL buffer and keeps it under the name. Does nothing when
	 * the name is loaded already, and only warns when OpenAL is not created. Closes the stream.
	 */
	public static void load(String name, InputStream in) throws IOException {
		try {
			// For a name already loaded the stream is not read, but the finally block still closes
			// it.
			if (buffers.containsKey(name)) return;
			if (!AL.isCreated()) {
				log.warn("OpenAL is not created, sound [" + name + "] not loaded");
				return;
			}
			int id = createBuffer(in);
			// The exception is thrown inside the try, so the stream is closed here too.
			if (id == 0) throw new IOException("Not a readable WAV file: [" + name + "]");
			buffers.put(name, id);
			log.info("Loaded sound [" + name + "]");
		} finally {
			in.close();
		}
	}

	public static boolean isLoaded(String name) {
		return buffers.containsKey(name);
	}

	/**
	 * The OpenAL buffer holding the WAV data of the stream, or 0 when the data can't be read.
	 */
	static int createBuffer(InputStream in) {
		WaveData data = WaveData.create(new BufferedInputStream(in));
		// WaveData.create gives null for data it cannot parse.
		if (data == null) return 0;
		int id = AL10.alGenBuffers();
		AL10.alBufferData(id, data.format, data.data, data.samplerate);
		// alBufferData copies the samples into OpenAL, so the wave data can be freed at once.
		data.dispose();
		return id;
	}

	public String getId() {
		return id;
	}

	/**
	 * The registry's index of the source this sound plays on, -1 when it holds none.
	 */
	public int getSourceIndex() {
		return sourceIndex;
	}

	/**
	 * True while the sound has a buffer and still holds its source.
	 */
	public boolean isValid() {
		return buffer != 0 && sourceIndex >= 0;
	}

	public boolean isPlaying() {
		// Asks OpenAL each time, so a one-shot sound that has finished reports false even while it
		// still holds its source.
		return source != 0 && AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
		if (source != 0) AL10.alSourcef(source, AL10.AL_PITCH, pitch);
	}

	/**
	 * The volume before the registry's master volume, which multiplies it.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
		applyGain();
	}

	public float getVolume() {
		return volume;
	}

	void applyGain() {
		// For example, volume 0.5 with a master volume of 0.8 gives a gain of 0.4. The master
		// volume is read on each call.
		if (source != 0) AL10.alSourcef(source, AL10.AL_GAIN, volume * SoundSourceRegistry.getInstance().getVolume());
	}

	public void setPosition(float x, float y, float z) {
		if (source != 0) AL10.alSource3f(source, AL10.AL_POSITION, x, y, z);
	}

	/**
	 * Plays once at its pitch, at the listener whatever its position; the range scales the distances
	 * it is heard over.
	 */
	public void playAtListener(float volume, float range) {
		// Zero position and velocity together with the relative flag place the sound at the
		// listener.
		start(pitch, volume, range, 0, 0, 0, 0, 0, 0, true, false);
	}

	/**
	 * Plays once at its pitch at a position, with a velocity; the range scales the distances it is
	 * heard over.
	 */
	public void playAt(float volume, float range, float x, float y, float z, float vx, float vy, float vz) {
		start(pitch, volume, range, x, y, z, vx, vy, vz, false, false);
	}

	/**
	 * Plays looping at a position, with a velocity, until stopped.
	 */
	public void play(float pitch, float volume, float x, float y, float z, float vx, float vy, float vz) {
		start(pitch, volume, 1f, x, y, z, vx, vy, vz, false, true);
	}

	private void start(float pitch, float volume, float range, float x, float y, float z, float vx, float vy, float vz,
			boolean atListener, boolean loop) {
		if (buffer == 0) return;
		// Hands back any source already held, so replaying never holds two sources.
		stop();
		looping = loop;
		sourceIndex = SoundSourceRegistry.getInstance().acquire(this);
		// When the registry has no source to give, the call returns before any OpenAL call.
		if (sourceIndex < 0) return;
		source = SoundSourceRegistry.getInstance().getSourceId(sourceIndex);
		AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
		AL10.alSourcei(source, AL10.AL_LOOPING, loop ? AL10.AL_TRUE : AL10.AL_FALSE);
		AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, atListener ? AL10.AL_TRUE : AL10.AL_FALSE);
		AL10.alSource3f(source, AL10.AL_VELOCITY, vx, vy, vz);
		// For example, range 2 doubles both the reference distance and the maximum distance.
		AL10.alSourcef(source, AL10.AL_REFERENCE_DISTANCE, SoundSourceRegistry.REFERENCE_DISTANCE * range);
		AL10.alSourcef(source, AL10.AL_MAX_DISTANCE, SoundSourceRegistry.MAX_DISTANCE * range);
		// These setters act only because source is set by now. They also store their arguments, so
		// the given pitch and volume become the sound's own.
		setPosition(x, y, z);
		setPitch(pitch);
		setVolume(volume);
		AL10.alSourcePlay(source);
		// The guard avoids building the message when debug logging is off.
		if (log.isDebugEnabled()) log.debug((loop ? "Looping [" : "Playing [") + id + "] at pitch " + pitch + ", volume " + volume);
	}

	public void stop() {
		// Does nothing when no source is held.
		if (sourceIndex >= 0) SoundSourceRegistry.getInstance().releaseSource(sourceIndex);
	}

	boolean isLooping() {
		return looping;
	}

	/**
	 * Called by the registry when it takes the source back.
	 */
	void detach() {
		sourceIndex = -1;
		source = 0;
	}
}
