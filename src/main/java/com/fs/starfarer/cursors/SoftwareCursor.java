/*
 * Supplies the mouse cursor in one of two modes. In the native mode, it loads blue and red cursor
 * images at 32 or 64 pixels and sets them as LWJGL native cursors. When the useSoftwareMouseCursor
 * setting is on, it hides the native cursor behind a blank 1x1 cursor and draws a sprite at the
 * scaled mouse position on every `updateCursor` call. `initialized` records that the native cursor
 * is hidden, and `updateCursor` switches modes when the setting changes. `loadCursors` must run
 * before `applyCursor` sets a native cursor, because the images come from `cursorBuffers`.
 */
package com.fs.starfarer.cursors;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.settings.ScreenScale;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

/**
 * Sets the native mouse cursor images, or hides the native cursor and draws
 * a sprite in its place when the software cursor is enabled.
 */
public class SoftwareCursor
{
	
	/**
	 * Log output goes under the CombatState logger category.
	 */
	private static org.apache.log4j.Logger log = Logger.getLogger(CombatState.class);
	
	private static Map<CursorType, IntBuffer> cursorBuffers = new HashMap<CursorType, IntBuffer>();
	public static boolean useLargeCursor = false;
	public static boolean initialized = false;
	
	private static CursorType currentCursor = null;

	public static void loadCursors() throws IOException
	{
		// A scale multiplier of 2 or more selects the 64x64 images. The `useLargeCursor` flag also
		// picks the native hot spot and the sprite file later on.
		if (StarfarerSettings.screenScaleMult >= 2) {
			cursorBuffers.put(CursorType.STANDARD, CursorImageLoader.loadCursorImage("graphics/cursors/cursor_blue_2x.png", 64, 64));
			cursorBuffers.put(CursorType.RED, CursorImageLoader.loadCursorImage("graphics/cursors/cursor_red_2x.png", 64, 64));
			useLargeCursor = true;
		} else {
			cursorBuffers.put(CursorType.STANDARD, CursorImageLoader.loadCursor("graphics/cursors/cursor_blue.png"));
			cursorBuffers.put(CursorType.RED, CursorImageLoader.loadCursor("graphics/cursors/cursor_red.png"));
		}
	}
	
	public static void hideNativeCursor()
	{
		IntBuffer buffer = BufferUtils.createIntBuffer(1);
		try
		{
			// The buffer holds one zero pixel, which has zero alpha, so the native cursor becomes
			// invisible.
			Mouse.setNativeCursor(new Cursor(1, 1, 0, 0, 1, buffer, null));
		} catch (LWJGLException ex)
		{
			log.error(ex);
		}
		initialized = true;
	}
	
	/**
	 * `initialized` is cleared first so that `applyCursor` really sets a native cursor. Applying
	 * RED and then STANDARD forces a real native set, because `applyCursor` skips a type equal to
	 * the current one. For example, with RED current, RED is skipped, STANDARD is set and the
	 * backup then sets RED again.
	 */
	public static void restoreNativeCursor()
	{
		initialized = false;
		CursorType backup = currentCursor;
		applyCursor(CursorType.RED);
		applyCursor(CursorType.STANDARD);
		if (backup != null)
			applyCursor(backup);
	}
	
	public static void updateCursor()
	{
		// With the setting off, the sprite is never drawn, and the native cursor is restored once
		// if it was hidden.
		if (!StarfarerSettings.getBoolean("useSoftwareMouseCursor"))
		{
			if (initialized)
				restoreNativeCursor();
			return;
		}
		else
		{
			if (!initialized) hideNativeCursor();
		}
		
		// Nothing is drawn while the pointer is outside the window.
		if (!Mouse.isInsideWindow())
		{
			return;
		}
		
		String cursorName = "graphics/cursors/cursor_blue.png";
		
		if (useLargeCursor)
		{
			// Any cursor that is set and is not STANDARD, which means RED, is drawn with the red
			// image.
			if (currentCursor != CursorType.STANDARD && currentCursor != null)
			{
				cursorName = "graphics/cursors/cursor_red_2x.png";
			}
			else
			{
				cursorName = "graphics/cursors/cursor_blue_2x.png";
			}
		}
		else
		{
			if (currentCursor != CursorType.STANDARD && currentCursor != null)
			{
				cursorName = "graphics/cursors/cursor_red.png";
			}
			else
			{
				cursorName = "graphics/cursors/cursor_blue.png";
			}
		}

		int mouseX = Mouse.getX();
		int mouseY = Mouse.getY();

		ScreenScale scale = StarfarerSettings.getScreenScale();
		// Mouse coordinates come in base units and are converted to screen pixels before drawing.
		mouseX = (int) scale.baseToScreenWidth((float) mouseX);
		mouseY = (int) scale.baseToScreenHeight(mouseY);
		
		
		// drawn below the pointer so the sprite's top-left corner is the hot spot
		Sprite sprite = new Sprite(cursorName);
		sprite.setNormalBlend();
		sprite.setAlphaMult(1f);
		sprite.setColor(Color.white);
		sprite.render(mouseX, mouseY - sprite.getHeight());
	}

	public static void applyCursor(CursorType type)
	{
		// When this setting is on, the cursor is left alone and `currentCursor` is not updated
		// either.
		if (StarfarerSettings.getBoolean("useDefaultMouseCursor"))
		{
			return;
		}

		if (currentCursor == type)
			return;

		// In software mode only the type is recorded, and `updateCursor` uses it to pick the
		// sprite.
		if (initialized)
		{
			currentCursor = type;
			return;
		}

		IntBuffer buffer = cursorBuffers.get(type);
		try
		{
			if (useLargeCursor)
			{
				// The hot spot for the large cursor is at x 0, y 62 of 64. The small cursor below
				// uses x 0, y 31 of 32.
				Mouse.setNativeCursor(new Cursor(64, 64, 0, 62, 1, buffer, null));
			}
			else
			{
				Mouse.setNativeCursor(new Cursor(32, 32, 0, 31, 1, buffer, null));
			}
		} catch (LWJGLException ex)
		{
			log.error(ex);
		}

		currentCursor = type;
	}

	public static enum CursorType
	{

		STANDARD,
		RED;
	}

}
