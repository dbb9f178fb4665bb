/*
 * Singleton (Boolean) -> Unit callback that accepts any Boolean result and discards it.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

internal object ResultCallback : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {

    }

}
