/*
 * Contract for an icon drawn for a fleet unit: three render passes that take selection or focus, a
 * viewport scale and an angle multiplier, plus the radius, location and owner used to place it, an
 * entity, a per-frame advance, and flash and selection faders.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.util.Fader;

import org.lwjgl.util.vector.Vector2f;

public interface FleetIcon {
    public void renderBase(boolean selected, float vpScale, float angleMult);
    public void renderOverlay(boolean selected, float vpScale, float angleMult);
    public void renderIcon(boolean isFocus, float vpScale, float angleMult);

    public boolean isSelected();

    public void setSelected(boolean selected);

    public float getRadius(float vpScale);

    public boolean isInteractable();

    public Vector2f getLocation();

    public int getOwner();

    public void advance(float partialSeconds);

    public Object getEntity();

    public void setActive(boolean b);

    public Fader getSelectionFader();

    public Fader getFlashFader();

    public void fadeInSelection();

    public void fadeOutSelection();

    public boolean isVisibleNow();

    public void fadeIn();

}
