/*
 * Draws a vertical bar strip from six sprites named after a base bar name, with a scanline texture
 * drawn before the sprites. The constructor loads the sprites, records the edge image size, sets
 * the bounds and builds the ScanlineSprite. render scales every sprite's alpha, then, if enabled,
 * draws the scanline twice and stacks a bottom cap, a stretched middle and a top cap.
 * LEFT_TO_RIGHT draws the fill sprites at x, RIGHT_TO_LEFT draws the edge sprites against the
 * right end, and any other direction draws nothing. A null bar name loads no sprites and makes
 * render return at once.
 */
package com.fs.starfarer.ui.new_;

import com.fs.graphics.Sprite;
import com.fs.starfarer.hud.ScanlineSprite;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.BarDirection;

import java.awt.Color;

public class ScanlineBar {

	private Sprite edgeSprite;
	private Sprite edgeBottomSprite;
	private Sprite edgeTopSprite;
	private Sprite fillSprite;
	private Sprite fillBottomSprite;
	private Sprite fillTopSprite;
	private float barX;
	private float barHeight;
	private float spareHeight;
	private float fillScale;
	private float imageHeight;
	private float imageWidth;
	private boolean noSprites = false;
	private BarDirection direction;
	private ScanlineSprite scanline;
	private boolean scanlineEnabled = true;
	private float scanlineAlpha = 1.0f;
	private Color scanlineColor = new Color(0, 0, 0, 255);
	private Color scanlineFadeColor = new Color(0, 0, 0, 0);
	
	public ScanlineBar(String barName, BarDirection direction, float width, float height, float scanlinePosition) {
		
		this.direction = direction;
		float finalBarX = width + height;
		// imageHeight is still 0 at this point, so the fillScale set here is replaced at the end
		// of the constructor.
		setBarBounds(finalBarX, scanlinePosition);
		
		if (barName == null) {
			noSprites = true;
		}
		else {
			// The edge sprite's image size, read below, drives all sprite placement for both
			// directions.
			edgeSprite = StarfarerSettings.getSprite("ui", barName + "_e");
            edgeBottomSprite = StarfarerSettings.getSprite("ui", barName + "_e_bot");
            edgeTopSprite = StarfarerSettings.getSprite("ui", barName + "_e_top");
            fillSprite = StarfarerSettings.getSprite("ui", barName + "_w");
            fillBottomSprite = StarfarerSettings.getSprite("ui", barName + "_w_bot");
            fillTopSprite = StarfarerSettings.getSprite("ui", barName + "_w_top");
            imageWidth = edgeSprite.getImageWidth();
            imageHeight = edgeSprite.getImageHeight();
		}
		// The scanline spans the bar's x extent minus one image height, with scanlinePosition as
		// its height.
		scanline = new ScanlineSprite(StarfarerSettings.getTexture("ui", "scanline11"), (finalBarX - imageHeight), scanlinePosition);
		scanline.setTiled(false);
		// fillScale is the bar height in image heights, e.g. 100 over a 10-pixel image gives 10.
		fillScale = scanlinePosition / imageHeight;
	}

	public void setScanlineEnabled(boolean enabled) {
		this.scanlineEnabled = enabled;
	}
    
	/**
	 * barX serves both as the scanline width and as the right-end offset for RIGHT_TO_LEFT;
	 * fillScale must be updated with the height.
	 */
	public void setBarBounds(float barX, float barHeight) {
		this.barX = barX;
		this.barHeight = barHeight;
		this.fillScale = barHeight / imageHeight;
	}
	
	public void setScanlineAlpha(float scanlineAlpha) {
		this.scanlineAlpha = scanlineAlpha;
	}
	
	public void render(float x, float y, float alpha) {
		
		if (noSprites) {
			return;
		}
		
		edgeSprite.setAlphaMult(alpha);
		edgeBottomSprite.setAlphaMult(alpha);
		edgeTopSprite.setAlphaMult(alpha);
		fillSprite.setAlphaMult(alpha);
		fillBottomSprite.setAlphaMult(alpha);
		fillTopSprite.setAlphaMult(alpha);
		
		float finalBarX = barX;
		float finalBarHeight = barHeight;
		
		if (direction == BarDirection.LEFT_TO_RIGHT) {
			if (scanlineEnabled) {
				// The second pass sits one pixel lower and is one pixel taller; RIGHT_TO_LEFT
				// swaps the solid and faded colours, and both use alpha times scanlineAlpha.
				scanline.renderScanline(scanlineColor, scanlineFadeColor, scanlineColor, scanlineFadeColor, alpha * scanlineAlpha, x, y, finalBarX, finalBarHeight);
				scanline.renderScanline(scanlineColor, scanlineFadeColor, scanlineColor, scanlineFadeColor, alpha * scanlineAlpha, x, y - 1, finalBarX, finalBarHeight + 1);
			}
			// The middle starts one image height up and the top cap sits one image height below
			// the top, so the middle spans fillScale - 2 image heights, e.g. 8 when fillScale is
			// 10.
			fillSprite.renderRegion(x, y + imageHeight, 0, 0, 1, fillScale - 2);
			fillTopSprite.renderRegion(x, y + finalBarHeight - imageHeight, 0, 0, 1, 1);
			fillBottomSprite.renderRegion(x, y, 0, 0, 1, 1);
		}
		else if (direction == BarDirection.RIGHT_TO_LEFT) {
			if (scanlineEnabled) {
				scanline.renderScanline(scanlineFadeColor, scanlineColor, scanlineFadeColor, scanlineColor, alpha * scanlineAlpha, x, y, finalBarX, finalBarHeight);
				scanline.renderScanline(scanlineFadeColor, scanlineColor, scanlineFadeColor, scanlineColor, alpha * scanlineAlpha, x, y - 1, finalBarX, finalBarHeight + 1);
			}
			// Edge pieces are right-aligned so that their right side meets x + barX.
			edgeSprite.renderRegion(x + finalBarX - imageWidth, y + imageHeight, 0, 0, 1, fillScale - 2);
			edgeTopSprite.renderRegion(x + finalBarX - imageWidth, y + finalBarHeight - imageHeight, 0, 0, 1, 1);
			edgeBottomSprite.renderRegion(x + finalBarX - imageWidth, y, 0, 0, 1, 1);
		}
	}
}
