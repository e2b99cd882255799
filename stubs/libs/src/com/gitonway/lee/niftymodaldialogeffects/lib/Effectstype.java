// Stand-in for NiftyDialogEffects' Effectstype: the animation a NiftyDialogBuilder plays on its
// panel when it shows.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.animation.ObjectAnimator;
import android.view.View;

public enum Effectstype {
    Slideleft("translationX", -300f, 0f),
    Slideright("translationX", 300f, 0f),
    Shake("translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f),
    RotateBottom("rotationX", 90f, 0f);

    private final String mProperty;
    private final float[] mValues;

    Effectstype(String property, float... values) {
        mProperty = property;
        mValues = values;
    }

    void start(View view, long duration) {
        ObjectAnimator.ofFloat(view, mProperty, mValues).setDuration(duration).start();
    }
}
