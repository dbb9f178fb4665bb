package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity

/**
 * Stateless singleton, so every failed picture row shares one instance.
 * The row's item is the view's tag, and the chat screen sends it again.
 */
object PictureErrorClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        PrivateGroupChannelMessageActivity.resend(v)

    }
}
