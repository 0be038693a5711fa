/* Stand-in for the outside animation library that the clock face was built with (obfuscated names com.a.a.*): only the members its callers use, handing on to android.animation. */
package com.a.a;

/**
 * Animation listener whose callbacks do nothing until overridden. Each receives the animation it
 * was added to.
 */
public abstract class d {

    public void onAnimationStart(a animation) {
    }

    public void onAnimationEnd(a animation) {
    }

    public void onAnimationCancel(a animation) {
    }
}
