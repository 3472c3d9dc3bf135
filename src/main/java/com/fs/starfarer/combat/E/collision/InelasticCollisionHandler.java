/*
 * Makes two colliding entities move together and then pushes them apart along the line between
 * their centers. Both entities take the mass-weighted average velocity. A push is then added that
 * is split by mass and grows with the mass ratio. Each entity's rotation for the step is partly
 * rolled back, at most once per entity until advance clears the record. The static helper applies
 * the same averaging to a single entity.
 */
package com.fs.starfarer.combat.E.collision;

import com.fs.starfarer.combat.CollisionHandler;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.prototype.Utils;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class InelasticCollisionHandler implements CollisionHandler {

    private static final float PUSH_FORCE = 10f;

    /**
     * Holds the entities whose facing was already rolled back since the last advance, so several
     * contacts in one step undo the rotation only once.
     */
    private Set<CombatEntity> processed = new HashSet<CombatEntity>();

    @Override public void advance(float step) {
        // Clearing here makes the once-only rollback apply per advance call.
        processed.clear();
    }

    @Override
    public void handleCollision(Object thing1, Object thing2, Vector2f point,
                                boolean shieldHit1, boolean shieldHit2, float step) {
        if (!(thing1 instanceof CombatEntity) || !(thing2 instanceof CombatEntity)) return;
        CombatEntity one = (CombatEntity) thing1;
        CombatEntity two = (CombatEntity) thing2;
        float mass1 = one.getMass();
        float mass2 = two.getMass();

        // Rollback is skipped when the other side's shield took the hit. The factor is capped at
        // 1: masses 100/300 give 2 × 300 / 400 = 1.5, capped to 1, while 100/50 gives 0.67.
        if (!processed.contains(one) && !shieldHit2) {
            float factor = Math.min(2f * mass2 / (mass1 + mass2), 1f);
            one.setFacing(one.getFacing() - one.getAngularVelocity() * step * factor);
            processed.add(one);
        }
        if (!processed.contains(two) && !shieldHit1) {
            float factor = Math.min(2f * mass1 / (mass1 + mass2), 1f);
            two.setFacing(two.getFacing() - two.getAngularVelocity() * step * factor);
            processed.add(two);
        }

        Vector2f vel = new Vector2f();

        // This is the momentum-conserving shared velocity: the total momentum is divided by the
        // total mass.
        vel.x = one.getVelocity().x * mass1 + two.getVelocity().x * mass2;
        vel.x /= (mass1 + mass2);
        vel.y = one.getVelocity().y * mass1 + two.getVelocity().y * mass2;
        vel.y /= (mass1 + mass2);
        one.getVelocity().set(vel);
        two.getVelocity().set(vel);

        // Points from one toward two, so one is pushed back along it and two forward.
        Vector2f push1 = Vector2f.sub(two.getLocation(), one.getLocation(), new Vector2f());
        Utils.normalize(push1);
        float part1 = mass2 / (mass1 + mass2);
        float part2 = mass1 / (mass1 + mass2);
        // At least 1 for positive masses and capped at 7. With 100 vs 300 the ratio is 3 and the
        // power 30, so one gets 22.5 and two gets 7.5. Equal masses give 5 each.
        float ratio = Math.min(Math.max(mass1 / mass2, mass2 / mass1), 7f);
        float pushPower = PUSH_FORCE * ratio;
        one.getVelocity().x -= push1.x * part1 * pushPower;
        one.getVelocity().y -= push1.y * part1 * pushPower;
        two.getVelocity().x += push1.x * part2 * pushPower;
        two.getVelocity().y += push1.y * part2 * pushPower;

        // Only the entity whose shield was hit has its shield notified, so getShield must be
        // non-null when its flag is set.
        if (shieldHit1) {
            one.getShield().shieldHit(point, 5f, false, step);
        }
        if (shieldHit2) {
            two.getShield().shieldHit(point, 5f, false, step);
        }
    }

    /**
     * Only other's velocity is replaced. vel1 is just read, so masses 1 and 3 with velocities 0
     * and 4 give other 3.
     */
    public static void mergeVelocity(Vector2f vel1, float mass1, CombatEntity other) {
        float mass2 = other.getMass();
        Vector2f vel = new Vector2f();

        vel.x = vel1.x * mass1 + other.getVelocity().x * mass2;
        vel.x /= (mass1 + mass2);
        vel.y = vel1.y * mass1 + other.getVelocity().y * mass2;
        vel.y /= (mass1 + mass2);
        other.getVelocity().set(vel);
    }
}
