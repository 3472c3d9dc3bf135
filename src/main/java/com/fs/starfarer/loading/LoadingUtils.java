/*
 * Turns data files into strings, JSON objects and CSV rows, all read through ConfigManager's
 * openStream, and lists the files of a data folder. loadText reads a whole stream into one string,
 * and loadJSON and loadCsv build on it. loadCsv splits the text with parseCsv and keys each row by
 * the header row. listFiles gathers names from ConfigManager's folders, then from the classpath,
 * into one ordered set. All methods are static and keep no state.
 */
package com.fs.starfarer.loading;

import com.fs.util.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the game's data files (text, JSON, CSV) through ConfigManager, and lists data folders.
 */
public class LoadingUtils {
	
	public static InputStream openStream(String path) throws IOException {
		return ConfigManager.getInstance().openStream(path);
	}
	
	public static String loadText(String path) throws IOException {
		InputStream in = openStream(path);
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream; an empty stream has no token and gives "".
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}
	
	public static JSONObject loadJSON(String path) throws IOException, JSONException {
		return new JSONObject(loadText(path));
	}
	
	/**
	 * Reads a CSV whose first row names the columns. Each further row becomes a JSONObject of
	 * strings keyed by column name, a blank or missing cell giving "". Rows with a blank keyColumn
	 * cell, such as empty lines, are left out. A file without keyColumn throws.
	 */
	public static JSONArray loadCsv(String keyColumn, String path) throws IOException, JSONException {
		List<String> required = new ArrayList<String>();
		required.add(keyColumn);
		return loadCsv(required, path, true);
	}
	
	/**
	 * As loadCsv(String, String): a file without one of the required columns throws, and when
	 * skipBlankKeys is set, rows whose first required column is blank are left out.
	 */
	public static JSONArray loadCsv(List<String> required, String path, boolean skipBlankKeys) throws IOException, JSONException {
		List<List<String>> rows = parseCsv(loadText(path));
		JSONArray result = new JSONArray();
		// An empty file gives an empty array without the required columns being checked.
		if (rows.isEmpty()) return result;
		List<String> headers = rows.get(0);
		for (String column : required) {
			if (!headers.contains(column)) throw new RuntimeException("[" + path + "] has no column [" + column + "]");
		}
		for (int r = 1; r < rows.size(); r++) {
			List<String> cells = rows.get(r);
			JSONObject row = new JSONObject();
			for (int c = 0; c < headers.size(); c++) {
				// Short rows are padded with "" and cells past the header count are dropped, so
				// the header row fixes each object's keys.
				row.put(headers.get(c), c < cells.size() ? cells.get(c) : "");
			}
			// A blank line parses as a row with one "" cell, so its key is "" and it is skipped
			// here.
			if (skipBlankKeys && row.getString(required.get(0)).isEmpty()) continue;
			result.put(row);
		}
		return result;
	}
	
	/**
	 * Splits CSV text into rows of cells. Quoted cells may hold commas, line breaks and doubled
	 * quotes. Unquoted cells are trimmed.
	 */
	private static List<List<String>> parseCsv(String text) {
		List<List<String>> rows = new ArrayList<List<String>>();
		List<String> row = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		// quoted is true inside quotes; wasQuoted marks that the current cell had quotes, so its
		// spaces are kept when the cell ends.
		boolean quoted = false, wasQuoted = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (quoted) {
				// Inside quotes, two quote marks add one quote and a single one ends quoting;
				// commas and line breaks are kept as text.
				if (ch != '"') cell.append(ch);
				else if (i + 1 < text.length() && text.charAt(i + 1) == '"') cell.append(text.charAt(++i));
				else quoted = false;
			} else if (ch == '"') {
				quoted = wasQuoted = true;
			} else if (ch == ',' || ch == '\n') {
				// A comma or line break ends the cell, and a line break also ends the row.
				row.add(wasQuoted ? cell.toString() : cell.toString().trim());
				cell.setLength(0);
				wasQuoted = false;
				if (ch == '\n') {
					rows.add(row);
					row = new ArrayList<String>();
				}
			} else if (ch != '\r') {
				cell.append(ch);
			}
		}
		// Text not ending in a line break leaves a last cell and row pending; a trailing line
		// break leaves both empty, so no extra row is added.
		if (cell.length() > 0 || !row.isEmpty()) {
			row.add(wasQuoted ? cell.toString() : cell.toString().trim());
			rows.add(row);
		}
		return rows;
	}
	
	/**
	 * The paths ("dir/name.ext") of the files in a folder with the given extension, from the
	 * folders added to ConfigManager and from the classpath. A name found twice is listed once.
	 */
	public static String[] listFiles(String dir, String extension) throws IOException {
		// Insertion order is kept: ConfigManager folders first, each sorted, then classpath names;
		// a duplicate keeps its first place.
		Set<String> names = new LinkedHashSet<String>();
		for (String root : ConfigManager.getInstance().getPaths()) {
			addNames(new File(root, dir), extension, names);
		}
		Enumeration<URL> urls = LoadingUtils.class.getClassLoader().getResources(dir);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				try {
					addNames(new File(url.toURI()), extension, names);
				} catch (URISyntaxException e) {
					throw new IOException(e);
				}
			} else if ("jar".equals(url.getProtocol())) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					// The jar lists all its entries, so only files directly in dir with the
					// extension are taken: with dir "data/hulls", "data/hulls/a.ship" gives
					// "a.ship" and "data/hulls/x/b.ship" is skipped.
					if (name.startsWith(dir + "/") && name.indexOf('/', dir.length() + 1) < 0 && name.endsWith("." + extension)) {
						names.add(name.substring(dir.length() + 1));
					}
				}
			}
		}
		String[] result = new String[names.size()];
		int i = 0;
		for (String name : names) {
			result[i++] = dir + "/" + name;
		}
		return result;
	}
	
	private static void addNames(File folder, String extension, Set<String> names) {
		String[] files = folder.list();
		// list() returns null for a missing path or a non-folder, so an absent root adds nothing.
		if (files == null) return;
		Arrays.sort(files);
		for (String name : files) {
			// isFile keeps out subfolders whose names end in the extension.
			if (name.endsWith("." + extension) && new File(folder, name).isFile()) names.add(name);
		}
	}
}
