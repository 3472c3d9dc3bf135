/*
 * Plays positional one-shot sounds, UI sounds and loops, and drives all of them from a per-frame
 * advance call. The one-shot play methods do not start audio directly. They resolve a SoundFile,
 * often picked at random from a SoundSetSpec, scale its volume and range, and queue a QueuedSound
 * in pendingSounds unless a matching sound is already within 300 units. advance() then moves the
 * listener, starts every pending sound, keeps started ones in activeSounds briefly for duplicate
 * checks, updates the loop manager and steps fade-outs. Loops skip the queue and go straight to
 * the shared SoundLoopManager, and all state is static and shared.
 */
package com.fs.starfarer.audio;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.SoundFile;
import com.fs.starfarer.loading.specs.SoundSetSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

import sound.Sound;
import sound.SoundSourcePool;
import sound.SoundSourceRegistry;

public class SoundPlayer
{
    /**
     * Uses unit volume and range scales; location and velocity must be non-null because their
     * components are read directly.
     */
    public static Sound playAt(SoundFile soundFile, Vector2f location, Vector2f velocity)
    {
        return playAt(soundFile, 1.0F, 1.0F, location.x, location.y, velocity.x, velocity.y);
    }

    public static Sound playAt(SoundFile soundFile, float volumeScale, float rangeScale, Vector2f location, Vector2f velocity)
    {
        return playAt(soundFile, volumeScale, rangeScale, location.x, location.y, velocity.x, velocity.y);
    }

    /**
     * Looks up the set by id and picks one of its files at random; a null pick makes playAt return
     * null.
     */
    public static Sound playById(String soundSetID, float volumeScale, float rangeScale, Vector2f location, Vector2f velocity)
    {
        SoundSetSpec soundSet = SpecStore.getSpec(SoundSetSpec.class, soundSetID);
        SoundFile soundFile = soundSet.pickRandom();
        return playAt(soundFile, volumeScale, rangeScale, location.x, location.y, velocity.x, velocity.y);
    }

    /**
     * Passes explicit fade-in and fade-out times to the loop manager; the velocity is read here
     * but replaced by zero in playLoop.
     */
    public static void startLoopById(String soundSetID, Object source, float volumeScale, float rangeScale, Vector2f location, Vector2f velocity, float fadeIn,
            float fadeOut)
    {
        if(!enabled)
            return;
        if(muted)
        {
            return;
        } else
        {
            SoundSetSpec soundSet = SpecStore.getSpec(SoundSetSpec.class, soundSetID);
            SoundFile soundFile = soundSet.pickRandom();
            playLoop(soundFile, source, volumeScale, rangeScale, location.x, location.y, velocity.x, velocity.y, fadeIn, fadeOut);
            return;
        }
    }

    /**
     * Uses the default 0.5 fade-in and fade-out of the eight-coordinate playLoop overload.
     */
    public static void startLoopById(String soundSetID, Object source, float volumeScale, float rangeScale, Vector2f location, Vector2f velocity)
    {
        if(!enabled)
            return;
        if(muted)
        {
            return;
        } else
        {
            SoundSetSpec soundSet = SpecStore.getSpec(SoundSetSpec.class, soundSetID);
            SoundFile soundFile = soundSet.pickRandom();
            playLoop(soundFile, source, volumeScale, rangeScale, location.x, location.y, velocity.x, velocity.y);
            return;
        }
    }

    /**
     * Plays the picked file through the loop manager at the current listener position, with zero
     * velocity and no source object; a null pick is ignored and nothing is returned.
     */
    public static void playUi2(String soundSetID, float volumeScale, float rangeScale)
    {
        if(!enabled)
            return;
        if(uiMuted)
            return;
        SoundSetSpec soundSet = SpecStore.getSpec(SoundSetSpec.class, soundSetID);
        SoundFile soundFile = soundSet.pickRandom();
        if(soundFile == null)
        {
            return;
        } else
        {
            soundBuffer.playSoundLoop(soundFile, null, volumeScale, rangeScale, listenerPosition.x, listenerPosition.y, 0.0F, 0.0F);
            return;
        }
    }

    /**
     * A missing set id raises a RuntimeException here, and the picked file then goes through
     * playSound so it is centred on the listener.
     */
    public static Sound playUi(String soundSetID, float volumeScale, float rangeScale)
    {
        if(!enabled)
            return null;
        if(uiMuted)
            return null;
        SoundSetSpec soundSet = SpecStore.getSpec(SoundSetSpec.class, soundSetID);
        if(soundSet == null)
            throw new RuntimeException((new StringBuilder("Sound set with id [")).append(soundSetID).append("]  not found").toString());
        SoundFile soundFile = soundSet.pickRandom();
        if(debugLog)
            System.out.println((new StringBuilder("Playing UI sound: ")).append(soundFile.getSoundId()).toString());
        return playSound(soundFile, volumeScale, rangeScale);
    }

