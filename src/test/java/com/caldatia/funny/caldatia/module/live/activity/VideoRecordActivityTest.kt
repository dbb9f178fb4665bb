/*
 * Checks the upload queue in AppConfig.apiRequests, keyed by each file's absolute path. The first
 * test follows a picked file from the record screen to a new main screen, which uploads it and
 * empties the queue. The second fills the queue by hand, holds the IO work on a TestScheduler
 * until the main screen is destroyed, and expects only the request whose file does not exist to
 * remain. @Before resets backend, chat and user state, so both tests start alike.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.messaging.ApiRequest
import com.hotlive.echat.R
import com.sendbird.android.SendBirdServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A video picked on the record screen is uploaded by the main screen, its progress bar reaching the end; uploads outlive the main screen. */
@RunWith(RobolectricTestRunner::class)
class VideoRecordActivityTest {

    @Before
    fun freshStart() {
        AppRun.backend()
        SendBirdServer.reset()
        AppConfig.userId = -1
        AppConfig.personCenter = PersonCenterObject()
        // The queue outlives screens, so entries left by another test would be uploaded or counted
        // here.
        AppConfig.apiRequests.clear()
    }

    @Test
    fun aPickedVideoIsQueuedAndUploadedWithItsProgressReachingTheEnd() {
        AppRun.storeSession()
        val main = AppRun.launch() as MainActivity
        VideoRecordActivity.start(main, false)
        val record = Robolectric.buildActivity(VideoRecordActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
        record.findViewById<EditText>(R.id.description).setText("My first clip")
        record.findViewById<View>(R.id.pick).performClick()
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(40000)) }
        // The picker's own request intent is answered with RESULT_OK and a file uri, as a gallery
        // app would answer it.
        shadowOf(record).receiveResult(shadowOf(record).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))

        // After the pick, the record screen starts the main screen; that new instance is the one
        // that uploads.
        val next = shadowOf(main.application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        AppRun.settle(3000)

        assertEquals(100, home.findViewById<ProgressBar>(R.id.progress).progress)
        val upload = BackendServer.forms().single { it["keyword"] == "upload" }
        assertTrue(upload["file"], upload["file"]!!.startsWith("${video.name} (40000 bytes)"))
        assertEquals("My first clip", upload["description"])
        assertTrue(AppConfig.apiRequests.isEmpty())
    }

    @Test
    fun uploadsEndingAfterTheMainScreenIsLeftLeaveOnlyTheFailedOneQueued() {
        AppRun.storeSession()
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(4000)) }
        // gone is only a path beside clip; no file is ever written there, so its upload cannot
        // succeed.
        val gone = File(clip.parent, "gone-" + clip.name)
        for (file in listOf(clip, gone)) {
            AppConfig.apiRequests[file.absolutePath] = ApiRequest(ApiRequest.uploadVideoFunctionId).apply { body = file.path; isEnabled = true }
        }
        // The requests go out only once the user has left the main screen.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            val home = Robolectric.buildActivity(MainActivity::class.java).setup()
            home.pause().stop().destroy()
            // The held IO work runs only after destroy, so any upload that finishes here has
            // outlived the main screen.
            io.triggerActions()
            AppRun.settle(3000)
        } finally {
            // reset sits in finally so a failed assertion leaves no TestScheduler installed for
            // other tests.
            RxJavaPlugins.reset()
        }
        assertEquals(setOf(gone.absolutePath), AppConfig.apiRequests.keys)
    }
}
