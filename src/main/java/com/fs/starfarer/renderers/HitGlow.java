/*
 * Draws an additive hit flash as two concentric passes of one glow sprite: a colored outer glow
 * and then a white core, with alpha scaled by intensity. The one sprite is resized and recolored
 * before each pass, so every pass must set its own size, color and alpha.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Sprite;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class HitGlow
{
  private Sprite glowSprite;
  private float radius;
  private float ringSize;
  private Color color;
  private float intensity = 1.0F;

  public HitGlow(float radius, float ringSize, Color color)
  {
      this.radius = radius;
      this.ringSize = ringSize;
      this.color = color;

      glowSprite = new Sprite("graphics/fx/hit_glow.png");
      glowSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
  }

  public void render(float centerX, float centerY, float alpha, boolean doubleRing)
  {
      // intensity multiplies the caller's alpha and is 1 by default.
      float drawAlpha = alpha * intensity;

      // For radius 20 the double form draws a colored glow 50 across and a white core 17 across,
      // both at full alpha. The other form draws a colored glow 40 across and a core of ringSize
      // at half alpha.
      if (doubleRing)
      {
          glowSprite.setSize(radius * 2.5F, radius * 2.5F);
          glowSprite.setColor(color);
          glowSprite.setAlphaMult(1.0F * drawAlpha);
          glowSprite.renderAtCenter(centerX, centerY);

          glowSprite.setSize(radius * 0.85F, radius * 0.85F);
          glowSprite.setColor(Color.white);
          glowSprite.setAlphaMult(1.0F * drawAlpha);
          glowSprite.renderAtCenter(centerX, centerY);
      }
      else
      {
          glowSprite.setSize(radius * 2.0F, radius * 2.0F);
          glowSprite.setColor(color);
          glowSprite.setAlphaMult(1.0F * drawAlpha);
          glowSprite.renderAtCenter(centerX, centerY);

          glowSprite.setSize(ringSize, ringSize);
          glowSprite.setColor(Color.white);
          glowSprite.setAlphaMult(0.5F * drawAlpha);
          glowSprite.renderAtCenter(centerX, centerY);
      }
  }

  public float getIntensity()
  {
    return intensity;
  }

  public void setIntensity(float intensity) {
    this.intensity = intensity;
  }
}
