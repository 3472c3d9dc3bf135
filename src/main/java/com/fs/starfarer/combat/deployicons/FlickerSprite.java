/*
 * Draws one textured square from a randomly chosen cell of a 4 x 4 texture grid and fades it with
 * its own fader. advance steps the fader and caches its brightness, which callers read through
 * getBrightness, because render itself applies no color or alpha. render emits only texture
 * coordinates and vertices in OpenGL immediate mode, so the caller must bind the texture and wrap
 * the calls in glBegin(GL_QUADS) and glEnd.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.util.Fader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class FlickerSprite
{
	
		private Vector2f position = new Vector2f();
		private float brightness = 0;
		private TextureCell type;
		
		private int frameX, frameY;
		private Fader fader;
				
		public FlickerSprite(int fx, int fy, float x, float y)
		{
			this(x, y);
			
			frameX = fx;
			frameY = fy;
			
			// The fader is only created here, after the private constructor has run, and advance,
			// isFadedOut and the fade methods all rely on it being set.
			fader = new Fader(1, 2, 2);
		}
		
		private FlickerSprite(float x, float y)
		{
			// Math.random() is in [0, 1), so multiplying by 4 and truncating gives a cell index
			// from 0 to 3 on each axis.
			int texX = (int)(Math.random() * 4);
			int texY = (int)(Math.random() * 4);
			
			type = new TextureCell(texX, texY);
			
			position.set(x, y);
		}
		
		public Vector2f getPosition()
		{
			return position;
		}

		public void advance(float amount)
		{			
			fader.advance(amount);
			brightness = fader.getBrightness();
		}
		
		public boolean isFadedOut()
		{
			return (fader.getBrightness() == 0);
		}
		
		public void fadeOut()
		{
			fader.fadeOut();
		}
		
		public void fadeIn()
		{
			fader.fadeIn();
		}
		
		public void forceIn()
		{
			fader.forceIn();
		}
		
		public void render(float scale)
		{
			// Fixed world size 1250, scaled and centered on the scaled position; at scale 0.1 this
			// is a 125 square whose corner sits 62.5 left of and below position * 0.1.
			float size = 1250 * scale;
			
			drawQuad(position.x * scale - size / 2,
					 position.y * scale - size / 2,
					 size, size,
					 type.frameX * 0.25f, type.frameY * 0.25f,
					 0.25f, 0.25f);
		}
		
		private void drawQuad(float x, float y, float w, float h,
                float u, float v, float su, float sv)
		{
			// Corners go (x, y), (x, y + h), (x + w, y + h), (x + w, y), one consistent winding,
			// with each texture corner paired to its matching vertex.
			GL11.glTexCoord2f(u, v);
			GL11.glVertex2f(x, y);
			
			GL11.glTexCoord2f(u, v + sv);
			GL11.glVertex2f(x, y + h);
			
			GL11.glTexCoord2f(u + su, v + sv);
			GL11.glVertex2f(x + w, y + h);
			
			GL11.glTexCoord2f(u + su, v);
			GL11.glVertex2f(x + w, y);
		}
		
		public float getBrightness()
		{
			return brightness;
		}
		
		// one cell of a 4 x 4 texture grid
		public static class TextureCell
		{
	        public TextureCell(int x, int y)
	        {
	        	frameX = x;
	        	frameY = y;
	        }
	        
	        int frameX, frameY;
	        
	        @Override
	        public int hashCode()
	        {
	        	// Combines both indices so that cells that are equal under equals also hash equal,
	        	// which lets cells be used as keys in hash-based collections.
	        	final int prime = 31;
	        	int result = 1;
	        	result = prime * result + frameX;
	        	result = prime * result + frameY;
	        	return result;
	        }
	        
	        @Override
	        public boolean equals(Object obj)
	        {
	        	if (this == obj) return true;
	        	if (obj == null) return false;
	        	if (getClass() != obj.getClass()) return false;
	        	TextureCell other = (TextureCell)obj;
	        	if (frameX != other.frameX) return false;
	        	if (frameY != other.frameY) return false;
	        	return true;
	        }			
		}
}
