/*
 * Every public method first calls beginState for texturing and blending, then builds geometry from
 * two primitives. strip is a straight two-quad band with three alpha stops; arc is a quad strip
 * around a circle whose alpha peaks mid-arc. A box is four strips, a dashed line several strips,
 * an outlined arc two arcs drawn wide then narrow, and an aim marker one arc. Every vertex colour
 * goes through setColor, which clamps alpha to 0..1, so products of the caller's factors may
 * exceed 1 without wrapping.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Draws lines, box outlines, arcs and radial lines as strips of quads, with GL11 in immediate
 * mode. With a texture, the texture runs along the line and across its width (a soft-edged line
 * texture gives soft edges); without one, the strips are drawn plain. Alpha is given at a few
 * points along each shape and shaded linearly between them. Blending is left on, with the blend
 * function of the last call: additive (GL_SRC_ALPHA, GL_ONE) or normal alpha blending.
 */
public class LineRenderer {

	/** Arcs are split finely enough that no segment spans more than this many degrees. */
	private static final float MAX_SEGMENT_DEGREES = 10f;

	/**
	 * A straight line of the given width from (x1, y1) to (x2, y2). The colour's alpha is scaled
	 * by alphaStart at the start, alphaMid halfway and alphaEnd at the end.
	 */
	public static void renderLine(Texture texture, float x1, float y1, float x2, float y2, float width, Color color,
			float alphaStart, float alphaMid, float alphaEnd, boolean additive) {
		beginState(texture, additive);
		// Only here is the colour's own alpha the base that the three factors scale: alpha 128
		// with alphaMid 0.5 gives about 0.25 in the middle.
		float base = color.getAlpha() / 255f;
		strip(x1, y1, x2, y2, width, color, base * alphaStart, base * alphaMid, base * alphaEnd);
	}

	/**
	 * The same line drawn untextured with ordinary alpha blending.
	 */
	public static void renderLine(float x1, float y1, float x2, float y2, float width, Color color,
			float alphaStart, float alphaMid, float alphaEnd) {
		renderLine(null, x1, y1, x2, y2, width, color, alphaStart, alphaMid, alphaEnd, false);
	}

	/**
	 * The outline of a width by height box, turned by facing (degrees; width lies along the
	 * facing). (x, y) is the point it turns about, which sits centerOfRotation units ahead of the
	 * box's middle along the facing. Each side's alpha is alphaMid (0-255) at its middle and
	 * alphaEnd at the corners, both scaled by alphaMult; the colour's own alpha is not used.
	 */
	public static void drawBox(Texture texture, float x, float y, float width, float height, float facing,
			float centerOfRotation, float thickness, Color color, int alphaMid, int alphaEnd, float alphaMult,
			boolean additive) {
		beginState(texture, additive);
		float rad = (float) Math.toRadians(facing);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		// Steps back from the pivot to the box's middle: with facing 0 and centerOfRotation 10,
		// the middle lies 10 units to -x of (x, y).
		float cx = x - cos * centerOfRotation;
		float cy = y - sin * centerOfRotation;
		// a is half the width along the facing and b half the height across it; at facing 90, a
		// points up (+y) and b points to -x.
		float ax = cos * width / 2f, ay = sin * width / 2f;
		float bx = -sin * height / 2f, by = cos * height / 2f;

		// Corners go counter-clockwise; at facing 0 the order is lower-left, lower-right,
		// upper-right, upper-left, so each neighbouring pair is one side.
		float[] xs = { cx - ax - bx, cx + ax - bx, cx + ax + bx, cx - ax + bx };
		float[] ys = { cy - ay - by, cy + ay - by, cy + ay + by, cy - ay + by };
		float mid = alphaMid / 255f * alphaMult;
		float end = alphaEnd / 255f * alphaMult;
		for (int i = 0; i < 4; i++) {
			// Wraps corner 3 back to corner 0 to close the outline.
			int j = (i + 1) % 4;
			// Each side is centred on the box edge, so a thick side reaches thickness/2 both
			// inside and outside the box.
			strip(xs[i], ys[i], xs[j], ys[j], thickness, color, end, mid, end);
		}
	}

