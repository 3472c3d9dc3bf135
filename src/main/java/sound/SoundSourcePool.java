/*
 * Plays one music track at a time on two OpenAL sources, so an old track can fade out while a new
 * one fades in. play picks a channel that is free or not current, queues the track's buffers there
 * and starts its fade in; the previous current channel gets a negative rate. The fader thread
 * calls advance about every 20 ms to move each level, write the gain and end channels that have
 * faded to zero or finished. Ending always goes through end, which saves the offset on a pause,
 * detaches the track and releases it on a stop. The channels, current and volume are shared state,
 * read and written only under the instance lock.
 */
package sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

/**
 * The music player. It makes the music tracks, from streamed files or from the entries of a
 * music archive, and plays one current track on two OpenAL sources, so that a new track fades in
 * while the old one fades out. The int arguments are fade times in seconds (0: at once). A
 * stopped or finished track is released; a paused one keeps its place for playing again. A
 * daemon thread steps the fades. Every call into OpenAL holds this pool's lock and is skipped once
 * OpenAL is destroyed, so AL.destroy() run under that lock is safe from the music threads.
 */
public class SoundSourcePool {

	private static Logger log = Logger.getLogger(SoundSourcePool.class);

	/**
	 * Created eagerly; the fader thread and the audio test both lock on this one object.
	 */
	private static SoundSourcePool instance = new SoundSourcePool();

	public static SoundSourcePool getInstance() {
		return instance;
	}

	/** What a channel does when its fade out ends. */
	private enum EndAction {
		STOP, PAUSE
	}

	/** One of the two sources and the track on it. */
	private static class Channel {
		/**
		 * Stays -1 until init runs; isInitialized reads only the first channel because init
		 * generates both sources in one pass.
		 */
		int source = -1;
		MusicTrack track;
		/**
		 * Fade position from 0 (silent) to 1 (full), multiplied into the source gain by applyGain.
		 */
		float level;
		/** Change of level per second; negative fades out. */
		float rate;
		EndAction endAction = EndAction.STOP;
	}

	private Channel[] channels = new Channel[] { new Channel(), new Channel() };
	/**
	 * The channel play started last. It becomes null on stop, on pause or on detach of its track,
	 * even while that channel is still fading out.
	 */
	private Channel current = null;
	/**
	 * Kept even when OpenAL is absent and applied by the next applyGain.
	 */
	private float volume = 1f;
	private Thread fader = null;

	public MusicTrack createStreamTrack(String name, List<StreamSource.Opener> files) {
		return new MusicTrack(name, files);
	}

	/**
	 * Each file is an entry of the archive; a missing entry fails when its stream is opened.
	 */
	public MusicTrack createArchiveTrack(String name, final ZipFile archive, List<String> files) {
		List<StreamSource.Opener> openers = new ArrayList<StreamSource.Opener>();
		for (final String file : files) {
			// Each opener looks its entry up again on every open, so a track can reopen its files;
			// the archive must stay open for as long as the track may stream.
			openers.add(new StreamSource.Opener() {
				public InputStream open() throws IOException {
					ZipEntry entry = archive.getEntry(file);
					if (entry == null) throw new IOException("[" + file + "] not found in " + archive.getName());
					return archive.getInputStream(entry);
				}
			});
		}
		return new MusicTrack(name, openers);
	}

	public synchronized boolean isInitialized() {
		return channels[0].source >= 0;
	}

	/**
	 * The OpenAL ids of the two music sources, -1 before they are made.
	 */
	public synchronized int[] getSources() {
		return new int[] { channels[0].source, channels[1].source };
	}

