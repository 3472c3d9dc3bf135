/*
 * Draws rotating arc rings around a changing set of fleet icons and reports which ships those
 * icons stand for. Entries stay in an active list until they are faded out, then move to a fading
 * list that advance drops once their fader reaches zero; render draws both lists. The focused icon
 * gets a second, counter-rotating ring and is spared by syncWithBattleGroup and
 * fadeOutAllExceptFocused. advance must run each frame for rings to turn and finished fades to be
 * dropped, and the constructor's source maps fleet members, ships and AI units to icons.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatGroup;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.LineRenderer;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps track of the fleet icons that get rotating arc markers drawn around them,
 * fading markers in when icons are added and out when they are removed.
 */
public class FleetIconManager {
    /**
     * Active entries; getOrAddIcon keeps at most one per target, compared by identity.
     */
    private List<TrackedIcon> icons = new LinkedList<TrackedIcon>();
    /**
     * Lookups never search this list, so re-adding a target that is still fading creates a second
     * entry for it.
     */
    private List<TrackedIcon> fadingIcons = new LinkedList<TrackedIcon>();
    private FleetIcon focusedIcon;
    private Texture lineTexture;

    private class TrackedIcon {
        private FleetIcon target;
        private Fader fader = new Fader(0f, 0.1f, 0.2f);
        private float rotation = 0;

        public TrackedIcon(FleetIcon target) {
            this.target = target;
        }

        public void advance(float partialSeconds) {
            fader.advance(partialSeconds);
            rotation += partialSeconds * 100f;
        }

        public void draw(float vpScale, float angleMult, boolean focused) {
            if (target == null) return;
            // Non-interactable icons are hidden while their location is outside the player's
            // fog-of-war view.
            if (!target.isInteractable() && !CombatEngine.getInstance().getPlayerPOVFog().isVisible(target.getLocation())) return;

            float brightness = fader.getBrightness();
            float scale;
            // grows while fading in, then settles back as brightness approaches full
            if (brightness <= 0.5f) {
                scale = 0.75f + brightness;
            } else {
                // Brightness 0 gives 0.75, 0.5 gives the peak of 1.25, and 0.8 gives 1.25 - 0.15 =
                // 1.1; full brightness ends at 1.0.
                scale = 1.25f - (brightness - 0.5f) / 2;
            }
            float radius = target.getRadius(vpScale) * scale;
            float centerX = target.getLocation().x * vpScale;
            float centerY = target.getLocation().y * vpScale;
            Color c = Utils.getOwnerColor(target.getOwner());
            // Three 90-degree arcs spaced 120 degrees apart, turning with rotation; brightness
            // scales the factor passed with angleMult so the ring dims as it fades.
            for (float point = 0; point < 3; point++) {
                float startAngle = point * 120f + rotation;
                float endAngle = startAngle + 90f;
                LineRenderer.renderArc(lineTexture, centerX, centerY, startAngle, endAngle,
                        5, radius, 2.0f, c, 255, 55, angleMult * brightness, false);
            }
            if (focused) {
                // Focused entries add four 60-degree arcs 5 beyond the radius, spaced 90 degrees
                // and turning the other way because rotation is subtracted.
                for (float point = 0; point < 4; point++) {
                    float startAngle = point * 90f - rotation;
                    float endAngle = startAngle + 60f;
                    LineRenderer.renderArc(lineTexture, centerX, centerY, startAngle, endAngle,
                            5, radius + 5, 2.0f, c, 255, 55, angleMult * brightness, false);
                }

            }
        }
    }

    private FleetIconSource iconSource;

    public FleetIconManager(FleetIconSource source) {
        this.iconSource = source;
        lineTexture = TextureLoader.getTexture("graphics/hud/line4x4.png");
    }


    /**
     * True when the focused icon has an active entry; entries in the fading list are not checked.
     */
    public boolean containsFocusedIcon(FleetIcon icon) {
        for (TrackedIcon trackedIcon : icons) {
            if (trackedIcon.target == focusedIcon) return true;
        }
        return false;
    }

    /**
     * Returns the battle group of the first non-focused entity icon in list order, or null when
     * there is none.
     */
    public CombatGroup getPlayerBattleGroup() {
        for (TrackedIcon icon : icons) {
            if (icon.target == focusedIcon) continue;
            if (icon.target instanceof EntityIcon) {
                EntityIcon entityTarget = (EntityIcon) icon.target;
                Ship entity = (Ship) entityTarget.getEntity();
                return CombatEngine.getInstance().getBattleGroup(entity);
            }
        }
        return null;
    }

    /**
     * Gives a ship only when exactly one non-focused entity icon is tracked; for example, with
     * entries for the focused icon, A and B, A is stored and B makes it return null.
     */
    public Ship getSoleShip() {
        Ship found = null;
        for (TrackedIcon icon : icons) {
            if (icon.target == focusedIcon) continue;
            if (icon.target instanceof EntityIcon) {
                if (found != null) return null;

                EntityIcon entityTarget = (EntityIcon) icon.target;
                if (entityTarget.getEntity() instanceof Ship) {
                    found = (Ship) entityTarget.getEntity();
                }
            }
        }
        return found;
    }

    public Ship getFocusedShip() {
        if (focusedIcon == null || !(focusedIcon instanceof EntityIcon)) return null;
        return (Ship) focusedIcon.getEntity();
    }


