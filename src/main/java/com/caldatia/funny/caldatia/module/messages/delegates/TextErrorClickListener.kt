package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity

/**
 * Stateless singleton, so every failed text row shares one instance.
 * The row's item is the view's tag, and the chat screen sends it again.
 */
object TextErrorClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        PrivateGroupChannelMessageActivity.resend(v)

    }
}
