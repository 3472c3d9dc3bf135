package sound;

import java.util.List;

/**
 * One music entry ready to play: its name, its files in play order (each opened only when
 * streamed) and its volume.
 */
public class MusicTrack {

	private String name;
	private List<StreamSource.Opener> files;
	private float volume = 1f;

	public MusicTrack(String name, List<StreamSource.Opener> files) {
		this.name = name;
		this.files = files;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	/**
	 * Streaming music out through OpenAL is not written yet.
	 */
	public void play() {
		throw new UnsupportedOperationException("Music playback is not available yet: [" + name + "]");
	}
}
