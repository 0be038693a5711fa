/*
 * Groups the property bits and queued changes of one animator, so that another animator can take
 * over a property by removing it here.
 */
package com.raltaria.property;

import java.util.ArrayList;

/**
 * The properties one running animator drives: their bits OR-ed into a mask, and their changes.
 */
class AnimatorBundle {

    int propertyMask;
    ArrayList<PendingProperty> pendingProperties;

    AnimatorBundle(int propertyMask, ArrayList<PendingProperty> pendingProperties) {
        this.propertyMask = propertyMask;
        this.pendingProperties = pendingProperties;
    }

    /**
     * Takes the property away from this animator. Returns false if its bit is not in the mask.
     * Every change queued for it is removed, so the animator no longer writes it.
     */
    boolean removeProperty(int property) {
        if ((propertyMask & property) == 0) {
            return false;
        }
        // Example: a mask of 0b0101 with property 0b0100 leaves 0b0001. property should be a
        // single bit, because queued changes are matched by equality.
        propertyMask &= ~property;
        if (pendingProperties != null) {
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked.
            for (int i = pendingProperties.size() - 1; i >= 0; i--) {
                if (pendingProperties.get(i).property == property) {
                    pendingProperties.remove(i);
                }
            }
        }
        return true;
    }
}
