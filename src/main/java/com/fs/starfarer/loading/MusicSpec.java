/*
 * Describes one piece of music read from JSON and turns it into a MusicTrack. The constructor
 * accepts one of two forms: a single file, or a list of files with a start-order option.
 * buildPlayer orders the files, then builds either an archive track read from the source archive
 * or a stream track whose files open from source-relative paths, and applies the stored volume.
 * play and getPlayer both go through buildPlayer, so each call makes a new track.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sound.MusicTrack;
import sound.SoundSourcePool;
import sound.StreamSource;

public class MusicSpec {

	private String file = null;
	private String source;
	private List<String> files = new ArrayList<String>();
	private boolean randomStart = false;
	private boolean shuffle = false;
	private boolean binary;
	private float volume = 1;
	
	public MusicSpec(JSONObject music) throws JSONException {
		source = music.getString("source");
		// Any source path containing music.bin is read as an archive; anything else as a folder of
		// separate files.
		binary = source.contains("music.bin");
		volume = (float) music.optDouble("volume", 1);
		// A present file key wins; otherwise files is required, and randomStart defaults to true
		// in that form only.
		if (!music.has("file")) {
			randomStart = music.optBoolean("randomStart", true);
			shuffle = music.optBoolean("shuffle", false);
			JSONArray jsonFiles = music.getJSONArray("files");
			for (int i = 0; i < jsonFiles.length(); i++) {
				files.add(jsonFiles.getString(i));
			}
		} else {
			file = music.getString("file");
		}
	}

	public void play() throws IOException {
		if (!StarfarerSettings.isSoundEnabled()) return;
		buildPlayer().play();
	}
	
	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public MusicTrack getPlayer() {
		try {
			return buildPlayer();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	public MusicTrack buildPlayer() throws IOException {

		Object sound = null;

		List<String> orderedFiles = new ArrayList<String>();
		String name;
		if (file == null) {
			// The track name is always the first listed file, whatever the start index; an empty
			// files list makes this throw IndexOutOfBoundsException.
			name = files.get(0);
			// rotate the file list so that playback begins at the start index
			int start = 0;
			if (randomStart) {
				// Math.random() is below 1, so start falls in 0..size-1; with files a, b, c and
				// start 1 the order becomes b, c, a.
				start = (int) (Math.random() * files.size());
			}
			for (int i = 0; i < files.size(); i++) {
				int index = (i + start) % files.size();
				orderedFiles.add(files.get(index));
			}
		} else {
			name = file;
			orderedFiles.add(file);
		}
		
		
		if (binary) {
			MusicTrack result = SoundSourcePool.getInstance().createArchiveTrack(name,
											 ConfigManager.getInstance().openArchive(source, true),
											 orderedFiles);
			result.setVolume(volume);
			return result;
		} else {
			List<StreamSource.Opener> paths = new ArrayList<StreamSource.Opener>();
			for (final String file : orderedFiles) {
				final String path = source + "/" + file;
				paths.add(new StreamSource.Opener() {
						public InputStream open() throws IOException {
							return ConfigManager.getInstance().openStream(path);
						}
					});
			}			
			MusicTrack result = SoundSourcePool.getInstance().createStreamTrack(name,
					   paths);
			result.setVolume(volume);
			return result;				
		}
	}

	public boolean isBinary() {
		return binary;
	}

	public String getSource() {
		return source;
	}

	public String getFile() {
		return file;
	}

	public List<String> getFiles() {
		return files;
	}

	public boolean isRandomStart() {
		return randomStart;
	}

	public boolean isShuffle() {
		return shuffle;
	}
	
	
}
