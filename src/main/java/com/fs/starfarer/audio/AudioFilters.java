/*
 * Drives up to two OpenAL EFX filters that are attached to sound sources as direct filters: a
 * primary one that is either lowpass or highpass, and a secondary lowpass. The public setters only
 * store gains and mark the filter as set for this frame. `update`, called with the elapsed time,
 * creates the OpenAL filter when needed, pushes the stored gains and attaches the filter to
 * sources. On a frame with no setter call, it eases the gains back toward 1 and deletes the filter
 * once every gain is exactly 1. A caller must therefore call a setter every frame to hold a filter
 * steady. All state is static and shared.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.EFX10;

import sound.SoundSourcePool;
import sound.SoundSourceRegistry;

public class AudioFilters {

    /**
     * Computed once when the class loads. It stays false when sound is disabled, when the device
     * lacks ALC_EXT_EFX, or when the check throws. Every method that touches OpenAL returns at
     * once while it is false.
     */
    public static boolean efxAvailable = false;
    
	static {
		try {
			if (StarfarerSettings.isSoundEnabled()) {
				efxAvailable = ALC10.alcIsExtensionPresent(AL.getDevice(), "ALC_EXT_EFX");
			}
		} catch (Throwable t) {
			t.printStackTrace();
			efxAvailable = false;
		}
    }

    public enum FilterType {
        LOWPASS,
        HIGHPASS,
        BANDPASS,
        NONE
    }
    
    /**
     * A null value means no primary filter is wanted, and `update` skips the primary block until a
     * setter runs.
     */
    private static FilterType activeFilter;
    /**
     * -1 means no OpenAL filter object exists. The create methods replace it and the delete method
     * restores -1.
     */
    private static int filterId = -1;
    /**
     * Set by `setLowpass` and `setHighpass`, and cleared at the end of each `update` that finds a
     * primary filter. While it is true, that update does not ease the gains.
     */
    private static boolean filterChanged = false;
    
    // Filter parameters
    private static float primaryGain = 1.0f;
    /**
     * Used only by the lowpass filter. The highpass filter keeps its second gain in
     * `primaryGainHf`.
     */
    private static float lowpassGainHf = 1.0f;
    /**
     * Used only by the highpass filter, where `applyHighpass` writes it as AL_HIGHPASS_GAINLF, the
     * low-frequency gain.
     */
    private static float primaryGainHf = 1.0f;
    
    // Secondary lowpass filter
    private static int secondaryFilterId = -1;
    /**
     * True while secondary gains are meant to be applied. It is set by `setSecondaryGains` and
     * cleared once the secondary gains ease back to neutral.
     */
    private static boolean secondaryActive = false;
    private static boolean secondaryChanged = false;
    private static float secondaryGainValue = 1.0f;
    private static float secondaryGainHfValue = 1.0f;
    private static float secondaryGainLfValue = 1.0f;

    public static class FilterSettings {
        public FilterType type;
        public float gain;
        public float gainHf;
        public float secondaryGain;
        public float secondaryGainHf;
        public float fadeInTime;
        public float fadeOutTime;
    }
    
    /**
     * The gains are applied before they are eased, so values set this frame reach OpenAL
     * unchanged. The neutral check happens before easing as well, so a filter is deleted on the
     * update after its gains reach 1.
     */
    public static void update(float amount) {
    	if (!efxAvailable) return;
        // Handle primary filter fading
        if (activeFilter != null) {
            switch (activeFilter) {
                case LOWPASS:
                    applyLowpass(primaryGain, lowpassGainHf);
                    break;
                case HIGHPASS:
                    applyHighpass(primaryGain, primaryGainHf);
                    break;
                default:
                    break;
            }
            
            // Only interpolate values that haven't been explicitly set
            boolean settingOverride = filterChanged;
            
            // This branch runs only when no setter ran since the previous update.
            if (!settingOverride) {
                // If all values are at neutral, clean up the filter
                if (isPrimaryNeutral()) {
                    // Detaches the filter from sources and frees the OpenAL object, so after this
                    // a later setter call makes `update` create a new one.
                    deletePrimaryFilter();
                    activeFilter = null;
                } else {
                    // Move filter values back towards neutral
                    primaryGain = Utils.approachValue(primaryGain, 1.0f, 2f, 1f, amount);
                    lowpassGainHf = Utils.approachValue(lowpassGainHf, 1.0f, 2f, 1f, amount);
                    primaryGainHf = Utils.approachValue(primaryGainHf, 1.0f, 2f, 1f, amount);
                }
            }
            // Reset the flag after each update
            filterChanged = false;
        }
        
        // Handle secondary filter fading
        if (secondaryActive) {
            // The secondary gains follow the same apply, check and ease sequence as the primary,
            // with a rate argument of 1 instead of 2.
            applySecondaryLowpass(secondaryGainValue, secondaryGainHfValue);
            
            // Only interpolate values that haven't been explicitly set
            boolean settingOverride = secondaryChanged;
            
            if (!settingOverride) {
                // If all values are at neutral, clean up the filter
                if (isSecondaryNeutral()) {
                    deleteSecondaryFilter();
                    secondaryActive = false;
                } else {
                    // Move filter values back towards neutral
                    secondaryGainValue = Utils.approachValue(secondaryGainValue, 1.0f, 1f, 1f, amount);
                    secondaryGainHfValue = Utils.approachValue(secondaryGainHfValue, 1.0f, 1f, 1f, amount);
                }
            }
            // Reset the flag after each update
            secondaryChanged = false;
        }
    }
    
    
    /**
     * Changes only fields, and OpenAL sees the values on the next `update`. When no primary filter
     * exists, the delete call returns at once because `filterId` is -1.
     */
    public static void setLowpass(float gain, float gainHf) {
    	if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
        // A filter of the other type is deleted, so that update makes one of this type.
        if (activeFilter != FilterType.LOWPASS) deletePrimaryFilter();
        activeFilter = FilterType.LOWPASS;
        primaryGain = gain;
        lowpassGainHf = gainHf;
        filterChanged = true; // Mark that the filter has been explicitly set
    }

    /**
     * Unlike the primary setters, this one also switches the secondary filter on, since it has
     * only one type.
     */
    public static void setSecondaryGains(float gain, float gainHf) {
    	if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
        secondaryGainValue = gain;
        secondaryGainHfValue = gainHf;
        secondaryChanged = true; // Mark as explicitly set
        secondaryActive = true;  // Ensure it's active
    }
    
    /**
     * `gainHf` becomes the highpass low-frequency gain, not a high-frequency one.
     */
    public static void setHighpass(float gain, float gainHf) {
    	if (!StarfarerSettings.getBoolean("enableSoundFilters")) return;
        if (activeFilter != FilterType.HIGHPASS) deletePrimaryFilter();
        activeFilter = FilterType.HIGHPASS;
        primaryGain = gain;
        primaryGainHf = gainHf;
        filterChanged = true; // Mark that the filter has been explicitly set
    }

    private static boolean isPrimaryNeutral() {
        // Exact float equality, so the easing in `update` must land exactly on 1.0 before the
        // filter is removed.
        return primaryGain == 1.0f && lowpassGainHf == 1.0f && primaryGainHf == 1.0f;
    }
    
    private static boolean isSecondaryNeutral() {
        return secondaryGainValue == 1.0f && secondaryGainHfValue == 1.0f;
    }

    /**
     * Frees any current primary filter object and generates a new one typed as highpass. The gains
     * themselves are written by `applyHighpass`.
     */
    private static void createHighpassFilter(float gain, float gainHf) throws RuntimeException {
    	if (!efxAvailable) return;
        if (filterId != -1) {
            deletePrimaryFilter();
        }
        
        filterId = EFX10.alGenFilters();
        EFX10.alFilteri(filterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_HIGHPASS);
    }

    private static void applyHighpass(float gain, float gainHf) throws RuntimeException {
    	if (!efxAvailable) return;
        // `update` calls this only while `activeFilter` is HIGHPASS, so in practice a new filter
        // is made only when `filterId` is -1.
        if (filterId == -1 || activeFilter != FilterType.HIGHPASS) {
            createHighpassFilter(gain, gainHf);
        }
        
        EFX10.alFilterf(filterId, EFX10.AL_HIGHPASS_GAIN, gain);
        EFX10.alFilterf(filterId, EFX10.AL_HIGHPASS_GAINLF, gainHf);
        
        // The filter is reattached to every active registry source on each call, so sources
        // started since the last frame also receive it.
        for (Integer sourceId : (ArrayList<Integer>) (ArrayList) SoundSourceRegistry.getInstance().getActiveSourceIds()) {
            AL10.alSourcei(sourceId, EFX10.AL_DIRECT_FILTER, filterId);
        }
    }
    
    private static void createLowpassFilter(float gain, float gainHf) throws RuntimeException {
    	if (!efxAvailable) return;
        if (filterId != -1) {
            deletePrimaryFilter();
        }
        
        filterId = EFX10.alGenFilters();
        EFX10.alFilteri(filterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_LOWPASS);
    }

    private static void createSecondaryLowpassFilter(float gain, float gainHf) throws RuntimeException {
    	if (!efxAvailable) return;
        if (secondaryFilterId != -1) {
            deleteSecondaryFilter();
        }
        
        secondaryFilterId = EFX10.alGenFilters();
        EFX10.alFilteri(secondaryFilterId, EFX10.AL_FILTER_TYPE, EFX10.AL_FILTER_LOWPASS);
    }
    
    private static void applyLowpass(float gain, float gainHf) throws RuntimeException {
    	if (!efxAvailable) return;
        // As with the highpass case, `activeFilter` is LOWPASS whenever `update` calls this, so a
        // filter is created only when `filterId` is -1.
        if (filterId == -1 || activeFilter != FilterType.LOWPASS) {
            createLowpassFilter(gain, gainHf);
        }
        
        EFX10.alFilterf(filterId, EFX10.AL_LOWPASS_GAIN, gain);
        EFX10.alFilterf(filterId, EFX10.AL_LOWPASS_GAINHF, gainHf);
        
        for (Integer sourceId : (ArrayList<Integer>) (ArrayList) SoundSourceRegistry.getInstance().getActiveSourceIds()) {
            AL10.alSourcei(sourceId, EFX10.AL_DIRECT_FILTER, filterId);
        }
    }
    
    private static void applySecondaryLowpass(float gain, float gainHf) throws RuntimeException {
    	if (!efxAvailable) return;
        // The secondary filter object is created lazily on the first apply after it was deleted or
        // never made.
        if (secondaryFilterId == -1) {
            createSecondaryLowpassFilter(gain, gainHf);
        }
        
        EFX10.alFilterf(secondaryFilterId, EFX10.AL_LOWPASS_GAIN, gain);
        EFX10.alFilterf(secondaryFilterId, EFX10.AL_LOWPASS_GAINHF, gainHf);
        
        // Apply to all active sources
        synchronized (SoundSourcePool.getInstance()) {
            if (SoundSourcePool.getInstance().isInitialized()) {
                for (int sourceId : SoundSourcePool.getInstance().getSources()) {
                    if (sourceId >= 0) {
                        AL10.alSourcei(sourceId, EFX10.AL_DIRECT_FILTER, secondaryFilterId);
                    }
                }
            }
        }
    }

    /**
     * Every registry source has its direct filter set to 0 before the filter is deleted, so no
     * source is left referring to a freed filter id.
     */
    private static void deletePrimaryFilter() {
    	if (!efxAvailable) return;
        if (filterId == -1) return;
        
        for (Integer sourceId : (ArrayList<Integer>) (ArrayList) SoundSourceRegistry.getInstance().getActiveSourceIds()) {
            AL10.alSourcei(sourceId, EFX10.AL_DIRECT_FILTER, 0);
        }
        
        EFX10.alDeleteFilters(filterId);
        filterId = -1;
    }

    /**
     * Mirrors `deletePrimaryFilter` but walks the pool's sources under the pool lock instead of
     * the registry.
     */
    private static void deleteSecondaryFilter() {
    	if (!efxAvailable) return;
        if (secondaryFilterId == -1) return;
        
        // Detached from the pool sources it was attached to.
        synchronized (SoundSourcePool.getInstance()) {
            if (SoundSourcePool.getInstance().isInitialized()) {
                for (int sourceId : SoundSourcePool.getInstance().getSources()) {
                    if (sourceId >= 0) {
                        AL10.alSourcei(sourceId, EFX10.AL_DIRECT_FILTER, 0);
                    }
                }
            }
        }
        
        EFX10.alDeleteFilters(secondaryFilterId);
        secondaryFilterId = -1;
    }

}
