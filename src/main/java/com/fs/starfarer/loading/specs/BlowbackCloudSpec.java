/*
 * Holds the ten settings of a particle effect made of a cloud part and a blowback part, each with
 * its own particle count and duration, plus a shared particle size and color. The static fromJson
 * reads every setting from a JSON object and passes them all to the full constructor. After
 * construction the values are only read through getters, and clone gives a field-for-field copy.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.SpecJsonReader;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class BlowbackCloudSpec implements Cloneable {
    /**
     * Each field starts with a default, but the only constructor assigns all ten, so these values
     * are replaced on every construction.
     */
    private float particleSizeMin = 10.0f;
    private float particleSizeRange = 10.0f;
    private int cloudParticleCount = 10;
    private float cloudDuration = 1.0f;
    private float cloudRadius = 10.0f;
    private int blowbackParticleCount = 10;
    private float blowbackDuration = 2.0f;
    private float blowbackLength = 40.0f;
    private float blowbackSpread = 20.0f;
    private Color particleColor = new Color(100, 100, 100, 100);

    /**
     * Makes a shallow copy through Object.clone. The copy shares the same Color, and
     * java.awt.Color is immutable, so neither object can change the other through it. The catch
     * branch returns null instead of throwing.
     */
    @Override
    public BlowbackCloudSpec clone() {
        try {
            return (BlowbackCloudSpec) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Returns null for a null object. Every key except particleColor is read with getDouble or
     * getInt, which throw JSONException when the key is missing or not numeric, so all nine must
     * be present. Doubles are narrowed to float, which drops any extra precision.
     */
    public static BlowbackCloudSpec fromJson(JSONObject obj) throws JSONException {
        if (obj == null) {
            return null;
        }
        BlowbackCloudSpec result = new BlowbackCloudSpec((float) obj.getDouble("particleSizeMin"), (float) obj.getDouble("particleSizeRange"), obj.getInt("cloudParticleCount"), (float) obj.getDouble("cloudDuration"), (float) obj.getDouble("cloudRadius"), obj.getInt("blowbackParticleCount"), (float) obj.getDouble("blowbackDuration"), (float) obj.getDouble("blowbackLength"), (float) obj.getDouble("blowbackSpread"), SpecJsonReader.readColor(obj, "particleColor"));
        return result;
    }

    public BlowbackCloudSpec(float particleSizeMin, float particleSizeRange, int cloudParticleCount, float cloudDuration, float cloudRadius, int blowbackParticleCount, float blowbackDuration, float blowbackLength, float blowbackSpread, Color particleColor) {
        this.particleSizeMin = particleSizeMin;
        this.particleSizeRange = particleSizeRange;
        this.cloudParticleCount = cloudParticleCount;
        this.cloudDuration = cloudDuration;
        this.cloudRadius = cloudRadius;
        this.blowbackParticleCount = blowbackParticleCount;
        this.blowbackDuration = blowbackDuration;
        this.blowbackLength = blowbackLength;
        this.blowbackSpread = blowbackSpread;
        this.particleColor = particleColor;
    }

    public float getParticleSizeMin() {
        return this.particleSizeMin;
    }

    public float getParticleSizeRange() {
        return this.particleSizeRange;
    }

    public int getCloudParticleCount() {
        return this.cloudParticleCount;
    }

    public float getCloudDuration() {
        return this.cloudDuration;
    }

    public float getCloudRadius() {
        return this.cloudRadius;
    }

    public int getBlowbackParticleCount() {
        return this.blowbackParticleCount;
    }

    public float getBlowbackDuration() {
        return this.blowbackDuration;
    }

    public float getBlowbackLength() {
        return this.blowbackLength;
    }

    public float getBlowbackSpread() {
        return this.blowbackSpread;
    }

    public Color getParticleColor() {
        return this.particleColor;
    }
}
