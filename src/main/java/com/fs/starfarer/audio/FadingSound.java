/*
 * Wraps a playing Sound with a fader so that it fades in when created and can fade out later, and
 * tracks its pitch, volume and position. The owner calls advance each frame to move the fader, and
 * update to push new values to the sound. Only values that changed are sent, and unchanged frames
 * are sent only every other frame. The matching methods let an owner find an existing sound to
 * reuse for a new request with the same sound, a nearby position, a similar pitch or the same
 * source.
 */
package com.fs.starfarer.audio;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

import sound.SoundSourceRegistry;
import sound.Sound;

public class FadingSound{
    
    private Sound sound;
    private Object source; // compared by identity to match sounds from the same source
    private float pitch;
    private float volume;
    private float x;
    private float y;
    private float range;
    private float falloff;
    
    private Fader fader;
    
    private boolean evenFrame = true;
    
    private float lastMasterVolume = 0f;
    private float lastBrightness = 0f;
    
    public FadingSound(Sound sound, Object source, float pitch, float volume,
                       float x, float y, float range, float falloff) {
        // Uses default fade-in and fade-out times of 0.5.
        this(sound, source, pitch, volume, x, y, range, falloff, 0.5f, 0.5f);
    }
    public FadingSound(Sound sound, Object source, float pitch, float volume,
                       float x, float y, float range, float falloff, float fadeIn, float fadeOut) {
        this.sound = sound;
        this.source = source;
        this.pitch = pitch;
        this.volume = volume;
        this.x = x;
        this.y = y;
        this.range = range;
        this.falloff = falloff;
        this.fader = new Fader(0.001f, fadeIn, fadeOut);
        // Fading in starts at once, so the sound rises from silence instead of starting at full
        // volume.
        fader.fadeIn();
    }

    public void fadeOut() {
        fader.fadeOut();
    }

    public Fader getFader() {
        return fader;
    }

    public void advance(float amount) {
        fader.advance(amount);
    }
    /**
     * Counts as faded out once brightness reaches zero, whether or not fadeOut was called.
     */
    public boolean isFadedOut() {
        if (fader.getBrightness() <= 0) return true;
        return false;
    }
    
    /**
     * Matches when the sound ids are equal, the two positions lie within 1050 units, and the
     * pitches differ by at most 0.2; pitches 1.0 and 1.15 match, but 1.0 and 1.25 do not.
     */
    public boolean isInRange(FadingSound other) {
        if (!this.sound.getId().equals(other.sound.getId())) return false;
        
        if (Utils.getDistance(new Vector2f(other.x, other.y),
                           new Vector2f(x, y)) > 1050) return false;
        if (Math.abs(pitch - other.pitch) > 0.2f) return false;
        return true;
    }
    
    public boolean isSameSourceInRange(FadingSound other) {
        if (this.source != other.source) return false;
        if (isInRange(other)) return true;
        return false;
    }
    
    
    public boolean isSameSource(FadingSound other) {
        if (this.source != other.source) return false;
        return true;
    }

    /**
     * The change flags are computed before the fields are overwritten, because they compare the
     * old stored values with the new arguments.
     */
    public void update(float pitch, float volume,
                       float x, float y, float range, float falloff) {
        
        float masterVolume = SoundSourceRegistry.getInstance().getVolume();

        // A change in master volume or fader brightness also counts as a new volume, so the
        // fader's effect is reapplied on every frame while a fade runs.
        boolean newVolume = this.volume != volume ||
                        this.lastMasterVolume != masterVolume || 
                        this.lastBrightness != fader.getBrightness();
        boolean newPitch = this.pitch != pitch;

        lastMasterVolume = masterVolume;
        lastBrightness = fader.getBrightness();
        
        boolean newPos = this.x != x || this.y != y;

        this.pitch = pitch;
        this.volume = volume;
        this.x = x;
        this.y = y;
        this.range = range;
        this.falloff = falloff;
        
        // Each update toggles the flag, so frames alternate between the two modes.
        evenFrame = !evenFrame;
        
        // on alternate frames, skip updates where neither volume nor pitch changed
        if (evenFrame) {
            if (!newVolume && !newPitch) return;
        }

        
        if (newPitch) sound.setPitch(pitch);
        // The volume sent is the requested volume times the brightness; 0.8 at brightness 0.5
        // gives 0.4. Master volume only triggers a resend here and is not multiplied in.
        if (newVolume) sound.setVolume(volume * fader.getBrightness());
        // A change of position alone is sent only on frames where the early return above does not
        // apply.
        if (newPos) sound.setPosition(x, y, 0f);
    }

    public Sound getSound() {
        return sound;
    }
    public Object getSource() {
        return source;
    }
    public float getPitch() {
        return pitch;
    }
    public float getVolume() {
        return volume;
    }
    public float getX() {
        return x;
    }
    public float getY() {
        return y;
    }
    public float getRange() {
        return range;
    }
    public float getFalloff() {
        return falloff;
    }
    
}
