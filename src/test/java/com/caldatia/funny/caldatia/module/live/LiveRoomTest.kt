/*
 * Drives a caller through a live call with Bella as audience: each test starts from callBella or
 * openLives, then taps views, confirms dialogs and builds the screens that next() reports as
 * started. Outcomes are read from three places: the forms BackendServer recorded, the messages on
 * the call's SendBird channel, and the toasts, dialogs or texts on screen. The coin test swaps
 * RxJava's computation scheduler for a TestScheduler, so the per-minute charge runs on a clock the
 * test moves. The @After method puts the real schedulers back.
 */
package com.caldatia.funny.caldatia.module.live

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.live.LiveRun.CAMERA
import com.caldatia.funny.caldatia.module.live.LiveRun.callBella
import com.caldatia.funny.caldatia.module.live.LiveRun.dataWith
import com.caldatia.funny.caldatia.module.live.LiveRun.next
import com.caldatia.funny.caldatia.module.live.LiveRun.openLives
import com.caldatia.funny.caldatia.module.live.LiveRun.tap
import com.caldatia.funny.caldatia.module.live.activity.AudienceLiveFinishActivity
import com.caldatia.funny.caldatia.module.live.activity.FeedbackActivity
import com.caldatia.funny.caldatia.module.live.activity.ImpressionActivity
import com.caldatia.funny.caldatia.module.live.activity.rtcwithfu.FURenderToNV21ImageExampleActivity
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity
import com.hotlive.echat.R
import com.sendbird.android.SendBirdServer
import com.sendbird.android.UserMessage
import io.agora.rtc.RtcEngine
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** In a live room: the coin rules, hanging up, and the anchor's card with its report and tags. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {

    /**
     * Runs after every test, a failing one too, so a TestScheduler installed for the charge clock
     * cannot carry into later tests in the same process.
     */
    @After
    fun realClock() = RxJavaPlugins.reset()

    @Test
    fun withTooFewCoinsTheLowCoinsDialogShowsAndAGiftAboveTheBalanceIsRefused() {
        // dataWith is a plain text replace: if the sample data spelled the balance differently
        // nothing would change, the user would keep 120 coins and no low-coins dialog would
        // appear.
        val (room, _) = callBella(dataWith("\"user_package\": 120.0" to "\"user_package\": 5.0"))

        // Bella's video arrives: the per-minute charge starts, and after a minute 5 coins at 3 a minute
        // leave less than one more.
        val clock = TestScheduler()
        // The handler is set before the remote user joins, because Schedulers.computation()
        // consults it when the charge timer is built; set afterwards, the timer would run on the
        // real clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RtcEngine.remoteUserJoined(7)
        AppRun.settle()
        // 61 rather than 60 puts the clock strictly past the one-minute mark, so a charge due at
        // exactly 60 s has certainly run.
        clock.advanceTimeBy(61, TimeUnit.SECONDS)
        AppRun.settle()
        // Other dialogs may have been shown since the call began, so the low-coins one is taken as
        // the latest shown dialog that has a yes button; last throws if none has.
        val lowCoins = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.yes) != null }
        assertTrue(lowCoins.isShowing)

        room.findViewById<View>(R.id.gift).performClick()
        AppRun.settle()
        val gifts = ShadowDialog.getLatestDialog().window!!.decorView
        tap(gifts, "Rose")
        gifts.findViewById<View>(R.id.commit).performClick()
        AppRun.settle()
        assertEquals(room.getString(R.string.the_balance_is_insufficient_please_recharge_it), ShadowToast.getTextOfLatestToast())
        // Every recorded form is checked, not just the last, so a refused gift that reached the
        // server at any point fails the test.
        assertTrue(BackendServer.forms().none { it["keyword"] == "giveGift" })
    }

    @Test
    fun hangingUpClosesTheCallAndTheSummaryRatesTheAnchor() {
        val (room, channel) = callBella()
        // The finish button only asks for confirmation; the call ends when that dialog's commit is
        // clicked.
        room.findViewById<View>(R.id.finish).performClick()
        AppRun.settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.commit).performClick()
        val summary = next() as AudienceLiveFinishActivity
        assertTrue(room.isFinishing)
        assertEquals("close", (SendBirdServer.getMessages(channel).last() as UserMessage).customType)
        assertTrue(AppRun.texts(summary.window.decorView).contains("Thanks for the call"))

        summary.findViewById<RatingBar>(R.id.rating).rating = 4f
        tap(summary.window.decorView, summary.getString(R.string.submit))
        val rating = BackendServer.forms().last { it["keyword"] == "userEvaluate" }
        // 2001 is Bella's user id as callBella creates her, and the 4 stars come from the rating
        // bar set just above.
        assertEquals(listOf("2001", "4"), listOf(rating["liveUserId"], rating["stars"]))
    }

    @Test
    fun theAnchorCardReportsHerWithAReason() {
        val (room, _) = callBella()
        room.findViewById<View>(R.id.head).performClick()
        AppRun.settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_report).performClick()
        val report = next() as FeedbackActivity
        AppRun.settle()
        tap(report.window.decorView, "Abuse")
        tap(report.window.decorView, report.getString(R.string.submit))
        val form = BackendServer.forms().last { it["keyword"] == "reportUser" }
        assertEquals(listOf("2001", "2"), listOf(form["report_user_id"], form["report_reason_id"]))
        assertTrue(report.isFinishing)
    }

    @Test
    fun theAnchorCardFollowsAndBlacklistsHerAndOpensAPrivateChat() {
        val (room, _) = callBella()
        room.findViewById<View>(R.id.head).performClick()
        AppRun.settle()
        val card = ShadowDialog.getLatestDialog()
        val follow = card.findViewById<TextView>(R.id.tv_favorite)
        follow.performClick()
        AppRun.settle()
        val followed = BackendServer.forms().last { it["keyword"] == "follow" }
        assertEquals(listOf("2001", "1"), listOf(followed["userId"], followed["status"]))
        assertEquals(room.getString(R.string.followed), follow.text.toString())

        val blacklist = card.findViewById<View>(R.id.img_black_list)
        blacklist.performClick()
        // Blacklisting needs a confirmation, so the latest dialog is now that confirmation rather
        // than the card, and its yes is clicked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        AppRun.settle()
        val blocked = BackendServer.forms().last { it["keyword"] == "pullBlack" }
        assertEquals(listOf("2001", "3"), listOf(blocked["black_user_id"], blocked["status"]))
        assertTrue(blacklist.isSelected)

        card.findViewById<View>(R.id.tv_message).performClick()
        val chat = next() as PrivateGroupChannelMessageActivity
        assertTrue(AppRun.texts(chat.window.decorView).toString(), AppRun.texts(chat.window.decorView).contains("Bella"))
    }

    @Test
    fun theAnchorCardAddsImpressionTags() {
        val (room, _) = callBella()
        room.findViewById<View>(R.id.head).performClick()
        AppRun.settle()
        // The label begins with a full-width plus sign; tap compares text exactly, so an ordinary
        // + would find nothing.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "＋ Add tag")
        val tags = next() as ImpressionActivity
        AppRun.settle()
        tap(tags.window.decorView, "Funny")
        tap(tags.window.decorView, tags.getString(R.string.submit))
        val form = BackendServer.forms().last { it["keyword"] == "addAnchorTag" }
        assertEquals("2001", form["anchor_user_id"])
        assertTrue(tags.isFinishing)
    }

    @Test
    fun aGoldShowAsksForTheCameraBeforeJoiningAndOpensAfterTheConfirmAsAudience() {
        // The replacement includes the newline and indentation between the two keys, so it matches
        // only while the data file keeps that layout; it turns room 502's type from 1 to 3.
        val data = dataWith("\"live_room_id\": 502,\n        \"live_room_type\": 1" to "\"live_room_id\": 502,\n        \"live_room_type\": 3")
        val lives = openLives(data, cameraDenied = true)
        tap(lives.window.decorView, "Chloe")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.commit).performClick()
        AppRun.settle()
        assertEquals(CAMERA.toList(), shadowOf(lives).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(BackendServer.forms().none { it["keyword"] == "entryRoom" })
        // The denied attempt may have queued started screens; clearing them keeps next() from
        // stopping at once on a stale one instead of waiting for the room.
        shadowOf(lives).clearNextStartedActivities()

        shadowOf(lives.application).grantPermissions(*CAMERA)
        tap(lives.window.decorView, "Chloe")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.commit).performClick()
        val room = next() as FURenderToNV21ImageExampleActivity
        val entry = BackendServer.forms().last { it["keyword"] == "entryRoom" }
        assertEquals(listOf("502", "3"), listOf(entry["live_room_id"], entry["live_room_type"]))
        assertTrue(AppRun.texts(room.window.decorView).contains("Chloe"))
    }
}
