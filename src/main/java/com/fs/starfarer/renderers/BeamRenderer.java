package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.GLUtils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class BeamRenderer {
	public static class BeamState {
		private Texture fringeTexture;
		private Texture coreTexture;
		
		/**
		 * Both offsets start at 1 rather than 0. The first scroll then subtracts without wrapping.
		 */
		private float fringeOffset = 1f;
		private float coreOffset = 1f;

		/**
		 * Each instance loads both textures through TextureLoader when it is constructed.
		 */
		public BeamState(BeamStyle style) {
			this.fringeTexture = TextureLoader.loadTexture(style.getFringePath());
			this.coreTexture = TextureLoader.loadTexture(style.getCorePath());
		}
		
		public void randomizeFringeOffset() {
			// This gives a value in [0, 1), so separate beams do not show the same fringe pattern.
			this.fringeOffset = (float)Math.random();
		}
		
		public BeamState(String fringePath, String corePath) {
			this.fringeTexture = TextureLoader.loadTexture(fringePath);
			this.coreTexture = TextureLoader.loadTexture(corePath);
		}
		public Texture getFringeTexture() {
			return fringeTexture;
		}

		public Texture getCoreTexture() {
			return coreTexture;
		}

		public float getFringeOffset() {
			return fringeOffset;
		}

		public float getCoreOffset() {
			return coreOffset;
		}

		public void setFringeTexture(Texture texture) {
			this.fringeTexture = texture;
		}

		public void setCoreTexture(Texture coreTexture) {
			this.coreTexture = coreTexture;
		}
		
		public void scroll(float amount, float textureLength) {
			scroll(amount, textureLength, 1f);
		}
		
		public void scroll(float amount, float textureLength, float coreScale) {
			// One unit of amount scrolls textureLength/128 texture repeats. For example, offset
			// 0.3, amount 0.5 and length 256 give 0.3 - 1.0 = -0.7, which wraps to 0.3.
			fringeOffset -= amount * (textureLength/128f);
			while (fringeOffset < 0) fringeOffset += 1f;
			
			// The core scrolls at coreScale times the fringe rate. A coreScale of 1 keeps the two
			// layers moving together.
			coreOffset -= amount * (textureLength/128f) * coreScale;
			while (coreOffset < 0) coreOffset += 1f;
		}
	}
	
	public enum BeamStyle {
		SMOOTH("graphics/fx/beamfringeb.png", "graphics/fx/beamcoreb.png"),
		MEDIUM("graphics/fx/beamfringec.png", "graphics/fx/beamcorec.png"),
		ROUGH("graphics/fx/beamfringe.png", "graphics/fx/beamcore.png"),
		CHUNKY("graphics/fx/beam_chunky_fringe.png", "graphics/fx/beam_chunky_core.png"),
		ROUGH2("graphics/fx/beam_rough2_fringe.png", "graphics/fx/beam_rough2_core.png"),
		WEAVE("graphics/fx/beam_weave_fringe.png", "graphics/fx/beam_weave_core.png"),
		LASER("graphics/fx/beam_laser_fringe.png", "graphics/fx/beam_laser_core.png");
		
		private String fringePath;
		private String corePath;
		
		private BeamStyle(String fringe, String core) {
			this.fringePath = fringe;
			this.corePath = core;
		}
		
		public String getFringePath() {
			return fringePath;
		}
		
		public String getCorePath() {
			return corePath;
		}
	}
	
	public static void drawBeam(BeamState beam, Color color,
			Color coreColor, boolean run2Passes, int passes1, int passes2, Vector2f from, Vector2f to,
			float width, float widthMod, float texPerPixel, float visibility) {
		drawBeam(beam, color, coreColor, run2Passes, passes1, passes2, from, to,
				width, widthMod, texPerPixel, visibility, false);
	}
	/**
	 * Draws a beam using a "beam state" holding the textures and the offsets of the textures.
	 * @param beam holds the fringe and core textures and their offsets
	 * @param color this is the color of the outer part of the beam
	 * @param coreColor this is the color of the inner/core part of the beam
	 * @param run2Passes if true, the fringe and the core are drawn several times and the core uses standard alpha blending
	 * @param passes1 ignored if run2Passes is false, in this case is the number of passes for the fringe (the outer)
	 * @param passes2 ignored if run2Passes is false, in this case is the number of passes for the core (the inner, brighter part)
	 * @param from the start of the beam
	 * @param to the end of the beam
	 * @param width how wide it is
	 * @param widthMod the "relative width" of the core beam part
	 * @param texPerPixel how much texture to use per pixel
	 * @param visibility the opacity of the beam
	 * @param reverse fades the beam out towards its start
	 */
	public static void drawBeam(BeamState beam, Color color,
				Color coreColor, boolean run2Passes, int passes1, int passes2, Vector2f from, Vector2f to,
				float width, float widthMod, float texPerPixel, float visibility,
				boolean reverse) {
		
		// First, fetch the textures and offsets we'll need
		Texture fringe = beam.getFringeTexture();
		Texture core = beam.getCoreTexture();
		float fringeOffs = beam.getFringeOffset();
		float coreOffs = beam.getCoreOffset();
		
		// Store empty colors for the edges of the beam
		Color coreColorE = ColorUtil.withAlpha(coreColor, 0);
		Color colorE = ColorUtil.withAlpha(color, 0);
		
		// Setup the bright colors for the body of the beam
		int intensity = (int) (255.0 * Math.pow((int)(255 * visibility) / 255f, 2));
		// The colour's own alpha scales the intensity. An input alpha of 128 with intensity 63
		// gives 31.
		Color coreColorB = ColorUtil.withAlpha(coreColor, (int) (intensity * (coreColor.getAlpha()/255f)));
		Color colorB = ColorUtil.withAlpha(color, (int) (intensity * (color.getAlpha()/255f)));
						
		// Enable texturing and additive blending
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);		
		
		// Calculate the direction we wish to draw along
		Vector2f perp = new Vector2f(to.x - from.x, to.y - from.y);		
		// Zero-length beams draw nothing, because normalise would divide by zero. Texturing and
		// blending were already enabled above and remain enabled on this path.
		if ((perp.x == 0f) && (perp.y == 0f)) {
			return;
		}
		
		// Normalize
		perp.normalise();
				
		// Pre-compute the width / height offsets for each corner of the beam		
		float pwX = -perp.y * width / 2f;
		float pwY = perp.x * width / 2f;
		float pwX2 = - perp.y * width / 2f * widthMod;
		float pwY2 = perp.x * width / 2f * widthMod;
		float tailLength = width;
		// rw is the length of the tapered tip and of the core end caps. Two-pass beams use 0.75 of
		// the width, single-pass beams a third. For width 30 that is 22.5 or 10.
		float rw = width / 3f;
		if (run2Passes) {
			rw = width * 0.75f;
		}
		
		// And now compute a variety of misc. values which define aspects of the textures 		
		float midStart = (Vector2f.sub(to, from, new Vector2f()).length() - rw * 2f) / (texPerPixel*128f);		
		float invStart = tailLength / (texPerPixel*128f);
		float offset = rw * 2f / (texPerPixel*128f);
		float offset2 = rw / (texPerPixel*128f);
		
		// And again, to help with rendering, compute locations for the width vertices of the beam
		float topX = from.x - pwX + perp.x * rw;
		float topX2 = from.x + pwX + perp.x * rw;
		float topY = from.y - pwY + perp.y * rw;
		float topY2 = from.y + pwY + perp.y * rw;
		
		float bottomX = to.x - pwX - perp.x * rw / 2f;
		float bottomX2 = to.x + pwX - perp.x * rw / 2f;
		float bottomY = to.y - pwY - perp.y * rw / 2f;
		float bottomY2 = to.y + pwY - perp.y * rw / 2f;

		// Bind the beam "fringe" texture (the outer part of the beam)
		fringe.bind();
		int iterations = 1;
		if (run2Passes) iterations = passes1;
		for (int i = 0; i < iterations; i++) {
			// Draw the tail past the end of the beam, fading out
			GL11.glBegin(GL11.GL_QUADS);
			GLUtils.setColor(colorB);
			GL11.glTexCoord2f(coreOffs + midStart, 0f);			
			GL11.glVertex2f(bottomX, bottomY);
			GL11.glTexCoord2f(coreOffs + midStart, 1f);			
			GL11.glVertex2f(bottomX2, bottomY2);
			GLUtils.setColor(colorE);
			GL11.glTexCoord2f(coreOffs + midStart + invStart, 1f);			
			// The fringe tail ends at to + tailLength - rw along the beam. Width 30 with rw 10
			// puts it 20 pixels past the end point.
			GL11.glVertex2f(bottomX2 + perp.x * (tailLength - rw/2f), bottomY2 + perp.y * (tailLength - rw/2f));
			GL11.glTexCoord2f(coreOffs + midStart + invStart, 0f);			
			GL11.glVertex2f(bottomX + perp.x * (tailLength - rw/2f), bottomY + perp.y * (tailLength - rw/2f));
			GL11.glEnd();
			
			// With reverse, the body fades in from transparent at the start to bright at the end.
			// Without it, the body is uniformly bright.
			if (reverse) GLUtils.setColor(colorE);
			else {
				GLUtils.setColor(colorB);
			}
			// Draw the main part of the beam
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			GL11.glTexCoord2f(coreOffs, 0f);			
			GL11.glVertex2f(topX, topY);
			GL11.glTexCoord2f(coreOffs, 1f);			
			GL11.glVertex2f(topX2, topY2);				
			if (reverse) GLUtils.setColor(colorB);			
			GL11.glTexCoord2f(coreOffs + midStart, 0f);			
			GL11.glVertex2f(bottomX, bottomY);
			GL11.glTexCoord2f(coreOffs + midStart, 1f);			
			GL11.glVertex2f(bottomX2, bottomY2);
			GL11.glEnd();
			

			// From here on colorB is transparent when reverse is set. The tip below, and every
			// later pass, draw with this faded colour.
			if (reverse) colorB = colorE;

			// Now draw the leftmost tip of the beam, using textured triangles
			GL11.glBegin(GL11.GL_TRIANGLES);
			GLUtils.setColor(colorB);			
			GL11.glTexCoord2f(coreOffs, 0f);			
			GL11.glVertex2f(topX, topY);
			GL11.glTexCoord2f(coreOffs, 0.5f);			
			GL11.glVertex2f(from.x + perp.x * rw, from.y + perp.y * rw);
			GLUtils.setColor(colorB);			
			// The tip runs from rw ahead of the start back to rw behind it, 2rw in all. Its
			// texture coordinate therefore steps back by offset, which covers that 2rw length.
			GL11.glTexCoord2f(coreOffs - (offset), 0f);			
			GL11.glVertex2f(from.x - perp.x * rw, from.y - perp.y * rw);
			GLUtils.setColor(colorB);			
			GL11.glTexCoord2f(coreOffs, 1f);			
			GL11.glVertex2f(topX2, topY2);
			GL11.glTexCoord2f(coreOffs, 0.5f);			
			GL11.glVertex2f(from.x + perp.x * rw, from.y + perp.y * rw);
			GLUtils.setColor(colorB);			
			GL11.glTexCoord2f(coreOffs - (offset), 1f);			
			GL11.glVertex2f(from.x - perp.x * rw, from.y - perp.y * rw);
			GL11.glEnd();
		}
		

		iterations = 1;
		if (run2Passes) {
			// Multiple passes = enable standard alpha blending for the core
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			iterations = passes2;
		}

		// Only the core geometry narrows by widthMod. The fringe above always uses the full width.
		if (widthMod != 1f) {
			topX = from.x - pwX2 + perp.x * rw;
			topX2 = from.x + pwX2 + perp.x * rw;
			topY = from.y - pwY2 + perp.y * rw;
			topY2 = from.y + pwY2 + perp.y * rw;

			bottomX = to.x - pwX2 - perp.x * rw / 2f;
			bottomX2 = to.x + pwX2 - perp.x * rw / 2f;
			bottomY = to.y - pwY2 - perp.y * rw / 2f;
			bottomY2 = to.y + pwY2 - perp.y * rw / 2f;
		}

		
		// Bind the beam "core" texture (the bit in the center of the beam, basically the same as the above section but repeated)
		core.bind();
		for (int i = 0; i < iterations; i++) {
			GL11.glBegin(GL11.GL_QUADS);
			GLUtils.setColor(coreColorB);
			GL11.glTexCoord2f(fringeOffs + midStart, 0f);			
			GL11.glVertex2f(bottomX, bottomY);
			GL11.glTexCoord2f(fringeOffs + midStart, 1f);			
			GL11.glVertex2f(bottomX2, bottomY2);
			GLUtils.setColor(coreColorE);
			GL11.glTexCoord2f(fringeOffs + midStart + offset2, 1f);			
			GL11.glVertex2f(bottomX2 + perp.x * rw, bottomY2 + perp.y * rw);
			GL11.glTexCoord2f(fringeOffs + midStart + offset2, 0f);			
			GL11.glVertex2f(bottomX + perp.x * rw, bottomY + perp.y * rw);
			GL11.glEnd();
			
			if (reverse) GLUtils.setColor(coreColorE);
			else {
				GLUtils.setColor(coreColorB);
			}
			GLUtils.setColor(coreColorB);
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			GL11.glTexCoord2f(fringeOffs, 0f);			
			GL11.glVertex2f(topX, topY);
			GL11.glTexCoord2f(fringeOffs, 1f);			
			GL11.glVertex2f(topX2, topY2);				
			if (reverse) GLUtils.setColor(coreColorB);			
			GL11.glTexCoord2f(fringeOffs + midStart, 0f);			
			GL11.glVertex2f(bottomX, bottomY);
			GL11.glTexCoord2f(fringeOffs + midStart, 1f);			
			GL11.glVertex2f(bottomX2, bottomY2);
			GL11.glEnd();
			
			// This has the same effect as for colorB: with reverse, the start cap and later passes
			// are drawn transparent.
			if (reverse) coreColorB = coreColorE;

			GL11.glBegin(GL11.GL_QUADS);
			GLUtils.setColor(coreColorB);			
			GL11.glTexCoord2f(fringeOffs, 0f);			
			GL11.glVertex2f(topX, topY);
			GL11.glTexCoord2f(fringeOffs, 1f);			
			GL11.glVertex2f(topX2, topY2);
			GLUtils.setColor(coreColorE);										
			// The core start cap extends rw back from the body edge and fades to transparent. That
			// matches the end cap, which extends rw forward.
			GL11.glTexCoord2f(fringeOffs - (offset2), 1f);			
			GL11.glVertex2f(topX2 - perp.x * rw, topY2 - perp.y * rw);
			GL11.glTexCoord2f(fringeOffs - (offset2), 0f);			
			GL11.glVertex2f(topX - perp.x * rw, topY - perp.y * rw);
			GL11.glEnd();
		}
		// Restore our OpenGL state
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}	// end of drawBeam.
	
	/**
	 * This draws one fringe pass and one core pass. It ignores the core offset and uses the fringe
	 * offset for both textures. The end of the beam is half as wide as the start.
	 */
	public static void drawFlatBeam(BeamState beam, Color color, Color coreColor,
			boolean looseAdd, Vector2f from, Vector2f to, 
			float width, float texPerPixel, float visibility) {
		
		// First, fetch the textures and offset we'll need
		Texture fringe = beam.getFringeTexture();
		Texture core = beam.getCoreTexture();
		float fringeOffs = beam.getFringeOffset();
		
		// Store empty colors for the edges of the beam
		Color coreColorE = ColorUtil.withAlpha(coreColor, 0);
		Color colorE = ColorUtil.withAlpha(color, 0);
		
		// Setup the bright colors for the body of the beam
		int intensity = (int) (255.0 * Math.pow((int)(255 * visibility) / 255f, 2));
		// Unlike drawBeam, the input colours' alpha is replaced by intensity rather than scaled by
		// it.
		Color coreColorB = ColorUtil.withAlpha(coreColor, intensity);
		Color colorB = ColorUtil.withAlpha(color, intensity);
						
		// Enable texturing and additive blending
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);		
		
		// Calculate the direction we wish to draw along
		Vector2f perp = new Vector2f(to.x - from.x, to.y - from.y);		
		if ((perp.x == 0f) && (perp.y == 0f)) {
			return;
		}
		perp.normalise();
				
		// Pre-compute the width / height offsets for each corner of the beam		
		float pwX = -perp.y * width / 2f;
		float pwY = perp.x * width / 2f;
		float tailLength = width;
		float rw = width / 3f;
		
		// And now compute a variety of misc. values which define aspects of the textures 		
		float midStart = (Vector2f.sub(to, from, new Vector2f()).length() - rw * 2f) / (texPerPixel*3f);		
		float invStart = tailLength / (texPerPixel*3f);
		float offset = rw * 2f / (texPerPixel*3f);
		
		// And again, to help with rendering, compute locations for the width vertices of the beam;
		// the end of the beam is half as wide as the start
		float topX = from.x - pwX + perp.x * rw;
		float topX2 = from.x + pwX + perp.x * rw;
		float topY = from.y - pwY + perp.y * rw;
		float topY2 = from.y + pwY + perp.y * rw;
		
		float bottomX = to.x - pwX / 2f - perp.x * rw / 2f;
		float bottomX2 = to.x + pwX / 2f - perp.x * rw / 2f;
		float bottomY = to.y - pwY / 2f - perp.y * rw / 2f;
		float bottomY2 = to.y + pwY / 2f - perp.y * rw / 2f;
		
		// Bind the beam "fringe" texture (the outer part of the beam)
		fringe.bind();
		
		// Draw the main part of the beam as a fan around its center
		GLUtils.setColor(colorB);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		// The fan centre sits at the average of the four corners and takes the middle of the
		// texture in both directions. This keeps the trapezoid's interpolation symmetric.
		GL11.glTexCoord2f(fringeOffs + midStart / 2f, 0.5f);
		GL11.glVertex2f((topX + topX2 + bottomX + bottomX2) / 4f, (topY + topY2 + bottomY + bottomY2) / 4f);
		GL11.glTexCoord2f(fringeOffs, 0f);
		GL11.glVertex2f(topX, topY);
		GL11.glTexCoord2f(fringeOffs, 1f);
		GL11.glVertex2f(topX2, topY2);
		GL11.glTexCoord2f(fringeOffs + midStart, 1f);			
		GL11.glVertex2f(bottomX2, bottomY2);
		GL11.glTexCoord2f(fringeOffs + midStart, 0f);			
		GL11.glVertex2f(bottomX, bottomY);
		GL11.glTexCoord2f(fringeOffs, 0f);			
		GL11.glVertex2f(topX, topY);
		GL11.glEnd();
		
		// Draw the tail past the end of the beam, fading out
		GL11.glBegin(GL11.GL_TRIANGLES);
		GL11.glTexCoord2f(midStart + fringeOffs, 0f);			
		GL11.glVertex2f(bottomX, bottomY);
		GL11.glTexCoord2f(midStart + fringeOffs, 0.5f);			
		GL11.glVertex2f(to.x - perp.x * rw/2f, to.y - perp.y * rw/2f);
		GLUtils.setColor(colorE);
		GL11.glTexCoord2f(midStart + fringeOffs + invStart, 0f);			
		// The fringe tail narrows to a single point tailLength - rw/2 past the end point. For
		// width 30 that is 25 pixels.
		GL11.glVertex2f(to.x + perp.x * (tailLength - rw/2f), to.y + perp.y * (tailLength - rw/2f));
		GLUtils.setColor(colorB);
		GL11.glTexCoord2f(midStart + fringeOffs, 1f);			
		GL11.glVertex2f(bottomX2, bottomY2);
		GL11.glTexCoord2f(midStart + fringeOffs, 0.5f);			
		GL11.glVertex2f(to.x - perp.x * rw/2f, to.y - perp.y * rw/2f);
		GLUtils.setColor(colorE);
		GL11.glTexCoord2f(midStart + fringeOffs + invStart, 1f);			
		GL11.glVertex2f(to.x + perp.x * (tailLength - rw/2f), to.y + perp.y * (tailLength - rw/2f));
		GL11.glEnd();
		
		// Now draw the leftmost tip of the beam, using textured triangles
		GL11.glBegin(GL11.GL_TRIANGLES);
		GLUtils.setColor(colorB);
		GL11.glTexCoord2f(fringeOffs, 0f);
		GL11.glVertex2f(topX, topY);
		GL11.glTexCoord2f(fringeOffs, 0.5f);			
		GL11.glVertex2f(from.x + perp.x * rw, from.y + perp.y * rw);
		GLUtils.setColor(colorB);
		GL11.glTexCoord2f(fringeOffs - (offset), 0f);			
		GL11.glVertex2f(from.x - perp.x * rw, from.y - perp.y * rw);
		GLUtils.setColor(colorB);
		GL11.glTexCoord2f(fringeOffs, 1f);			
		GL11.glVertex2f(topX2, topY2);
		GL11.glTexCoord2f(fringeOffs, 0.5f);			
		GL11.glVertex2f(from.x + perp.x * rw, from.y + perp.y * rw);
		GLUtils.setColor(colorB);
		GL11.glTexCoord2f(fringeOffs - (offset), 1f);			
		GL11.glVertex2f(from.x - perp.x * rw, from.y - perp.y * rw);
		GL11.glEnd();
		
		// Without looseAdd, the core is added on top of the fringe the same way the fringe is
		// drawn.
		if (looseAdd) {
			// Switch to standard alpha blending for the core
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// Bind the beam "core" texture (the bit in the center of the beam)
		core.bind();			
		GLUtils.setColor(coreColorB);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		GL11.glTexCoord2f(fringeOffs + midStart / 2f, 0.5f);
		GL11.glVertex2f((topX + topX2 + bottomX + bottomX2) / 4f, (topY + topY2 + bottomY + bottomY2) / 4f);
		GL11.glTexCoord2f(fringeOffs, 0f);			
		GL11.glVertex2f(topX, topY);
		GL11.glTexCoord2f(fringeOffs, 1f);			
		GL11.glVertex2f(topX2, topY2);
		GL11.glTexCoord2f(fringeOffs + midStart, 1f);			
		GL11.glVertex2f(bottomX2, bottomY2);
		GL11.glTexCoord2f(fringeOffs + midStart, 0f);			
		GL11.glVertex2f(bottomX, bottomY);
		GL11.glTexCoord2f(fringeOffs, 0f);			
		GL11.glVertex2f(topX, topY);
		GL11.glEnd();
		

		// end			
		GL11.glBegin(GL11.GL_QUADS);
		GLUtils.setColor(coreColorB);						
		// The core end caps use fixed texture coordinates just inside 0 and 1. This means they do
		// not scroll with the beam.
		GL11.glTexCoord2f(0.01f, 0f);			
		GL11.glVertex2f(bottomX, bottomY);
		GL11.glTexCoord2f(0.01f, 1f);			
		GL11.glVertex2f(bottomX2, bottomY2);
		GLUtils.setColor(coreColorE);
		GL11.glTexCoord2f(0.99f, 1f);			
		GL11.glVertex2f(bottomX2 + perp.x * rw, bottomY2 + perp.y * rw);
		GL11.glTexCoord2f(0.99f, 0f);			
		GL11.glVertex2f(bottomX + perp.x * rw, bottomY + perp.y * rw);
		GL11.glEnd();
		
		// Tip
		GL11.glBegin(GL11.GL_QUADS);
		GLUtils.setColor(coreColorB);						
		GL11.glTexCoord2f(0.01f, 0f);			
		GL11.glVertex2f(topX, topY);
		GL11.glTexCoord2f(0.01f, 1f);			
		GL11.glVertex2f(topX2, topY2);
		GLUtils.setColor(coreColorE);
		GL11.glTexCoord2f(0.99f, 1f);
		GL11.glVertex2f(topX2 - perp.x * rw, topY2 - perp.y * rw);
		GL11.glTexCoord2f(0.99f, 0f);
		GL11.glVertex2f(topX - perp.x * rw, topY - perp.y * rw);
		GL11.glEnd();
		
		// Restore our OpenGL state
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
	

}
