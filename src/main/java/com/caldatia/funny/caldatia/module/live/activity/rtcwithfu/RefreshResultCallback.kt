/*
 * Singleton (Boolean) -> Unit callback whose invoke ignores its argument and does nothing.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

internal object RefreshResultCallback : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {

    }

}
