/*
 * Stand-in for the button animations of the maker's library com.galvivik.lib (not served).
 */
package com.galvivik.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class Common {

    /**
     * Shows the view with a short scale-in.
     */
    public static void scaleButton(View view) {
        view.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Shakes the view sideways until its animation is cleared.
     */
    public static void shakeButton(View view) {
        TranslateAnimation animation = new TranslateAnimation(-6f, 6f, 0f, 0f);
        animation.setDuration(80);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }
}
