package com.caldatia.funny.caldatia.module.live

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.home.activitys.AnchorLiveActivity
import com.caldatia.funny.caldatia.module.live.activity.rtcwithfu.FURenderToNV21ImageExampleActivity
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sendbird.android.SendBirdServer
import com.sendbird.android.UserMessage
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Runs a user of the live jobs from the start: the main screen, then the screens the taps open. */
object LiveRun {

    /** The camera and microphone, which a room needs. */
    val CAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** A fresh app with the user that the data file names first, camera and microphone granted. */
    fun openMain(dataFile: String = AppRun.SAMPLE_DATA): MainActivity {
        AppRun.backend(dataFile)
        SendBirdServer.reset()
        AppConfig.userId = -1
        AppConfig.personCenter = PersonCenterObject()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*CAMERA)
        AppRun.storeSession(dataFile)
        val screen = AppRun.launch()
        assertEquals(MainActivity::class.java, screen.javaClass)
        return screen as MainActivity
    }

    /** All live rooms, as the feed's "more" opens them; with the camera and microphone denied if asked. */
    fun openLives(dataFile: String = AppRun.SAMPLE_DATA, cameraDenied: Boolean = false): Activity {
        val main = openMain(dataFile)
        if (cameraDenied) shadowOf(main.application).denyPermissions(*CAMERA)
        AnchorLiveActivity.start(main, ArrayList())
        return next().also { AppRun.settle() }
    }

    /** The user calls Bella from all live rooms and Bella agrees: the room, as audience, and the call's channel. */
    fun callBella(dataFile: String = AppRun.SAMPLE_DATA): Pair<FURenderToNV21ImageExampleActivity, String> {
        val lives = openLives(dataFile)
        tap(lives.window.decorView, "Bella")
        next()
        val channel = SendBirdServer.getGroupChannels("1001").first().url
        val invite = SendBirdServer.getMessages(channel).last() as UserMessage
        SendBirdServer.createUser("2001", "Bella", "")
        SendBirdServer.sendUserMessage(channel, "2001", "", invite.data, "agree")
        return next() as FURenderToNV21ImageExampleActivity to channel
    }

    /** The sample data with its second account (the anchor Bella) signed in. */
    fun anchorData(): String {
        val data = JsonParser().parse(File(AppRun.SAMPLE_DATA).readText()).asJsonObject
        val accounts = data.getAsJsonArray("accounts")
        data.add("accounts", JsonArray().apply { add(accounts[1]); add(accounts[0]) })
        data.getAsJsonObject("answers").getAsJsonObject("personCenter").apply {
            addProperty("user_id", 2001)
            addProperty("user_name", "Bella")
        }
        return File.createTempFile("anchor", ".json").apply { writeText(data.toString()) }.path
    }

    /** The sample data changed by plain text replacements. */
    fun dataWith(vararg replacements: Pair<String, String>): String {
        var text = File(AppRun.SAMPLE_DATA).readText()
        replacements.forEach { text = text.replace(it.first, it.second) }
        return File.createTempFile("live", ".json").apply { writeText(text) }.path
    }

    /** Lets the app run until it starts a screen (5 s at most), then opens the last one started, as Android does. */
    @Suppress("UNCHECKED_CAST")
    fun next(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for (i in 0 until 25) if (app.peekNextStartedActivity() == null) AppRun.settle(200)
        AppRun.settle(300)
        var intent = app.nextStartedActivity ?: throw AssertionError("no screen was started")
        while (true) intent = app.nextStartedActivity ?: break
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Taps the view showing this text, as a finger does: the nearest clickable view around it. */
    fun tap(root: View, text: String) {
        var view: View? = find(root, text) ?: throw AssertionError("no \"$text\" in " + AppRun.texts(root))
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        AppRun.settle()
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
