/*
 * Compiles Java source scripts at runtime through Janino's JavaSourceClassLoader and keeps one
 * instance of each plugin class, looked up by type. scanScripts or addScript queues class names;
 * startLoadingThread builds the loader chain and compiles the queue on a background thread. That
 * chain runs from scriptClassLoader, through an optional URLClassLoader over jarFiles, to the
 * source loader. waitForLoading tells that thread to finish, joins it and rethrows any stored
 * error, so startLoadingThread must run before it. reloadScripts rebuilds the chain and recompiles
 * every queued name synchronously.
 */
package com.fs.starfarer.loading.scripts;

import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.MissionLoader;
import com.fs.starfarer.loading.TextResourceFinder;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.ConfigManager;
import com.fs.util.container.repo.ObjectRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.codehaus.janino.CachingJavaSourceClassLoader;
import org.codehaus.janino.JavaSourceClassLoader;
import org.codehaus.janino.util.resource.ResourceCreator;

public class ScriptStore {
	
	private static Logger logger = Logger.getLogger(ScriptStore.class);
	
	/**
	 * Replaced by initClassLoader each time the loader chain is built; instantiate and the loader
	 * thread resolve every script name through it.
	 */
	private static volatile JavaSourceClassLoader sourceClassLoader;
	private static volatile ScriptClassLoader scriptClassLoader;
	/**
	 * Holds one instance per class named in pluginNames, filled as each is compiled and emptied by
	 * reloadScripts.
	 */
	private static volatile ObjectRepository scripts = new ObjectRepository();
	/**
	 * pendingScripts is drained by the loader thread, while scriptNames keeps every added name so
	 * reloadScripts can compile them all again.
	 */
	private static List<String> pendingScripts = Collections.synchronizedList(new ArrayList<String>());
	private static List<String> scriptNames = Collections.synchronizedList(new ArrayList<String>());
	private static volatile List<String> jarFiles = new ArrayList<String>();
	/**
	 * Maps class names to Class objects from the current source loader; reloadScripts clears it so
	 * classes from a discarded loader are not reused.
	 */
	public static Map<String, Class> classCache = new HashMap<String, Class>();
	/**
	 * Written only by the loader thread when a compile or instantiation fails, and thrown by
	 * waitForLoading.
	 */
	private static Exception loadError = null;
	private static Thread loaderThread;
	private static final Set<String> pluginNames = new HashSet<String>();
	
	/**
	 * Returns the live list, so jar paths added through it are used the next time a loader chain
	 * is built.
	 */
	public static List<String> getJarFiles() {
		return jarFiles;
	}
	
	public static Set<String> getPluginNames() {
		return pluginNames;
	}
	
	public static <T> List<T> getScripts(Class<T> c) {
		return scripts.getList(c);
	}
	
	public static <T> T getScript(Class<T> c) {
		return scripts.getList(c).get(0);
	}
	
	/**
	 * Returns a fresh instance of the first registered class rather than the shared one that
	 * getScript returns.
	 */
	public static <T> T requireScript(Class<T> c) {
		List<T> list = scripts.getList(c);
		if (list.isEmpty()) throw new RuntimeException("Failed to find script of class [" + c.getName() + "]");
		return (T) instantiate(list.get(0).getClass().getName());
	}
	
	/**
	 * Builds a new instance of each registered class's type, in the repository's order, so callers
	 * get objects not shared with the store.
	 */
	public static <T> List<T> createScripts(Class<T> c) {
		List<T> list = scripts.getList(c);
		List<T> result = new ArrayList<T>();
		for (int i = 0; i < list.size(); i++) {
			result.add((T) instantiate(list.get(i).getClass().getName()));
		}
		return result;
	}
	
	public static Object instantiate(String name) {
		try {
			Class c = classCache.get(name);
			// The first call for a name loads and initializes the class through sourceClassLoader;
			// later calls reuse the cached Class.
			if (c == null) {
				c = Class.forName(name, true, sourceClassLoader);
				classCache.put(name, c);
			}
			return c.newInstance();
		} catch (Exception e) {
			// Any failure, whether class not found, no public no-arg constructor or a compile
			// error, is rethrown unchecked with the class name.
			throw new RuntimeException("Problem loading class [" + name + "]", e);
		}
	}
	
	public static void addScript(String classname) {
		// A null name, such as a mission with no script, is ignored.
		if (classname == null) return;
		pendingScripts.add(classname);
		scriptNames.add(classname);
	}
	
	private static volatile boolean queueIdle = false;
	
