/*
 * Loads a bitmap font from a text .fnt file. The file is read line by line and each tagged line is
 * split into key=value pairs: "common" sets the line height, "page" names the glyph image and
 * "char" adds one glyph. The image is then loaded from the .fnt file's folder. getFont caches each
 * font by its path, and TextLabel uses the glyphs and the texture to lay out and draw text.
 */
package com.fs.graphics.text;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.util.ConfigManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A bitmap font: the glyph metrics of a text .fnt file (AngelCode BMFont format) and the glyph image it names, a
 * PNG in the same folder. Fonts are loaded once per path, through ConfigManager.
 */
public class Font {

	private static final Logger log = Logger.getLogger(Font.class);

	/**
	 * The key is the path string exactly as it was passed, so two spellings of one file load it
	 * twice.
	 */
	private static Map<String, Font> fonts = new HashMap<String, Font>();

	/**
	 * One glyph: its rectangle in the image, where it is drawn from the pen position (the offset is measured down
	 * from the top of the line) and how far it moves the pen.
	 */
	public static class Glyph {
		public int x, y, width, height;
		public int xOffset, yOffset, xAdvance;
	}

	private int lineHeight;
	private String pageFile;
	private Texture texture;
	private Map<Character, Glyph> glyphs = new HashMap<Character, Glyph>();

	/**
	 * The font at this path (e.g. "graphics/fonts/victor14.fnt"), loaded on first use. A font that can't be read
	 * throws RuntimeException.
	 */
	public static Font getFont(String path) {
		Font font = fonts.get(path);
		if (font == null) {
			try {
				// A failed load is not cached, so every later call for that path tries again and
				// throws again.
				font = new Font(path);
			} catch (IOException e) {
				throw new RuntimeException("Failed to load font " + path, e);
			}
			fonts.put(path, font);
		}
		return font;
	}

	private Font(String path) throws IOException {
		InputStream in = ConfigManager.getInstance().openStream(path);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are parsed in file order; a later "common" or "page" line overwrites an
				// earlier one.
				parseLine(line.trim());
			}
		} finally {
			in.close();
		}
		// Reached when the file has no "page" line; getFont wraps this IOException in a
		// RuntimeException.
		if (pageFile == null) throw new IOException("No glyph image named in " + path);
		int slash = path.lastIndexOf('/');
		// The image name is relative to the .fnt file's folder: "graphics/fonts/victor14.fnt"
		// naming "victor14_0.png" loads "graphics/fonts/victor14_0.png".
		texture = TextureLoader.loadTexture(slash < 0 ? pageFile : path.substring(0, slash + 1) + pageFile);
		log.info("Loaded font " + path + " (" + glyphs.size() + " glyphs)");
	}

	private void parseLine(String line) {
		int space = line.indexOf(' ');
		// A line with no space (a bare tag or a blank line) carries no values and is skipped.
		if (space < 0) return;
		String tag = line.substring(0, space);
		Map<String, String> values = parseValues(line.substring(space + 1));
		if (tag.equals("common")) {
			// A missing or non-numeric field makes Integer.parseInt throw NumberFormatException,
			// which getFont does not catch.
			lineHeight = Integer.parseInt(values.get("lineHeight"));
		} else if (tag.equals("page")) {
			pageFile = values.get("file");
		} else if (tag.equals("char")) {
			Glyph g = new Glyph();
			g.x = Integer.parseInt(values.get("x"));
			g.y = Integer.parseInt(values.get("y"));
			g.width = Integer.parseInt(values.get("width"));
			g.height = Integer.parseInt(values.get("height"));
			g.xOffset = Integer.parseInt(values.get("xoffset"));
			g.yOffset = Integer.parseInt(values.get("yoffset"));
			g.xAdvance = Integer.parseInt(values.get("xadvance"));
			// The id is cast to char, so ids above 0xFFFF wrap. A repeated id replaces the earlier
			// glyph.
			glyphs.put((char) Integer.parseInt(values.get("id")), g);
		}
	}

	/**
	 * key=value pairs separated by spaces; a value may be quoted.
	 */
	private static Map<String, String> parseValues(String s) {
		Map<String, String> values = new HashMap<String, String>();
		int i = 0;
		int n = s.length();
		while (i < n) {
			while (i < n && s.charAt(i) == ' ') i++;
			int eq = s.indexOf('=', i);
			// Trailing text with no '=' is ignored.
			if (eq < 0) break;
			String key = s.substring(i, eq);
			int end;
			String value;
			// Example: for file="a b.png" the value is a b.png, and end moves one past the closing
			// quote.
			if (eq + 1 < n && s.charAt(eq + 1) == '"') {
				end = s.indexOf('"', eq + 2);
				// An unclosed quote runs the value to the end of the line.
				if (end < 0) end = n;
				value = s.substring(eq + 2, end);
				end++;
			} else {
				// An unquoted value ends at the next space.
				end = s.indexOf(' ', eq + 1);
				if (end < 0) end = n;
				value = s.substring(eq + 1, end);
			}
			values.put(key, value);
			i = end;
		}
		return values;
	}

	/**
	 * The glyph for a character; characters the font lacks are drawn as '?'.
	 */
	public Glyph getGlyph(char c) {
		Glyph g = glyphs.get(c);
		// The result is still null when the font lacks both the character and '?'; callers skip
		// null glyphs.
		if (g == null) g = glyphs.get('?');
		return g;
	}

	/**
	 * How far the pen moves over the text, in pixels.
	 */
	public float getStringWidth(String text) {
		float w = 0;
		for (int i = 0; i < text.length(); i++) {
			Glyph g = getGlyph(text.charAt(i));
			if (g != null) w += g.xAdvance;
		}
		return w;
	}

	/** The distance from one line's top to the next. */
	public int getLineHeight() {
		return lineHeight;
	}

	public Texture getTexture() {
		return texture;
	}
}
