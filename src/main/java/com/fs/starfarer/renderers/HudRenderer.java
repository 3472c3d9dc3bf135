/*
 * Holds shared HUD textures and draws a filled panel whose left corners are cut diagonally.
 * loadTextures must run before the static textures are read, since they stay null until then.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.Texture;
import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class HudRenderer {
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public static Texture lineTexture;
    public static Texture roughTexture;
    public static Texture atmosphereTexture, atmosphere2Texture;

    public static void loadTextures() {
        lineTexture = TextureLoader.getTexture("graphics/hud/line4x4.png");
        roughTexture = TextureLoader.getTexture(BeamRenderer.BeamStyle.ROUGH.getFringePath());
        
        atmosphereTexture = StarfarerSettings.getTexture("planets", "atmosphere");
        atmosphere2Texture = StarfarerSettings.getTexture("planets", "atmosphere2");
    }

    public static void drawFrame(float minX, float minY, float maxX, float maxY,
    float w, float h, Color color, float alphaMult) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);

        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        GLUtils.setColor(color, alphaMult);

        // left side
        GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
            // corner
            GL11.glVertex2f(minX + w, minY);
            // Together with the vertex before it, this forms the lower diagonal cut from (minX +
            // w, minY) to (minX, minY + h).
            GL11.glVertex2f(minX, minY + h);
            GL11.glVertex2f(minX + w, minY + h);
            // inner line
            GL11.glVertex2f(minX, maxY - h);
            GL11.glVertex2f(minX + w, maxY - h);
            // corner
            GL11.glVertex2f(minX + w, maxY);
        GL11.glEnd();

        // area to the right of the left side
        GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
            // Covers minX + w to maxX over the full height, meeting the left strip along x = minX
            // + w.
            GL11.glVertex2f(minX + w, minY);
            GL11.glVertex2f(maxX, minY);
            GL11.glVertex2f(minX + w, maxY);
            GL11.glVertex2f(maxX, maxY);
        GL11.glEnd();
    }

}
