/*
 * Singleton (View, Boolean) -> Unit callback whose invoke ignores both arguments and returns at
 * once.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import android.view.View

internal object ViewChangeCallback : Function2<View, Boolean, Unit> {
    override fun invoke(p1: View, p2: Boolean) {

    }

}
