package com.caldatia.funny.caldatia.module.main

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.sendbird.android.SendBirdServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps of the follow, ranking and profile tests on the screens the app shows. */
object Screens {

    /** A new process: no chat data, nothing cached from an earlier run. */
    fun freshStart() {
        SendBirdServer.reset()
        AppConfig.userId = -1
        AppConfig.personCenter = PersonCenterObject()
    }

    /** The intent of the screen the app started last. */
    fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!

    /** Opens a started screen as Android does, and lets it load. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        AppRun.settle()
        return screen
    }

    /** The view with this id in the row on screen that shows the text. */
    fun <T : View> inRow(root: View, text: String, id: Int): T {
        var view: View = find(root, text) ?: throw AssertionError("no row shows $text: " + AppRun.texts(root))
        while (view.findViewById<View>(id) == null) view = view.parent as View
        return view.findViewById(id)
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
