/*
 * Turns one music track's files into OpenAL buffers on demand. getBuffer takes the pool's lock and
 * calls loadBuffers, which reads every file in order through Sound.createBuffer and keeps the ids.
 * release takes the same lock, detaches the track from the pool, deletes the ids and marks the
 * track released, so nothing loads them again. Volume and looping are plain stored values.
 */
package sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;

/**
 * One music entry ready to play: its name, its files in play order (each opened only when
 * its data is first needed) and its volume. getBuffer reads the files into OpenAL buffers, which
 * SoundSourcePool queues in order; release deletes them. Both hold the pool's lock, like every
 * music call into OpenAL.
 */
public class MusicTrack {

	private static Logger log = Logger.getLogger(MusicTrack.class);

	private String name;
	private List<StreamSource.Opener> files;
	private float volume = 1f;
	private boolean looping = false;
	/**
	 * Null until loaded, after release, and after a failed load.
	 */
	private int[] buffers = null;
	/**
	 * Once true, loadBuffers returns without reading any file.
	 */
	private boolean released = false;
	/** Where a paused track goes on from, in seconds from the start of its first file. */
	private float offset = 0f;

	public MusicTrack(String name, List<StreamSource.Opener> files) {
		this.name = name;
		this.files = files;
	}

	public String getName() {
		return name;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return volume;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public boolean isLooping() {
		return looping;
	}

	/**
	 * The OpenAL buffers of the files in play order, read on the first call. Null when a file
	 * can't be read, the track has been released or OpenAL is not created.
	 */
	public int[] getBuffer() {
		synchronized (SoundSourcePool.getInstance()) {
			return loadBuffers();
		}
	}

	private int[] loadBuffers() {
		// Returns the stored result without reading when the track is already loaded, released or
		// OpenAL is missing.
		if (buffers != null || released || !AL.isCreated()) return buffers;
		// An empty file list gives an empty array, not null.
		int[] result = new int[files.size()];
		for (int i = 0; i < files.size(); i++) {
			// Each file is opened only here and closed right after its buffer is made.
			try (InputStream in = files.get(i).open()) {
				result[i] = Sound.createBuffer(in);
			} catch (IOException e) {
				log.warn("Music [" + name + "]: " + e.getMessage());
				// An IOException is treated like unreadable data.
				result[i] = 0;
			}
			if (result[i] == 0) {
				// For example, with three files and the second failing, the first buffer is
				// deleted, null is returned, and later calls return null without reopening
				// anything.
				for (int j = 0; j < i; j++) AL10.alDeleteBuffers(result[j]);
				released = true;
				return null;
			}
		}
		buffers = result;
		return buffers;
	}

	/**
	 * Deletes the buffers; the track can't play after this.
	 */
	public void release() {
		synchronized (SoundSourcePool.getInstance()) {
			// The track is detached from the pool before its buffers are deleted.
			SoundSourcePool.getInstance().detach(this);
			if (buffers != null && AL.isCreated()) {
				for (int id : buffers) AL10.alDeleteBuffers(id);
			}
			buffers = null;
			released = true;
		}
	}

	float getOffset() {
		return offset;
	}

	void setOffset(float offset) {
		this.offset = offset;
	}

	/**
	 * Plays at once as the music player's current track.
	 */
	public void play() {
		SoundSourcePool.getInstance().play(0, this);
	}
}
