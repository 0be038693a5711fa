package com.cmcm.style.clock.preferences;

/**
 * Declares no members.
 */
class PrefsPlaceholder {
}
