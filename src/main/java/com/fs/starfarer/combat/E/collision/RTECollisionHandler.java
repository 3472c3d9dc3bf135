/*
 * Applies beam damage from a BeamDamager in the first slot to the object in the second slot. The
 * handler skips hits on the beam's own source, on objects fired by that source, and on moving rays
 * that already did damage. For damageable targets it works out the damage, pushes the target by
 * impact mass times step, applies the damage credited to the beam's source, plays a sound unless
 * the weapon spec mutes it, and notifies the beam. A non-damageable second object raises an
 * exception.
 */
package com.fs.starfarer.combat.E.collision;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CollisionHandler;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BeamDamager;
import com.fs.starfarer.combat.entities.DamageDealer;
import com.fs.starfarer.combat.entities.DamageReceiver;
import com.fs.starfarer.combat.entities.DamageableEntity;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.launch.ImpactFX;

import org.lwjgl.util.vector.Vector2f;

/**
 * Special collision handling for BeamDamagers
 */
public class RTECollisionHandler implements CollisionHandler {

    private CombatEngine engine = null;

    @Override public void advance(float step) {}

    @Override
    public void handleCollision(Object thing1, Object thing2, Vector2f point,
                                boolean shieldHit1, boolean shieldHit2, float step) {
        // Argument order matters: a beam passed as the second object is ignored.
        if (!(thing1 instanceof BeamDamager)) {
            return;
        }
        BeamDamager rte = (BeamDamager) thing1;
        if (rte.getSource() == thing2) return;

        if (thing2 instanceof DamageDealer) {
            DamageDealer dd = (DamageDealer) thing2;
            if (rte.getSource() != null && rte.getSource() == dd.getSourceShip()) {
                // Prevent FF
                return;
            }
        }

        // A moving ray deals damage at most once, and every later contact returns here.
        if (rte instanceof MovingRay && ((MovingRay) rte).didDamage()) {
            return;
        }

        if (thing2 instanceof DamageableEntity) {

            // Base damage is the default. A moving ray instead computes damage from the hit point
            // and the target.
            DamageInfo damage = rte.getBaseDamage();

            if (rte instanceof MovingRay && thing2 instanceof CombatEntity) {
                damage = ((MovingRay) rte).getDamage(point, (CombatEntity) thing2);
            }

            // moving rays only push ballistic projectiles
            if ((!(rte instanceof MovingRay) || thing2 instanceof BallisticProjectile)
                    && thing2 instanceof CombatEntity && rte.getImpactMass() > 0f) {
                // The push scales with the step: impact mass 100 at step 0.1 applies 10.
                CombatEntity other = (CombatEntity) thing2;
                ImpactEffects.applyImpactMass(
                        rte.getImpactMass() * step, other, point);
            }

            if (thing2 instanceof DamageReceiver) {
                ((DamageReceiver) thing2).setParamAboutToApplyDamage(rte);
            }

            // Only the target's shield flag is used, and shieldHit1 is ignored.
            DamageResult results = ((DamageableEntity) thing2).applyDamage(
                    point, damage, shieldHit2, step, rte.getSource());

            // Only a weapon spec can mute the sound. Without a weapon, the sound plays unless the
            // damage is DPS.
            boolean makeImpactSound = true;
            if (rte.getWeapon() != null) {
                makeImpactSound = !rte.getWeapon().getSpec().isNoImpactSounds();
                if (makeImpactSound && results != null) {
                    if (results.getDamageToShields() > 0f && rte.getWeapon().getSpec().isNoShieldImpactSounds()) {
                        makeImpactSound = false;
                    }
                    if ((results.getDamageToHull() + results.getDamageToPrimaryArmorCell()) > 0f &&
                            rte.getWeapon().getSpec().isNoNonShieldImpactSounds()) {
                        makeImpactSound = false;
                    }
                }
            }

            if (makeImpactSound && !damage.isDps()) {
                // Falls back to a zero velocity when the target is not a CombatEntity.
                Vector2f vel = new Vector2f();
                if (thing2 instanceof CombatEntity) {
                    vel = ((CombatEntity) thing2).getVelocity();
                }
                ImpactFX.playImpactSound(results, point, vel);
            }

            // The cast assumes the target is a CombatEntity. The rewind response is ignored, so
            // nothing is moved back here.
            rte.notifyDealtDamage(point, results, (CombatEntity) thing2);

        } else {
            // The message names both classes so a bad pairing can be traced.
            throw new RuntimeException(String.format(
                    "Invalid params to RTECollisionHandler - [%s] and [%s]",
                    thing1.getClass(), thing2.getClass()));
        }
    }
}
