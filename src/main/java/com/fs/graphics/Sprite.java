/*
 * Holds a sprite's drawing settings and turns each render call into one immediate-mode GL_QUADS
 * quad. The public render methods differ only in how they turn the caller's point and fractions
 * into a centre and half-extents. All of them pass through emitQuad, which flips the vertical
 * fractions, translates and rotates, and through beginDraw, which sets texture, blend and colour
 * on every call. Because of that, a sprite never relies on GL state left behind by another draw,
 * and setter changes show on the next render.
 */
package com.fs.graphics;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A texture drawn as a rotated quad of a given size, tinted by a colour whose alpha is scaled by
 * an alpha multiplier, with its own blend function. It turns about its centre point, which is the
 * middle of the quad unless set (measured from the quad's lower-left corner; -1 means unset). It
 * can draw a part of its texture, set as fractions through the tex members. Without a texture the
 * quad is drawn plain, in its colour.
 */
public class Sprite implements Cloneable {

	private Texture texture;
	private float width, height;
	private float angle;
	private Color color = Color.white;
	private float alphaMult = 1f;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;
	/**
	 * -1 is the unset marker that getCenterOffsetX and getCenterOffsetY check, so a centre of
	 * exactly -1 cannot be chosen.
	 */
	private float centerX = -1f, centerY = -1f;
	/**
	 * Fractions of the whole texture: texX 0.5 with texWidth 0.5 selects the right half. emitQuad
	 * and renderWithCorners scale every other fraction into this window.
	 */
	private float texX = 0f, texY = 0f, texWidth = 1f, texHeight = 1f;

	/**
	 * The sprite starts at the texture's size.
	 */
	public Sprite(Texture texture) {
		this.texture = texture;
		// With a null texture the size stays 0 until setSize is called, and the quad is drawn
		// untextured.
		if (texture != null) {
			width = texture.getTextureWidth();
			height = texture.getTextureHeight();
		}
	}

	/**
	 * Loads (or reuses) the texture at this path, through TextureLoader.
	 */
	public Sprite(String path) {
		this(TextureLoader.loadTexture(path));
	}

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	/**
	 * The width of the texture's image, whatever size the sprite is drawn at.
	 */
	public float getImageWidth() {
		// Throws NullPointerException when the sprite has no texture.
		return texture.getTextureWidth();
	}

	public float getImageHeight() {
		return texture.getTextureHeight();
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	public void setBlendFunc(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	public void setNormalBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void setAdditiveBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public void setCenter(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void setTexX(float texX) {
		this.texX = texX;
	}

	public void setTexY(float texY) {
		this.texY = texY;
	}

	public void setTexWidth(float texWidth) {
		this.texWidth = texWidth;
	}

	public void setTexHeight(float texHeight) {
		this.texHeight = texHeight;
	}

	/**
	 * The texture's average colour, tinted by the sprite's colour.
	 */
	public Color getAverageColor() {
		Color avg = texture.getAverageColor();
		// Channels multiply as fractions of 255: an average red of 200 under a tint red of 128
		// gives 200 * 128 / 255 = 100. The texture's average is opaque, so the result takes the
		// tint's alpha.
		return new Color(avg.getRed() * color.getRed() / 255, avg.getGreen() * color.getGreen() / 255,
				avg.getBlue() * color.getBlue() / 255, avg.getAlpha() * color.getAlpha() / 255);
	}

	/**
	 * A copy with the same settings that shares the texture.
	 */
	@Override
	public Sprite clone() {
		try {
			// Object.clone copies the fields, so the copy shares the texture and the Color object.
			// Setters on either sprite then replace fields without affecting the other.
			return (Sprite) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Draws the sprite with its centre point on (x, y), turned counter-clockwise by its angle in
	 * degrees.
	 */
	public void renderAtCenter(float x, float y) {
		// The centre offsets are applied inside renderQuad, so (x, y) is where the centre point
		// lands.
		renderQuad(x, y, 0, 0, 1, 1);
	}

	/**
	 * Draws the sprite with its lower-left corner at (x, y), turned about its centre point.
	 */
	public void render(float x, float y) {
		// Adds the centre offset that renderQuad subtracts again, which puts the quad's lower-left
		// corner on (x, y) before rotation.
		renderQuad(x + getCenterOffsetX(), y + getCenterOffsetY(), 0, 0, 1, 1);
	}

	/**
	 * Draws part of the sprite with that part's lower-left corner at (x, y). left and right run
	 * across the image (0 to 1), top and bottom down it (0 at the top); the part is drawn at that
	 * fraction of the sprite's size, and values past 1 repeat the image.
	 */
	public void renderRegion(float x, float y, float left, float top, float right, float bottom) {
		// The drawn size follows the fractions: with width 64, left 0 and right 0.5, w is 32 and
		// the quad's middle goes to x + 16.
		float w = (right - left) * width;
		float h = (bottom - top) * height;
		renderRegionQuad(x + w / 2f, y + h / 2f, left, top, right, bottom);
	}

	/**
	 * Draws part of the sprite, as renderRegion, centred on (cx, cy).
	 */
	public void renderRegionAtCenter(float cx, float cy, float left, float top, float right, float bottom) {
		renderRegionQuad(cx, cy, left, top, right, bottom);
	}

	/**
	 * Draws the texture stretched over four corners: lower-left, lower-right, upper-right and
	 * upper-left of the image, in that order.
	 */
	public void renderWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		beginDraw();
		GL11.glBegin(GL11.GL_QUADS);
		// Unlike emitQuad, the t coordinates are not flipped, and no translation or rotation
		// applies; the corners are used exactly as given.
		GL11.glTexCoord2f(texX, texY);
		GL11.glVertex2f(x1, y1);
		GL11.glTexCoord2f(texX + texWidth, texY);
		GL11.glVertex2f(x2, y2);
		GL11.glTexCoord2f(texX + texWidth, texY + texHeight);
		GL11.glVertex2f(x3, y3);
		GL11.glTexCoord2f(texX, texY + texHeight);
		GL11.glVertex2f(x4, y4);
		GL11.glEnd();
	}

	/** From the quad's middle to its centre point. */
	private float getCenterOffsetX() {
		// Measured from the lower-left corner. The unset value gives the middle, for example 32
		// for a sprite 64 wide.
		return centerX == -1f ? width / 2f : centerX;
	}

	private float getCenterOffsetY() {
		return centerY == -1f ? height / 2f : centerY;
	}

	/**
	 * The whole sprite, or the fractions of its image given, with the centre point on (x, y).
	 */
	private void renderQuad(float x, float y, float left, float top, float right, float bottom) {
		// The quad spans from minus the offset to the size minus the offset around the origin, so
		// rotating about the origin turns it about its centre point.
		float x0 = -getCenterOffsetX();
		float y0 = -getCenterOffsetY();
		emitQuad(x, y, x0, y0, x0 + width, y0 + height, left, top, right, bottom);
	}

	/**
	 * A part of the image, at its fraction of the sprite's size, centred on (x, y).
	 */
	private void renderRegionQuad(float x, float y, float left, float top, float right, float bottom) {
		// Always centred on the middle of the part; the sprite's centre point is not used here.
		float hw = (right - left) * width / 2f;
		float hh = (bottom - top) * height / 2f;
		emitQuad(x, y, -hw, -hh, hw, hh, left, top, right, bottom);
	}

	private void emitQuad(float x, float y, float qx0, float qy0, float qx1, float qy1,
			float left, float top, float right, float bottom) {
		// The image's first row is at t = 1 (TextureLoader stores the rows bottom-up), so a
		// fraction measured down from the top maps to 1 - fraction.
		float s0 = texX + left * texWidth;
		float s1 = texX + right * texWidth;
		// With texY 0 and texHeight 1, top 0 and bottom 0.5 give t from 0.5 to 1, which is the
		// upper half of the image as stored bottom-up.
		float t0 = texY + (1f - bottom) * texHeight;
		float t1 = texY + (1f - top) * texHeight;

		beginDraw();
		// The push and pop keep this translation and rotation from carrying into later draws.
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		// Positive angles turn counter-clockwise under a y-up projection.
		GL11.glRotatef(angle, 0, 0, 1);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(s0, t0);
		GL11.glVertex2f(qx0, qy0);
		GL11.glTexCoord2f(s1, t0);
		GL11.glVertex2f(qx1, qy0);
		GL11.glTexCoord2f(s1, t1);
		GL11.glVertex2f(qx1, qy1);
		GL11.glTexCoord2f(s0, t1);
		GL11.glVertex2f(qx0, qy1);
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	/**
	 * Binds the texture (or turns texturing off) and sets the blend function and colour.
	 */
	private void beginDraw() {
		if (texture != null) {
			// bind uploads the texture on its first use, so this needs a current GL context.
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDest);
		// Alpha 200 with alphaMult 0.5 gives 100. Clamping to 0..255 stops a multiplier above 1
		// from wrapping when cast to a byte.
		float a = color.getAlpha() * alphaMult;
		if (a < 0) a = 0;
		if (a > 255) a = 255;
		// The casts keep the low eight bits, and glColor4ub reads them as unsigned, so 200 arrives
		// as 200 even though the Java byte is negative.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (int) a);
	}
}
