/* Stand-in for the outside animation library that the clock face was built with (obfuscated names com.a.a.*): only the members its callers use, handing on to android.animation. */
package com.a.a;

/**
 * Called on every frame of a float animation.
 */
public interface az {

    void onAnimationUpdate(as animation);
}
