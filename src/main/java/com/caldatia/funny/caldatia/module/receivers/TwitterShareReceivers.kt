/*
 * Handles the result broadcasts of Twitter's tweet composer by comparing the intent action with
 * three fixed strings and showing a long toast for each outcome. Only a successful upload also
 * posts a ShareEvent on the default EventBus, tagged with the platform name "Twitter". Any other
 * action is ignored.
 */
package com.caldatia.funny.caldatia.module.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import org.greenrobot.eventbus.EventBus

class TwitterShareReceivers : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // The !! throws if the intent is null. After it, the compiler treats intent as non-null,
        // so the later branches read intent.action without another check.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS" == intent!!.action) {
            //成功的回傳
            val msg = context.getString(R.string.shared_success)
            ToastUtils.showLongToast(msg)
            val tweetId = intent.extras!!.getLong("EXTRA_TWEET_ID")
            val event = UserPreviewActivity.ShareEvent(1)
            event.setPlatform("Twitter")
            // EventBus delivers this event only to subscribers that are registered when it is
            // posted.
            EventBus.getDefault().post(event)
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE" == intent.action) {
            //失敗的回傳
            val retryIntent = intent.extras!!.getParcelable<Intent>("EXTRA_RETRY_INTENT")
            val msg = context.getString(R.string.shared_fail) + context.getString(R.string.please_authorize_twitter)
            ToastUtils.showLongToast(msg)
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL" == intent.action) {
            //取消的回傳
            val msg = context.getString(R.string.shared_cancel)
            ToastUtils.showLongToast(msg)
        }
    }
}