    public static void setMuted(boolean muted)
    {
        SoundPlayer.muted = muted;
    }

    public static void setUiMuted(boolean uiMuted)
    {
        SoundPlayer.uiMuted = uiMuted;
    }

    public static boolean isMuted()
    {
        return muted;
    }

    public static boolean isUiMuted()
    {
        return uiMuted;
    }

    /**
     * Queues the file at the listener position. Returns null when disabled, when the file is null,
     * or when the scaled range is zero or negative.
     */
    public static Sound playSound(SoundFile soundFile, float volumeScale, float rangeScale)
    {
        if(!enabled)
            return null;
        if(soundFile == null)
            return null;
        if(debugLog)
            System.out.println((new StringBuilder("Queueing at listener: ")).append(soundFile.getSoundId()).toString());
        float volume = volumeScale * soundFile.getVolume();
        float range = rangeScale * soundFile.getRange();
        if(range <= 0.0F)
            return null;
        QueuedSound sound = new QueuedSound(soundFile, volume, range, listenerPosition.x, listenerPosition.y, 0.0F, 0.0F);
        // The looping flag makes advance start this entry with playAtListener instead of a
        // positioned playAt.
        sound.looping = true;
        // getNearestDistance returns Float.MAX_VALUE when nothing matches, so a first occurrence
        // is always queued; a match within 300 units is not queued, yet its handle is still
        // returned.
        if(getNearestDistance(sound) > 300F)
            pendingSounds.add(sound);
        return sound.handle;
    }

    /**
     * Queues a positioned one-shot. Returns null when the sound is farther than maxDistance from
     * the listener, when its scaled range is not positive, or when a coordinate is outside
     * ±1,000,000. Example: listener at (0,0) and maxDistance 2500, so a sound at (3000,0) returns
     * null.
     */
    public static Sound playAt(SoundFile soundFile, float volumeScale, float rangeScale, float x, float y, float dx, float dy)
    {
        if(!enabled)
            return null;
        if(muted)
            return null;
        if(soundFile == null)
            return null;
        // The given velocity is not used; the sound is placed at rest
        float dx2 = 0.0F;
        float dy2 = 0.0F;
        // Bad coordinates are logged with a stack trace instead of thrown, so the caller only sees
        // null.
        if(isInvalidCoord(x) || isInvalidCoord(y) || isInvalidCoord(dx2) || isInvalidCoord(dy2))
        {
            System.out.println((new StringBuilder("Sound params: ")).append(x).append(",").append(y).append(":").append(dx2).append(",").append(dy2).toString());
            (new RuntimeException()).printStackTrace();
            return null;
        }
        if(Utils.getDistance(listenerPosition, new Vector2f(x, y)) > maxDistance)
            return null;
        float volume = volumeScale * soundFile.getVolume();
        float range = rangeScale * soundFile.getRange();
        if(range <= 0.0F)
            return null;
        QueuedSound sound = new QueuedSound(soundFile, volume, range, x, y, dx2, dy2);
        if(getNearestDistance(sound) > 300F)
            pendingSounds.add(sound);
        return sound.handle;
    }

    // Distance to the closest queued or just started sound with the same id and nearly the same range and volume
    private static float getNearestDistance(QueuedSound sound)
    {
        QueuedSound best = null;
        float bestDist = Float.MAX_VALUE;
        // Candidates are the sounds queued this frame and the sounds started within the expiry
        // window. Example: two sounds with the same id, ranges 1000 and 1000.1 and equal volume,
        // 150 units apart: 150 is returned and the second sound is not queued.
        List<QueuedSound> test = new ArrayList<>(activeSounds);
        test.addAll(pendingSounds);
        for(QueuedSound p : test)
        {
            if(!p.spec.getSoundId().equals(sound.spec.getSoundId()))
                continue;
            // Range and volume must each differ by less than 0.2, the values of DUPLICATE_DELTA
            // and DUPLICATE_EPSILON, for the entry to count as the same sound.
            if(!(Math.abs(p.range - sound.range) < 0.2F))
                continue;
            if(!(Math.abs(p.volume - sound.volume) < 0.2F))
                continue;
            float dist = Utils.getDistance(new Vector2f(p.x, p.y), new Vector2f(sound.x, sound.y));
            if(dist < bestDist)
            {
                bestDist = dist;
                best = p;
            }
        }

        return bestDist;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean enabled)
    {
        SoundPlayer.enabled = enabled;
    }

    public static Vector2f getListenerPosition()
    {
        return listenerPosition;
    }

