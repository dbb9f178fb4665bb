/*
 * Exercises the Me tab of MainActivity: the summary and rows, routing on the isAudit answer, the
 * VIP expiry dialog, and Rx errors when the activity is destroyed early. Tests read the screens
 * the app starts from the application shadow's queue through started(), and read dialogs and
 * toasts through Robolectric shadows. Backend answers are swapped between taps with AppRun.backend
 * and MeScreens.dataWith, so one open activity is driven through several server states.
 */
package com.caldatia.funny.caldatia.module.main.channel

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.me.activity.AccountActivity
import com.caldatia.funny.caldatia.module.me.activity.AuthenticationActivity
import com.caldatia.funny.caldatia.module.me.activity.BlacklistActivity
import com.caldatia.funny.caldatia.module.me.activity.ChattingPriceActivity
import com.caldatia.funny.caldatia.module.me.activity.LiveInfoActivity
import com.caldatia.funny.caldatia.module.me.activity.LiveInfoModifyActivity
import com.caldatia.funny.caldatia.module.me.activity.MeScreens
import com.caldatia.funny.caldatia.module.me.activity.MemberCenterActivity
import com.caldatia.funny.caldatia.module.me.activity.MyVideoActivity
import com.caldatia.funny.caldatia.module.me.activity.PersonalDetailsActivity
import com.caldatia.funny.caldatia.module.me.activity.ScoreExchangeActivity
import com.caldatia.funny.caldatia.module.me.activity.SettingActivity
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Me tab: the user's summary, its rows, the anchor-status routing and the VIP-expiry warning, also when left early. */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {

    /**
     * Each call removes one intent from the queue. Null means nothing was started since the
     * previous call, and the history and banned checks rely on that.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun theMeTabShowsTheUserAndEachRowOpensItsScreen() {
        val main = MeScreens.openMe()
        val texts = AppRun.texts(main.window.decorView)
        // texts.toString() is the failure message, so a failing run prints every text that was
        // found.
        assertTrue(texts.toString(), texts.containsAll(listOf("Amy", "1001")))

        // mapOf keeps insertion order, so the rows are clicked in this order with one intent
        // popped per click. A row that starts no screen, or two, shifts every later check.
        val rows = mapOf(R.id.ly_detail to PersonalDetailsActivity::class.java, R.id.ly_video to MyVideoActivity::class.java,
                R.id.ly_chat_price to ChattingPriceActivity::class.java, R.id.ly_account to AccountActivity::class.java,
                R.id.ly_score to ScoreExchangeActivity::class.java, R.id.ly_vip to MemberCenterActivity::class.java,
                R.id.ly_Blacklist to BlacklistActivity::class.java, R.id.ly_setting to SettingActivity::class.java)
        rows.forEach { (row, screen) ->
            main.findViewById<View>(row).performClick()
            assertEquals(screen.name, started()?.component?.className)
        }
        // A member without VIP is offered VIP instead of the watch history.
        MeScreens.tap(main, R.id.ly_history)
        // No screen starts here; the latest dialog's commit button then opens the member centre.
        assertNull(started())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.commit).performClick()
        assertEquals(MemberCenterActivity::class.java.name, started()?.component?.className)
    }

    @Test
    fun eachAnchorStatusOpensItsScreen() {
        val main = MeScreens.openMe()
        val popular = main.findViewById<TextView>(R.id.tv_popular)
        // Each call points the backend at a new isAudit answer before tapping. It returns the
        // started intent, or null when nothing started.
        fun tapWith(isAudit: String): Intent? {
            AppRun.backend(MeScreens.dataWith("isAudit" to isAudit))
            MeScreens.tap(main, R.id.ly_live_info)
            return started()
        }

        // Status 1 opens AuthenticationActivity with isAuditing true, and the popular label shows
        // the certificate text.
        val reviewing = tapWith("""{"status": 1}""")!!
        assertEquals(AuthenticationActivity::class.java.name, reviewing.component!!.className)
        assertTrue(reviewing.getBooleanExtra("isAuditing", false))
        assertEquals(main.getString(R.string.certificate), popular.text)

        // Status 2 opens the modify screen and passes live_url on as the liveUrl extra.
        val certified = tapWith("""{"status": 2, "everyday_img": "day.jpg", "live_url": "intro.mp4"}""")!!
        assertEquals(LiveInfoModifyActivity::class.java.name, certified.component!!.className)
        assertEquals("intro.mp4", certified.getStringExtra("liveUrl"))

        // Status 3 also opens AuthenticationActivity; the default of true means a missing extra
        // fails the check.
        val refused = tapWith("""{"status": 3}""")!!
        assertEquals(AuthenticationActivity::class.java.name, refused.component!!.className)
        assertFalse(refused.getBooleanExtra("isAuditing", true))

        // Status 4 starts nothing, shows the banned toast and relabels popular as banned.
        assertNull(tapWith("""{"status": 4}"""))
        assertEquals(main.getString(R.string.the_anchor_function_was_banned), ShadowToast.getTextOfLatestToast())
        assertEquals(main.getString(R.string.banned), popular.text)

        // An error body with code 1001 and null data leads to LiveInfoActivity.
        val notApplied = tapWith("""{"code": 1001, "message": "not applied", "data": null}""")!!
        assertEquals(LiveInfoActivity::class.java.name, notApplied.component!!.className)
    }

    @Test
    fun aVipMemberWithThreeDaysLeftIsWarned() {
        // The dialog text is vip_day_left followed by the deadline string, so a deadline of "3"
        // shows vip_day_left + "3".
        val data = MeScreens.dataWith("personCenter" to """{"user_id": 1001, "user_name": "Amy", "member_type": 2, "deadline": "3"}""")
        MeScreens.openMe(data)

        val texts = AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.vip_day_left) + "3"))
    }

    @Test
    fun leavingBeforeTheProfileArrivesCrashesNothing() {
        // What would end the app: an error no observer took.
        val crashes = mutableListOf<Throwable>()
        // Errors that RxJava cannot deliver come here instead of going to the default handling,
        // which would end the run; the list must stay empty.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            AppRun.backend(MeScreens.dataWith("personCenter" to """{"user_id": 1001, "member_type": 2, "deadline": "3"}"""))
            // Clearing the cached user id and profile keeps data from earlier tests out of this
            // one.
            AppConfig.userId = -1
            AppConfig.personCenter = PersonCenterObject()
            AppRun.storeSession()
            // The activity is built directly so its controller stays available for pause, stop and
            // destroy below.
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            AppRun.settle(800)
            // The profile is asked for, and the user leaves before it goes out.
            val io = TestScheduler()
            // From here on, Schedulers.io() returns this TestScheduler, so work scheduled on it
            // waits until triggerActions.
            RxJavaPlugins.setIoSchedulerHandler { io }
            main.get().selectTab(3)
            // The activity is destroyed while the profile request is still queued. triggerActions
            // then runs it, so its result arrives after destroy.
            main.pause().stop().destroy()
            io.triggerActions()
            AppRun.settle(800)
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            // reset removes both the error handler and the io handler, so later tests run with
            // RxJava's defaults.
            RxJavaPlugins.reset()
        }
    }
}
