/*
 * Draws a quad strip with a scrolling fringe texture that fades out linearly over duration after
 * construction or reset(), and plays a selection sound once on construction. advance() adds to
 * elapsed and wraps the scroll offset into [0,1). render() uses both values and draws nothing once
 * elapsed passes duration.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.loading.specs.SoundFile;
import com.fs.starfarer.renderers.damage.FlickerEffect;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import sound.Sound;

/**
 * Scrolling textured strip that fades out shortly after it is created or reset.
 */
public class BeamFringe 
{
	private static final float textureSize = 1024f;

	private Texture texture;
	private float width;
	private float length;
	private Color color;
	private float duration = 0.5f;
	private float elapsed = 0;
	private float scroll = 0;
	private SoundFile selectSound = new SoundFile("sounds/fx/ui/wr_select_target01.ogg", 1f, 1f);
	private Sound sound = null;
	
	@SuppressWarnings("unused")
	private FlickerEffect effect = new FlickerEffect();
	
	public BeamFringe(float width, float length, Color color)
	{
		texture = TextureLoader.loadTexture("graphics/fx/beamfringe.png");
		this.width = width;
		this.length = length;
		this.color = color;
		sound = SoundPlayer.playSound(selectSound, 1f, 1f);
	}
	
	public void advance(float amount)
	{
		elapsed += amount;
		// Scroll drops 8 texture widths per time unit, and the loop adds 1 until it is
		// non-negative: 0.1 minus 0.4 gives -0.3, which becomes 0.7.
		scroll -= amount * 8f;
		
		while(scroll < 0)
		{
			scroll += 1f;
		}
	}
	
	public void reset()
	{
		elapsed = 0;
	}
	
	public void render(float alpha)
	{
		if(elapsed > duration)
		{
			return;
		}
		
		// At elapsed 0.25 and duration 0.5 the scale is 0.5, and the caller's alpha then
		// multiplies it.
		float scale = 1f - elapsed / duration;
		if(scale < 0) scale = 0;
		scale *= alpha;
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending brightens what lies beneath instead of covering it.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		GL11.glColor4ub(
						(byte)color.getRed(), 
						(byte)color.getGreen(), 
						(byte)color.getBlue(), 
						(byte)(color.getAlpha() * scale)
	
						);
		
		GL11.glBegin(GL11.GL_QUAD_STRIP);

		float v0 = 0.25f;
		float v1 = 0.75f;
		
		float topScroll = scroll;
		// The far end samples half a texture width further along, so the strip's length shows half
		// the texture.
		float middleScroll = (scroll + 0.5f);
		
		
		GL11.glTexCoord2f(topScroll, v0);
		GL11.glVertex2f(-width/2, -length/2);
		
		GL11.glTexCoord2f(topScroll, v1);
		GL11.glVertex2f(width/2, -length/2);
		
		GL11.glTexCoord2f(middleScroll, v0);
		GL11.glVertex2f(-width/2, length/2);
		
		GL11.glTexCoord2f(middleScroll, v1);
		GL11.glVertex2f(width/2, length/2);
		
		GL11.glEnd();
	}
}
