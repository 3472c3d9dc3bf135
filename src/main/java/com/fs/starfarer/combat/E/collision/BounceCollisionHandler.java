/*
 * Resolves a contact between two combat entities by dealing kinetic damage to both and pushing
 * each away from the contact point. Each entity's direction of motion is compared with the
 * direction from its center to the contact point to measure how hard it drives into the contact.
 * The harder drive, scaled by relative speed, step and combined mass, becomes the damage both
 * sides take. A fast contact where either side is moving away first gives both entities one shared
 * mass-weighted velocity. Mass-split pushes follow, and advance keeps no state.
 */
package com.fs.starfarer.combat.E.collision;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.CollisionHandler;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.DamageableEntity;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class BounceCollisionHandler implements CollisionHandler {

    private static final float IMPULSE_FACTOR = 0.1f;
    private static final float UNIT_SCALE = 1f;

    @Override public void advance(float step) {}

    @Override
    public void handleCollision(Object thing1, Object thing2, Vector2f point,
                                boolean shieldHit1, boolean shieldHit2, float step) {
        // Pairs where either object is not a CombatEntity are ignored.
        if (!(thing1 instanceof CombatEntity) || !(thing2 instanceof CombatEntity)) return;
        CombatEntity one = (CombatEntity) thing1;
        CombatEntity two = (CombatEntity) thing2;
        // Copies are taken because these vectors are normalized below, while the live velocities
        // are still read and rewritten later.
        Vector2f vel1 = new Vector2f(one.getVelocity());
        Vector2f vel2 = new Vector2f(two.getVelocity());
        Vector2f centerVector1 = Vector2f.sub(point, one.getLocation(), new Vector2f());
        Vector2f centerVector2 = Vector2f.sub(point, two.getLocation(), new Vector2f());
        Vector2f diff = Vector2f.sub(vel1, vel2, new Vector2f());
        // All magnitudes are read here, before the normalize calls below change the vectors in
        // place.
        float originalRelVelMag = diff.length();
        float vel1Mag = vel1.length();
        float vel2Mag = vel2.length();
        float mass1 = one.getMass();
        float mass2 = two.getMass();
        Utils.normalize(vel1);
        Utils.normalize(vel2);
        Utils.normalize(centerVector1);
        Utils.normalize(centerVector2);
        // Positive when the entity moves toward the contact point and negative when it moves away:
        // heading straight at it gives 1 × 0.1 = 0.1.
        float imp2 = Vector2f.dot(vel2, centerVector2) * IMPULSE_FACTOR;
        float imp1 = Vector2f.dot(vel1, centerVector1) * IMPULSE_FACTOR;
        float relVel = originalRelVelMag;
        // Slow contacts are clamped to 10. For example, at speed 20 with drive 0.1, step 0.1 and
        // masses 100 + 100, damage is 10 × 0.1 × 0.1 × 200 = 20.
        if (relVel < 30f) relVel = 10f;
        // The max with 0 makes damage zero when both entities are moving away from the point.
        float dmg = relVel * Math.max(Math.max(imp1, imp2), 0f) * UNIT_SCALE * step * (mass1 + mass2);


        // The raw relative speed must exceed 30, because slower values were replaced by 10 above.
        // Both final velocity components are computed before either entity's velocity is
        // overwritten. Each location then undoes half of the relative motion for this step.
        if ((imp1 < 0 || imp2 < 0) && relVel > 30f) {
            // The weights sum to 1: masses 100 and 300 give 0.25 and 0.75.
            float wv1 = mass1 / (mass1 + mass2);
            float wv2 = mass2 / (mass2 + mass1);
            float finalVelX = one.getVelocity().x * wv1 + two.getVelocity().x * wv2;
            float finalVelY = one.getVelocity().y * wv1 + two.getVelocity().y * wv2;
            one.getLocation().x -= diff.x * step * 0.5f;
            one.getLocation().y -= diff.y * step * 0.5f;
            one.getVelocity().set(finalVelX, finalVelY);
            two.getLocation().x += diff.x * step * 0.5f;
            two.getLocation().y += diff.y * step * 0.5f;
            two.getVelocity().set(finalVelX, finalVelY);
        }
        // Clamping happens only after the merge test, so negative drives can still trigger that
        // test.
        if (imp1 < 0.0f) imp1 = 0.0f;
        if (imp2 < 0.0f) imp2 = 0.0f;
        // Shield hits double only the push, because the damage was already fixed above.
        if (shieldHit1) imp1 *= 2f;
        if (shieldHit2) imp2 *= 2f;


        Vector2f cv1Normal = centerVector1.negate(new Vector2f());
        Vector2f cv2Normal = centerVector2.negate(new Vector2f());
        // Each entity's drive times its speed is split by mass, and the lighter entity takes the
        // larger share. With drive 0.1, speed 200 and masses 100/300, the total is 20: one gets 15
        // and two gets 5.
        float imp1_2 = imp2 * vel2Mag * mass2 / (mass1 + mass2);
        float imp2_2 = imp2 * vel2Mag * mass1 / (mass1 + mass2);
        float vel2_1 = imp1 * vel1Mag * mass1 / (mass1 + mass2);
        float vel1_2 = imp1 * vel1Mag * mass2 / (mass1 + mass2);
        // asteroids from rings don't damage what they hit
        boolean c1 = false;
        if (one instanceof Asteroid && ((Asteroid) one).isFromRing()) c1 = true;
        boolean c2 = false;
        if (two instanceof Asteroid && ((Asteroid) two).isFromRing()) c2 = true;
        // The same damage value goes to both sides, with no source ship credited.
        if (one instanceof DamageableEntity && !c2) {
            ((DamageableEntity) one).applyDamage(point, new DamageInfo(dmg, false, DamageType.KINETIC),
                    shieldHit1, step, null);
        }
        if (two instanceof DamageableEntity && !c1) {
            ((DamageableEntity) two).applyDamage(point, new DamageInfo(dmg, false, DamageType.KINETIC),
                    shieldHit2, step, null);
        }

        // The push directions point from the contact point back toward each center, so the two
        // pushes separate the entities.
        float cp1pow = imp2_2;

        one.getVelocity().x += cv1Normal.x * imp1_2;
        one.getVelocity().y += cv1Normal.y * imp1_2;
        two.getVelocity().x += cv2Normal.x * cp1pow;
        two.getVelocity().y += cv2Normal.y * cp1pow;
        // One now receives its share of its own drive, and two its share of its own.
        cp1pow = vel1_2;
        one.getVelocity().x += cv1Normal.x * cp1pow;
        one.getVelocity().y += cv1Normal.y * cp1pow;
        two.getVelocity().x += cv2Normal.x * vel2_1;
        two.getVelocity().y += cv2Normal.y * vel2_1;
    }
}