    /**
     * Fading entries are drawn after active ones, and an entry matching the focused icon gets the
     * extra ring in either list.
     */
    public void render(float vpScale, float angleMult) {
        for (TrackedIcon icon : icons) {
            boolean focused = false;
            if (icon.target == focusedIcon) focused = true;
            icon.draw(vpScale, angleMult, focused);
        }
        for (TrackedIcon icon : fadingIcons) {
            boolean focused = false;
            if (icon.target == focusedIcon) focused = true;
            icon.draw(vpScale, angleMult, focused);
        }
    }

    public void advance(float partialSeconds) {
        for (TrackedIcon icon : icons) {
            icon.advance(partialSeconds);
        }
        // Finished entries are gathered first and removed after the loop, since removing from
        // fadingIcons while iterating it would fail. Active entries are advanced here but never
        // removed.
        List<TrackedIcon> remove = new LinkedList<TrackedIcon>();
        for (TrackedIcon icon : fadingIcons) {
            icon.advance(partialSeconds);
            if (icon.fader.getBrightness() == 0) {
                remove.add(icon);
            }
        }
        fadingIcons.removeAll(remove);
    }

    /**
     * Makes the active list match the group's members: each member with an icon flashes and gets
     * an entry, and new entries start fading in. Every other active entry except the focused one
     * moves to the fading list. Members without an icon are skipped.
     */
    public void syncWithBattleGroup(CombatGroup group) {
        List<TrackedIcon> keep = new LinkedList<TrackedIcon>();
        for (CombatFleetManager.DeployedMember ship : group.getMembers()) {
            FleetIcon iconFor = iconSource.getIconForFleetMember(ship);
            if (iconFor != null) {
                iconFor.fadeIn();
                TrackedIcon trackedIcon = findIcon(iconFor);
                if (trackedIcon == null) {
                    trackedIcon = getOrAddIcon(iconFor);
                }
                keep.add(trackedIcon);
            }
        }
        List<TrackedIcon> fadeOut = new LinkedList<TrackedIcon>();
        for (TrackedIcon icon : icons) {
            // keep.contains compares entries by identity, since TrackedIcon does not override
            // equals.
            if (!keep.contains(icon) && icon.target != focusedIcon) {
                fadeOut.add(icon);
                icon.fader.fadeOut();
                fadingIcons.add(icon);
            }
        }
        icons.removeAll(fadeOut);
    }

    public void fadeOutFleetMember(CombatFleetManager.DeployedMember ship) {
        fadeOutIcon(iconSource.getIconForFleetMember(ship));
    }

    public void fadeOutShip(Ship ship) {
        fadeOutIcon(iconSource.getIconFor(ship));
    }

    public void fadeOutAITarget(CombatUnit target) {
        fadeOutIcon(iconSource.getIconFor(target));
    }

    /**
     * Returning right after the removal stops the for-each loop before it steps past the changed
     * list. A target without an active entry, null included, is ignored.
     */
    public void fadeOutIcon(FleetIcon target) {
        for (TrackedIcon icon : icons) {
            if (icon.target == target) {
                icons.remove(icon);
                icon.fader.fadeOut();
                fadingIcons.add(icon);
                return;
            }
        }
    }

    /**
     * Returns the existing entry for the target, or else creates one and starts its fade-in; null
     * gives null and adds nothing.
     */
    public TrackedIcon getOrAddIcon(FleetIcon iconFor) {
		if (iconFor == null) return null;

        for (TrackedIcon icon : icons) {
            if (icon.target == iconFor) return icon;
        }
        TrackedIcon trackedIcon = new TrackedIcon(iconFor);
        trackedIcon.fader.fadeIn();
        icons.add(trackedIcon);
        return trackedIcon;
    }

    private TrackedIcon findIcon(FleetIcon iconFor) {
        for (TrackedIcon icon : icons) {
            if (icon.target == iconFor) return icon;
        }
        return null;
    }

    public void fadeOutAllExceptFocused() {
        for (TrackedIcon icon : icons) {
            if (icon.target == focusedIcon) continue;
            icon.fader.fadeOut();
            fadingIcons.add(icon);
        }
        // Removal is done in a second pass with an explicit iterator, because the first pass walks
        // icons with a for-each loop.
        for (Iterator<TrackedIcon> iterator = icons.iterator(); iterator.hasNext();) {
            TrackedIcon next = iterator.next();
            if (next.target != focusedIcon) {
                iterator.remove();
            }
        }
    }

    /**
     * The focused entry is faded and added to the fading list but also stays in the active list,
     * so lookups still find it.
     */
    public void fadeOutFocused() {
        for (TrackedIcon icon : icons) {
            if (icon.target == focusedIcon) {
                icon.fader.fadeOut();
                fadingIcons.add(icon);
            }
        }
    }

    /**
     * Moves every active entry to the fading list, the focused one included; focusedIcon itself is
     * left set.
     */
    public void clearAll() {
        for (TrackedIcon icon : icons) {
            icon.fader.fadeOut();
            fadingIcons.add(icon);
        }
        icons.clear();
    }

    /**
     * Null clears the focus without touching any entries. Otherwise the icon flashes and gains an
     * active entry, while the previous focus keeps its entry until something fades it out.
     */
    public void setFocusedIcon(FleetIcon focusedIcon) {
        this.focusedIcon = focusedIcon;
        if (focusedIcon != null) {
            focusedIcon.fadeIn();
            if (findIcon(focusedIcon) == null) {
                getOrAddIcon(focusedIcon);
            }
        }
    }

    public FleetIcon getFocusedIcon() {
        return focusedIcon;
    }
}
