package com.caldatia.funny.caldatia.module.me.interfaces

import android.view.View

interface ItemClick {
    /**
     * Receives the clicked view and its position; implementations must keep the capitalized name.
     */
    fun OnItemClick(v: View, position: Int)
}
