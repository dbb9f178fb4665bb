package com.caldatia.funny.caldatia.module.main.channel

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.hotlive.echat.R
import com.sendbird.android.SendBirdServer
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The Messages tab as a user reaches it (the start, then the tab), its rows, and the screens they
 * open. The app's user is the sample data's first account, 1001.
 */
object ChatRun {

    /** A new process: the backend stand-in, an empty chat server, nothing cached. */
    fun freshStart() {
        AppRun.backend()
        SendBirdServer.reset()
        AppConfig.userId = -1
        AppConfig.personCenter = PersonCenterObject()
        EventBus.getDefault().removeAllStickyEvents()
    }

    fun openMessages(): MainActivity {
        AppRun.storeSession()
        val main = AppRun.launch(5) as MainActivity
        main.selectTab(1)
        AppRun.settle()
        return main
    }

    fun list(main: MainActivity): RecyclerView =
            main.supportFragmentManager.fragments.first { it is ChannelListFragment }.view!!.findViewById(R.id.recyclerView)

    fun names(main: MainActivity): List<String> = rows(main).map { it.findViewById<TextView>(R.id.name).text.toString() }

    fun row(main: MainActivity, name: String): View = rows(main).first { it.findViewById<TextView>(R.id.name).text == name }

    private fun rows(main: MainActivity): List<View> = list(main).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** Taps a row, then runs the screen it starts. */
    fun open(main: MainActivity, name: String): Activity {
        row(main, name).findViewById<View>(R.id.content).performClick()
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        AppRun.settle()
        return screen
    }

    /** A finger drags across the view, from one point to another (in the view's coordinates); then the app runs a while. */
    fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float, settle: Long = 800) {
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        touch(MotionEvent.ACTION_DOWN, fromX, fromY)
        for (i in 1..4) touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4)
        touch(MotionEvent.ACTION_UP, toX, toY)
        AppRun.settle(settle)
    }
}
