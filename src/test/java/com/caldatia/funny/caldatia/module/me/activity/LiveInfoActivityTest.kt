/*
 * Checks the anchor application: a new user submits a photo and a video, and certified or refused
 * anchors reach their status screens. pick answers the activity-for-result request the screen
 * started with RESULT_OK and a file URI, so no real picker runs. Uploads are read back from
 * BackendServer by the upload keyword through MeScreens.sent.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.caldatia.funny.caldatia.AppRun
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** Applying to be an anchor, and what the certification status screens lead to. */
@RunWith(RobolectricTestRunner::class)
class LiveInfoActivityTest {

    /** The user picks a file in the picker the screen opened. */
    private fun pick(screen: Activity, row: Int, file: File) {
        MeScreens.tap(screen, row)
        // The request taken here is the one the tap just started; the result carries the file's
        // URI as its data.
        val request = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun photo(screen: Activity): File {
        val file = File(screen.cacheDir, "day.png")
        // Writes an 8 by 8 ARGB PNG into the cache directory, so a real image file is picked.
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun aNewAnchorAppliesWithAPhotoAndAVideo() {
        // Write permission is granted before opening, so the picker taps are not met by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        MeScreens.tap(MeScreens.openMe(), R.id.ly_live_info)
        val apply = MeScreens.next()!!
        assertEquals(LiveInfoActivity::class.java, apply.javaClass)
        assertTrue(AppRun.texts(apply.window.decorView).contains("How to apply"))

        MeScreens.tap(apply, R.id.btn_submit)
        // Submitting with nothing chosen only shows a toast.
        assertEquals(apply.getString(R.string.me_choose_image_and_video), ShadowToast.getTextOfLatestToast())
        pick(apply, R.id.ly_image, photo(apply))
        val video = File(apply.cacheDir, "intro.mp4")
        // 64 zero bytes; the upload form reports this file with its size.
        video.writeBytes(ByteArray(64))
        pick(apply, R.id.ly_video, video)
        assertEquals("intro.mp4", apply.findViewById<TextView>(R.id.tv_video).text.toString())
        apply.findViewById<EditText>(R.id.edt_description).setText("Hello, I am Amy")
        // Settles for 1500 instead of the default 800 after the submit.
        MeScreens.tap(apply, R.id.btn_submit, 1500)

        val sent = MeScreens.sent("upload").single()
        // The file field lists the video, then the photo. substringBeforeLast removes the photo's
        // trailing size, which depends on the PNG encoding.
        assertEquals("intro.mp4 (64 bytes),day.png", sent["file"]!!.substringBeforeLast(" ("))
        assertEquals("Hello, I am Amy", sent["description"])
        val status = MeScreens.next()!!
        assertEquals(AuthenticationActivity::class.java, status.javaClass)
        assertTrue(AppRun.texts(status.window.decorView).contains(status.getString(R.string.me_auditing)))
        assertTrue(apply.isFinishing)
    }

    @Test
    fun aCertifiedAnchorSendsANewPhotoAndARefusedOneAppliesAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // everyday_img is empty and live_url is intro.mp4, so the modify screen starts with only
        // the video named.
        val main = MeScreens.openMe(MeScreens.dataWith("isAudit" to """{"status": 2, "everyday_img": "", "live_url": "intro.mp4"}"""))
        MeScreens.tap(main, R.id.ly_live_info)
        val modify = MeScreens.next()!!
        assertEquals("intro.mp4", modify.findViewById<TextView>(R.id.tv_video).text.toString())
        pick(modify, R.id.ly_image, photo(modify))
        MeScreens.tap(modify, R.id.btn_submit, 1500)
        // Only the new photo is uploaded, so the file field begins with day.png.
        assertTrue(MeScreens.sent("upload").single()["file"]!!.startsWith("day.png"))
        assertEquals(AuthenticationActivity::class.java, MeScreens.next()!!.javaClass)

        // The backend now answers status 3. The same main activity's row opens the
        // failed-certification screen, whose apply button leads back to LiveInfoActivity.
        AppRun.backend(MeScreens.dataWith("isAudit" to """{"status": 3}"""))
        MeScreens.tap(main, R.id.ly_live_info)
        val refused = MeScreens.next()!!
        assertTrue(AppRun.texts(refused.window.decorView).contains(refused.getString(R.string.certification_failed)))
        MeScreens.tap(refused, R.id.btn_apply)
        assertEquals(LiveInfoActivity::class.java, MeScreens.next()!!.javaClass)
    }
}