	/**
	 * True while the current track plays (a track fading out after stop or pause doesn't count).
	 */
	public synchronized boolean isPlaying() {
		// AL.isCreated is checked before the source is queried, so no OpenAL call is made after
		// destroy.
		return current != null && AL.isCreated() && AL10.alGetSourcei(current.source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
	}

	/**
	 * The current track, or null.
	 */
	public synchronized MusicTrack getCurrentSound() {
		return current == null ? null : current.track;
	}

	public synchronized void setVolume(float volume) {
		this.volume = volume;
		if (!AL.isCreated()) return;
		// Gain is level × track volume × this volume, for example 1 × 0.8 × 0.5 = 0.4.
		for (Channel channel : channels) applyGain(channel);
	}

	public synchronized void play(int fade, MusicTrack track) {
		play(fade, fade, track);
	}

	/**
	 * Fades the current track out and stops it, and starts the new one, fading it in. A paused
	 * track goes on from where it was paused.
	 */
	public synchronized void play(int fadeOut, int fadeIn, MusicTrack track) {
		// Without OpenAL or without buffers the call returns before any channel changes, and the
		// track is not remembered for later.
		if (!init()) return;
		int[] buffers = track.getBuffer();
		if (buffers == null) return;
		for (Channel channel : channels) {
			// A track that is already on a channel, for example still fading out, is paused first:
			// its offset is saved and its source freed without release, so it restarts from there
			// below. If that channel was current, detach clears current and no second fade out
			// follows.
			if (channel.track == track) end(channel, EndAction.PAUSE);
		}
		if (current != null) fadeOut(current, fadeOut, EndAction.STOP);
		// Prefers an empty channel, then the one that is not current. Example: A plays on channel
		// 0 and channel 1 is empty, so B goes to 1 and A fades on 0. For a third track C, with
		// both busy and 1 current, C takes 0 and A's fade is cut short.
		Channel channel = channels[0].track == null ? channels[0]
				: channels[1].track == null ? channels[1] : channels[0] == current ? channels[1] : channels[0];
		// The reclaimed track ends at once with the action its fade out was given, so a paused
		// track still keeps its offset.
		if (channel.track != null) end(channel, channel.endAction);
		// Unbinding empties the source's queue before the new buffers are queued.
		AL10.alSourcei(channel.source, AL10.AL_BUFFER, 0);
		for (int id : buffers) AL10.alSourceQueueBuffers(channel.source, id);
		AL10.alSourcei(channel.source, AL10.AL_LOOPING, track.isLooping() ? AL10.AL_TRUE : AL10.AL_FALSE);
		AL10.alSourcef(channel.source, AL11.AL_SEC_OFFSET, track.getOffset());
		channel.track = track;
		channel.endAction = EndAction.STOP;
		// With fadeIn 4 the level starts at 0 and rises by 0.25 per second, reaching 1 after four
		// seconds of advance; 0 or less starts at full level with no fade.
		channel.level = fadeIn <= 0 ? 1f : 0f;
		channel.rate = fadeIn <= 0 ? 0f : 1f / fadeIn;
		applyGain(channel);
		AL10.alSourcePlay(channel.source);
		current = channel;
		log.info("Playing music [" + track.getName() + "]");
	}

	/**
	 * Fades the current track out and releases it.
	 */
	public synchronized void stopTrack(int fade) {
		if (current == null || !AL.isCreated()) return;
		fadeOut(current, fade, EndAction.STOP);
		current = null;
	}

	/**
	 * Fades the current track out and pauses it; playing it again goes on from there.
	 */
	public synchronized void pauseTrack(int fade) {
		if (current == null || !AL.isCreated()) return;
		fadeOut(current, fade, EndAction.PAUSE);
		current = null;
	}

	/**
	 * Takes the track off its source, if it is on one, without releasing it.
	 */
	synchronized void detach(MusicTrack track) {
		for (Channel channel : channels) {
			if (channel.track == track) {
				if (AL.isCreated()) {
					AL10.alSourceStop(channel.source);
					AL10.alSourcei(channel.source, AL10.AL_BUFFER, 0);
				}
				channel.track = null;
				if (current == channel) current = null;
			}
		}
	}

	private void fadeOut(Channel channel, int fade, EndAction action) {
		// Stored before the branch so that advance knows whether to pause or stop once the level
		// reaches 0.
		channel.endAction = action;
		if (fade <= 0) {
			end(channel, action);
		} else {
			// A fade of 2 gives -0.5 per second, so a channel at full level is silent after two
			// seconds; a channel caught mid fade in ends sooner.
			channel.rate = -1f / fade;
		}
	}

	/**
	 * Stops the channel's track: a paused one keeps its offset, a stopped one is released.
	 */
	private void end(Channel channel, EndAction action) {
		MusicTrack track = channel.track;
		if (track == null) return;
		if (action == EndAction.PAUSE) {
			// The offset is read before detach, because detach stops the source and unbinds its
			// buffers.
			track.setOffset(AL10.alGetSourcef(channel.source, AL11.AL_SEC_OFFSET));
		}
		detach(track);
		if (action == EndAction.STOP) track.release();
	}

	private void applyGain(Channel channel) {
		if (channel.track != null) {
			AL10.alSourcef(channel.source, AL10.AL_GAIN, channel.level * channel.track.getVolume() * volume);
		}
	}

	/**
	 * Moves the fades on by the elapsed seconds, ends the tracks that have faded out and releases
	 * the ones that have finished playing.
	 */
	synchronized void advance(float amount) {
		if (!AL.isCreated()) return;
		for (Channel channel : channels) {
			if (channel.track == null) continue;
			if (channel.rate != 0) {
				// The level is clamped to 0..1; at a rate of 0.25 one 0.02 s step adds 0.005.
				channel.level = Math.max(0f, Math.min(1f, channel.level + channel.rate * amount));
				applyGain(channel);
				if (channel.rate < 0 && channel.level <= 0) {
					end(channel, channel.endAction);
					continue;
				}
				if (channel.level >= 1) channel.rate = 0;
			}
			// A non-looping track that has played to its end is released as a stop; a looping
			// source does not stop on its own.
			if (AL10.alGetSourcei(channel.source, AL10.AL_SOURCE_STATE) == AL10.AL_STOPPED) {
				end(channel, EndAction.STOP);
			}
		}
	}

	/**
	 * Makes the two sources and starts the fade thread, once OpenAL is created.
	 */
	private boolean init() {
		// Later calls return here, so the fader thread is started only once.
		if (isInitialized()) return true;
		if (!AL.isCreated()) return false;
		for (Channel channel : channels) {
			channel.source = AL10.alGenSources();
			// A relative source at the default position sits at the listener, so music is
			// unaffected by distance.
			AL10.alSourcei(channel.source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
		}
		fader = new Thread(new Runnable() {
			public void run() {
				// The step uses measured time, so a late wake still moves the fades by the time
				// that passed: 35 ms gives 0.035.
				long last = System.nanoTime();
				while (true) {
					try {
						Thread.sleep(20L);
					} catch (InterruptedException e) {
						return;
					}
					long now = System.nanoTime();
					try {
						advance((now - last) / 1e9f);
					} catch (Throwable t) {
						log.error(t.getMessage(), t);
					}
					last = now;
				}
			}
		}, "Music fader");
		fader.setDaemon(true);
		fader.start();
		return true;
	}
}
