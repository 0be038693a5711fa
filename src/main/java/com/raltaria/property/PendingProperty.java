/*
 * Immutable record of one queued property change. The end value is fromValue + deltaValue, so a
 * start of 0.5 with a delta of 0.5 ends at 1.0.
 */
package com.raltaria.property;

/**
 * One property change: the property's bit, its start value and how far it moves.
 */
class PendingProperty {

    final int property;
    final float fromValue;
    final float deltaValue;

    PendingProperty(int property, float fromValue, float deltaValue) {
        this.property = property;
        this.fromValue = fromValue;
        this.deltaValue = deltaValue;
    }
}