	/**
	 * An arc of the circle of the given radius around (x, y), from startAngle to endAngle
	 * (degrees, counter-clockwise), width wide. It is split into at least the given number of
	 * segments. Its alpha is alphaMid (0-255) in the middle of the arc and alphaEnd at both ends,
	 * both scaled by alphaMult; the colour's own alpha is not used.
	 */
	public static void renderArc(Texture texture, float x, float y, float startAngle, float endAngle, float points,
			float radius, float width, Color color, int alphaMid, int alphaEnd, float alphaMult, boolean additive) {
		beginState(texture, additive);
		arc(x, y, startAngle, endAngle, points, radius, width, color, alphaMid, alphaEnd, alphaMult);
	}

	/**
	 * renderArc, untextured, over an outline: the same arc one unit wider on each side in the
	 * outline colour is drawn first. The layer is the caller's render layer; both parts are drawn
	 * in this one call, whatever it is.
	 */
	public static void renderOutlinedArc(float x, float y, float startAngle, float endAngle, float points,
			float radius, float width, Color color, Color outlineColor, int layer, int alphaMid, int alphaEnd,
			float alphaMult, boolean additive) {
		beginState(null, additive);
		// The wide pass must go first so the coloured arc covers its middle; arc splits width
		// evenly about the radius, so + 2 leaves 1 unit showing on each side.
		arc(x, y, startAngle, endAngle, points, radius, width + 2f, outlineColor, alphaMid, alphaEnd, alphaMult);
		arc(x, y, startAngle, endAngle, points, radius, width, color, alphaMid, alphaEnd, alphaMult);
	}

	/**
	 * A line pointing out from (x, y) at angle (degrees), from start to start + length units out,
	 * width wide, with normal alpha blending. A dashed line is drawn as dashes dashLength long
	 * with gaps as long between them. Its alpha runs from alphaStart (0-255) at its inner end to
	 * alphaEnd at its outer end, both scaled by alphaMult; the colour's own alpha is not used.
	 */
	public static void renderRadialLine(Texture texture, float x, float y, float angle, boolean dashed,
			float dashLength, float start, float length, float width, Color color, int alphaStart, int alphaEnd,
			float alphaMult) {
		// Also keeps the divisions by length below from dividing by zero.
		if (length <= 0) return;
		beginState(texture, false);
		float rad = (float) Math.toRadians(angle);
		float dx = (float) Math.cos(rad);
		float dy = (float) Math.sin(rad);
		float a0 = alphaStart / 255f * alphaMult;
		float a1 = alphaEnd / 255f * alphaMult;
		float end = start + length;
		// A dash length of 0 or less would never advance the loop, so such a line falls back to
		// one solid piece.
		boolean dashes = dashed && dashLength > 0;
		float piece = dashes ? dashLength : length;
		float gap = dashes ? dashLength : 0f;
		// Each step moves one dash plus one gap: start 0, length 25 and dash 5 draw 0-5, 10-15 and
		// 20-25.
		for (float r0 = start; r0 < end; r0 += piece + gap) {
			float r1 = Math.min(r0 + piece, end);
			// Each dash's end alphas come from its place along the whole line, so the fade runs on
			// unbroken across the gaps.
			float f0 = (r0 - start) / length;
			float f1 = (r1 - start) / length;
			float aFrom = a0 + (a1 - a0) * f0;
			float aTo = a0 + (a1 - a0) * f1;
			strip(x + dx * r0, y + dy * r0, x + dx * r1, y + dy * r1, width, color, aFrom, (aFrom + aTo) / 2f, aTo);
		}
	}

	/**
	 * A mark on the circle around (x, y) showing where a weapon aims: a band from radius - width
	 * to radius, centred on angle, spanning arcWidth degrees plus width units along the circle,
	 * with normal alpha blending. Its alpha is alpha (0-255) scaled by alphaMult; the colour's own
	 * alpha is not used.
	 */
	public static void renderAimMarker(Texture texture, float x, float y, float angle, float arcWidth, float radius,
			float width, Color color, int alpha, float alphaMult) {
		beginState(texture, false);
		float span = arcWidth;
		// Adds the angle that width units subtend at this radius: width 10 at radius 100 adds
		// about 5.7 degrees. It is skipped at radius 0 or below, which also avoids dividing by
		// zero.
		if (radius > 0) span += (float) Math.toDegrees(width / radius);
		// arc centres its band on the radius it is given, so passing radius - width/2 puts the
		// band between radius - width and radius.
		float mid = radius - width / 2f;
		// Both alpha stops are equal, so the mark is evenly lit; points 1 lets the span alone set
		// the segment count.
		arc(x, y, angle - span / 2f, angle + span / 2f, 1, mid, width, color, alpha, alpha, alphaMult);
	}

