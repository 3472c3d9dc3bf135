/*
 * Static helpers whose only shared object is a single music plugin. They cover colour and constant
 * getters, number formatting, market and survey queries over campaign locations, and wrappers that
 * hand vector geometry to Utils. They also include the rule tokenizer: tokenize turns a rule line
 * into Tokens, and a variable Token's getVarNameAndMemory resolves which memory in a caller's map
 * it names. operatorLength is the single test that both token starts and word ends use.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * Shared helpers: the rule-line tokenizer and the colours the dialog code reads.
 */
public class Misc {

	private static final Color NEGATIVE_HIGHLIGHT = new Color(255, 85, 85);
	private static final Color STORY_OPTION = new Color(240, 190, 60);
	private static final Color BASE_PLAYER = new Color(100, 180, 255);

	/** The largest size a colony grows to. */
	public static final int MAX_COLONY_SIZE = 10;
	/** The stability lost by a colony over its industry limit. */
	public static final int OVER_MAX_INDUSTRIES_PENALTY = 5;

	/** The name of story points in text. */
	public static final String STORY = "story";

	/**
	 * Built once when the class loads; every getMusicPlayerPlugin call returns this same object.
	 */
	private static final MusicPlayerPluginImpl MUSIC_PLAYER_PLUGIN = new MusicPlayerPluginImpl();

	/** The plugin that chooses the music set for each game state. */
	public static MusicPlayerPluginImpl getMusicPlayerPlugin() {
		return MUSIC_PLAYER_PLUGIN;
	}

	public static Color getNegativeHighlightColor() {
		return NEGATIVE_HIGHLIGHT;
	}

	public static Color getGrayColor() {
		return Color.GRAY;
	}

	/** The markets on the entities of the location. */
	public static List<MarketAPI> getMarketsInLocation(LocationAPI location) {
		List<MarketAPI> result = new ArrayList<MarketAPI>();
		// Only entities in the given location count, and an entity with no market adds nothing.
		for (SectorEntityToken entity : location.getEntities(SectorEntityToken.class)) {
			// The contains check keeps a market shared by several entities to one entry, placed
			// where its first entity appears.
			if (entity.getMarket() != null && !result.contains(entity.getMarket())) result.add(entity.getMarket());
		}
		return result;
	}

	/**
	 * The least charted world of the system: FULL when a market stands on each of its planets (settled worlds are
	 * charted), NONE otherwise.
	 */
	public static MarketAPI.SurveyLevel getMinSystemSurveyLevel(StarSystemAPI system) {
		// Stars are skipped, so a system with no planets, or only stars, yields FULL.
		for (PlanetAPI planet : system.getPlanets()) {
			// Returns at the first non-star planet without a market, without checking the rest.
			if (!planet.isStar() && planet.getMarket() == null) return MarketAPI.SurveyLevel.NONE;
		}
		return MarketAPI.SurveyLevel.FULL;
	}

	/** The value as shown: whole numbers without a fraction, others to one decimal. */
	public static String getRoundedValue(float value) {
		// Values within 0.05 of a whole number print with no fraction: 2.97 gives "3" rather than
		// "3.0", while 2.93 gives "2.9". Locale.US keeps the decimal separator a dot in every
		// default locale.
		if (Math.abs(value - Math.round(value)) < 0.05f) return "" + Math.round(value);
		return String.format(Locale.US, "%.1f", value);
	}

	/** The value rounded to a whole number, coarser (to tens, hundreds) as it grows. */
	public static float getRounded(float value) {
		// Values up to 100 in size round to units (57.4 gives 57), up to 1000 to tens (345 gives
		// 350), and above that to hundreds (12345 gives 12300). Math.round rounds halves upward,
		// so -345 gives -340.
		if (Math.abs(value) <= 100) return Math.round(value);
		if (Math.abs(value) <= 1000) return Math.round(value / 10f) * 10f;
		return Math.round(value / 100f) * 100f;
	}

	public static Color getHighlightColor() {
		return ColorScheme.HIGHLIGHT_COLOR;
	}

	/** The color of story points and of what spends them. */
	public static Color getStoryOptionColor() {
		return STORY_OPTION;
	}

	/** The player's own color, before any faction's. */
	public static Color getBasePlayerColor() {
		return BASE_PLAYER;
	}

	/** The number with its digits grouped by commas, e.g. 1,250,000. */
	public static String getWithDGS(long num) {
		// Locale.US fixes the comma as separator whatever the default locale, so 1250000 gives
		// "1,250,000".
		return String.format(Locale.US, "%,d", num);
	}

	/**
	 * A variable's name and the memory it lives in.
	 */
	public static class VarAndMemory {
		public String name;
		public MemoryAPI memory;
	}

