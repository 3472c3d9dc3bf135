/*
 * Plays music sets on SoundSourcePool tracks for one target and picks the next track from a
 * MusicSetSpec each time it is activated. activate() either resumes a sound kept by an earlier
 * deactivate() or starts a newly picked spec on track 0 or 1. deactivate() keeps and pauses the
 * current sound when looping is on; otherwise it stops track 1. playing, pendingSoundSet and
 * currentSound carry state between these calls, and setState clears the first two.
 * playSoundFlagged plays a set directly on a given source id, outside that cycle.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.loading.MusicSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

import org.apache.log4j.Logger;

import sound.SoundSourcePool;

public class SoundSetController
    implements MusicTrack
{

    /**
     * Fields are reset before the arguments are stored. A null spec id leaves spec null, so
     * activate can only resume a kept sound. A set with exactly one item sets singleItem, which
     * makes started sounds loop.
     */
    public SoundSetController(Object target, String spec, boolean loop)
    {
        this.loop = false;
        playing = false;
        singleItem = false;
        currentSound = null;
        currentSoundSet = null;
        pendingSoundSet = null;
        this.target = target;
        this.loop = loop;
        if(spec != null)
        {
            this.spec = SpecStore.getSpec(MusicSetSpec.class, spec);
            if(this.spec.getPicker().getItems().size() == 1)
                singleItem = true;
        }
    }

    public void clear()
    {
        state = null;
    }

    public Object getState()
    {
        return state;
    }

    public void playSound(int sourceID, int volume, String soundSetId)
    {
        playSoundFlagged(sourceID, volume, soundSetId, false);
    }

    public void playSoundFlagged(int sourceID, int priority, String soundSetId, boolean flagged)
    {
        // A null set id stops that source's track instead of playing anything.
        if(soundSetId == null)
        {
            SoundSourcePool.getInstance().stopTrack(sourceID);
            return;
        }
        MusicSetSpec soundSet = SpecStore.getSpec(MusicSetSpec.class, soundSetId);
        sound.MusicTrack sound = soundSet.pick().getPlayer();
        // A track with no buffer is skipped silently.
        if(sound.getBuffer() == null)
        {
            return;
        } else
        {
            sound.setLooping(flagged);
            SoundSourcePool.getInstance().play(sourceID, priority, sound);
            return;
        }
    }

    public void setState(Object state)
    {
        this.state = state;
        playing = false;
        pendingSoundSet = null;
    }

    public void activate()
    {
        // Track 0 is used when already playing or for the TITLE, MARKET and ENCOUNTER targets;
        // every other case uses track 1.
        int trackID = 1;
        if(playing || target == MusicPlayerPluginImpl.TITLE || target == MusicPlayerPluginImpl.MARKET || target == MusicPlayerPluginImpl.ENCOUNTER)
            trackID = 0;
        // Resume the sound kept by deactivate() while it still has data
        if(currentSound != null && currentSound.getBuffer() != null)
        {
            currentSound.setLooping(singleItem);
            SoundSourcePool.getInstance().play(trackID, currentSound);
            playing = true;
            currentSound = null;
            currentSoundSet = null;
            return;
        }
        // A kept sound with no buffer is dropped and a new track is picked instead.
        if(currentSound != null)
        {
            currentSound = null;
            currentSoundSet = null;
        }
        // pendingSoundSet holds the spec started last, so pickNext gets the current track to
        // choose what follows; it is null on the first activation.
        MusicSpec selectedSoundSet = findSoundSet(pendingSoundSet);
        if(selectedSoundSet == null)
            return;
        try
        {
            sound.MusicTrack sound = selectedSoundSet.getPlayer();
            if(sound.getBuffer() == null)
                return;
            sound.setLooping(singleItem);
            SoundSourcePool.getInstance().play(trackID, sound);
            playing = true;
            pendingSoundSet = selectedSoundSet;
        }
        catch(Exception e)
        {
            log.warn(e.getMessage(), e);
            playing = false;
            pendingSoundSet = null;
        }
    }

    public void deactivate()
    {
        // The sound is kept only when the pool is actually playing; in every branch playing ends
        // and the pending spec is cleared.
        if(loop && playing)
        {
            if(SoundSourcePool.getInstance().isPlaying())
            {
                currentSound = SoundSourcePool.getInstance().getCurrentSound();
                currentSoundSet = pendingSoundSet;
                SoundSourcePool.getInstance().pauseTrack(1);
            }
        } else
        if(playing)
            SoundSourcePool.getInstance().stopTrack(1);
        pendingSoundSet = null;
        playing = false;
    }

    protected MusicSpec findSoundSet(MusicSpec curr)
    {
        if(spec == null)
        {
            return null;
        } else
        {
            MusicSpec selectedSpec = spec.pickNext(curr);
            return selectedSpec;
        }
    }

    public void pause()
    {
        // Releases any kept sound first, so a later activate picks a fresh track.
        resume();
        if(SoundSourcePool.getInstance().isPlaying())
            SoundSourcePool.getInstance().stopTrack(1);
    }

    public void resume()
    {
        if(currentSound != null)
        {
            currentSound.release();
            currentSound = null;
            currentSoundSet = null;
        }
    }

    public boolean isSingleItem()
    {
        return singleItem;
    }

    public void setSingleItem(boolean singleItem)
    {
        this.singleItem = singleItem;
    }

    public Object getTarget()
    {
        return target;
    }

    public static Logger log = Global.getLogger(com.fs.starfarer.audio.SoundSetController.class);
    
	protected Object target;
    protected MusicSetSpec spec;
    protected boolean loop;
    protected boolean playing;
    protected boolean singleItem;
    /**
     * Sound kept by deactivate for activate to resume.
     */
    protected sound.MusicTrack currentSound;
    protected MusicSpec currentSoundSet;
    /**
     * Spec of the track last started by activate, used as the input to the next pick.
     */
    protected MusicSpec pendingSoundSet;
    private Object state;

}
