/*
 * Sends Twitter Kit's upload success and failure broadcasts to the app's own package and checks
 * the toast each one leaves. While they go out, the test is registered on the default EventBus, so
 * any ShareEvent the receivers post lands in shares.
 */
package com.caldatia.funny.caldatia.module.receivers

import android.content.Intent
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.hotlive.echat.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Twitter Kit's upload results, broadcast to the app as Twitter Kit sends them, reach the user as toasts. */
@RunWith(RobolectricTestRunner::class)
class TwitterShareReceiversTest {

    /**
     * ShareEvents received through onShare, in the order they arrived.
     */
    private val shares = mutableListOf<UserPreviewActivity.ShareEvent>()

    @Subscribe
    fun onShare(event: UserPreviewActivity.ShareEvent) {
        shares.add(event)
    }

    /**
     * Prefixes the action with the tweetcomposer namespace and limits the broadcast to this
     * package so only the app's receivers get it. It attaches the value as a Long or else as an
     * Intent, and returns the latest toast after settling. A value that is neither type fails the
     * cast.
     */
    private fun broadcast(action: String, extra: String, value: Any): String? {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.twitter.sdk.android.tweetcomposer.$action").setPackage(app.packageName)
        if (value is Long) intent.putExtra(extra, value) else intent.putExtra(extra, value as Intent)
        app.sendBroadcast(intent)
        AppRun.settle(200)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun anUploadSuccessAndAFailureEachShowTheirToast() {
        val app = RuntimeEnvironment.getApplication()
        EventBus.getDefault().register(this)

        assertEquals(app.getString(R.string.shared_success), broadcast("UPLOAD_SUCCESS", "EXTRA_TWEET_ID", 42L))
        // Success posts exactly one ShareEvent with status 1. Failure is checked only through its
        // toast, two strings joined.
        assertEquals(listOf(1), shares.map { it.status })
        assertEquals(app.getString(R.string.shared_fail) + app.getString(R.string.please_authorize_twitter),
                broadcast("UPLOAD_FAILURE", "EXTRA_RETRY_INTENT", Intent()))
        EventBus.getDefault().unregister(this)
    }
}
