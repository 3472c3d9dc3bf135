/*
 * Resolves resource paths through one shared instance. findFile tries an absolute path as it
 * stands, or else each added folder in order. openStream, getLastModified and openArchive fall
 * back to the classpath when findFile finds nothing. The folder list is the only state, so addPath
 * calls must come before the look-ups that depend on them.
 */
package com.fs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Finds the game's resources by relative path: first in the folders added with addPath, in the
 * order added, then on the classpath. An absolute path is opened as it stands.
 */
public class ConfigManager {
	
	private static Logger logger = Logger.getLogger(ConfigManager.class);
	private static ConfigManager instance = new ConfigManager();
	
	/**
	 * Searched first to last; a folder added twice is simply searched twice.
	 */
	private List<String> paths = new ArrayList<String>();
	
	public static ConfigManager getInstance() {
		return instance;
	}
	
	/**
	 * Forgets every added folder, leaving only the classpath.
	 */
	public void reset() {
		paths.clear();
	}
	
	public void addPath(String path) {
		paths.add(path);
	}
	
	/**
	 * Logs the folders searched. A folder that does not exist is searched all the same, and finds nothing.
	 */
	public void init() {
		// Only logs: a missing folder stays in the list.
		for (String path : paths) {
			File dir = new File(path);
			if (dir.isDirectory()) {
				logger.info("Resource path [" + dir.getAbsolutePath() + "]");
			} else {
				logger.warn("Resource path [" + dir.getAbsolutePath() + "] not found");
			}
		}
	}
	
	/**
	 * The added folders, in search order.
	 */
	public List<String> getPaths() {
		// The live list, so changes made through it change the search.
		return paths;
	}
	
	/**
	 * Returns the file for a path in the first added folder that holds it, or null.
	 */
	private File findFile(String path) {
		File f = new File(path);
		// An absolute path skips the added folders; for example, /data/a.json is returned only if
		// that very file exists.
		if (f.isAbsolute()) return f.exists() ? f : null;
		for (String root : paths) {
			// With folders [mods/x, core] and data/a.json present in both, the copy under mods/x
			// is returned.
			f = new File(root, path);
			if (f.exists()) return f;
		}
		return null;
	}
	
	private URL findOnClasspath(String path) {
		// Classpath resource names use forward slashes, so backslashes are turned to '/' first.
		return ConfigManager.class.getClassLoader().getResource(path.replace('\\', '/'));
	}
	
	public InputStream openStream(String path) throws IOException {
		File f = findFile(path);
		// A file in an added folder always wins over a classpath resource with the same path.
		if (f != null) return new FileInputStream(f);
		URL url = findOnClasspath(path);
		if (url != null) return url.openStream();
		throw new FileNotFoundException("Resource [" + path + "] not found");
	}
	
	/**
	 * The modification time of a resource in the added folders, or, when checkClasspath is set,
	 * of one on the classpath. Throws FileNotFoundException when none is found.
	 */
	public long getLastModified(String path, boolean checkClasspath) throws IOException {
		File f = findFile(path);
		if (f != null) return f.lastModified();
		if (checkClasspath) {
			URL url = findOnClasspath(path);
			// URLConnection.getLastModified returns 0 when the time is not known.
			if (url != null) return url.openConnection().getLastModified();
		}
		throw new FileNotFoundException("Resource [" + path + "] not found");
	}
	
	/**
	 * Names the cache subfolder for a resource found in an added folder, after that folder, so
	 * sources from different folders do not share cached classes. Null for a resource found only
	 * on the classpath or not at all.
	 */
	public String getCacheSubdir(String path) throws IOException {
		for (String root : paths) {
			if (new File(root, path).exists()) {
				// Each run of characters other than letters and digits becomes one underscore; for
				// example, "C:\games\core" gives "C_games_core".
				return new File(root).getCanonicalPath().replaceAll("[^A-Za-z0-9]+", "_");
			}
		}
		return null;
	}
	
	/**
	 * Opens a zip archive (such as music.bin) found in the added folders, or, when checkClasspath
	 * is set, one that is a file on the classpath.
	 */
	public ZipFile openArchive(String path, boolean checkClasspath) throws IOException {
		File f = findFile(path);
		if (f == null && checkClasspath) {
			URL url = findOnClasspath(path);
			// Only a "file" URL names a real file that ZipFile can open; a resource inside a jar
			// has the "jar" protocol.
			if (url != null && "file".equals(url.getProtocol())) {
				try {
					// toURI undoes percent escapes such as %20, which URL.getPath would leave in
					// the name.
					f = new File(url.toURI());
				} catch (URISyntaxException e) {
					// Wrapped so that callers handle only IOException.
					throw new IOException(e);
				}
			}
		}
		if (f == null) throw new FileNotFoundException("Archive [" + path + "] not found");
		return new ZipFile(f);
	}
}