    /**
     * Unpacks the vectors; the enabled and muted checks are repeated in the full overload.
     */
    public static void playLoop(SoundFile soundFile, Object source, float volumeScale, float rangeScale, Vector2f location, Vector2f velocity)
    {
        if(!enabled)
            return;
        if(muted)
        {
            return;
        } else
        {
            playLoop(soundFile, source, volumeScale, rangeScale, location.x, location.y, velocity.x, velocity.y);
            return;
        }
    }

    public static void playLoop(SoundFile soundFile, Object source, float volumeScale, float rangeScale, float x, float y, float dx, float dy)
    {
        playLoop(soundFile, source, volumeScale, rangeScale, x, y, dx, dy, 0.5F, 0.5F);
    }

    /**
     * Hands the loop straight to the loop manager with the caller's scales, after the same
     * coordinate check as playAt. Loops get no maxDistance cut and no duplicate check.
     */
    public static void playLoop(SoundFile soundFile, Object source, float volumeScale, float rangeScale, float x, float y, float dx, float dy, float fadeIn,
            float fadeOut)
    {
        if(!enabled)
            return;
        if(muted)
            return;
        if(soundFile == null)
        {
            return;
        } else
        {
            float dx2 = 0.0F;
            float dy2 = 0.0F;
            if(isInvalidCoord(x) || isInvalidCoord(y) || isInvalidCoord(dx2) || isInvalidCoord(dy2))
            {
                System.out.println((new StringBuilder("Sound params: ")).append(x).append(",").append(y).append(":").append(dx2).append(",").append(dy2).toString());
                (new RuntimeException()).printStackTrace();
                return;
            }
            if(debugLog)
                System.out.println((new StringBuilder("Playing loop: ")).append(soundFile.getSoundId()).toString());
            soundBuffer.playSoundLoopInternal(soundFile, source, volumeScale, rangeScale, x, y, dx2, dy2, fadeIn, fadeOut);
            return;
        }
    }

    private static boolean isInvalidCoord(float x)
    {
        // Rejects NaN, infinities and any value beyond one million in either direction.
        return Float.isNaN(x) || Float.isInfinite(x) || x > 1000000F || x < -1000000F;
    }

    /**
     * Captures the sound's current volume as the level to scale down from. Each advance multiplies
     * that level by the fader's brightness and stops the sound once its volume reaches zero. The
     * sound must be non-null.
     */
    public static void fadeOut(Sound sound)
    {
        FadingSound fader = new FadingSound();
        fader.sound = sound;
        fader.volume = sound.getVolume();
        fader.fader.fadeOut();
        fadingSounds.add(fader);
    }

    public static void setListenerPosition(Vector2f listenerPosition)
    {
        // Stored rather than applied, so the change takes effect at the next advance, where it
        // overrides the px and py arguments once.
        pendingListenerPosition = listenerPosition;
    }

    /**
     * Per-frame driver that must be called regularly, because queued sounds only start here. While
     * disabled it returns at once and leaves pending sounds queued.
     */
    public static void advance(float delta, float px, float py, float leftX, float leftZ, int maxDistance)
    {
        if(!enabled)
            return;
        if(pendingListenerPosition != null)
        {
            px = pendingListenerPosition.x;
            py = pendingListenerPosition.y;
            pendingListenerPosition = null;
        }
        debugLog = false;
        muted = false;
        uiMuted = false;
        AudioFilters.update(delta);
        // In fullscreen, losing focus sets effect, listener and music volumes to zero, and
        // regaining focus restores them from settings. windowFocused holds the previous state, so
        // only the change itself acts.
        if(Display.isFullscreen())
        {
            boolean focused = Display.isActive() && Display.isVisible();
            if(!focused && windowFocused)
            {
                SoundSourceRegistry.getInstance().setVolume(0.0F);
                SoundSourceRegistry.getInstance().setListenerGain(0.0F);
                SoundSourcePool.getInstance().setVolume(0.0F);
            } else
            if(focused && !windowFocused)
            {
                SoundSourceRegistry.getInstance().setListenerGain(StarfarerSettings.getSoundVolume());
                SoundSourceRegistry.getInstance().setVolume(StarfarerSettings.getSoundVolume());
                SoundSourcePool.getInstance().setVolume(StarfarerSettings.getMusicVolume());
            }
            windowFocused = focused;
        }
        // The stored value bounds later playAt calls, which compare the listener distance against
        // it.
        SoundPlayer.maxDistance = maxDistance;
        float uvZ = 0.0F;
        float uvX = 0.0F;
        if(isInvalidCoord(px) || isInvalidCoord(py) || isInvalidCoord(uvX) || isInvalidCoord(uvZ))
        {
            System.out.println((new StringBuilder("Sound params: ")).append(px).append(",").append(py).append(":").append(uvX).append(",").append(uvZ).toString());
            (new RuntimeException()).printStackTrace();
        } else
        {
            listenerPosition.set(px, py);
            // The listener sits 200 units above the plane in which sounds are placed.
            SoundSourceRegistry.getInstance().setListenerPosition(px, py, 200F);
            SoundSourceRegistry.getInstance().setListenerVelocity(uvX, uvZ, 0.0F);
            for(QueuedSound queued : pendingSounds)
            {
                Sound handle = queued.handle;
                handle.setVolume(0.0F);
                if(queued.looping)
                    handle.playAtListener(queued.volume, queued.range);
                else
                    handle.playAt(queued.volume, queued.range, queued.x, queued.y, 0.0F, queued.pitch, queued.pan, 0.0F);
            }

            // Started sounds stay listed briefly so that close duplicates are skipped
            activeSounds.addAll(pendingSounds);
            pendingSounds.clear();
            // Elapsed time is added in the same call that moves sounds to active. With a delta of
            // 0.02 a sound stays listed at totals 0.02 and 0.04 and is removed when it reaches
            // 0.06.
            List dead = new LinkedList();
            for(QueuedSound queued : activeSounds)
            {
                queued.elapsed += delta;
                if(queued.elapsed > 0.05F)
                    dead.add(queued);
            }

            activeSounds.removeAll(dead);
            soundBuffer.update(listenerPosition, delta);
            // Iterates over a copy because finished entries are removed from fadingSounds inside
            // the loop.
            List<FadingSound> fadersClone = new ArrayList<>(fadingSounds);
            for(FadingSound fader : fadersClone)
            {
                if(!fader.sound.isPlaying())
                {
                    fadingSounds.remove(fader);
                } else
                {
                    fader.fader.advance(delta);
                    fader.sound.setVolume(fader.volume * fader.fader.getBrightness());
                    if(fader.sound.getVolume() <= 0.0F)
                        fader.sound.stop();
                }
            }
            SoundSourceRegistry.getInstance().update();
        }
    }

