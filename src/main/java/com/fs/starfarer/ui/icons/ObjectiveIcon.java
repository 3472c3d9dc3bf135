/*
 * Draws a battle objective in immediate-mode GL using a size and colour set beforehand. The
 * outline is a diamond, two units wide, through the midpoints of the square's edges, with a small
 * filled square at the centre.
 */
package com.fs.starfarer.ui.icons;

import com.fs.starfarer.combat.entities.BattleObjective;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A battle objective shown as an icon: a diamond filling the icon's square, in a colour (its
 * holder's), with a dot in its middle. Drawn centred on a point.
 */
public class ObjectiveIcon {

	private BattleObjective objective;
	private float width, height;
	private Color color = Color.white;

	public ObjectiveIcon(BattleObjective objective) {
		this.objective = objective;
	}

	public BattleObjective getObjective() {
		return objective;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Draws the icon centred on (x, y).
	 */
	public void render(float x, float y, float alpha) {
		float hw = width / 2f, hh = height / 2f;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// The colour's own alpha is scaled by the argument and clamped to 0..255, so 200 at 1.5
		// gives 255 rather than wrapping.
		int a = Math.max(0, Math.min(255, (int) (color.getAlpha() * alpha)));
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) a);
		GL11.glLineWidth(2f);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(x, y + hh);
		GL11.glVertex2f(x + hw, y);
		GL11.glVertex2f(x, y - hh);
		GL11.glVertex2f(x - hw, y);
		GL11.glEnd();
		GL11.glLineWidth(1f);
		GL11.glBegin(GL11.GL_QUADS);
		// The half-side of the centre square is a quarter of the smaller half-extent, never under
		// 1: a 40 by 24 icon gives 12 * 0.25 = 3.
		float d = Math.max(1f, Math.min(hw, hh) * 0.25f);
		GL11.glVertex2f(x - d, y - d);
		GL11.glVertex2f(x + d, y - d);
		GL11.glVertex2f(x + d, y + d);
		GL11.glVertex2f(x - d, y + d);
		GL11.glEnd();
	}
}