	public static boolean isIdle() {
		return queueIdle;
	}
	
	
	private static void initClassLoader(ClassLoader parent) {
		boolean debugging = true;
		// With caching enabled, compiled classes are written under the save folder's cache
		// directory and read back through CacheTextFileFinder.
		if (!StarfarerSettings.getBoolean("enableScriptCaching")) {
			sourceClassLoader = new JavaSourceClassLoader(
				parent,
				new TextResourceFinder(),
				"UTF-8");
			sourceClassLoader.setDebuggingInfo(true, true, debugging);
		} else {
			sourceClassLoader = new CachingJavaSourceClassLoader(
					parent,
					new TextResourceFinder(),
					"UTF-8", 
					new CacheTextFileFinder(),
					new ResourceCreator() {
						public boolean deleteResource(String resourceName) {
							File f = new File(getCacheDir(resourceName), resourceName);
							// only cached class files under the save folder may be deleted
							if (resourceName.endsWith(".class") && resourceName.contains("cache") && resourceName.contains(StarfarerSettings.getSaveDir())) {
								return f.delete();
							}
							return false;
						}
						
						public OutputStream createResource(String resourceName) throws IOException {
							File f = new File(getCacheDir(resourceName), resourceName);
							// Resource names can carry package folders, so the parent directories
							// are created before the file is opened.
							f.getParentFile().mkdirs();
					        return new FileOutputStream(f);
						}
						
					});
			sourceClassLoader.setDebuggingInfo(true, true, debugging);
		}
	}
	/**
	 * Resolves save/cache, plus an optional subfolder chosen by ConfigManager from the source
	 * name. When no subfolder is given it returns the cache root, and mkdir creates only the last
	 * level.
	 */
	static File getCacheDir(String internalName) {
		try {
			File saveFolder = new File(StarfarerSettings.getSaveDir());
			File cacheFolder = new File(saveFolder, "cache");
			cacheFolder.mkdir();
			String path = ConfigManager.getInstance().getCacheSubdir(toJavaName(internalName));
			if (path == null) return cacheFolder;
			File result = new File(cacheFolder, path);
			result.mkdir();
			return result;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static String toJavaName(String fileName) {
		// Swaps a trailing ".class" for ".java": "data/scripts/Foo.class" loses its five-letter
		// "class" suffix to leave "data/scripts/Foo.", then gains "java".
		if (fileName == null) return fileName;
		if (fileName.endsWith(".class")) {
			fileName = fileName.substring(0, fileName.length() - "class".length()) + "java";
		}
		return fileName;
	}
	
	public static void reloadScripts() {
		try {
			// A new ScriptClassLoader replaces the old one, so classes already compiled are not
			// reused and every script is compiled again below.
			ScriptStore.scriptClassLoader = new ScriptClassLoader(ScriptStore.class.getClassLoader());
			
			ClassLoader parent = scriptClassLoader;
			if (!jarFiles.isEmpty()) {
				URL [] urls = new URL[jarFiles.size()];
				int urlIndex = 0;
				for (String jar : jarFiles) {
					File jarFile = new File(jar);
					try {
						urls[urlIndex] = jarFile.toURL();
						logger.info("Getting ready to load jar file [" + jar + "]");
					} catch (MalformedURLException e) {
						logger.error(e.getMessage(), e);
					}
					urlIndex++;
				}
				logger.info("Loading jar files");
				parent = new URLClassLoader(urls, scriptClassLoader);
			}
			
			initClassLoader(parent);
			
			// Both are cleared before compiling so getScripts and instantiate never return objects
			// or classes from the discarded loader.
			scripts.clear();
			classCache.clear();
			for (String script : scriptNames) {
				logger.info("Compiling script [" + script + "]");
				sourceClassLoader.loadClass(script);
				if (pluginNames.contains(script)) {
					Object p = instantiate(script);
					scripts.add(p);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void resetClassLoader() throws Exception {
		ScriptStore.scriptClassLoader = new ScriptClassLoader(ScriptStore.class.getClassLoader());
	}
	
	/**
	 * Turns file paths into class names keeping only the last path segment. For example,
	 * "x/Foo.java" in the plugins folder becomes "data.scripts.plugins.Foo". The mission scripts
	 * named by the mission list are queued too.
	 */
	public static void scanScripts() throws Exception {
		pluginNames.clear();
		String[] fileNames = LoadingUtils.listFiles("data/scripts/plugins", "java");
		for (String fileName : fileNames) {
			// Strips the extension and turns both separator styles into dots, so "sub\\Bar.java"
			// becomes "sub.Bar" and then "data.scripts.world.Bar" in the world loop below.
			String name = fileName.replaceAll(".java$", "");
			name = name.replaceAll("\\\\", ".");
			name = name.replaceAll("/", ".");
			fileName = "data.scripts.plugins." + name.substring(name.lastIndexOf(".") + 1);
			
			addScript(fileName);
			pluginNames.add(fileName);
		}
		
		String[] otherNames = LoadingUtils.listFiles("data/scripts/world", "java");
		for (String fileName : otherNames) {
			String name = fileName.replaceAll(".java$", "");
			name = name.replaceAll("\\\\", ".");
			name = name.replaceAll("/", ".");
			String loadName = "data.scripts.world." + name.substring(name.lastIndexOf(".") + 1);
			addScript(loadName);
		}
		
		// Each mission id contributes its script name; addScript skips the null ones.
		for (String id : MissionLoader.getMissionIds()) {
			addScript(MissionLoader.getScriptId(id));
		}
	}
	
	public static void startLoadingThread() throws Exception {
		loaderThread = new Thread(new Runnable() {
			public void run() {
				// Uses scriptClassLoader as it stands when the thread starts, wrapped by a
				// URLClassLoader when jar files are listed.
				ClassLoader parent = scriptClassLoader;
				if (!jarFiles.isEmpty()) {
					URL [] urls = new URL[jarFiles.size()];
					int urlIndex = 0;
					for (String jar : jarFiles) {
						File jarFile = new File(jar);
						try {
							urls[urlIndex] = jarFile.toURL();
							logger.info("Getting ready to load jar file [" + jar + "]");
						} catch (MalformedURLException e) {
							logger.error(e.getMessage(), e);
						}
						urlIndex++;
					}
					logger.info("Loading jar files");
					parent = new URLClassLoader(urls, scriptClassLoader);
				}
				
				initClassLoader(parent);
				
				String cls = null;
				try {
					List<String> list = null;
					// Runs until a pass finds the queue empty after finishRequested is set. If
					// finish is requested while two names are pending, one pass compiles them, the
					// non-empty list forces another pass, and that empty pass ends the loop.
					while (list == null || !list.isEmpty() || !finishRequested) {
						synchronized (pendingScripts) {
							// The copy and clear happen under the list's own lock, so a name added
							// by another thread lands either in this batch or in the next.
							list = new ArrayList<String>(pendingScripts);
							pendingScripts.clear();
						}
						
						// True only after a pass that found nothing queued.
						queueIdle = list == null || list.isEmpty();
						
						for (String script : list) {
							cls = script;
							boolean affirmative = false;
							try {
								// succeeds if the class is already available without compiling
								Class.forName(script, true, sourceClassLoader.getParent()).newInstance();
								if (pluginNames.contains(script)) {
									Object p = instantiate(script);
									scripts.add(p);
								}
								affirmative = true;
							} catch (Throwable e) {}
							
							// A class that the parent chain could load and instantiate, for
							// example from a jar, is registered without compiling; any failure in
							// that check falls through to compiling from source.
							if (affirmative) {
								logger.info("Class [" + script + "] already loaded (perhaps from jar file, or due to a reference from another class), skipping compilation.");
								continue;
							}
							
							logger.info("Compiling script [" + script + "]");
							sourceClassLoader.loadClass(script);
							if (pluginNames.contains(script)) {
								Object p = instantiate(script);
								scripts.add(p);
							}
						}
						
						Thread.sleep(100);
					}
				} catch (Throwable t) {
					// Any Throwable ends the whole loop; cls names the script being handled, or
					// stays null if the failure came before the first script.
					String msg = "";
					if (t instanceof UnsupportedClassVersionError) {
						msg = "\n\nCompiled for the wrong version of Java, change the compile target to Java 7";
					}
					loadError = new RuntimeException("Error loading [" + cls + "]" + msg, t);
				}
			}
		});
		loaderThread.start();
	}


	public static JavaSourceClassLoader getSourceClassLoader() {
		return sourceClassLoader;
	}

	public static ScriptClassLoader getClassLoader() {
		return scriptClassLoader;
	}
	
	private static volatile boolean finishRequested = false;
	
	public static void waitForLoading() throws Exception {
		// Setting the flag before join lets the loop exit once the queue is empty.
		finishRequested = true;
		loaderThread.join();
		if (loadError != null) {
			throw loadError;
		}
	}
}
