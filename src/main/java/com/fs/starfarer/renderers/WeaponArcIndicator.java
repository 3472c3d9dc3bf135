/*
 * Draws a weapon group's firing arcs and aim markers around each weapon and cross-fades between
 * groups. setPendingGroup queues a group; update walks a phase machine that fades the current
 * group out over a 0.3 s animation handed to the combat engine, swaps in the queued group, fades
 * it in, then draws every weapon, or only the active one when the group alternates. renderWeapon
 * turns phase and progress into alpha and arc width, and a separate fader pulses markers of
 * weapons judged aimed at the ship target.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.Texture;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class WeaponArcIndicator {

    private BaseAnimation animation;

    private WeaponGroup weaponGroup;

    private WeaponGroup pendingGroup;

    private Phase phase = Phase.FADED;

    private Texture lineTexture;

    private float alpha = 0f;

    /**
     * advance steps only this fader, which drives the on-target marker pulse; phase animations are
     * handed to the combat engine instead.
     */
    private Fader fader = new Fader(0f, 0.125f, 0.125f, true, true);

    private GLListManager.GLListToken displayListToken = null;

    private boolean enabled = true;

    public WeaponArcIndicator(WeaponGroup weapon_group) {
        lineTexture = TextureLoader.getTexture("graphics/hud/line4x4.png");
        fader.fadeIn();
    }

    public WeaponArcIndicator() {
        lineTexture = TextureLoader.getTexture("graphics/hud/line4x4.png");
        fader.fadeIn();
    }

    public void advance(float amount) {
        fader.advance(amount);
    }

    private void startTransition(Phase new_phase) {
        // Fading in is refused while disabled, leaving phase unchanged, but fading out always
        // starts and replaces any running animation.
        if (!enabled && new_phase == Phase.IN) return;

        phase = new_phase;
        animation = new BaseAnimation();
        if (new_phase == Phase.IN) animation.setDuration(0.3f);
        else animation.setDuration(0.3f);

        CombatEngine.getInstance().addNonPausableAnimation(animation);
    }

    public void setPendingGroup(WeaponGroup group) {
        pendingGroup = group;
    }
    public WeaponGroup getPendingGroup() {
        return pendingGroup;
    }
    public WeaponGroup getWeaponGroup() {
        return weaponGroup;
    }

    public void update() {
        // Finished fades are promoted to FULL or FADED, a FULL group starts fading out, and once
        // FADED the queued group becomes current and fades in; a switch requested mid-fade-in
        // waits for it to finish. While disabled the swap still happens but the new group stays
        // FADED.
        if (pendingGroup != null) {
            if (phase == Phase.IN && animation.getProgress() == 1f) phase = Phase.FULL;
            if (phase == Phase.OUT && animation.getProgress() == 1f) phase = Phase.FADED;

            if (phase == Phase.FULL) {
                startTransition(Phase.OUT);
            }
            if (phase == Phase.FADED) {
                weaponGroup = pendingGroup;
                pendingGroup = null;
                startTransition(Phase.IN);
            }
        }

        if (weaponGroup == null) return;

        if (!weaponGroup.isAlternating()) {
            for (ShipWeapon w : weaponGroup.getWeapons()) {
                renderWeapon(w);
            }
        } else {
            renderWeapon(weaponGroup.getActiveWeapon());
        }
    }

    public boolean isTransitionDone() {
        return animation.isDone();
    }

    public void toggleEnabled() {
        enabled = !enabled;
        if (enabled) startTransition(Phase.IN);
        else startTransition(Phase.OUT);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void renderWeapon(ShipWeapon weapon) {
        float origAlpha = 1f;
        // Alpha is progress while IN, its complement while OUT, 1 when FULL and 0 when FADED, in
        // which case nothing is drawn.
        if (phase == Phase.IN) alpha = animation.getProgress();
        else if (phase == Phase.OUT) alpha = 1f - animation.getProgress();
        else if (phase == Phase.FULL) alpha =1f;
        else if (phase == Phase.FADED) alpha = 0f;

        if (alpha == 0f) return;

        origAlpha = alpha;

        if (weapon.getAmmo() == 0 && weapon.getSpec().getAmmoPerSecond() <= 0) return;

        Vector2f loc = weapon.getSlot().computePosition(weapon.getShip());
        float x = loc.x;
        float y = loc.y;
        float arc = weapon.getSlot().getArc();
        // A zero arc is widened to 3 degrees so the weapon still shows a narrow wedge.
        if (arc == 0f) arc = 3f;
        float arcFacing = weapon.getShip().getFacing() + weapon.getSlot().getAngle();

        float arcRadius = weapon.getDisplayArcRadius();

        // The arc opens with alpha: a 90-degree arc at alpha 0.5 is drawn 45 degrees wide.
        float arcWidth = arc * alpha;


        Color c = ColorScheme.weaponArcColor;
        boolean aimedAtTarget = isAimedAtShipTarget(weapon);

        // Arcs also take the scheme colour's own alpha; aim markers later restore origAlpha
        // without that factor.
        alpha *= Math.min(1f, c.getAlpha() / 255f);



        // Rings sit every len = arcRadius / segments, with segments at least 1. Radius 700 gives 5
        // segments and inner rings at 140, 280, 420 and 560; radius 1500 gives 12 with len 125,
        // but arc rings stop at i = 9 while aim markers use all 11 inner radii.
        float segments = (float) Math.floor(arcRadius / 125f);

        if (segments < 1) segments = 1;
        final int maxSegments = 10;
        // only the number of arc rings is capped; the spacing uses the full count
        float arcSegments = segments;
        if (arcSegments > maxSegments) arcSegments = maxSegments;

        float len = arcRadius / segments;



        float aimArc = weapon.getCurrAngle();
        float aimArcWidth = weapon.getCurrSpread();

        float lineWidth = 2f;
        int startArcFade = 20;
        int startRadiusFade = 125;
        float arcSmoothness = 50f;

        // Inner rings are 2 degrees wider on each side than the outer arc; the segment argument
        // grows with circumference, 2·pi·r/50, floored at 10.
        for (float i = 1; i < arcSegments; i += 1f){
            LineRenderer.renderArc(null,
                    x, y, arcFacing - arcWidth / 2 - 2, arcFacing + arcWidth / 2 + 2,
                    (float) Math.max(10f, len * i * Math.PI * 2 / arcSmoothness), len * i,
                    lineWidth, c, startArcFade,
                    startRadiusFade, alpha, false);
        }

        LineRenderer.renderArc(null,
                x, y, arcFacing - arcWidth / 2, arcFacing + arcWidth / 2,
                (float) Math.max(10f, arcRadius * Math.PI * 2 / arcSmoothness), arcRadius,
                lineWidth, c, startArcFade,
                startRadiusFade, alpha, false);

        int innerFadeSegs = 40;
        int outerFadeSegs = 75;


        // Each arc edge is drawn as two radial pieces split at radius len, the inner and outer
        // pairs using different fade settings.
        LineRenderer.renderRadialLine(lineTexture, x, y, arcFacing - arcWidth / 2, true, innerFadeSegs * 0.2f, 0f, len, lineWidth, c, innerFadeSegs, outerFadeSegs, alpha);
        LineRenderer.renderRadialLine(lineTexture, x, y, arcFacing + arcWidth / 2, true, innerFadeSegs * 0.2f, 0f, len, lineWidth, c, innerFadeSegs, outerFadeSegs, alpha);
        LineRenderer.renderRadialLine(lineTexture, x, y, arcFacing - arcWidth / 2, false, 0f, len, arcRadius - len, lineWidth, c, outerFadeSegs, startRadiusFade, alpha);
        LineRenderer.renderRadialLine(lineTexture, x, y, arcFacing + arcWidth / 2, false, 0f, len, arcRadius - len, lineWidth, c, outerFadeSegs, startRadiusFade, alpha);



        if (aimedAtTarget) {
            c = ColorScheme.warningColor;
        }
        alpha = origAlpha;
        int fadeLen = 200;
        float beamWidth = 3f;
        // On target, alpha is scaled by 0.5 plus half the fader brightness, and markers are wider
        // with fadeLen 255.
        if (aimedAtTarget) {
            alpha *= (0.5f + 0.5f * fader.getBrightness());
            fadeLen = 255;
            beamWidth = 5f;
        }


        // Each marker is first drawn in black one unit further out and 2 units wider as an
        // outline, then in colour on top.
        for (float i = 1; i < segments; i += 1f){
            LineRenderer.renderAimMarker(lineTexture, x, y, aimArc, aimArcWidth, i * len + beamWidth - 2, beamWidth + 2,
                            Color.black, fadeLen, alpha);
        }
        LineRenderer.renderAimMarker(lineTexture, x, y, aimArc, aimArcWidth, arcRadius + beamWidth - 2, beamWidth + 2,
                        Color.black, fadeLen, alpha);

        for (float i = 1; i < segments; i += 1f){
            LineRenderer.renderAimMarker(lineTexture, x, y, aimArc, aimArcWidth, i * len + beamWidth - 3, beamWidth,
                            c, fadeLen, alpha);
        }
        LineRenderer.renderAimMarker(lineTexture, x, y, aimArc, aimArcWidth, arcRadius + beamWidth - 3, beamWidth,
                        c, fadeLen, alpha);

    }

    private boolean isAimedAtShipTarget(ShipWeapon weapon) {
        boolean aimedAtShip = false;

        // The line's far end is range along the current angle from the ship's location, while its
        // start is the weapon's location.
        Ship ship = weaponGroup.getShip();
        Ship shipTarget = ship.getShipTarget();

        Vector2f from = weapon.getLocation();
        Vector2f to = Utils.getUnitVector(weapon.getCurrAngle());
        to.scale(weapon.getRange());
        Vector2f.add(to, ship.getLocation(), to);

        CollisionClass collisionClass = weapon.getProjectileCollisionClass();
        boolean canDirectlyDamageShips =
                collisionClass != CollisionClass.RAY_FIGHTER &&
                collisionClass != CollisionClass.PROJECTILE_FIGHTER &&
                collisionClass != CollisionClass.HITS_SHIPS_ONLY_NO_FF &&
                collisionClass != CollisionClass.NONE &&
                collisionClass != CollisionClass.MISSILE_NO_FF &&
                collisionClass != CollisionClass.PROJECTILE_NO_FF;


        // A danger above 0.3 counts as aimed, but true is returned only for collision classes
        // outside the six excluded ones.
        if (ShipTargeting.getFriendlyFireDanger(ship, shipTarget,
                from,
                to, weapon.getProjectileSpeed(),
                weapon.getSpec().getDerivedStats().getBurstFireDuration(),
                weapon.getRange()) > 0.3f) {
            aimedAtShip = true;
        }

        if (aimedAtShip && canDirectlyDamageShips) return true;
        return false;
    }

    /**
     * IN and OUT are timed fades read from the animation's progress; FULL and FADED are their
     * settled ends.
     */
    private static enum Phase {
        IN,
        OUT,
        FULL,
        FADED,
    }
}
