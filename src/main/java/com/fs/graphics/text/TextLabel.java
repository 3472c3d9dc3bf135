/*
 * Lays out and draws text with a Font. layout splits the text at newlines and, with wrapping on,
 * breaks each paragraph into lines no wider than maxWidth. It keeps each line as a start and end
 * index and tracks the widest line. The result is cached in lines until the text, wrapping or
 * maximum width changes. render turns the label's position into the top-left corner of the text
 * and then draws it in up to three passes (shadow, text, additive tint) as one GL_QUADS batch per
 * pass. Highlighting works per character: getCharColors maps each index of the text to a colour.
 */
package com.fs.graphics.text;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * A piece of text drawn with a bitmap font: its colour and alpha, parts of it highlighted in other colours, an
 * optional shadow and an optional additive tint drawn over it. It breaks lines at newlines and, with text wrap on,
 * between words to stay within its maximum width. It is drawn at its position: that is the lower-left corner of the
 * text, or its centre when centred (each line is then centred too).
 */
public class TextLabel {

	private Font font;
	private String text;
	private Color color = Color.white;
	private Color additiveColor = null;
	private float alpha = 1f;
	private float x, y;
	private boolean centered = false;
	private boolean shadowed = false;
	private boolean smooth = false;
	private boolean textWrap = false;
	private float maxWidth = Float.MAX_VALUE;
	private String[] highlightStrings = null;
	private Color[] highlightColors = null;

	/** Start and end (exclusive) of each line in the text, made again when the text or wrapping changes. */
	private List<int[]> lines = null;
	/**
	 * The widest line's pen advance; layout sets it, so it is valid only while lines is not null.
	 */
	private float width;

	public TextLabel(String text, Font font) {
		this.font = font;
		setText(text);
	}

