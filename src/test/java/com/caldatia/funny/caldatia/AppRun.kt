package com.caldatia.funny.caldatia

import android.app.Activity
import android.app.Application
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
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.time.Duration

/**
 * Runs the app as a user's device would under Robolectric: the backend stand-in, a stored session, the
 * launcher activity, and every screen the app starts after it. Used by the start command and the tests.
 */
object AppRun {

    const val SAMPLE_DATA = "stubs/backend-sample.json"

    /**
     * Starts (or reloads) the backend stand-in on the port of the echat.baseUrl setting the build gives the
     * tests, or on a free one that the setting then names.
     */
    fun backend(dataFile: String = SAMPLE_DATA) {
        val port = System.getProperty("echat.baseUrl")?.let { URL(it).port } ?: 0
        System.setProperty("echat.baseUrl", BackendServer.start(File(dataFile), port))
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
        var service: ServiceController<LiveService>? = null
        var serviceCreated = false
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var current = start(intent)
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                if (service == null) service = serve(app)
                current = start(next)
            }
            // As Android does for a declared service: the app's startService creates it (once; the
            // controller attaches the service when it is built, so only this flag tells).
            if (!serviceCreated && service != null && shadowOf(app).nextStartedService != null) {
                service.create()
                serviceCreated = true
            }
            Thread.sleep(50)
        }
        return current.get()
    }

    /** LiveService as Android makes it for the screens after the splash: their bindService reaches it. */
    private fun serve(app: Application): ServiceController<LiveService> {
        val intent = Intent(app, LiveService::class.java)
        val service = Robolectric.buildService(LiveService::class.java, intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                ComponentName(app, LiveService::class.java), service.get().onBind(intent))
        return service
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