	/**
	 * One word of a rule line: a literal, an operator or a "$variable".
	 */
	public static class Token {
		/**
		 * Codes stored in type; the isX methods compare against them.
		 */
		private static final int LITERAL = 0, OPERATOR = 1, VARIABLE = 2;
		public String string;
		private int type;

		/**
		 * Private, so Tokens are made only by tokenize in the enclosing class.
		 */
		private Token(String string, int type) {
			this.string = string;
			this.type = type;
		}
		public boolean isLiteral() {
			return type == LITERAL;
		}
		public boolean isOperator() {
			return type == OPERATOR;
		}
		public boolean isVariable() {
			return type == VARIABLE;
		}

		/**
		 * "$mem.name" names memory "mem" when the map holds it, and the variable "$name" there;
		 * any other variable lives in the "local" memory under its full text.
		 */
		public VarAndMemory getVarNameAndMemory(Map<String, MemoryAPI> memoryMap) {
			VarAndMemory result = new VarAndMemory();
			// Assumes the text starts with "$": substring(1, dot) drops that first character
			// unread.
			int dot = string.indexOf('.');
			// dot > 1 needs at least one character between "$" and the dot. "$player.level", with
			// "player" in the map, gives that memory and "$level". "$x.y", where "x" is not in the
			// map, falls to the else branch with the whole text.
			if (dot > 1 && memoryMap.containsKey(string.substring(1, dot))) {
				result.memory = memoryMap.get(string.substring(1, dot));
				result.name = "$" + string.substring(dot + 1);
			} else {
				// When the map has no "local" entry, memory is left null.
				result.memory = memoryMap.get("local");
				result.name = string;
			}
			return result;
		}
	}

	/**
	 * Splits a rule line at spaces and around operators ("=", "!", "<", ">" and their pairs,
	 * "++", "--"); a quoted string is one literal without its quotes.
	 */
	public static List<Token> tokenize(String string) {
		List<Token> result = new ArrayList<Token>();
		int i = 0, n = string.length();
		while (i < n) {
			char c = string.charAt(i);
			int start = i;
			// Whitespace is skipped one character at a time and makes no token.
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				// Finds the closing quote; when there is none, the literal runs to the end of the
				// line.
				i = string.indexOf('"', start + 1);
				if (i < 0) i = n;
				// The quotes are dropped, and "" yields an empty literal.
				result.add(new Token(string.substring(start + 1, i), Token.LITERAL));
				// Steps past the closing quote, or past the end, which ends the loop.
				i++;
			} else if (operatorLength(string, i) > 0) {
				while (i < n && operatorLength(string, i) > 0) i += operatorLength(string, i);
				result.add(new Token(string.substring(start, i), Token.OPERATOR));
			} else {
				while (i < n && !Character.isWhitespace(string.charAt(i)) && string.charAt(i) != '"' && operatorLength(string, i) == 0) i++;
				String word = string.substring(start, i);
				// Only a leading "$" makes a variable; quoted text is always a literal, even a
				// quoted "$x".
				result.add(new Token(word, word.startsWith("$") ? Token.VARIABLE : Token.LITERAL));
			}
		}
		return result;
	}

	private static int operatorLength(String string, int i) {
		char c = string.charAt(i);
		// Each of "=", "!", "<" and ">" counts as a one-character operator, and pairs form through
		// the merging loop in tokenize.
		if ("=!<>".indexOf(c) >= 0) return 1;
		// "+" or "-" counts only when the next character is the same; the bound check stops a
		// trailing "+" from reading past the end.
		if ((c == '+' || c == '-') && i + 1 < string.length() && string.charAt(i + 1) == c) return 2;
		return 0;
	}

	public static float getDistance(Vector2f a, Vector2f b) {
		return Utils.getDistance(a, b);
	}

	/** The direction from one point to another, in degrees, in [0, 360). */
	public static float getAngleInDegrees(Vector2f from, Vector2f to) {
		return Utils.getAngle(from, to);
	}

	/** How far apart two angles are, in [0, 180]. */
	public static float getAngleDiff(float a, float b) {
		return Utils.angleDifference(a, b);
	}

	public static Vector2f getUnitVectorAtDegreeAngle(float angle) {
		return Utils.getUnitVector(angle);
	}

	/** Whether the direction from one point to the other is within arc/2 of facing. */
	public static boolean isInArc(float facing, float arc, Vector2f from, Vector2f to) {
		return Utils.isInArc(facing, arc, from, to);
	}

	/** A hull size as a number: 1 for a frigate up to 4 for a capital ship, 0 for a fighter. */
	public static float getSizeNum(ShipAPI.HullSize size) {
		// Switching on a null size throws NullPointerException.
		switch (size) {
			case FRIGATE: return 1f;
			case DESTROYER: return 2f;
			case CRUISER: return 3f;
			case CAPITAL_SHIP: return 4f;
			// Any size not listed above gets 0.
			default: return 0f;
		}
	}
}
