/*
 * Drives one ship system through its charge cycle and applies what the spec says the system does
 * to its ship. The constructor works out flux costs, durations, uses and regen from the spec, the
 * ship's base stats and any stats-script overrides, then builds a ChargeTracker with this object
 * as its state listener. Each frame, advance passes any pending fire request to the tracker and
 * runs the subclass hook advanceImpl. It then applies or unapplies the stats script by effect
 * level, and while the system is active it drives sounds, visuals and per-frame command blocks.
 * Status entries are rebuilt from scratch every frame through maintainStatus, and the tracker's
 * callbacks handle activation sounds, the CR cost and useSystem.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.audio.AudioFilters;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemSpecAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScriptAdvanced;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.CommandType;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.loading.specs.SoundFile;
import com.fs.starfarer.loading.specs.SoundSetSpec;
import com.fs.starfarer.ui.overlay.StatusOverlay.StatusData;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

import sound.Sound;

public abstract class BaseShipSystem implements ChargeTracker.SystemStateListener, ShipSystemAPI {
    
    private static Logger logger = Logger.getLogger(BaseShipSystem.class);
    
    /**
     * Fixed identity keys for status entries; only STATUSKEY1 is used here, for the
     * zero-flux-boost notice.
     */
    protected Object STATUSKEY1 = new Object();
    protected Object STATUSKEY2 = new Object();
    protected Object STATUSKEY3 = new Object();
    protected Object STATUSKEY4 = new Object();
    
    /**
     * One key per status slot the stats script may fill; advance asks the script for indices 0 to
     * 6, so the array length sets how many script lines can show.
     */
    protected Object [] statusKeys = new Object[7];
    {
        // Filled in an instance initializer so each system instance has its own keys, and entries
        // from different systems never share an identity.
        for (int i = 0; i < statusKeys.length; i++) {
            statusKeys[i] = new Object();
        }
    }
    
    
    /**
     * Holds the state machine, the flux costs and the ammo; nearly every query below delegates to
     * it, so it must exist before updateValuesFromStats runs.
     */
    protected ChargeTracker chargeTracker;
    protected com.fs.starfarer.combat.entities.Ship ship;
    protected SoundSetSpec useSoundSet = null;
    protected SoundSetSpec deacivateSoundSet = null;
    protected SoundSetSpec outOfAmmoSet = null;
    protected SoundSetSpec impactSet = null;
    private SoundSetSpec loopSoundSet;
    private SoundFile loopSoundInstance;
    
    protected Vector2f targetLoc = null;
    protected ShipSystemSpec spec;
    
    /**
     * Cleared at the start of each advance and refilled during that frame, so it only ever holds
     * the current frame's entries.
     */
    private List<StatusData> statusList = new ArrayList<StatusData>();
    
    private ShipSystemStatsScript statsScript = null;
    
    /**
     * Scales every sound this system plays; the constructor halves it for fighters and drones.
     */
    protected float volume = 1f;
    
    /**
     * Set by fire and consumed by the next advance, which always resets it after handing it to the
     * tracker, so a request lasts exactly one frame.
     */
    private boolean fireRequested = false; 
    /**
     * Seconds since the last failure sound, or since construction. The failedTo methods act only
     * once it passes 2, so failure feedback repeats at most about every two seconds. A failure in
     * the first two seconds of a system's life stays silent.
     */
    private float failedTimer = 0f;
    
    /**
     * Keeps unapply from running every idle frame. It becomes true after one unapply and false
     * again whenever apply runs.
     */
    private boolean scriptUnapplied = false;
    /**
     * Marks that an active frame has happened, so advance resets glow, jitter and alpha exactly
     * once after the system leaves its active states.
     */
    private boolean wasActive = false;
    /** The state last logged; each change is logged at DEBUG with what the system has done. */
    private SystemState loggedState = SystemState.IDLE;
    
    /**
     * The currently playing activation sound and the file it came from; advance fades the sound
     * during charge-down using the file's own volume as the base.
     */
    private Sound activationSound = null;
    private SoundFile activationSoundFile = null;
    
    protected EnumSet<CombatEngineLayers> layers = EnumSet.noneOf(CombatEngineLayers.class);
    
	/**
	 * The tracker is built before updateValuesFromStats because that method writes max ammo, regen
	 * and cooldown into it. Ammo is filled only after that call, so the starting count uses the
	 * bonus-modified maximum.
	 */
	public BaseShipSystem(com.fs.starfarer.combat.entities.Ship ship, ShipSystemSpec spec) {
	    this.ship = ship;
	    this.spec = spec;
	    
	    if (ship.isFighter() || ship.isDrone()) {
	        volume = 0.5f;
	    }
	    
	    // Flux per use is a flat amount plus fractions of the ship's base flux capacity and base
	    // dissipation. For example, 10 flat plus 0.1 × 1000 capacity plus 0.5 × 100 dissipation
	    // gives 10 + 100 + 50 = 160.
	    float fluxPerUse = spec.getFluxPerUse();
        float baseFlux = ship.getStats().getFluxCapacity().getBaseValue();
        fluxPerUse += spec.getFluxPerUseBaseCap() * baseFlux;
        baseFlux = ship.getStats().getFluxDissipation().getBaseValue();
        fluxPerUse += spec.getFluxPerUseBaseRate() * baseFlux;
        
        // Same three-part sum as the per-use cost, applied to the per-second flux drain.
        float fluxPerSecond = spec.getFluxPerSecond();
        baseFlux = ship.getStats().getFluxCapacity().getBaseValue();
        fluxPerSecond += spec.getFluxPerSecondBaseCap() * baseFlux;
        baseFlux = ship.getStats().getFluxDissipation().getBaseValue();
        fluxPerSecond += spec.getFluxPerSecondBaseRate() * baseFlux;
	    
	    statsScript = spec.getStatsScript();
	    
	    float in = spec.getIn();
	    float out = spec.getOut();
	    float active = spec.getActive();
	    int uses = spec.getMaxUses(ship.getStats());
	    float regen = spec.getRegen(ship.getStats());
	    
	    // A script override replaces the spec value only when it is zero or more, so a negative
	    // return means keep the spec value.
	    if (statsScript != null) {
	        if (statsScript.getInOverride(ship) >= 0) in = statsScript.getInOverride(ship);
	        if (statsScript.getOutOverride(ship) >= 0) out = statsScript.getOutOverride(ship);
	        if (statsScript.getActiveOverride(ship) >= 0) active = statsScript.getActiveOverride(ship);
	        if (statsScript.getUsesOverride(ship) >= 0) uses = statsScript.getUsesOverride(ship);
	        if (statsScript.getRegenOverride(ship) >= 0) regen = statsScript.getRegenOverride(ship);
	    }
	    
	    // Passing this registers the system as the tracker's state listener, which routes the
	    // tracker's callbacks to the system* methods below.
	    chargeTracker = new ChargeTracker(in, active, out, spec.getCooldown(ship.getStats()), 
	                                      fluxPerSecond, fluxPerUse, 
	                                      uses, regen, 
	                                      spec.isToggle(), spec.generatesHardFlux(), this);
	    updateValuesFromStats();
	    
	    // start with the maximum number of uses
	    chargeTracker.getAmmoTracker().setAmmo(chargeTracker.getAmmoTracker().getMaxAmmo());
	    
	    // Sound sets are looked up once here. A spec without a given sound leaves the field null,
	    // and each method that plays a sound checks for that.
	    if (spec.getUseSound() != null) {
	        useSoundSet = SpecStore.getSpec(SoundSetSpec.class, spec.getUseSound());
	    }
	    if (spec.getOutOfUsesSound() != null) {
	        outOfAmmoSet = SpecStore.getSpec(SoundSetSpec.class, spec.getOutOfUsesSound());
	    }
	    if (spec.getDeactivateSound() != null) {
	        deacivateSoundSet = SpecStore.getSpec(SoundSetSpec.class, spec.getDeactivateSound());
	    }
	    if (spec.getLoopSound() != null) {
	        loopSoundSet = SpecStore.getSpec(SoundSetSpec.class, spec.getLoopSound());
	    }
	    
	    if (spec.getImpactSound() != null) {
            impactSet = SpecStore.getSpec(SoundSetSpec.class, spec.getImpactSound());
        }
	}

	
	/**
	 * Recomputes max uses, regen and cooldown so later changes to the ship's bonus stats take
	 * effect. Script overrides follow the same non-negative rule as in the constructor. The result
	 * goes through the ship's uses and regen bonuses; the max uses is truncated to int, so a
	 * computed 2.7 becomes 2. Current ammo is not touched here.
	 */
	public void updateValuesFromStats() {
	    int uses = spec.getMaxUses(null);
	    float regen = spec.getRegen(null);
	    
	    if (statsScript != null) {
            if (statsScript.getUsesOverride(ship) >= 0) uses = statsScript.getUsesOverride(ship);
            if (statsScript.getRegenOverride(ship) >= 0) regen = statsScript.getRegenOverride(ship);
        }
	    
	    int maxUses = (int) ship.getStats().getSystemUsesBonus().computeEffective(uses);
	    float regenValue = ship.getStats().getSystemRegenBonus().computeEffective(regen);
	    float cooldown = spec.getCooldown(ship.getStats());
	    chargeTracker.getAmmoTracker().setMaxAmmo(maxUses);
	    chargeTracker.getAmmoTracker().setAmmoPerSecond(regenValue);
	    chargeTracker.setCooldownTime(cooldown);			        
	}
	
     public SystemState getState() {
         return chargeTracker.getState();
     }

	public String getId() {
		return spec.getId();
	}
	
	public float getFluxPerUse() {
	    return chargeTracker.getActivationFlux();
	}
	
	public float getFluxPerSecond() {
	    return chargeTracker.getFluxRate();
	}
	
	public void setFluxPerUse(float value) {
	    chargeTracker.setActivationFlux(value);
	}
	
	public void setFluxPerSecond(float value) {
	    chargeTracker.setFluxRate(value);
	}

	/**
	 * Only gated for specs that require the zero-flux engine boost; every other system reports
	 * true here.
	 */
	public boolean canBeActivated() {
	    if (spec.isRequiresZeroFluxBoost()) {
	        return ship.isEngineBoostActive();
	    }
	    return true;
	}

	/**
	 * Only stores the target and raises the request flag; the tracker sees the request on the next
	 * advance.
	 */
	public void fire(Vector2f targetLoc) {
	    this.targetLoc = targetLoc;
	    fireRequested = true;
	}

    public Vector2f getTargetLoc() {
        return targetLoc;
    }

	/**
	 * Key under which the stats script registers its modifiers on the ship's stats; apply and
	 * unapply must use the same key to match each other.
	 */
	public String getStatModId() {
		return spec.getId() + " effect";
	}


	public ShipSystemStatsScript getScript() {
		return statsScript;
	}
	

    /**
     * Applies the sound filter while active and, when paused, runs the stats script if the spec allows it.
     */
    public void advanceEvenIfPaused() {
        // Sound filtering is applied every frame while active, whether or not the game is paused.
        if (ship == null || spec == null) return;
        if (isActive()) {
            wasActive = true;
            float effect = getEffectLevel();
            if (spec.getSoundFilterType() == AudioFilters.FilterType.LOWPASS) {
                // The low-pass filter is only touched when this ship is the player's ship or the
                // one the combat camera follows.
                if (ship == CombatEngine.getInstance().getPlayerShip() ||
                        (CombatEngine.getInstance().getCombatUI() != null && 
                                ship == CombatEngine.getInstance().getCombatUI().getEntityToFollow())) {
                    // Each gain moves from 1 toward the spec gain as the effect rises. For
                    // example, gain 0.2 at effect 0.5 with multiplier 1 gives 1 − 0.8 × 0.5 = 0.6.
                    float fsm = getSoundFilterLevelMult();
                    AudioFilters.setLowpass(1 - (1 - spec.getFilterGain()) * effect * fsm,
                                            1 - (1 - spec.getFilterGainHF()) * effect * fsm);
                }
            }
        }
        
        // While paused, advance is not relied on, so the script is applied here using the same
        // effect rule as advance.
        if (CombatEngine.getInstance().isPaused() && spec.isRunScriptWhilePaused()) {
            float scriptEffect = getScriptEffectLevel();
            if (statsScript != null && (scriptEffect > 0 || spec.isRunScriptWhileIdle())) {
                SystemState state = chargeTracker.getState();
                if (state != null) {
                    ShipSystemStatsScript.State mappedState = null;
                    switch (state) {
                    case IDLE:
                        mappedState = ShipSystemStatsScript.State.IDLE;
                        break;
                    case IN:
                        mappedState = ShipSystemStatsScript.State.IN;
                        break;
                    case ACTIVE:
                        mappedState = ShipSystemStatsScript.State.ACTIVE;
                        break;
                    case OUT:
                        mappedState = ShipSystemStatsScript.State.OUT;
                        break;
                    case COOLDOWN:
                        mappedState = ShipSystemStatsScript.State.COOLDOWN;
                        break;
                    }
                    // The tracker's state is translated one-to-one into the script API's state
                    // enum before the call.
                    statsScript.apply(ship.getStats(), getStatModId(), mappedState, scriptEffect);
                    scriptUnapplied = false;
                }
            }
        }
    }






    /**
     * Removes the script's modifiers unconditionally, without touching the scriptUnapplied flag
     * that advance keeps.
     */
    public void unapply() {
		
		if (statsScript != null) {
			statsScript.unapply(ship.getStats(), getStatModId());
		}
	}
	

	
	/**
	 * Uses the same condition as the command-blocking branch in advance: full effect, charging up,
	 * charging down when the spec blocks then, or a system that cannot be deactivated. The
	 * non-short-circuit operators evaluate every part, but the result is the plain logical OR.
	 */
	public boolean shouldBlockCommands() {
	    return 

        (getEffectLevel() >= 1f | 
        chargeTracker.getState() == SystemState.IN) |

        (spec.isBlockActionsWhileChargingDown() && 
        chargeTracker.getState() == SystemState.OUT) |

        !canBeDeactivated();
	}






    public void advance(float amount) {
	    
	    failedTimer += amount;
	    
	    // An advanced script can veto a pending fire request; a veto clears the request and goes
	    // through the out-of-ammo feedback path.
	    if (fireRequested && getScript() instanceof ShipSystemStatsScriptAdvanced) {
	        ShipSystemStatsScriptAdvanced adv = (ShipSystemStatsScriptAdvanced) getScript();
	        if (!adv.isUsable(this, ship)) {
	            fireRequested = false;
	            failedToActivateDueToAmmo();
	        }
	    }
        // The tracker gets the request first, so the state read later in this frame already
        // reflects any transition it caused.
        chargeTracker.advance(fireRequested, amount);
        fireRequested = false;
        
        // Clearing comes before advanceImpl so that subclasses can add this frame's status entries
        // during their own update.
        statusList.clear();
        advanceImpl(amount);
        
        SystemState state = chargeTracker.getState();
        ShipSystemStatsScript.State mappedState = null;
        switch (state) {
        case IDLE:
            mappedState = ShipSystemStatsScript.State.IDLE;
            break;
        case IN:
            mappedState = ShipSystemStatsScript.State.IN;
            break;
        case ACTIVE:
            mappedState = ShipSystemStatsScript.State.ACTIVE;
            break;
        case OUT:
            mappedState = ShipSystemStatsScript.State.OUT;
            break;
        case COOLDOWN:
            mappedState = ShipSystemStatsScript.State.COOLDOWN;
            break;
        }
        // The script runs when the effect level is above zero, or at any level for specs marked to
        // run while idle.
        float scriptEffect = getScriptEffectLevel();
        
        if (scriptEffect > 0 || spec.isRunScriptWhileIdle()) {
            if (statsScript != null) {
                // Script status lines are built only for the player's ship; the apply call below
                // runs for every ship.
                if (ship == CombatEngine.getInstance().getPlayerShip()) {
                    for (int i = 0; i < statusKeys.length; i++) {
                        ShipSystemStatsScript.StatusData status = statsScript.getStatusData(i, mappedState, scriptEffect);
                        if (status == null) continue;
                        maintainStatus(statusKeys[i], status.text, status.isDebuff);
                    }
                }
                statsScript.apply(ship.getStats(), getStatModId(), mappedState, scriptEffect);
                scriptUnapplied = false;
            }
        } else {
            // After the effect drops to zero, unapply runs once and is then skipped until the next
            // apply clears the flag.
            if (!scriptUnapplied) {
                if (statsScript != null) {
                    statsScript.unapply(ship.getStats(), getStatModId());
                    scriptUnapplied = true;
                }
            }
        }
        
        
        // The log line is built after advanceImpl and the script status lines, but before the
        // zero-flux-boost notice and the active-state entries below, so those never appear in it.
        // The first line is written when the state first differs from IDLE.
        if (state != loggedState) {
            loggedState = state;
            StringBuilder lines = new StringBuilder();
            for (StatusData status : statusList) lines.append("; ").append(status.getText());
            logger.debug(String.format("%s [%s] system [%s] %s: flux %.0f/%.0f, uses %s, top speed %.0f, speed %.0f, shield %s%s",
                    ship.getName(), ship.getHullSpec().getHullId(), getId(), state, ship.getFluxTracker().getCurrFlux(),
                    ship.getFluxTracker().getMaxFlux(), usesAmmo() ? getAmmo() + "/" + getMaxAmmo() : "unlimited", ship.getStats().getMaxSpeed().getModifiedValue(),
                    ship.getVelocity().length(), ship.isShieldOn() ? "on" : "off", lines));
        }
        
        // Shown only while idle or cooling down, so a running system never displays it even if the
        // boost ends.
        if (!isActive() && spec.isRequiresZeroFluxBoost() && !canBeActivated()) {
            maintainStatus(STATUSKEY1, "requires zero flux boost", true);
        }
        
        if (isActive()) {
            wasActive = true;
            float effect = getEffectLevel();
            // The activation sound fades with the effect level only during charge-down, only while
            // it is still playing, and only if the spec asks for it.
            if (activationSound != null) {
                if (state == SystemState.OUT && activationSound.isPlaying() && spec.isFadeActivationSoundOnChargedown()) {
                    activationSound.setVolume(activationSoundFile.getVolume() * effect * volume);
                }
            }
            if (loopSoundInstance != null) {
                SoundPlayer.playLoop(loopSoundInstance, this, 1, effect * volume,
                        ship.getLocation(), ship.getVelocity());
            }
            
            // Alpha moves from 1 toward the spec alpha as the effect rises. For example, spec
            // alpha 0.25 at effect 0.5 gives 1 − 0.75 × 0.5 = 0.625.
            if (spec.getShipAlpha() < 1) {
                ship.setExtraAlphaMult(1 - (1 - spec.getShipAlpha()) * effect);
            }
            // The jitter reach grows with ship size. For example, range 10 plus fraction 0.5 ×
            // collision radius 40 gives 30.
            if (spec.getJitterEffectColor() != null) {
                ship.setJitter(this,
                        spec.getJitterEffectColor(),
                        effect, spec.getJitterCopies(),
                        spec.getJitterMinRange(), spec.getJitterRange() + 
                            spec.getJitterRangeRadiusFraction() * ship.getCollisionRadius());
            }
            if (spec.getJitterUnderEffectColor() != null) {
                ship.setJitterUnder(this,
                        spec.getJitterUnderEffectColor(),
                        effect, spec.getJitterUnderCopies(),
                        spec.getJitterUnderMinRange(), spec.getJitterUnderRange() + 
                                spec.getJitterUnderRangeRadiusFraction() * ship.getCollisionRadius());
            }
            if (spec.getWeaponGlowColor() != null) {
                ship.setWeaponGlow(effect, spec.getWeaponGlowColor(), spec.getWeaponTypes());
            }
            
            // Shield multipliers are passed as offsets from 1, so a thickness multiplier of 2
            // becomes 1 and a multiplier of 1 means no change.
            if (ship.getShield() != null) {
                ship.getShield().applyShieldEffects(spec.getShieldInnerColor(), spec.getShieldRingColor(),
                                                    spec.getShieldThicknessMult() - 1, spec.getShieldFluctuationMult() - 1,
                                                    effect);
            }
            
            if (spec.getEngineGlowColor() != null) {
                ship.getEngineController().getEngineGlow().applyColorShift(this,
                                                                                          spec.getEngineGlowColor(),
                                                                                          spec.getEngineGlowContrailColor(),
                                                                                          effect, spec.getEngineGlowMaxBlend());
            }
            
            // Skipped when all three multipliers are exactly 1. Otherwise each one is passed as an
            // offset scaled by effect; for example, a length multiplier of 1.5 at effect 0.5
            // becomes 0.25.
            if (spec.getEngineGlowLengthMult() != 1 || spec.getEngineGlowWidthMult() != 1 || spec.getEngineGlowGlowMult() != 1) {
                ship.getEngineController().getEngineGlow().applySizeShift(this, 
                                                                          (spec.getEngineGlowLengthMult() - 1) * effect, 
                                                                          (spec.getEngineGlowWidthMult() - 1) * effect, 
                                                                          (spec.getEngineGlowGlowMult() - 1) * effect);
            }
            
            // Set every active frame; the inactive branch clears it only when this is the ship's
            // main system.
            ship.getEngineController().getEngineGlow().setHiddenNozzlesActive(spec.isEngineActivateHiddenNozzles());
            
            if (spec.isAlwaysAccelerate()) {
                ship.giveCommand(new ShipCommand(CommandType.ACCELERATE, null, true));
            }
            
            // Same condition as shouldBlockCommands, written out here. Each blocked command must
            // be renewed every frame, because the blocks and the hold-fire last one frame only.
            if (effect >= 1f |
                    chargeTracker.getState() == SystemState.IN |

                    (spec.isBlockActionsWhileChargingDown() && 
                    chargeTracker.getState() == SystemState.OUT) |

                    !canBeDeactivated()) {
                
                // Hull tags that widen what stays usable while weapons or shields are locked by
                // this system.
                boolean specialSystemUse = ship.getHullSpec().hasTag("special_allows_system_use");
                boolean systemSpecialUse = ship.getHullSpec().hasTag("system_allows_special_use");
                
                if (!spec.isAccelerateAllowed()) {
                    maintainStatus(CommandType.ACCELERATE, "thruster controls locked", true);
                    ship.blockCommandForOneFrame(CommandType.ACCELERATE);
                    ship.blockCommandForOneFrame(CommandType.ACCELERATE_BACKWARDS);
                    ship.blockCommandForOneFrame(CommandType.DECELERATE);
                }
                if (!spec.isTurningAllowed()) {
                    ship.blockCommandForOneFrame(CommandType.TURN_LEFT);
                    ship.blockCommandForOneFrame(CommandType.TURN_RIGHT);
                }
                // One status line covers both strafe and turn locks, so only a single "maneuvering
                // jets disabled" entry appears.
                if (!spec.isStrafeAllowed() || !spec.isTurningAllowed()) {
                    maintainStatus(CommandType.TURN_LEFT, "maneuvering jets disabled", true);
                }
                // When firing is locked, weapon groups are blocked and fire is held for this
                // frame.
                if (!spec.isFiringAllowed()) {
                    
                    // the ship system stays usable if it allows use while the right-click system is on, or the hull allows it
                    boolean canUseSystems = false;
                    // The ship's system stays usable if its spec allows use while the right-click
                    // system is on; the hull tag below also grants this.
                    if (ship.getSystem() != null && ship.getSystem().getSpec().isCanUseWhileRightClickSystemOn()) {
                        canUseSystems = true;
                    } else {
                        canUseSystems = false;
                    }
                    if (specialSystemUse) {
                        canUseSystems = true;
                    }
                    
                    // USE_SYSTEM is blocked only when this object is the ship's phase cloak, the
                    // right-click slot, and neither exemption applies.
                    if (ship.getPhaseCloak() == this && !canUseSystems) {
                        ship.blockCommandForOneFrame(CommandType.USE_SYSTEM);
                    }

                    maintainStatus(CommandType.USE_SELECTED_GROUP, "weapon systems disabled", true);
                    ship.blockCommandForOneFrame(CommandType.USE_SELECTED_GROUP);
                    ship.setHoldFireOneFrame(true);
                }
                
                if (!spec.isVentingAllowed()) {
                    maintainStatus(CommandType.VENT_FLUX, "venting disabled", true);
                    ship.blockCommandForOneFrame(CommandType.VENT_FLUX);
                }

                // Specials stay usable under the hull tag only on a ship that has a right-click
                // system and is not a phase ship.
                boolean canUseSpecials = systemSpecialUse && ship.getPhaseCloak() != null && !ship.isPhaseShip();
                
                // With no right-click system, locked shields are switched off immediately, not
                // only blocked from toggling.
                if (!spec.isShieldAllowed() && ship.getPhaseCloak() == null) {
                    maintainStatus(CommandType.TOGGLE_SHIELD, "shields disabled", true);
                    if (ship.isShieldOn()) ship.getShield().toggleOff();
                    ship.blockCommandForOneFrame(CommandType.TOGGLE_SHIELD);
                }
                // If the ship has a right-click system, this system is not it, and specials are
                // not exempt, a running right-click system is forced into cooldown. The status
                // text depends on whether it is a phase ship.
                if (!spec.isShieldAllowed() && ship.getPhaseCloak() != null && 
                        this != ship.getPhaseCloak() && !canUseSpecials) {
                    if(!ship.isPhaseShip()) {
                        maintainStatus(CommandType.TOGGLE_SHIELD, "special disabled", true); 
                    } else {
                        maintainStatus(CommandType.TOGGLE_SHIELD, "cloak disabled", true);              
                    }
                    if (ship.getPhaseCloak().isOn())
                        ship.getPhaseCloak().getChargeTracker().startCooldown();
                    ship.blockCommandForOneFrame(CommandType.TOGGLE_SHIELD);
                }
                if (!spec.isStrafeAllowed()) {
                    ship.blockCommandForOneFrame(CommandType.STRAFE_LEFT);
                    ship.blockCommandForOneFrame(CommandType.STRAFE_RIGHT);
                }
            }
            // Dissipation flags only hold for the current frame, so they are set again on every
            // active frame.
            if (!spec.isDissipationAllowed()) {
                ship.getFluxTracker().setCanDissipateThisFrame(false);
            }
            if (!spec.isHardDissipationAllowed()) {
                ship.getFluxTracker().setCanDissipateHardFluxThisFrame(false);
            }
            // Only one dissipation status line is shown; the full block takes precedence over the
            // hard-flux-only block.
            if (!spec.isDissipationAllowed()) {
                maintainStatus(CommandType.VENT_FLUX, "no flux dissipation", true);
            } else if (!spec.isHardDissipationAllowed()) {
                maintainStatus(CommandType.VENT_FLUX, "no hard flux dissipation", true);                
            }
            
        } else {
            // One-time cleanup on the first inactive frame after activity: it zeroes weapon glow,
            // clears jitter, restores alpha and drops the activation sound handle.
            if (wasActive) {
                activationSound = null;
                activationSoundFile = null;
                if (spec.getWeaponGlowColor() != null) {
                    ship.setWeaponGlow(0, spec.getWeaponGlowColor(), spec.getWeaponTypes());
                }
                if (spec.getJitterEffectColor() != null) {
                    ship.setJitter(this, null, 1, 0, 0);
                }
                if (spec.getJitterUnderEffectColor() != null) {
                    ship.setJitterUnder(this, null, 1, 0, 0);
                }
                ship.setExtraAlphaMult(1);
                wasActive = false;
            }
            // The equality check keeps a second system on the same ship, such as the right-click
            // one, from clearing nozzles that the main system controls.
            if (ship.getSystem() == this) {
                ship.getEngineController().getEngineGlow().setHiddenNozzlesActive(false);
            }
        }
        
    }
	
	/**
	 * Scales the low-pass filter strength in advanceEvenIfPaused; 1 applies the spec gains in full
	 * at full effect.
	 */
	protected float getSoundFilterLevelMult() {
        return 1;
    }


    /**
     * Debuffs are inserted at the front, so they sort before buffs, with the newest debuff first.
     * Adding debuff A and then debuff B gives [B, A].
     */
    public void maintainStatus(Object key, String text, boolean isDebuff) {
        StatusData data = new StatusData(key, spec.getIconSpriteName(), getDisplayName(), text, isDebuff);
        if (isDebuff) {
            statusList.add(0, data);
        } else {
            statusList.add(data);
        }
    }


    public List<StatusData> getStatusData() {
        return statusList;
    }

	/**
	 * Counts only IN and ACTIVE; isActive below also counts OUT, so a charging-down system is
	 * active but not on.
	 */
	public boolean isOn() {
		SystemState state = chargeTracker.getState();

		return (state == SystemState.IN || state == SystemState.ACTIVE);
	}

	public boolean isActive() {
	    SystemState state = chargeTracker.getState();
	    
	    return state == SystemState.IN || state == SystemState.ACTIVE || 
	                state == SystemState.OUT;
	}
	
	public boolean isStateActive() {
		return chargeTracker.getState() == SystemState.ACTIVE;
	}
	
	public boolean isChargeup() {
		return (chargeTracker.getState() == SystemState.IN);
	}


	public boolean isChargedown() {
		return (chargeTracker.getState() == SystemState.OUT);
	}


	public boolean isCoolingDown() {
		return (chargeTracker.getState() == SystemState.COOLDOWN);
	}

	public ChargeTracker getChargeTracker() {
	    return chargeTracker;
	}
	
	
    public void notifyBeforeCollision(CombatEntity entity) {
	    
	}

    public void notifyAfterCollision(CombatEntity entity, float after) {
        
    }

    public void systemCooldownFinished() {}	
	
	public abstract void advanceImpl(float amount);
	
	public abstract void useSystem();
	
	/**
	 * Gives the same answer as usesAmmo; both read the tracker's ammo flag.
	 */
	public boolean usesAmmoForActivation() {
	    return chargeTracker.getAmmoTracker().usesAmmo();
	}

	public boolean usesAmmo() {
        return chargeTracker.getAmmoTracker().usesAmmo();
    }

	public AmmoTracker getAmmoTracker() {
	    return chargeTracker.getAmmoTracker();
	}

	public int getAmmo() {
	    return chargeTracker.getAmmoTracker().getAmmo();
	}

	/**
	 * Systems without ammo never report empty, whatever their stored count.
	 */
	public boolean isOutOfAmmo() {
	    return chargeTracker.getAmmoTracker().usesAmmo() && 
	                chargeTracker.getAmmoTracker().getAmmo() <= 0f;
	}

    public int getMaxAmmo() {
        return chargeTracker.getAmmoTracker().getMaxAmmo();
    }

    public float getAmmoPerSecond() {
        return chargeTracker.getAmmoTracker().getAmmoPerSecond();
    }

    public float getAmmoReloadProgress() {
        return chargeTracker.getAmmoTracker().getReloadProgress();
    }

    public void setAmmoReloadProgress(float value) {
        chargeTracker.getAmmoTracker().setReloadProgress(value);
    }

    public void setAmmo(int ammo) {
        chargeTracker.getAmmoTracker().setAmmo(ammo);
    }

    public ShipSystemSpec getSpec() {
	    return spec;
	}
	
	public ShipSystemSpecAPI getSpecAPI() {
	    return spec;
	}

	/**
	 * Uses the script's name override for the current state and effect if it returns non-null;
	 * otherwise it falls back to the spec name. The override is called twice, once to test it and
	 * once to return it.
	 */
	public String getDisplayName() {
	    SystemState state = chargeTracker.getState();
	    ShipSystemStatsScript.State mappedState = null;
	    if (state != null) {
            switch (state) {
            case IDLE:
                mappedState = ShipSystemStatsScript.State.IDLE;
                break;
            case IN:
                mappedState = ShipSystemStatsScript.State.IN;
                break;
            case ACTIVE:
                mappedState = ShipSystemStatsScript.State.ACTIVE;
                break;
            case OUT:
                mappedState = ShipSystemStatsScript.State.OUT;
                break;
            case COOLDOWN:
                mappedState = ShipSystemStatsScript.State.COOLDOWN;
                break;
            }
	    }
	    if (statsScript != null && mappedState != null && statsScript.getDisplayNameOverride(mappedState, getEffectLevel()) != null) {
            return statsScript.getDisplayNameOverride(mappedState, getEffectLevel());
	    }
	    return spec.getName();
	}

    public float getEffectLevel() {
        return chargeTracker.getEffectLevel();
    }
    
    /**
     * Returns the same effect level as getEffectLevel; it is kept separate so the script's level
     * can differ from the visual level.
     */
    public float getScriptEffectLevel() {
        return chargeTracker.getEffectLevel();
    }

    public float getCooldown() {
        return chargeTracker.getCooldownTime();
    }

    public void setCooldown(float cooldown) {
        chargeTracker.setCooldownTime(cooldown);
    }

    public float getCooldownRemaining() {
        return chargeTracker.getRemainingCooldown();
    }

    public void setCooldownRemaining(float value) {
        chargeTracker.setRemainingCooldown(value);
    }

    public float getDisplayedChargeLevel() {
        return chargeTracker.getStateProgress();
    }

    /**
     * The sound plays only for the player's ship. The timer is reset whenever more than two
     * seconds have passed, even when no sound plays, which starts a new two-second quiet window.
     */
    public void failedToActivateDueToAmmo() {
        if (failedTimer > 2) {
            if (outOfAmmoSet != null) {
                if (ship == CombatEngine.getInstance().getPlayerShip()) {
                    Vector2f loc = ship.getLocation();
                    SoundPlayer.playAt(outOfAmmoSet.pickRandom(),
                            1f, 1f * volume, loc.x, loc.y, ship.getVelocity().x, ship.getVelocity().y);
                }
            }
            failedTimer = 0f;
        }
    }


    /**
     * Same throttle and the same out-of-uses sound set as the ammo failure.
     */
    public void failedToActivateDueToFlux() {
        if (failedTimer > 2) {
            if (outOfAmmoSet != null) {
                if (ship == CombatEngine.getInstance().getPlayerShip()) {
                    Vector2f loc = ship.getLocation();
                    SoundPlayer.playAt(outOfAmmoSet.pickRandom(),
                            1f, 1f * volume, loc.x, loc.y, ship.getVelocity().x, ship.getVelocity().y);
                }
            }
            failedTimer = 0f;
        }
    }


    /**
     * Same throttle and sound as the other failure methods.
     */
    public void failedToDeactivate() {
        if (failedTimer > 2) {
            if (outOfAmmoSet != null) {
                if (ship == CombatEngine.getInstance().getPlayerShip()) {
                    Vector2f loc = ship.getLocation();
                    SoundPlayer.playAt(outOfAmmoSet.pickRandom(),
                            1f, 1f * volume, loc.x, loc.y, ship.getVelocity().x, ship.getVelocity().y);
                }
            }
            failedTimer = 0f;
        }
    }


    /**
     * Listener callback: it plays the activation sound, picks one loop sound file for this
     * activation, deducts the spec's CR cost, and then hands off to the subclass through
     * useSystem.
     */
    public void systemChargingUp() {
        if (useSoundSet != null) {
            Vector2f loc = ship.getLocation();
            activationSoundFile = useSoundSet.pickRandom();
            activationSound = SoundPlayer.playAt(activationSoundFile,
                1f, 1f * volume, loc.x, loc.y, ship.getVelocity().x, ship.getVelocity().y);
        }
        if (loopSoundSet != null) {
            loopSoundInstance = loopSoundSet.pickRandom();
        }
        
        // CR is deducted only for a positive cost. For example, current CR 0.7 with a cost of 0.05
        // leaves 0.65.
        float crUse = spec.getCrPerUse(); 
        if (crUse > 0) {
            ship.setCurrentCR(ship.getCurrentCR() - crUse);
        }
    
        useSystem();
    }

    public void systemActivated() {

    }

    /**
     * Listener callback that plays one deactivate sound at the ship's position.
     */
    public void systemChargingDown() {
        if (deacivateSoundSet != null) {
            Vector2f loc = ship.getLocation();
            SoundPlayer.playAt(deacivateSoundSet.pickRandom(),
                    1f, 1f * volume, loc.x, loc.y, ship.getVelocity().x, ship.getVelocity().y);
        }
    }


    /**
     * Cuts straight to cooldown in the tracker, without calling this class's own charge-down sound
     * method.
     */
    public void deactivate() {
        getChargeTracker().startCooldown();
    }

    /**
     * Dropping the loop file stops advance from renewing the loop call on later frames.
     */
    public void systemDeactivated() {
        loopSoundInstance = null; // even if loopSoundSet is null, this is fine
    }

    /**
     * The && short-circuits, so flux is only raised when the tracker says it can take the amount;
     * the result is false otherwise.
     */
    public boolean raiseFlux(float amount, boolean hard) {
        return ship.getFluxTracker().canTake(amount) && ship.getFluxTracker().increaseFlux(amount, hard);
    }


    /**
     * When the flux is hard, it is removed from the hard pool as well as the total. For example,
     * restoring 50 hard from 300 total / 200 hard leaves 250 / 150.
     */
    public void restoreFlux(float amount, boolean hard) {
        if (hard) {
            ship.getFluxTracker().setHardFlux(ship.getFluxTracker().getHardFlux() - amount);
        }
        ship.getFluxTracker().setCurrFlux(ship.getFluxTracker().getCurrFlux() - amount);
    }

    public boolean canBeDeactivated() {
        return true;
    }

    /**
     * Starts empty; the set is returned directly, so callers and subclasses see one shared set.
     */
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return layers;
    }

    public void render(CombatEngineLayers layer, CombatViewport viewport, float amount) {
        
    }

    /**
     * Active engine-mod systems report 150 extra units of render range; every other case reports
     * 0.
     */
    public float getExtraRenderRange() {
        if (spec.getType() == ShipSystemSpec.SystemType.ENGINE_MOD && isActive()) {
            return 150f;
        }
        return 0;
    }

    /**
     * These durations come straight from the spec and ignore the script overrides that the tracker
     * was built with.
     */
    public float getChargeUpDur() {
        return spec.getIn();
    }


    public float getChargeDownDur() {
        return spec.getOut();
    }


    public float getChargeActiveDur() {
        return spec.getActive();
    }
    
    /**
     * Sets the tracker's state directly, without any listener transition logic here. The fraction
     * is used only for IN, OUT and COOLDOWN, and is ignored for IDLE and ACTIVE.
     */
    public void forceState(SystemState state, float durFraction) {
        chargeTracker.setState(state);
        if (state == SystemState.IN) {
            chargeTracker.setInProgress(durFraction);
        }
        if (state == SystemState.OUT) {
            chargeTracker.setOutProgress(durFraction);
        }
        if (state == SystemState.COOLDOWN) {
            // Remaining cooldown is the fraction of the full cooldown; for example, a 10-second
            // cooldown with 0.3 leaves 3 seconds.
            chargeTracker.setRemainingCooldown(chargeTracker.getCooldownTime() * durFraction);
        }
    }
}
