/*
 * Holds the shared state and timing for fleet icons: three faders for selection, flash and pulse,
 * selected and interactable flags, and an optional task display. Drawing, radius, location, owner
 * and entity are left to subclasses. advance must be called each frame, since it steps all three
 * faders and the display together.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.util.Fader;

public abstract class BaseFleetIcon implements FleetIcon {
    private Fader selectionFader;
    private Fader flashFader;
	private Fader pulseFader;
    private boolean selected = false;
    private boolean interactable = true;

    private CombatTaskDisplay plugin;

    public BaseFleetIcon() {
        selectionFader = new Fader(0f, 0.5f, 2f);
        flashFader = new Fader(0f, 0.05f, 0.25f);
        flashFader.setBounceDown(true);
		// Only the pulse fader is started in the constructor; the selection and flash faders wait
		// for fadeInSelection and fadeIn.
		pulseFader = new Fader(0.25f, 0.25f);
		pulseFader.setBounce(true, true);
		pulseFader.fadeIn();
    }

    public Fader getSelectionFader() {
        return selectionFader;
    }

    public void fadeInSelection() {
        selectionFader.fadeIn();
    }

    public void fadeOutSelection() {
        selectionFader.fadeOut();
    }

    public Fader getPulseFader() {
        return pulseFader;
    }

    public Fader getFlashFader() {
        return flashFader;
    }

    /**
     * Depends only on the selection fader, so an icon whose flash or pulse is lit still counts as
     * hidden while selection brightness is 0.
     */
    public boolean isVisibleNow() {
        return selectionFader.getBrightness() > 0;
    }

    public void advance(float partialSeconds) {
        selectionFader.advance(partialSeconds);
        flashFader.advance(partialSeconds);
		pulseFader.advance(partialSeconds);
        if (plugin != null) plugin.advance(partialSeconds);
    }

    /**
     * Only true has an effect, and it starts the flash fader rather than the selection fader;
     * false leaves every fader as it is.
     */
    public void setActive(boolean b) {
        if (b) {
            fadeIn();
        }
    }

    public boolean isInteractable() {
        return interactable;
    }

    public void setInteractable(boolean interactable) {
        this.interactable = interactable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void fadeIn() {
        flashFader.fadeIn();
    }

    public CombatTaskDisplay getPlugin() {
        return plugin;
    }

    public void setPlugin(CombatTaskDisplay plugin) {
        this.plugin = plugin;
    }
}
