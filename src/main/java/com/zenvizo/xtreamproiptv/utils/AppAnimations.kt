package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

object AppAnimations {
    /** A short horizontal shake, for a field with an error. */
    fun getShakeAnimation(context: Context): Animation =
        TranslateAnimation(0f, 8 * context.resources.displayMetrics.density, 0f, 0f).apply {
            // Four back-and-forth cycles in 400 ms, 100 ms each; 8 dp is 16 px at density 2.
            duration = 400
            interpolator = CycleInterpolator(4f)
        }
}