	private static void beginState(Texture texture, boolean additive) {
		if (texture != null) {
			// Texturing is switched off for untextured calls; otherwise the texture bound earlier
			// would still apply to plain strips.
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glEnable(GL11.GL_BLEND);
		// Source alpha weights the incoming colour in both modes; the destination is kept whole
		// (additive, brightening) or scaled by one minus source alpha (ordinary blending).
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * A straight strip of two quads, start to middle and middle to end, with the alpha (0-1) at
	 * each of the three points.
	 */
	private static void strip(float x1, float y1, float x2, float y2, float width, Color color,
			float a1, float a2, float a3) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		// A zero-length strip has no direction for its normal, so it draws nothing rather than
		// dividing by zero.
		if (len == 0) return;
		// (nx, ny) is the left-hand perpendicular, half the width long: a line along +x of width 4
		// gives (0, 2).
		float nx = -dy / len * width / 2f;
		float ny = dx / len * width / 2f;
		float mx = (x1 + x2) / 2f;
		float my = (y1 + y2) / 2f;

		// Three vertex pairs make two quads; the middle pair carries the second alpha stop, which
		// the colour shades to and from.
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		pair(color, a1, 0f, x1, y1, nx, ny);
		pair(color, a2, 0.5f, mx, my, nx, ny);
		pair(color, a3, 1f, x2, y2, nx, ny);
		GL11.glEnd();
	}

	/**
	 * The two vertices across a strip at one point along it.
	 */
	private static void pair(Color color, float alpha, float s, float x, float y, float nx, float ny) {
		setColor(color, alpha);
		// Texture u runs 0 to 1 along the strip, and v is 1 on the +normal side and 0 on the
		// other.
		GL11.glTexCoord2f(s, 1f);
		GL11.glVertex2f(x + nx, y + ny);
		GL11.glTexCoord2f(s, 0f);
		GL11.glVertex2f(x - nx, y - ny);
	}

	private static void arc(float x, float y, float startAngle, float endAngle, float points, float radius,
			float width, Color color, int alphaMid, int alphaEnd, float alphaMult) {
		float span = endAngle - startAngle;
		// A segment spans no more than MAX_SEGMENT_DEGREES: a 90-degree arc with points 4 gets
		// ceil(max(4, 9)) = 9 segments.
		int segments = (int) Math.ceil(Math.max(points, Math.abs(span) / MAX_SEGMENT_DEGREES));
		// Catches a zero span with points below 1, so one quad is still emitted and i / segments
		// never divides by zero.
		if (segments < 1) segments = 1;
		float outer = radius + width / 2f;
		// Clamped so a band wider than twice its radius fills to the centre instead of folding
		// past it.
		float inner = Math.max(0f, radius - width / 2f);
		float mid = alphaMid / 255f * alphaMult;
		float end = alphaEnd / 255f * alphaMult;

		GL11.glBegin(GL11.GL_QUAD_STRIP);
		for (int i = 0; i <= segments; i++) {
			float t = (float) i / segments;
			float rad = (float) Math.toRadians(startAngle + span * t);
			float cos = (float) Math.cos(rad);
			float sin = (float) Math.sin(rad);
			// 0 at both ends of the arc, 1 in its middle.
			float f = 1f - Math.abs(2f * t - 1f);
			// With alphaMid 255, alphaEnd 0 and alphaMult 1, alpha is 0 at t = 0 and t = 1, 0.5 at
			// t = 0.25 and 1 at t = 0.5.
			setColor(color, end + (mid - end) * f);
			GL11.glTexCoord2f(t, 1f);
			GL11.glVertex2f(x + cos * outer, y + sin * outer);
			GL11.glTexCoord2f(t, 0f);
			GL11.glVertex2f(x + cos * inner, y + sin * inner);
		}
		GL11.glEnd();
	}

	private static void setColor(Color color, float alpha) {
		// Clamped because callers' factors can go past 1 or below 0; 1.2 would give 306, which the
		// byte cast turns into 50.
		if (alpha < 0) alpha = 0;
		if (alpha > 1) alpha = 1;
		// Components above 127 wrap to negative bytes, which glColor4ub reads back as the same
		// unsigned 0..255 values.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (int) (alpha * 255f));
	}
}
