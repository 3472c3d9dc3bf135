/*
 * Draws a one-pixel-wide vertical line through the horizontal centre of the component, from its
 * getY() up to getY() plus its height, in a colour fixed at construction. Advancing and input
 * handling do nothing.
 */
package com.fs.starfarer.title.Object;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.renderers.LineRenderer;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class ColorBar extends BaseUIComponent {
	
	private Color color = ColorScheme.DEFAULT_COLOR;
	
	public ColorBar() {
		super();
	}
	
	public ColorBar(Color clr) {
		this.color = clr;
	}

	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void processInputImpl(InputEventList events) {
	}

	@Override
	protected void renderImpl(float alphaMult) {
		final float height = getPosition().getHeight();
		final float x = getPosition().getCenterX();
		final float y = getPosition().getY();
		
		// Texturing is turned off so the line is drawn as flat colour, and source-alpha blending
		// lets its alpha values fade it.
		GL11.glDisable(GL11.GL_TEXTURE_2D);

		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// The first and third alpha arguments stay 0 whatever alphaMult is, while the middle one
		// follows alphaMult, so the component's fade reaches only that value.
		LineRenderer.renderLine(x, y, x, y + height, 1.0f, color, 0 * alphaMult, 1 * alphaMult, 0 * alphaMult);
	}

}
