/*
 * Resolves a hit between a damage-dealing entity and whatever it touched. It orders the pair,
 * ignores contacts between two objects from the same source ship, picks which side is the
 * projectile and which is the target, and blocks hits on the projectile's own ship except in a few
 * cases. Unarmed missiles that meet ships, asteroids or missiles are passed to the engine's bounce
 * handler instead. Otherwise a damageable target gets an impact push and damage, an impact sound
 * governed by spec flags, and damage notifications that can rewind the projectile. Missiles and
 * plasma shots destroyed by the hit are then removed. The engine is looked up once and cached.
 */
package com.fs.starfarer.combat.E.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CollisionHandler;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.DamageReceiver;
import com.fs.starfarer.combat.entities.DamageDealer;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.DamageableEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.launch.ImpactFX;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.settings.StarfarerSettings;

import org.lwjgl.util.vector.Vector2f;

public class ProjectileCollisionHandler implements CollisionHandler {

    public static final float IMPACT_THRESHOLD = 15;

    private CombatEngine engine = null;

    @Override public void advance(float step) {}

    @Override
    public void handleCollision(Object thing1, Object thing2, Vector2f point,
                                boolean shieldHit1, boolean shieldHit2, float step) {

        if (!(thing1 instanceof CombatEntity) || !(thing2 instanceof CombatEntity)) {
            return;
        }
        CombatEntity one = (CombatEntity) thing1;
        CombatEntity two = (CombatEntity) thing2;

        // A missile in the first slot is moved to second, unless the other object is a larger
        // missile. Shield flags are swapped with their entities.
        boolean swap = false;
        if (one instanceof Missile) {
            if (two instanceof Missile && one.getCollisionRadius() < two.getCollisionRadius()) {
                // the smaller missile stays first
            } else {
                swap = true;
            }
        }

        if (swap) {
            CombatEntity temp = one;
            one = two;
            two = temp;
            boolean tempBool = shieldHit1;
            shieldHit1 = shieldHit2;
            shieldHit2 = tempBool;
        }


        // Two damage dealers with the same non-null source ship never hurt each other.
        if (one instanceof DamageDealer && two instanceof DamageDealer) {
            DamageDealer one2 = (DamageDealer) one;
            DamageDealer two2 = (DamageDealer) two;

            if (one2.getSourceShip() != null && one2.getSourceShip() == two2.getSourceShip()) {
                return;
                // prevent bullet vs. bullet FF
            }
        }

        CombatEntity entity = one; // will hold the target on which the projectile hit
        DamageDealer projectile = null; // will hold the projectile
        boolean eShieldHit = shieldHit1;

        // The first object is the projectile when its collision class is one of these, or when the
        // second cannot deal damage. The cast assumes the first object is then a DamageDealer.
        if (one.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF ||
                one.getCollisionClass() == CollisionClass.PROJECTILE_FF ||
                one.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER ||
                one.getCollisionClass() == CollisionClass.STAR ||
                !(two instanceof DamageDealer)) {
            projectile = (DamageDealer) one;
            entity = two;
            eShieldHit = shieldHit2;
        } else {
            projectile = (DamageDealer) two;
        }

        // Between two missiles, this replaces the choice above. The one with more max hitpoints,
        // or a flare in the first slot, becomes the target. On a tie the first one is the
        // projectile.
        if (one instanceof Missile && two instanceof Missile) {
            Missile one2 = (Missile) one;
            Missile two2 = (Missile) two;

            if (one2.getMaxHitpoints() > two2.getMaxHitpoints() || one2.isFlare()) {
                projectile = two2;
                entity = one;
            } else {
                projectile = one2;
                entity = two;
            }
        }

        // Self-hits are allowed for fizzling missiles that can hit their source, for
        // ship-and-asteroid collision classes, and for friendly-fire explosions. They also go
        // through when the source ship is a hulk.
        if (projectile.getSourceShip() == entity && projectile.getSourceShip() != null) {
            // prevent any friendly fire for projectiles
            boolean allowDamageSource = false;
            // Can the projectile damage its own source?
            if (projectile instanceof Missile && ((Missile) projectile).isFizzling() && ((Missile) projectile).canHitSource()) {
                allowDamageSource = true;
            } else if (projectile.getCollisionClass() == CollisionClass.HITS_SHIPS_AND_ASTEROIDS) {
                allowDamageSource = true;
            } else if (projectile.getCollisionClass() == CollisionClass.MISSILE_FF
                    && projectile instanceof DamagingExplosion) {
                allowDamageSource = true;
            }

            if (!projectile.getSourceShip().isHulk() && !allowDamageSource) {
                return;
            }
        }

        if (engine == null) {
            engine = CombatEngine.getInstance();
        }

        // When both are missiles, m ends up as the second one. So an unarmed second missile
        // bounces even if the first is armed, while an armed second missile does not.
        if ((one instanceof Missile || two instanceof Missile) &&
                (one instanceof Ship || two instanceof Ship ||
                        one instanceof Asteroid || two instanceof Asteroid ||
                        (one instanceof Missile && two instanceof Missile))) {
            Missile m = null;
            if (one instanceof Missile) m = (Missile) one;
            if (two instanceof Missile) m = (Missile) two;
            boolean missilesFizzling = false;
            if (one instanceof Missile && two instanceof Missile) {
                Missile one2 = (Missile) one;
                Missile two2 = (Missile) two;
                missilesFizzling = !one2.isArmed() && !two2.isArmed();
            }
            if ((m != null && !m.isArmed()) || missilesFizzling) {
                // unarmed missiles bounce off instead of dealing damage
                CombatEngine.getInstance().getCollisionChecker().getBounceHandler().handleCollision(
                        one, two, point, shieldHit1, shieldHit2, step);
                return;
            }
        }
        // Targets that cannot take damage get no effect at all.
        if (entity instanceof DamageableEntity) {
            if (projectile instanceof CombatEntity) {
                CombatEntity p2 = (CombatEntity) projectile;
                // Ballistic projectiles always push the target. Other projectiles push only when
                // the impact setting is enabled, using the projectile's location and mass.
                if (projectile instanceof BallisticProjectile) {
                    ImpactEffects.applyBallisticImpact(
                            (BallisticProjectile) p2,
                            entity, point);
                } else if (StarfarerSettings.isProjectileImpactEnabled()) {
                    ImpactEffects.applyImpact(p2.getLocation(), p2.getMass(), entity, point);
                }
            }

            DamageInfo damage = projectile.getDamage(point, entity);

            // The receiver learns which dealer is hitting it just before applyDamage runs.
            if (entity instanceof DamageReceiver) {
                ((DamageReceiver) entity).setParamAboutToApplyDamage(projectile);
            }


            DamageResult results = ((DamageableEntity) entity)
                    .applyDamage(point, damage, eShieldHit, step, projectile.getSourceShip());

            // Sound flags come from the weapon spec, or else the missile's weapon spec, or else
            // the projectile spec. Shield damage mutes the sound under the no-shield flag, and
            // hull or primary armor damage mutes it under the no-non-shield flag. Null results
            // skip these finer checks.
            boolean makeImpactSound = true;
            if (projectile.getWeapon() != null) {
                makeImpactSound = !projectile.getWeapon().getSpec().isNoImpactSounds();
                if (makeImpactSound && results != null) {
                    if (results.getDamageToShields() > 0f && projectile.getWeapon().getSpec().isNoShieldImpactSounds()) {
                        makeImpactSound = false;
                    }
                    if ((results.getDamageToHull() + results.getDamageToPrimaryArmorCell()) > 0f &&
                            projectile.getWeapon().getSpec().isNoNonShieldImpactSounds()) {
                        makeImpactSound = false;
                    }
                }
            } else if (projectile instanceof Missile && ((Missile) projectile).getWeaponSpec() != null) {
                Missile m = (Missile)projectile;
                if (m.getWeaponSpec() != null) {
                    makeImpactSound = !m.getWeaponSpec().isNoImpactSounds();
                    if (makeImpactSound && results != null) {
                        if (results.getDamageToShields() > 0f && m.getWeaponSpec().isNoShieldImpactSounds()) {
                            makeImpactSound = false;
                        }
                        if ((results.getDamageToHull() + results.getDamageToPrimaryArmorCell()) > 0f &&
                                m.getWeaponSpec().isNoNonShieldImpactSounds()) {
                            makeImpactSound = false;
                        }
                    }
                }
            } else if (projectile instanceof DamagingProjectileAPI) {
                DamagingProjectileAPI dp = (DamagingProjectileAPI) projectile;
                if (dp.getProjectileSpec() != null) {
                    makeImpactSound = !dp.getProjectileSpec().isNoImpactSounds();
                    if (makeImpactSound && results != null) {
                        if (results.getDamageToShields() > 0f && dp.getProjectileSpec().isNoShieldImpactSounds()) {
                            makeImpactSound = false;
                        }
                        if ((results.getDamageToHull() + results.getDamageToPrimaryArmorCell()) > 0f &&
                                dp.getProjectileSpec().isNoNonShieldImpactSounds()) {
                            makeImpactSound = false;
                        }
                    }
                }
            }

            // Damage marked as DPS never plays an impact sound here.
            if (makeImpactSound && !damage.isDps()) {
                ImpactFX.playImpactSound(results, point, entity.getVelocity());
            }

            // A rewind moves the projectile back one step along its velocity: (600, 0) at step
            // 0.05 moves it back 30 in x.
            if (projectile.notifyDealtDamage(point, results, entity) == DamageDealer.HitResponse.REWIND_TO_LAST_FRAME) {
                CombatEntity entity2 = (CombatEntity) projectile;
                entity2.getLocation().x -= step * entity2.getVelocity().x;
                entity2.getLocation().y -= step * entity2.getVelocity().y;
            }
            // A target that is itself a non-missile dealer is notified with the roles swapped. Its
            // rewind also moves the projectile, so both rewinds together move it back two steps.
            if (entity instanceof DamageDealer && !(entity instanceof Missile)) {
                if (((DamageDealer)entity).notifyDealtDamage(
                        point, results, (CombatEntity) projectile) == DamageDealer.HitResponse.REWIND_TO_LAST_FRAME) {
                    CombatEntity entity2 = (CombatEntity) projectile;
                    entity2.getLocation().x -= step * entity2.getVelocity().x;
                    entity2.getLocation().y -= step * entity2.getVelocity().y;
                }
            }

            // Only missiles and plasma shots are removed here, even when other projectiles report
            // destruction.
            if (projectile.isDestroyedByCollision(entity)) {
                if ((projectile instanceof Missile || projectile instanceof PlasmaShot)) {
                    engine.removeObject(projectile);
                }
            }
        }
    }
}
