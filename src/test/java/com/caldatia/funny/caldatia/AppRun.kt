package com.caldatia.funny.caldatia

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.module.login.bean.AppLoginInfo
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the app as a user's device would under Robolectric: the backend stand-in, a stored session, the
 * launcher activity, and every screen the app starts after it. Used by the start command and the tests.
 */
object AppRun {

    const val SAMPLE_DATA = "stubs/backend-sample.json"

    /** Starts (or reloads) the backend stand-in and points the app at it; call before the app starts. */
    fun backend(dataFile: String = SAMPLE_DATA) {
        System.setProperty("echat.baseUrl", BackendServer.start(File(dataFile)))
    }

    /** Stores the first account of the data file as a login leaves it. */
    fun storeSession(dataFile: String = SAMPLE_DATA) {
        val account = JsonParser().parse(File(dataFile).readText()).asJsonObject.getAsJsonArray("accounts")[0]
        val login = Gson().fromJson(account.asJsonObject.get("login"), AppLoginInfo::class.java)
        val ctx = RuntimeEnvironment.getApplication()
        AppPreferences.saveLoginSession(login, AppPreferences.getCountryObject(ctx), true, ctx)
    }

    /** Launches the LAUNCHER activity and follows the screens it starts; returns the resumed one. */
    fun launch(seconds: Int = 8): Activity {
        val app = RuntimeEnvironment.getApplication()
        // As Android does for a declared service: the app's bindService reaches a created LiveService.
        val serviceIntent = Intent(app, LiveService::class.java)
        val service = Robolectric.buildService(LiveService::class.java, serviceIntent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                ComponentName(app, LiveService::class.java), service.onBind(serviceIntent))
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var current = start(intent)
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val next = shadowOf(app).nextStartedActivity
            if (next != null) current = start(next)
            Thread.sleep(50)
        }
        return current.get()
    }

    /** Lets posted work and network answers arrive for a while. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): ActivityController<Activity> {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The texts of the TextViews (buttons included) shown on the screen, in layout order. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
