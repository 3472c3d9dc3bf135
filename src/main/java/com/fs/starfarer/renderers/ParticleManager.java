/*
 * Keeps the live particle effects, advances and draws them in insertion order, and counts live
 * effects per relative entity. A streak that lands close to an existing streak of the same entity
 * and color is merged into it instead of being added. Counts rise when an effect is added and fall
 * when advance removes it as expired, so hasEffect tells whether an entity still has any.
 */
package com.fs.starfarer.renderers;

import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ParticleManager {
    private List<ParticleEffect> particles = new LinkedList<ParticleEffect>();

    /**
     * An entry exists only while its count is above zero; a null entity is a valid HashMap key
     * here.
     */
    private HashMap<CombatEntity, Integer> counts = new HashMap<CombatEntity, Integer>();

    public void advance(float amount) {
        Iterator<ParticleEffect> iter = particles.iterator();
        while (iter.hasNext()) {
            ParticleEffect effect = iter.next();
            effect.advance(amount);
            // Expired effects are dropped in the same pass that advances them; removing through
            // the iterator is what allows removal during iteration.
            if (effect.isExpired()) {
                decrementCount(effect.getRelativeEntity());
                iter.remove();
            }
        }
    }

    public void render(float amount) {
        for (ParticleEffect effect : particles) {
            effect.render(amount);
        }
    }

    public void addStreak(float x, float y, float width, float time, Color color, CombatEntity relEntity, CombatEntity fromShip) {
        if (width <= 0) return;

        ParticleEffect effect = null;
        float minDist = Float.MAX_VALUE;

        // find the closest matching streak to merge into
        for (ParticleEffect e : particles) {
            // Only streaks tied to the same entity with an equal color are candidates, and the
            // nearest one wins.
            if (e.isStreak() && e.getRelativeEntity() == relEntity) {
                if (!e.getColor().equals(color)) continue;

                float dist = Utils.getDistance(new Vector2f(x, y), e.getLocation());
                if (dist < minDist) {
                    effect = e;
                    minDist = dist;
                }
            }
        }

        // A merge needs the nearest streak to be within 75 units. A streak 60 away gains the new
        // width and has its time reset; one 80 away means a new streak is added and counted.
        if (effect != null && minDist < 75) {
            effect.addWidth(width);
            effect.setTime(time);
        } else {
            effect = new ParticleEffect(x, y, width, color);
            effect.setTime(time);
            effect.setRelativeEntity(relEntity);
            incrementCount(relEntity);
            effect.setSource(fromShip);
            particles.add(effect);
        }
    }
    
    
    public ParticleEffect addText(float x, float y, String text, float time, Color color, CombatEntity relEntity, CombatEntity fromShip) {
        ParticleEffect p = new ParticleEffect(x, y, text, color, time);
        
        // With floating text off the effect is still built and returned, but it is never advanced,
        // drawn or counted.
        if (!StarfarerSettings.isFloatingTextEnabled()) return p;
        
        p.setRelativeEntity(relEntity);

        p.setSource(fromShip);
        particles.add(p);
        incrementCount(relEntity);
        return p;
    }


    private void incrementCount(CombatEntity entity) {
        Integer oldCount = counts.get(entity);
        if (oldCount == null) oldCount = 0;
        Integer newCount = oldCount + 1;
        counts.put(entity, new Integer(newCount));
    }

    private void decrementCount(CombatEntity entity) {
        Integer oldCount = counts.get(entity);
        // An entity with no entry is ignored, so a count never goes below zero.
        if (oldCount == null) return;
        Integer newCount = oldCount - 1;
        if (newCount > 0) counts.put(entity, new Integer(newCount));
        else counts.remove(entity);
    }

    public boolean hasEffect(CombatEntity entity) {
        return counts.containsKey(entity);
    }

}
