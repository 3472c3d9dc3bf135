/*
 * Draws a tapered glowing beam whose start sits at radius along a fixed direction and whose tip
 * advances outward with a fader's brightness. The constructor sizes the fader from length, update
 * scrolls the glow and moves both points while fading in, and render draws two additive triangle
 * fans, core then fringe, between them. restart replays the growth from zero.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

import static org.lwjgl.opengl.GL11.*;

public class FlareBeam {
    private BeamRenderer.BeamState glowRenderer = new BeamRenderer.BeamState(BeamRenderer.BeamStyle.CHUNKY);

    private float maxLength = 100f;
    private float lengthScale = 4f;

    private Vector2f position = new Vector2f();
    private Vector2f offset = new Vector2f();

    private float startWidth = 50f;
    private float endWidth = 200f;

    private Fader fader;

    private final float length;
    private final Vector2f direction;
    private final float radius;

    private final BeamSource beamSource;

    public FlareBeam(Vector2f direction, float length, float radius, BeamSource beamSource) {
        this.direction = direction;
        this.length = length;
        this.radius = radius;
        this.beamSource = beamSource;

        // Keeps length at least twice maxLength: length 150 sets maxLength to 75 and gives a fader
        // argument of 1.0, while length 400 keeps 100 and gives 2.0.
        if (length / maxLength < 2f) {
            maxLength = length * 0.5f;
        }

        fader = new Fader(0f, length / maxLength * 0.5f);
        glowRenderer.randomizeFringeOffset();
    }

    public void restart() {
        fader.forceOut();
        fader.fadeIn();
    }


    public void update(float seconds) {
        glowRenderer.scroll(seconds, maxLength);
        // Points are recomputed only while fading in, so once growth ends they stay where the last
        // step left them.
        if (fader.isFadingIn()) {
            fader.advance(seconds);

            position.set(direction);
            position.scale(radius);
            offset.set(direction);

            float major = 1f;
            float minor = 0f;

            // With major 1 and minor 0 the tip sits at radius plus brightness times (length -
            // radius) along direction; radius 20, length 120 and brightness 0.5 put it 70 units
            // out.
            offset.scale((minor + major * fader.getBrightness()) * (length - radius));
            offset.x += position.x;
            offset.y += position.y;
        }
    }

    /**
     * Returns the field itself, so a caller's changes move the beam.
     */
    public Vector2f getPosition() {
        return position;
    }

    public Vector2f getOffset() {
        return offset;
    }

    public void render(float strength) {


        strength = strength * fader.getBrightness();

        glEnable(GL_TEXTURE_2D);
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE);

        // A zero coreWidth makes the fringe and outer alphas zero, so only the fan's hub vertex
        // carries colour and each strip fades to nothing at its rim under additive blending.
        float coreLength = 1f;
        float fringeLength = 1f;
        float coreWidth = 0f;

        drawBeamStrip(beamSource.getCoreTexture(),
                position.x, position.y, offset.x, offset.y,
                startWidth,
                endWidth,
                beamSource.getCoreColor(), glowRenderer.getFringeOffset(),
                coreWidth * strength, coreLength * strength, coreWidth * strength);
        drawBeamStrip(beamSource.getFringeTexture(),
                position.x, position.y, offset.x, offset.y,
                startWidth,
                endWidth,
                beamSource.getFringeColor(), glowRenderer.getFringeOffset(),
                coreWidth * strength, fringeLength * strength, coreWidth * strength);
    }

    private void drawBeamStrip(Texture texture,
                               float from_x,
                               float from_y,
                               float to_x,
                               float to_y,
                               float fringe_1_width_,
                               float fringe_2_width_,
                               Color color,
                               float fringe_offset,
                               float fringe_alpha,
                               float core_alpha,
                               float outer_alpha) {
        texture.bind();

        Vector2f center = new Vector2f(to_x - from_x, to_y - from_y);
        float unit_length = center.length();

        float fringeOffset1 = fringe_offset;
        // The texture coordinate advances by beam length over texture width times lengthScale: a
        // 256-unit beam on a 64-wide texture spans 1.0.
        float fringeOffset2 = fringeOffset1 + (unit_length / texture.getTextureWidth() / lengthScale);

        float coreOffset = (fringeOffset1 + fringeOffset2) / 2f;

        Utils.normalize(center);

        // turn the beam direction into its perpendicular
        center.set(center.y, -center.x);
        // v2 starts as the same unit perpendicular; center then becomes half the start width and
        // v2 half the end width.
        Vector2f v2 = new Vector2f(center);
        center.scale(fringe_1_width_ * 0.5f);
        v2.scale(fringe_2_width_ * 0.5f);

        // Back and front points extend along the direction field by the width difference, split in
        // proportion to each end's width: widths 50 and 200 put them 30 units behind from and 120
        // beyond to.
        float fringe_width = Math.abs(fringe_2_width_ - fringe_1_width_);
        float coreSize1 = fringe_1_width_ / (fringe_2_width_ + fringe_1_width_);
        float coreSize2 = fringe_2_width_ / (fringe_2_width_ + fringe_1_width_);

        // The hub is the midpoint; the rim runs from-side edge, back point, other edge, then the
        // to-side edges around the front point, and repeats the first rim vertex to close. The t
        // coordinate runs 0 to 1 across the width, 0.5 on the axis.
        glBegin(GL_TRIANGLE_FAN);

        glColor4ub((byte) color.getRed(),
                (byte) color.getGreen(),
                (byte) color.getBlue(),
                (byte) ((int) (255 * core_alpha)));

        glTexCoord2f(coreOffset, 0.5f);
        glVertex2f((to_x + from_x) * 0.5f, (to_y + from_y) * 0.5f);

        glColor4ub((byte) color.getRed(),
                (byte) color.getGreen(),
                (byte) color.getBlue(),
                (byte) ((int) (255 * fringe_alpha)));

        glTexCoord2f(fringeOffset1, 0f);
        glVertex2f(from_x - center.x, from_y - center.y);

        glTexCoord2f(fringeOffset1, 0.5f);
        glVertex2f(from_x - direction.x * fringe_width * coreSize1, from_y - direction.y * fringe_width * coreSize1);

        glTexCoord2f(fringeOffset1, 1f);
        glVertex2f(from_x + center.x, from_y + center.y);


        glColor4ub((byte) color.getRed(),
                (byte) color.getGreen(),
                (byte) color.getBlue(),
                (byte) ((int) (255 * outer_alpha)));

        glTexCoord2f(fringeOffset2, 1f);
        glVertex2f(to_x + v2.x, to_y + v2.y);

        glTexCoord2f(fringeOffset2, 0.5f);
        glVertex2f(to_x + direction.x * fringe_width * coreSize2, to_y + direction.y * fringe_width * coreSize2);

        glTexCoord2f(fringeOffset2, 0f);
        glVertex2f(to_x - v2.x, to_y - v2.y);

        glColor4ub((byte) color.getRed(),
                (byte) color.getGreen(),
                (byte) color.getBlue(),
                (byte) ((int) (255 * fringe_alpha)));

        glTexCoord2f(fringeOffset1, 0f);
        glVertex2f(from_x - center.x, from_y - center.y);

        glEnd();
    }

    public void setStartWidth(float startWidth) {
        this.startWidth = startWidth;
    }

    public void setEndWidth(float endWidth) {
        this.endWidth = endWidth;
    }
}
