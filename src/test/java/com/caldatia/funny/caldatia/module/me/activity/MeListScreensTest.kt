/*
 * Covers three lists reached from the Me tab: the blacklist, my videos and the chat price. Each
 * test opens the tab with MeScreens.openMe, taps a row, builds the started screen with
 * MeScreens.next, then clicks item views found through row. Forms are checked by keyword.
 * Positions are adapter positions, so after a removal the same index reaches the item that moved
 * up.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.Manifest
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.module.live.activity.VideoRecordActivity
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Me tab's lists: the blacklist, my videos and the chat price. */
@RunWith(RobolectricTestRunner::class)
class MeListScreensTest {

    /**
     * The !! fails the test when no view holder is laid out at that position.
     */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun aBlacklistedUserIsRemoved() {
        MeScreens.tap(MeScreens.openMe(), R.id.ly_Blacklist)
        val screen = MeScreens.next()!!
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)

        row(list, 0).findViewById<View>(R.id.btn_move_out).performClick()
        AppRun.settle(800)

        val sent = MeScreens.sent("pullBlack").single()
        assertEquals("3001", sent["black_user_id"])
        // Removal posts the first row's user, 3001, with status 4, and Finn moves up to position
        // 0.
        assertEquals("4", sent["status"])
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Finn", row(list, 0).findViewById<TextView>(R.id.tv_user_name).text.toString())

        // Finn's row moved up without being bound again.
        row(list, 0).findViewById<View>(R.id.btn_move_out).performClick()
        AppRun.settle(800)
        // The moved-up row's button must post Finn's id, 3002; a holder that kept its old position
        // would post the wrong one.
        assertEquals("3002", MeScreens.sent("pullBlack").last()["black_user_id"])
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun myVideosShowTheirStatusAreDeletedOneAfterAnotherAndANewOneIsRecorded() {
        MeScreens.tap(MeScreens.openMe(), R.id.ly_video)
        val screen = MeScreens.next()!!
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, row(list, 1).findViewById<View>(R.id.tv_review).visibility)
        assertEquals(View.VISIBLE, row(list, 2).findViewById<View>(R.id.ly_gold).visibility)
        // Three items: position 1 shows the review label, and position 2 shows gold 5.0.
        assertEquals("5.0", row(list, 2).findViewById<TextView>(R.id.tv_gold).text.toString())

        // Position 1 is deleted twice, first 401 and then 402, which has moved into it; each
        // delete needs the dialog's confirm.
        for (expected in listOf("401", "402")) {
            row(list, 1).findViewById<View>(R.id.img_close).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
            AppRun.settle(800)
            assertEquals(expected, MeScreens.sent("deleteVideo").last()["id"])
        }
        assertEquals(1, list.adapter!!.itemCount)

        // Camera permission is granted before the add control on the one remaining row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        row(list, 0).findViewById<View>(R.id.ly_add).performClick()
        val record = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoRecordActivity::class.java.name, record.component!!.className)
        // The default of true means a missing isPrivate extra fails this check.
        assertFalse(record.getBooleanExtra("isPrivate", true))
    }

    @Test
    fun aTappedVideoPlays() {
        MeScreens.tap(MeScreens.openMe(), R.id.ly_video)
        val screen = MeScreens.next()!!
        row(screen.findViewById(R.id.recyclerView), 1).performClick()
        AppRun.settle(800)

        // Tapping position 1 posts playVideo for 401 and starts UserPreviewActivity for a result
        // with that position.
        assertEquals("401", MeScreens.sent("playVideo").single()["id"])
        val play = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(UserPreviewActivity::class.java.name, play.component!!.className)
        assertEquals(1, play.getIntExtra("position", -1))
    }

    @Test
    fun aChatPriceIsChosenAndSet() {
        MeScreens.tap(MeScreens.openMe(), R.id.ly_chat_price)
        val screen = MeScreens.next()!!
        val list = screen.findViewById<ListView>(R.id.list_price)
        assertEquals(3, list.adapter.count)

        // Clicks position 1 with id 1, passing a view the adapter builds for it; the price at that
        // index is 5.0.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        AppRun.settle(800)

        val sent = MeScreens.sent("switchRoom").single()
        // switchRoom posts room 601, type 2 and price 5.0. AppConfig.personCenter takes the new
        // price, and the label is formatted with it.
        assertEquals(listOf("601", "2", "5.0"), listOf(sent["live_room_id"], sent["live_room_type"], sent["live_price"]))
        assertEquals(5.0, AppConfig.personCenter.livePrice, 0.0)
        assertEquals(screen.getString(R.string.me_current_price, "5.0"), screen.findViewById<TextView>(R.id.tv_price).text.toString())
    }
}
