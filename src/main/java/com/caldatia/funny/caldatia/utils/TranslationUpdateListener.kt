package com.caldatia.funny.caldatia.utils

import android.animation.ValueAnimator
import android.graphics.Point
import android.view.View

/**
 * Applies each animated Point value to the view's translationX and translationY, so it only fits
 * animators that produce Points.
 */
class TranslationUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val point = animation.animatedValue as Point
        view.translationX = point.x.toFloat()
        view.translationY = point.y.toFloat()
    }
}
