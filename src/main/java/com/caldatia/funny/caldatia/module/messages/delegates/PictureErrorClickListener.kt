package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View

/**
 * Stateless singleton, so every failed picture row shares one instance.
 */
object PictureErrorClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
