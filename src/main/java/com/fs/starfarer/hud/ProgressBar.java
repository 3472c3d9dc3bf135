package com.fs.starfarer.hud;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.text.Font;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Renders a bar, optionally textured, whose filled portion is proportional
 * to the progress parameter passed to render() -- 0 draws no fill and 1
 * fills the whole bar.
 */
public class ProgressBar 
{
	
	public enum Orientation{
		HORIZONTAL,
		VERTICAL
	}
	
	private Texture texture = null;
	private float size;
	private float thickness;
	private Orientation orientation;
	private TextLabel label;
	private float progress;
	private Color labelColor;
	private Color fillColor = new Color(255, 255, 255, 255); //Color to fill the bar with
	private Color backgroundColor = new Color(100, 100, 100, 155); //Color to use for the non-filled portion 
	
	
	/**
	 * file and fontfile may be null. Without a texture the bar draws a flat background plus fill.
	 * Without a font no label exists, so renderLabel must not be called.
	 */
	public ProgressBar(String file, String fontfile, Color color, float thickness, float size, ProgressBar.Orientation orientation)
	{
		if(file != null)
		{
			texture = TextureLoader.loadTexture(file);
		}
		this.size = size;
		this.thickness = thickness;
		this.orientation = orientation;
		this.labelColor = color;
		if(fontfile != null)
		{
			Font font = Font.getFont(fontfile);
			label = new TextLabel("", font);
		}
	}
	
	public void renderLabel(float progress, float x, float y, float alpha)
	{
		// For example, 0.456 rounds to 46. "% 4d" pads to width 4, giving "  46%", so the label
		// width stays fixed up to 100%.
		int asPercentage = Math.round(progress * 100);
		String label = String.format("% 4d", asPercentage) + "%";
		this.label.setColor(ColorUtil.withAlpha(labelColor, (int)(255 * alpha)));
		this.label.setText(label);
		this.label.setPosition(x, y);
		this.label.render();
		
	}
	
	/**
	 * Progress is the filled fraction of the bar. Ranges from 0 - 1.
	 */
	public void render(float progress, float x, float y, float alpha)
	{
		this.progress = progress;
		if(texture != null)
		{
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		}
		else
		{
			// Texturing is turned off so the untextured quads take only the vertex color.
			GL11.glDisable(GL11.GL_TEXTURE_2D);	
		}
		GL11.glEnable(GL11.GL_BLEND);
		// Standard alpha blending, so the alpha argument fades the whole bar.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		
		
		//Bar is a rectangle so bounds are always a combination of thickness/size
		float minX = x;
		float minY = y;
		float maxX = x + thickness;
		float maxY = y + size * this.progress;
		
		//maxX/maxY bound the filled part of the bar,
		//actualMaxX/actualMaxY bound the whole bar
		//minX/minY are always the lower left corner of the rectangle in an
		//ortho projection
		
		float actualMaxX = x + thickness;
		float actualMaxY = y + size;
		// When vertical, thickness runs along x and size grows along y. Horizontal swaps the two
		// axes.
		if(orientation == Orientation.HORIZONTAL)
		{
			maxY = minY + thickness;
			maxX = minX + size * this.progress;
			
			actualMaxX = x + size;
			actualMaxY = y + thickness;
		}
		
		//Draw the filled part of the bar
		float texMaxX;
		float texMaxY;
		if(texture != null)
		{
			// glColor4ub reads each byte as unsigned, so values from 128 to 255 survive the cast.
			// alpha must stay within 0-1 or the product wraps.
			GL11.glColor4ub(
							(byte)fillColor.getRed(), 
							(byte)fillColor.getGreen(), 
							(byte)fillColor.getBlue(), 
							(byte)(fillColor.getAlpha() * alpha)
		
							);
			
			texMaxX = 1f * texture.getTextureWidth();
			texMaxY = progress * texture.getTextureHeight();
			if(orientation == Orientation.HORIZONTAL)
			{
				texMaxX = progress * texture.getTextureWidth();
				texMaxY = 1f * texture.getTextureHeight();
			}
			
			
			// The vertex order bottom-left, bottom-right, top-left, top-right makes one rectangle
			// from the strip. Swapping the last two gives a bow tie.
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(minX, minY);
			
			GL11.glTexCoord2f(texMaxX, 0);
			GL11.glVertex2f(maxX, minY);
			
			GL11.glTexCoord2f(0, texMaxY);
			GL11.glVertex2f(minX, maxY);
			
			GL11.glTexCoord2f(texMaxX, texMaxY);
			GL11.glVertex2f(maxX, maxY);
			GL11.glEnd();		
		}
		else
		{
			/**
			 *Draw the background first, then draw the foreground
			 */
			GL11.glColor4ub(
							(byte)backgroundColor.getRed(), 
							(byte)backgroundColor.getGreen(), 
							(byte)backgroundColor.getBlue(), 
							(byte)(backgroundColor.getAlpha() * alpha)
		
							);
			
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			GL11.glVertex2f(minX, minY);
			
			GL11.glVertex2f(actualMaxX, minY);
			
			GL11.glVertex2f(minX, actualMaxY);
			
			GL11.glVertex2f(actualMaxX, actualMaxY);
			GL11.glEnd();		
			
			
			GL11.glColor4ub(
							(byte)fillColor.getRed(), 
							(byte)fillColor.getGreen(), 
							(byte)fillColor.getBlue(), 
							(byte)(fillColor.getAlpha() * alpha)
		
							);
			
			
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			GL11.glVertex2f(minX, minY);
			
			GL11.glVertex2f(maxX, minY);
			
			GL11.glVertex2f(minX, maxY);
			
			GL11.glVertex2f(maxX, maxY);
			GL11.glEnd();		
		}
		
	}
	
	public float getSize() {
		return size;
	}

	public float getThickness() {
		return thickness;
	}
	
	public void setBackgroundColor(Color backgroundColor){
		this.backgroundColor = backgroundColor;
	}


	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}
	
	
}
