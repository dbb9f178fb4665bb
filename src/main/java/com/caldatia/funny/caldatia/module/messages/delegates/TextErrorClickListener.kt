package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View

/**
 * Stateless singleton, so every failed text row shares one instance.
 */
object TextErrorClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