	public TextLabel(String text, String fontPath) {
		this(text, Font.getFont(fontPath));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if (text == null) text = "";
		// Only a real change drops the layout; colour, alpha and position never need a new one.
		if (!text.equals(this.text)) lines = null;
		this.text = text;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * A colour added over the text (drawn a second time, additively); null for none.
	 */
	public void setAdditiveColor(Color additiveColor) {
		this.additiveColor = additiveColor;
	}

	/** Multiplies the alpha of every colour the text is drawn in. */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	/** A black copy is drawn one pixel down and right, under the text. */
	public void setShadowed(boolean shadowed) {
		this.shadowed = shadowed;
	}

	/** Smooth text is drawn where it falls; otherwise it is moved to whole pixels, which keeps it sharp. */
	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	/** With text wrap on, lines are broken between words to stay within the maximum width. */
	public void setTextWrap(boolean textWrap) {
		if (textWrap != this.textWrap) lines = null;
		this.textWrap = textWrap;
	}

	public void setMaxWidth(float maxWidth) {
		if (maxWidth != this.maxWidth) lines = null;
		this.maxWidth = maxWidth;
	}

	/**
	 * Each occurrence of the i-th string is drawn in the i-th highlight colour (the last colour when there are fewer
	 * colours than strings).
	 */
	public void setHighlightStrings(String[] highlightStrings) {
		this.highlightStrings = highlightStrings;
	}

	public void setHighlightColors(Color[] highlightColors) {
		this.highlightColors = highlightColors;
	}

	/** The width of the widest line. */
	public float getWidth() {
		layout();
		return width;
	}

	/** The height of all lines; an empty text is one line high. */
	public float getHeight() {
		layout();
		// An empty text still holds one empty line, because breakParagraph adds a line even for an
		// empty range.
		return lines.size() * font.getLineHeight();
	}

	private void layout() {
		if (lines != null) return;
		lines = new ArrayList<int[]>();
		width = 0;
		int start = 0;
		// Each newline ends a paragraph; "ab\n\ncd" gives the paragraphs "ab", "" and "cd", and so
		// three lines.
		while (true) {
			int newline = text.indexOf('\n', start);
			int end = newline < 0 ? text.length() : newline;
			breakParagraph(start, end);
			if (newline < 0) break;
			start = newline + 1;
		}
	}

	/**
	 * Breaks text[start, end) into lines: after the last space that keeps the line within the maximum width, or,
	 * where a single word is wider, after as many characters as fit (at least one).
	 */
	private void breakParagraph(int start, int end) {
		while (true) {
			float w = 0;
			int lastSpace = -1;
			int i = start;
			for (; i < end; i++) {
				char c = text.charAt(i);
				Font.Glyph g = font.getGlyph(c);
				float advance = g == null ? 0 : g.xAdvance;
				// Breaks only with wrapping on, only before a character that isn't a space (a
				// space may hang past the edge) and only after at least one character, so a line
				// always moves forward.
				if (textWrap && w + advance > maxWidth && c != ' ' && i > start) break;
				if (c == ' ') lastSpace = i;
				w += advance;
			}
			if (i >= end) {
				addLine(start, end);
				return;
			}
			// Breaks at the last space when the line has one past its start; otherwise it cuts the
			// word at i. Example: all advances 10, maxWidth 50, "abc defgh": 'e' would make 60, so
			// the line is "abc" and "defgh" follows.
			int lineEnd = lastSpace > start ? lastSpace : i;
			addLine(start, lineEnd);
			start = lineEnd;
			while (start < end && text.charAt(start) == ' ') start++;
			// When only spaces remain, no empty line is added.
			if (start >= end) return;
		}
	}

	private void addLine(int start, int end) {
		lines.add(new int[] {start, end});
		// The width comes from Font.getStringWidth, so characters without a glyph add nothing.
		width = Math.max(width, font.getStringWidth(text.substring(start, end)));
	}

	/**
	 * The colour of each character: its highlight colour or the text's colour.
	 */
	private Color[] getCharColors() {
		Color[] colors = new Color[text.length()];
		// A null entry means the character is drawn in the base colour.
		if (highlightStrings == null || highlightColors == null || highlightColors.length == 0) return colors;
		for (int k = 0; k < highlightStrings.length; k++) {
			String s = highlightStrings[k];
			if (s == null || s.isEmpty()) continue;
			// Example: with three strings and two colours, the third string gets the second
			// colour.
			Color c = highlightColors[Math.min(k, highlightColors.length - 1)];
			// Matches don't overlap ("aa" in "aaa" matches only at 0). A later string overwrites
			// an earlier one's colours where they share characters.
			for (int i = text.indexOf(s); i >= 0; i = text.indexOf(s, i + s.length())) {
				for (int j = i; j < i + s.length(); j++) colors[j] = c;
			}
		}
		return colors;
	}

	/**
	 * Draws the text at its position.
	 */
	public void render() {
		layout();
		// GL's y grows upward, so the top is above y. Example: two lines of height 20 with y 100
		// give top 140, or 120 when centred.
		float h = getHeight();
		float left = centered ? x - width / 2f : x;
		float top = centered ? y + h / 2f : y + h;
		// Rounding the origin makes every glyph edge fall on whole pixels.
		if (!smooth) {
			left = Math.round(left);
			top = Math.round(top);
		}
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		font.getTexture().bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		if (shadowed) {
			// The shadow is drawn first so the text covers it; top - 1 is one pixel lower because
			// y grows upward.
			drawText(left + 1, top - 1, Color.black, null);
		}
		drawText(left, top, color, getCharColors());
		if (additiveColor != null) {
			// Additive blending only brightens. The normal blend is set back afterwards for the
			// drawing that follows.
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			drawText(left, top, additiveColor, null);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	private void drawText(float left, float top, Color base, Color[] charColors) {
		float tw = font.getTexture().getTextureWidth();
		float th = font.getTexture().getTextureHeight();
		int lineHeight = font.getLineHeight();
		GL11.glBegin(GL11.GL_QUADS);
		for (int l = 0; l < lines.size(); l++) {
			int[] line = lines.get(l);
			float pen = left;
			if (centered) {
				// Each line is centred within the widest line: a 60-wide line in a 100-wide label
				// starts 20 in from left.
				pen = left + (width - font.getStringWidth(text.substring(line[0], line[1]))) / 2f;
				if (!smooth) pen = Math.round(pen);
			}
			// Each line sits one line height below the previous one.
			float lineTop = top - l * lineHeight;
			for (int i = line[0]; i < line[1]; i++) {
				Font.Glyph g = font.getGlyph(text.charAt(i));
				if (g == null) continue;
				// A glyph with no size, such as a space, draws no quad but still moves the pen.
				if (g.width > 0 && g.height > 0) {
					Color c = charColors != null && charColors[i] != null ? charColors[i] : base;
					// Example: alpha 200 with a label alpha of 0.5 gives 100; the clamp keeps a
					// label alpha above 1 at 255.
					int a = Math.max(0, Math.min(255, (int) (c.getAlpha() * alpha)));
					GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) a);
					float x0 = pen + g.xOffset;
					// The glyph's offset is measured down from the line top, so it is subtracted
					// in GL's upward y.
					float y1 = lineTop - g.yOffset;
					float x1 = x0 + g.width;
					float y0 = y1 - g.height;
					// TextureLoader stores the image's rows bottom-up, so the image's top is at t = 1.
					float s0 = g.x / tw;
					float s1 = (g.x + g.width) / tw;
					float t1 = 1f - g.y / th;
					float t0 = 1f - (g.y + g.height) / th;
					GL11.glTexCoord2f(s0, t0);
					GL11.glVertex2f(x0, y0);
					GL11.glTexCoord2f(s1, t0);
					GL11.glVertex2f(x1, y0);
					GL11.glTexCoord2f(s1, t1);
					GL11.glVertex2f(x1, y1);
					GL11.glTexCoord2f(s0, t1);
					GL11.glVertex2f(x0, y1);
				}
				pen += g.xAdvance;
			}
		}
		GL11.glEnd();
	}
}
