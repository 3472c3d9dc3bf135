/*
 * Draws a tinted grid clipped to a sprite's shape. It builds a mask in the framebuffer's alpha
 * channel, then adds the grid, and optionally the glow, weighted by that alpha. Both render and
 * renderQuad do this in the same order: fill the mask area with transparent color, write the
 * sprite's alpha there, multiply in the glow sprite's alpha, then turn color writes back on and
 * draw with a destination-alpha blend so the grid shows only where the mask is nonzero. When
 * maskEnabled is set, DamageRenderer calls bracket the whole pass. The sizes set by sizeTo or
 * setGridSize are the ones that later draws use.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.Sprite;
import com.fs.starfarer.renderers.damage.DamageRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class GridRenderer
{
  private Sprite glowSprite;
  private Sprite gridSprite;
  private float gridSize;
  /**
   * Color with zero alpha, used to fill the mask area before the sprite's alpha is written into
   * it.
   */
  public static final Color transparent = new Color(0, 0, 0, 0);

  private boolean maskEnabled = false;

  public GridRenderer()
  {
      glowSprite = new Sprite(TextureLoader.getTexture("graphics/hud/spotlight_small.png"));
      glowSprite.setColor(new Color(255, 255, 0));
      // With GL_DST_ALPHA, GL_ONE the glow adds its color scaled by the alpha already in the
      // framebuffer, so it shows only where the mask has been written; render changes this blend
      // for the mask pass and restores it before the bright pass.
      glowSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
      gridSprite = new Sprite(TextureLoader.getTexture("graphics/hud/grid_small.png"));
      gridSprite.setColor(new Color(255, 210, 0));
      gridSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
      // Starts at the grid texture's width; sizeTo multiplies this base value, not the sprite's
      // current size.
      this.gridSize = gridSprite.getWidth();
      maskEnabled = true;
  }

  public void setGridSize(float size) {
    this.gridSize = size;
    gridSprite.setSize(size, size);
  }

  public void setColors(Color gridColor, Color glowColor) {
    glowSprite.setColor(glowColor);
    gridSprite.setColor(gridColor);
  }

  public void setGlowColor(Color glowColor) {
    glowSprite.setColor(glowColor);
  }

  public void setGridColor(Color gridColor) {
    gridSprite.setColor(gridColor);
  }

  public Color getGlowColor() {
    return glowSprite.getColor();
  }

  public void sizeTo(Sprite sprite, float size) {
    // Example: gridSize 32 and size 2 give a 64 by 64 grid, while the glow is fitted to 1.25 times
    // the given sprite instead.
    gridSprite.setSize(gridSize * size, gridSize * size);
    glowSprite.setSize(sprite.getWidth() * 1.25F, sprite.getHeight() * 1.25F);
  }

  public void render(Sprite sprite, float x, float y, float cloak, boolean bright) {
    // The mask area is the grid size plus 2, unless the sprite minus 2 is wider or taller; then
    // both dimensions come from the sprite. A 64x64 grid gives 66x66, and a 100x50 sprite then
    // gives 98x48, so the height shrinks from 66 to 48.
    float glowWidth = gridSprite.getWidth() + 2;
    float glowHeight = gridSprite.getHeight() + 2;
    float spriteWidth = sprite.getWidth() - 2;
    float spriteHeight = sprite.getHeight() - 2;
    if ((glowWidth < spriteWidth) || (glowHeight < spriteHeight))
    {
      glowWidth = spriteWidth;
      glowHeight = spriteHeight;
    }
    
    if (maskEnabled) {
      // The region is padded by 5 on each side, hence the extra 10 on width and height.
      DamageRenderer.maskRect(
              (int) (x - glowWidth / 2.0F - 5.0F),
              (int) (y - glowHeight / 2.0F - 5.0F),
              (int) glowWidth + 10,
              (int) glowHeight + 10, 1);

      QuadRenderer.drawQuad(x - spriteWidth / 2.0F, y - spriteHeight / 2.0F, spriteWidth, spriteHeight, Color.white, 1.0F);

      DamageRenderer.endStencilWrite();
    }

    // write only to the alpha channel to build the mask
    GL11.glColorMask(false, false, false, true);

    if (maskEnabled) {
      // Only alpha is writable here, so the colors already on screen are untouched; with the mask
      // enabled the filled area is the sprite rectangle, otherwise the larger glow area.
      QuadRenderer.fillRect(x - spriteWidth / 2.0F, y - spriteHeight / 2.0F, spriteWidth, spriteHeight, transparent, 1.0F);
    } else {
      QuadRenderer.fillRect(x - glowWidth / 2.0F, y - glowHeight / 2.0F, glowWidth, glowHeight, transparent, 1.0F);
    }

    sprite.setAlphaMult(cloak);
    // GL_SRC_ALPHA, GL_ZERO replaces the stored alpha with the sprite's alpha times itself, with
    // cloak scaling it through the alpha multiplier.
    sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
    sprite.renderAtCenter(x, y);

    glowSprite.setAlphaMult(cloak);
    // GL_ZERO, GL_SRC_ALPHA multiplies the stored alpha by the glow's alpha, so the mask fades
    // where the glow texture is transparent.
    glowSprite.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
    glowSprite.renderAtCenter(x, y);

    // Color writes come back on; alpha stays writable only when the mask is enabled, so without it
    // the grid pass leaves the built mask as it is.
    GL11.glColorMask(true, true, true, maskEnabled);
    // The mask pass left the sprite on GL_SRC_ALPHA, GL_ZERO, so it is put back to normal alpha
    // blending for later users of the sprite.
    sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

    if (bright)
    {
      // The glow's blend was switched for the mask pass, so it is reset before the glow is drawn
      // as color.
      glowSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
      glowSprite.renderAtCenter(x, y);
    }

    // y is truncated to a whole number and x is moved left by half a unit.
    gridSprite.renderAtCenter(x - 0.5F, (int)y);
    if (maskEnabled) {
      // With only alpha writable, a white quad is drawn over the sprite rectangle, rewriting the
      // mask alpha there after the grid pass.
      GL11.glColorMask(false, false, false, true);

      QuadRenderer.drawQuad(x - spriteWidth / 2.0F, y - spriteHeight / 2.0F, spriteWidth, spriteHeight, Color.white, 1.0F);

      GL11.glColorMask(true, true, true, true);
    }

    if (maskEnabled) {
      // Closes the pass opened by maskRect at the start; both are guarded by the same flag.
      DamageRenderer.endStencilClip();
    }
  }

  /**
   * Same pass as render, but for a sprite stretched over four corners; a null sprite is replaced
   * by a flat white fan over the same corners.
   */
  public void renderQuad(Sprite sprite, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y, float cloak, boolean bright)
  {
    float glowWidth = gridSprite.getWidth() + 2;
    float glowHeight = gridSprite.getHeight() + 2;

    // The center is the mean of the corners, and w and h average two opposite edges less 4. With
    // p1 (0,0), p2 (0,10), p3 (20,10), p4 (20,0) this gives center (10,5), w = (20 + 20) / 2 - 4 =
    // 16 and h = (10 + 10) / 2 - 4 = 6.
    float x = (p1x + p2x + p3x + p4x) / 4.0F;
    float y = (p1y + p2y + p3y + p4y) / 4.0F;
    float w = (p4x - p1x + p3x - p2x) / 2.0F - 4.0F;
    float h = (p2y - p1y + p3y - p4y) / 2.0F - 4.0F;

    if (maskEnabled) {
      // Padding here is 50 per side, much wider than in render, and the region is sized from the
      // grid rather than from w and h.
      DamageRenderer.maskRect(
              (int) (x - glowWidth / 2.0F - 50.0F),
              (int) (y - glowHeight / 2.0F - 50.0F),
              (int) glowWidth + 100,
              (int) glowHeight + 100, 1);

      QuadRenderer.drawQuad(x - w / 2.0F, y - h / 2.0F, w, h, Color.white, 1.0F);

      DamageRenderer.endStencilWrite();
    }

    // write only to the alpha channel to build the mask
    GL11.glColorMask(false, false, false, true);

    if (maskEnabled) {
      QuadRenderer.fillRect(x - w / 2.0F, y - h / 2.0F, w, h, transparent, 1.0F);
    } else {
      QuadRenderer.fillRect(x - glowWidth / 2.0F, y - glowHeight / 2.0F, glowWidth, glowHeight, transparent, 1.0F);
    }

    if (sprite != null) {
      sprite.setAlphaMult(cloak);
      sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
      sprite.renderWithCorners(p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
    } else {
      GL11.glPushMatrix();

      Color color = Color.white;
      // Alpha is 255 times cloak cast to a byte; glColor4ub reads bytes as unsigned, so 255 stays
      // full alpha.
      GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)(color.getAlpha() * cloak * 1.0F));

      GL11.glDisable(GL11.GL_TEXTURE_2D);
      GL11.glEnable(GL11.GL_BLEND);
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);

      // The fan starts at the center and repeats p1 at the end to close the last of its four
      // triangles.
      GL11.glBegin(GL11.GL_TRIANGLE_FAN);

      GL11.glVertex2f(x, y);
      GL11.glVertex2f(p1x, p1y);
      GL11.glVertex2f(p2x, p2y);
      GL11.glVertex2f(p3x, p3y);
      GL11.glVertex2f(p4x, p4y);
      GL11.glVertex2f(p1x, p1y);
      GL11.glEnd();

      GL11.glDisable(GL11.GL_BLEND);
      GL11.glPopMatrix();
    }

    glowSprite.setAlphaMult(cloak);
    glowSprite.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
    glowSprite.renderWithCorners(p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);

    GL11.glColorMask(true, true, true, maskEnabled);

    if (sprite != null)
      sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);


    if (bright)
    {
      glowSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
      glowSprite.renderWithCorners(p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
    }

    gridSprite.renderWithCorners(p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);

    if (maskEnabled) {
      GL11.glColorMask(false, false, false, true);

      QuadRenderer.drawQuad(x - w / 2.0F, y - h / 2.0F, w, h, Color.white, 1.0F);

      GL11.glColorMask(true, true, true, true);
    }

    if (maskEnabled)
      DamageRenderer.endStencilClip();
  }

  public boolean isMaskEnabled()
  {
    return maskEnabled;
  }

  public void setMaskEnabled(boolean maskEnabled) {
    this.maskEnabled = maskEnabled;
  }
}
