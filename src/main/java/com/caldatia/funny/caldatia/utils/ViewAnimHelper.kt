/*
 * Runs three property animations on a view: a curved fly-away that shrinks and fades, a horizontal
 * slide that reports when it starts and stops, and a scale-in followed by a slow scale-out fade.
 */
package com.caldatia.funny.caldatia.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Point
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.caldatia.funny.caldatia.widget.anim.PointEvaluator

object ViewAnimHelper {

    /**
     * Moves the view from firstPoint to endPoint while scaling it from 2x down to nothing and
     * fading it out, all over one second.
     */
    fun playFlyAnimation(targetView: View, firstPoint: IntArray, endPoint: IntArray) {
        val startX = firstPoint[0].toFloat()
        val startY = firstPoint[1].toFloat()
        val endX = endPoint[0].toFloat()
        val endY = endPoint[1].toFloat()

        val path = android.graphics.Path().apply {
            moveTo(firstPoint[0].toFloat(), firstPoint[1].toFloat())
            quadTo((startX + endX) / 2, startY, endX, endY)
        }

        val cx = (firstPoint[0] + endPoint[0]) / 2
        val cy = firstPoint[1]
        // The converted size is not used; the control point is offset by a fixed 50 px.
        DensityUtils.dp2px(targetView.context, 100.0f)
        // This point is passed to PointEvaluator; for firstPoint (100, 800) and endPoint (400,
        // 200) it is (150, 150).
        val controlPoint = Point(firstPoint[0] + 50, endPoint[1] - 50)

        val animatorSet = AnimatorSet()
        val moveAnimator = ValueAnimator.ofObject(PointEvaluator(controlPoint),
                Point(firstPoint[0], firstPoint[1]),
                Point(endPoint[0], endPoint[1]))
        moveAnimator.repeatCount = 0
        moveAnimator.interpolator = AccelerateDecelerateInterpolator()
        // The points are applied as translation, so they are offsets from the view's laid-out
        // position.
        moveAnimator.addUpdateListener(TranslationUpdateListener(targetView))

        val animator = ObjectAnimator.ofPropertyValuesHolder(
                targetView,
                PropertyValuesHolder.ofFloat("scaleX", 2.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 2.0f, 0.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        )

        // The set's duration overrides each child's own, and with() starts both animators
        // together.
        animatorSet.duration = 1000
        animatorSet.play(moveAnimator).with(animator)
        animatorSet.start()
    }

    /**
     * Starts the slide and returns the animator so the caller can cancel it; the listener gets
     * false on start and true on end or cancel.
     */
    fun animateTranslationX(view: View, startX: Float, endX: Float, duration: Long, repeatCount: Int, listener: (Boolean) -> Unit): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "translationX", startX, endX).apply {
            this.duration = duration
            this.repeatCount = repeatCount
            this.addListener(AnimationStateListener(listener))
        }
        animator.start()
        return animator
    }

    fun playScaleFadeSequence(targetView: View, beginPoint: IntArray, endPoint: IntArray) {
        val set = AnimatorSet()
        val xyScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                targetView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
        )
        xyScaleAnimator.duration = 1000

        val xyScaleOutAnimator = ObjectAnimator.ofPropertyValuesHolder(
                targetView,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.25f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.25f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        )
        xyScaleOutAnimator.duration = 5000
        // The 5 s scale-out fade begins when the 1 s scale-in ends, about 6 s in total.
        set.play(xyScaleOutAnimator).after(xyScaleAnimator)
        set.start()
    }
}
