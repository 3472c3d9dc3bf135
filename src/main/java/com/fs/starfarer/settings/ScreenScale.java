package com.fs.starfarer.settings;

/**
 * Utility class for scaling values between different resolutions
 */
public class ScreenScale {
	
	private float baseWidth;
	private float baseHeight;
	private float screenWidth;
	private float screenHeight;
	
	/**
	 * Calculates the width from screen to base width scale
	 */
	public float screenToBaseWidth(float in) {
		// Converting from screen to base: with base width 1920 and screen width 1280, an input of
		// 640 gives 960. A screen width of 0 gives Infinity or NaN, not an exception.
		return in * baseWidth / screenWidth;
	}
	
	/**
	 * Calculates the height from screen to base height scale
	 */
	public float screenToBaseHeight(float in) {
		return in * baseHeight / screenHeight;
	}
	
	/**
	 * Calculates the width from base to screen width scale
	 */
	public float baseToScreenWidth(float in) {
		// The inverse of screenToBaseWidth: with the same sizes, 960 gives back 640.
		return in * screenWidth / baseWidth;
	}
	
	/**
	 * Calculates the height from base to screen height scale
	 */
	public float baseToScreenHeight(float in) {
		return in * screenHeight / baseHeight;
	}
	
	/**
	 * Base sizes are only ever set from ints, so this cast loses nothing.
	 */
	public int getBaseWidth() {
		return (int) baseWidth;
	}
	
	public void setBaseWidth(int baseWidth) {
		this.baseWidth = baseWidth;
	}
	
	public int getBaseHeight() {
		return (int) baseHeight;
	}
	
	public void setBaseHeight(int baseHeight) {
		this.baseHeight = baseHeight;
	}
	
	public float getScreenWidth() {
		return screenWidth;
	}
	
	public void setScreenWidth(float screenWidth) {
		// The value is cut to whole pixels, so 1280.7 is stored as 1280, and StarfarerSettings
		// gets the same cut value.
		this.screenWidth = (int) screenWidth;
		StarfarerSettings.setScreenWidth((int) screenWidth);
	}
	
	public float getScreenHeight() {
		return screenHeight;
	}
	
	public void setScreenHeight(float screenHeight) {
		this.screenHeight = (int) screenHeight;
		StarfarerSettings.setScreenHeight((int) screenHeight);
	}

    private float uiScale;

    public float getUiScale() {
        return uiScale;
    }

    public void setUiScale(float uiScale) {
        this.uiScale = uiScale;
    }
}
