package sound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The pool of sound sources that music plays on. It makes the music tracks, from streamed files
 * or from the entries of a music archive.
 */
public class SoundSourcePool {

	private static SoundSourcePool instance = new SoundSourcePool();

	public static SoundSourcePool getInstance() {
		return instance;
	}

	public MusicTrack createStreamTrack(String name, List<StreamSource.Opener> files) {
		return new MusicTrack(name, files);
	}

	/**
	 * Each file is an entry of the archive; a missing entry fails when its stream is opened.
	 */
	public MusicTrack createArchiveTrack(String name, final ZipFile archive, List<String> files) {
		List<StreamSource.Opener> openers = new ArrayList<StreamSource.Opener>();
		for (final String file : files) {
			openers.add(() -> {
				ZipEntry entry = archive.getEntry(file);
				if (entry == null) throw new IOException("[" + file + "] not found in " + archive.getName());
				return archive.getInputStream(entry);
			});
		}
		return new MusicTrack(name, openers);
	}
}
