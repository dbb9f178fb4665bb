package com.caldatia.funny.caldatia.module.me.interfaces

import android.view.View

interface ItemClick {
    /**
     * Receives the clicked view and its position.
     */
    fun onItemClick(v: View, position: Int)
}
