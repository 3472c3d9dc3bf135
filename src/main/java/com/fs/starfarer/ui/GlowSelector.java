/*
 * Renders a text button as a centered label over a quarter-alpha quad. The quad is green, with the
 * label at full alpha, when highlighted, and gray, with the label at half alpha, when dim. An
 * additive glow sprite has its alpha scaled by a period multiplier. Call setSize before rendering,
 * because width and height start at zero.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;
import com.fs.graphics.text.Font;
import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class GlowSelector implements TextButton.Renderer {

	private TextLabel label;
	private Sprite glowSprite;
	private float width, height;
	
	public GlowSelector(String label, Font font) {
		this.label = new TextLabel(label, font);
		this.label.setCentered(true);
		this.glowSprite = StarfarerSettings.getSprite("ui", "text_glow");
		// GL_SRC_ALPHA, GL_ONE: additive glow
		this.glowSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}
	
	public void renderHighlight(float centerX, float centerY, float alphaMult) {
		QuadRenderer.drawQuad(centerX - width/2, centerY - height/2, width, height, 
				Color.green, alphaMult * 0.25f);
		label.setAlpha(alphaMult);
		label.setPosition(centerX, centerY);
		label.render();
	}

	public void renderDim(float centerX, float centerY, float alphaMult) {
		QuadRenderer.drawQuad(centerX - width/2, centerY - height/2, width, height, 
				Color.gray, alphaMult * 0.25f);
		label.setAlpha(alphaMult * 0.5f);
		label.setPosition(centerX, centerY);
		label.render();
	}
	
	public void renderGlow(float centerX, float centerY, float alphaMult, float periodMult) {
		glowSprite.setAlphaMult(periodMult * alphaMult);
		glowSprite.renderAtCenter(centerX, centerY);
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		glowSprite.setSize(width, height);
	}

	public void applyScale(float scale) {
		// Scales only the sprite's height, taken from the stored size, so calls don't compound.
		// After setSize(100, 20), applyScale(0.5) gives 100 by 10, and a later applyScale(2) gives
		// 100 by 40.
		glowSprite.setSize(width, height * scale);
	}

	public boolean isOpaque() {
		return false;
	}
	
}