    /**
     * Minimum distance between two matching sounds for both to be queued; the literal 300 in
     * playSound and playAt has the same value.
     */
    public static final float MIN_SEPARATION = 300F;
    public static final float DUPLICATE_DELTA = 0.2F;
    public static final float DUPLICATE_EPSILON = 0.2F;
    /**
     * Seconds a started sound stays in activeSounds for duplicate checks; advance uses the literal
     * 0.05.
     */
    private static final float EXPIRE_TIME = 0.05F;
    /**
     * Sounds accepted since the last advance; all of them start at the next advance and then move
     * to activeSounds.
     */
    private static List<QueuedSound> pendingSounds = new LinkedList<>();
    private static List<QueuedSound> activeSounds = new LinkedList<>();
    /**
     * Owns all looping sounds; playLoop, playUi2 and advance talk to it.
     */
    private static SoundLoopManager soundBuffer = new SoundLoopManager(10);
    private static boolean muted = false;
    private static boolean uiMuted = false;
    private static boolean enabled;
    private static List<FadingSound> fadingSounds;
    private static boolean windowFocused;
    private static Vector2f listenerPosition;
    private static Vector2f pendingListenerPosition = null;
    /**
     * Listener-distance limit for playAt, overwritten by every advance call made while enabled.
     */
    public static int maxDistance = 2500;
    public static boolean debugLog;
    public static final int MAX_PLAYING = 200;

    static 
    {
        // enabled starts from the settings and can later be changed with setEnabled.
        enabled = StarfarerSettings.isSoundEnabled();
        fadingSounds = new ArrayList<>();
        windowFocused = true;
        listenerPosition = new Vector2f();
        debugLog = false;
    }

    /**
     * Fade-out record: the sound, its fader, and the volume captured when the fade began.
     */
    public static class FadingSound
    {

        Sound sound;
        Fader fader;
        float volume;

        public FadingSound()
        {
            fader = new Fader(1.0F, 0.1F);
            volume = 1.0F;
        }
    }

    /**
     * One accepted play request: where and how loud it plays, the handle returned to the caller,
     * and how long it has been running.
     */
    private static class QueuedSound
    {

        public QueuedSound(SoundFile spec, float volume, float range, float x, float y, float dx, float dy)
        {
            elapsed = 0.0F;
            looping = false;
            this.spec = spec;
            this.volume = volume;
            this.range = range;
            this.x = x;
            this.y = y;
            pitch = dx;
            pan = dy;
            // The handle is created at queue time so callers get it at once, even though the sound
            // starts only at the next advance.
            handle = spec.createSound();
        }

        private SoundFile spec;
        private float volume;
        private float range;
        private float x;
        private float y;
        private float pitch;
        private float pan;
        /**
         * Seconds since advance started this sound; it only grows once the entry is in
         * activeSounds.
         */
        private float elapsed;
        private Sound handle;
        private boolean looping;
    }

}
