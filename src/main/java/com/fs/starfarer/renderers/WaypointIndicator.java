/*
 * Draws a translucent ring at the player ship's fighter waypoint, only for a ship that has launch
 * bays. advance steps the fader and looks up the ship again each frame; render then draws three
 * overlapping rings in one quad strip, using the stored blend functions. drawCircle builds each
 * ring and only issues vertices, so the caller must open and close the primitive around it.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class WaypointIndicator
{
  private Fader fader = new Fader(0.0F, 0.125F, 0.125F, true, true);
  private Ship ship;
  private GLListManager.GLListToken glList = null;
  private float radius;
  private float thickness;
  private Color color = ColorScheme.waypointColor;
  private int srcBlend = GL11.GL_SRC_ALPHA;
  private int dstBlend = GL11.GL_ONE_MINUS_SRC_ALPHA;

  public WaypointIndicator()
  {
      fader.fadeIn();
  }

  public void advance(float amount) {
      fader.advance(amount);

      // Looked up every frame, so a change of player ship takes effect on the next advance; a ship
      // without launch bays clears the field, and render then draws nothing.
      this.ship = CombatEngine.getInstance().getPlayerShip();
      if (this.ship.getLaunchBays().isEmpty())
          this.ship = null;
  }

  public void render(float amount)
  {
      if (ship == null) return;

      Vector2f waypointLoc = this.ship.getFighterWaypoint();
      if (waypointLoc == null) return;

      // Reset on every call, so the ring is always drawn at radius 100 with thickness 7.5.
      this.radius = 100;
      this.thickness = 7.5F;

      drawIndicator(waypointLoc.x, waypointLoc.y, amount);
  }

  private void drawIndicator(float x, float y, float amount)
  {
      float alpha = 0.1F;

      GL11.glPushMatrix();

      GL11.glTranslatef(x, y, 0);

      float f = fader.getBrightness();
      float scale = 1f;
      GL11.glScalef(scale, scale, 1f);

      GL11.glDisable(GL11.GL_TEXTURE_2D);

      GL11.glEnable(GL11.GL_BLEND);
      // The blend functions come from setBlendFunc and its helpers, and default to normal alpha
      // blending.
      GL11.glBlendFunc(srcBlend, dstBlend);

      // Alpha is a tenth of the scheme color's alpha; the three overlapping layers build it up.
      GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)(color.getAlpha() * alpha));

      boolean cached = false;
      if (!cached) {
          Profiler.begin("Creating circle indicator lists");
          GL11.glBegin(GL11.GL_QUAD_STRIP);

          // The layers have outer edges at 100, 99.5 and 99.25 and inner edges at 92.5, 92.5 and
          // 92.75, so parts of the band are covered up to three times.
          drawCircle(this.radius, this.thickness);
          drawCircle(this.radius - 0.5F, this.thickness - 0.5F);
          drawCircle(this.radius - 0.75F, this.thickness - 1);

          GL11.glEnd();

          Profiler.end();
      }

      GL11.glPopMatrix();
  }

  public static void drawCircle(float radius, float thickness)
  {

    // The segment count is the circumference over 15, with a floor of 36. Radius 100 gives
    // 2π·100/15 ≈ 41.9, truncated to 41; radius 50 gives 20, which is raised to 36.
    int max = (int) Math.max((int) (radius * 3.1415927F * 2.0F / 15.0F), 36.0F);
    float circleStep = 6.2831855F / max;

    // Runs max + 1 times so the last pair lands at angle 2π, on top of the first pair, closing the
    // ring.
    for (float i = 0; i < max + 1; i += 1)
    {
        float theta = circleStep * i;

        float a1 = (float)Math.cos(theta);
        float a3 = (float)Math.sin(theta);

        float outerX = a1 * radius;
        float outerY = a3 * radius;

        // A thickness larger than radius makes this radius negative, which places the inner points
        // across the center.
        float innerX = a1 * (radius - thickness);
        float innerY = a3 * (radius - thickness);

        // Each step emits an outer vertex and then an inner one, with texture v = 0 on the outer
        // edge and 1 on the inner edge.
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2f(outerX, outerY);
        GL11.glTexCoord2f(0, 1);
        GL11.glVertex2f(innerX, innerY);
    }
  }

  private void drawCross(float radius, float thickness)
  {
    float r = radius * 1.3F;

    float r2 = r;

    float t = thickness * 1.414F;

    GL11.glVertex2f(-r, 0.0F);
    GL11.glVertex2f(-r + t, 0.0F);

    GL11.glVertex2f(0.0F, r2);
    GL11.glVertex2f(0.0F, r2 - t);

    GL11.glVertex2f(r, 0.0F);
    GL11.glVertex2f(r - t, 0.0F);

    GL11.glVertex2f(0.0F, -r2);
    GL11.glVertex2f(0.0F, -r2 + t);

    GL11.glVertex2f(-r, 0.0F);
    GL11.glVertex2f(-r + t, 0.0F);
  }

  private void drawSquare(float radius, float thickness)
  {
    float startX = -radius;
    float startY = -radius;
    float r2 = radius * 2.0F;

    GL11.glVertex2f(startX, startY);
    GL11.glVertex2f(startX + thickness, startY + thickness);

    GL11.glVertex2f(startX, startY + r2);
    GL11.glVertex2f(startX + thickness, startY + r2 - thickness);

    GL11.glVertex2f(startX + r2, startY + r2);
    GL11.glVertex2f(startX + r2 - thickness, startY + r2 - thickness);

    GL11.glVertex2f(startX + r2, startY);
    GL11.glVertex2f(startX + r2 - thickness, startY + thickness);

    GL11.glVertex2f(startX, startY);
    GL11.glVertex2f(startX + thickness, startY + thickness);
  }

  private void endDraw(boolean cached) {
    if (!cached) {
        GLListManager.endList();
    }
    GL11.glPopMatrix();
  }

  public void setBlendFunc(int srcBlend, int dstBlend) {
    // The values are only stored here and take effect on the next render.
    this.srcBlend = srcBlend;
    this.dstBlend = dstBlend;
  }

  public void resetBlend() {
    setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
  }

  public void setAdditiveBlend() {
    setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
  }

  private boolean beginDraw(float x, float y, float alpha, float thickness, boolean additive) {
    GL11.glPushMatrix();

    GL11.glTranslatef(x, y, 0.0F);

    float f = fader.getBrightness();
    GL11.glScalef(f, f, 1.0F);

    GL11.glDisable(GL11.GL_TEXTURE_2D);

    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(this.srcBlend, this.dstBlend);

    GL11.glColor4ub((byte)this.color.getRed(), (byte)this.color.getGreen(), (byte)this.color.getBlue(), (byte)(int)(this.color.getAlpha() * alpha));

    // replay the cached display list if there is one, else start recording a new one
    if (GLListManager.callList(this.glList))
      return true;
    this.glList = GLListManager.beginList();

    return false;
  }
}
