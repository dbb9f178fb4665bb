/*
 * Adapts an Animator's lifecycle to one Boolean callback: false when the animation starts, true
 * when it ends or is cancelled, nothing on repeat.
 */
package com.caldatia.funny.caldatia.utils

import android.animation.Animator

class AnimationStateListener(private val listener: (Boolean) -> Unit) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator?) {
        listener.invoke(true)
    }

    override fun onAnimationCancel(animation: Animator?) {
        listener.invoke(true)
    }

    override fun onAnimationStart(animation: Animator?) {
        listener.invoke(false)
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
