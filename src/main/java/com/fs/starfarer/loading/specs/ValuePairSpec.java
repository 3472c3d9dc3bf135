/*
 * Holds a base float and an extra float, which can be set after construction and are copied by
 * clone.
 */
package com.fs.starfarer.loading.specs;

public class ValuePairSpec implements Cloneable {
    private float baseValue;
    private float extraValue;

    /**
     * Both fields are primitive, so the clone shares no state with the original.
     */
    @Override
    public ValuePairSpec clone() {
        try {
            return (ValuePairSpec) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public ValuePairSpec() {
    }

    public ValuePairSpec(float base, float extra) {
        this.baseValue = base;
        this.extraValue = extra;
    }

    /**
     * The extra value keeps its default of 0 here.
     */
    public ValuePairSpec(float base) {
        this.baseValue = base;
    }

    public float getExtraValue() {
        return this.extraValue;
    }

    public void setExtraValue(float extraValue) {
        this.extraValue = extraValue;
    }

    public float getBaseValue() {
        return this.baseValue;
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }
}
