package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The Me screens as a user reaches them: the launcher, the main screen's Me tab, then taps. */
object MeScreens {

    /** A new process with the data file's session, launched from the icon, on the Me tab. */
    fun openMe(dataFile: String = AppRun.SAMPLE_DATA): MainActivity {
        AppRun.backend(dataFile)
        AppConfig.userId = -1
        AppConfig.setToken("")
        AppConfig.personCenter = PersonCenterObject()
        AppRun.storeSession(dataFile)
        val main = AppRun.launch(4) as MainActivity
        main.selectTab(3)
        AppRun.settle(1000)
        return main
    }

    /** The sample data with answers[keyword] replaced by the given JSON, as a file. */
    fun dataWith(vararg answers: Pair<String, String>): String {
        val data = JsonParser().parse(File(AppRun.SAMPLE_DATA).readText()).asJsonObject
        answers.forEach { (keyword, json) -> data.getAsJsonObject("answers").add(keyword, JsonParser().parse(json)) }
        val file = File.createTempFile("me-data", ".json")
        file.writeText(data.toString())
        return file.path
    }

    fun tap(activity: Activity, id: Int, millis: Long = 800) {
        activity.findViewById<View>(id).performClick()
        AppRun.settle(millis)
    }

    /** The screen started last, created as Android creates it; null when none was started. */
    fun next(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { open(it) }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        AppRun.settle(800)
        return screen
    }

    /** The texts of the TextViews under a view, shown on screen or scrolled away. */
    fun textsUnder(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsUnder(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The forms the backend received with this keyword. */
    fun sent(keyword: String) = BackendServer.forms().filter { it["keyword"] == keyword }
}
