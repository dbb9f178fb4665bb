/*
 * Opens a live room directly with a LiveObject for user 2001 and goes from its gift dialog to the
 * recharge dialog. It then checks the balance, packs and payment methods the dialog lists. The
 * test selects the second pack and the second method and confirms. One createOrder form with those
 * choices must be sent, followed by the canceled-payment toast.
 */
package com.caldatia.funny.caldatia.module.pays.dialog

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.live.activity.LiveActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The recharge dialog, opened from a gift dialog's recharge hook in a live room. */
@RunWith(RobolectricTestRunner::class)
class RechargeDialogTest {

    @Test
    fun theGiftDialogsRechargeOpensItAndItsConfirmPaysWithTheOnePackAndMethodChosen() {
        // AppConfig's user id and person center are reset before the backend and session are set,
        // so profile state from an earlier test is not reused.
        AppConfig.userId = -1
        AppConfig.personCenter = PersonCenterObject()
        AppRun.backend()
        AppRun.storeSession()
        val main = AppRun.launch()
        // The room as a call opens it.
        val anchor = LiveObject().apply { userId = 2001; userName = "Bella"; liveRoomId = 501 }
        // The room is opened with the anchor under "LiveObject" and the room id 501 as
        // "channelID".
        val intent = Intent(main, LiveActivity::class.java).putExtra("LiveObject", anchor).putExtra("channelID", "501")
        val live = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().get()
        live.findViewById<View>(R.id.gift).performClick()
        AppRun.settle(500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.recharge).performClick()
        AppRun.settle()

        // The latest dialog is now the recharge dialog, opened over the gift dialog.
        val dialog = ShadowDialog.getLatestDialog()
        val texts = AppRun.texts(dialog.window!!.decorView)
        // texts.toString() is the failure message, so a missing entry prints every text the dialog
        // holds.
        assertTrue(texts.toString(), texts.containsAll(listOf("Balance: 120.0 coins", "$0.99", "$4.99", "PayPal", "Google Play")))
        val packs = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        val methods = dialog.findViewById<RecyclerView>(R.id.payRecyclerView)
        packs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        methods.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppRun.settle(300)
        // Only position 1 is selected in each list, so a click moves the selection rather than
        // adding to it. Packs mark the row view itself, while methods mark their select view.
        assertEquals(listOf(false, true, false), (0..2).map { packs.getChildAt(it).isSelected })
        assertEquals(listOf(false, true, false), (0..2).map { methods.getChildAt(it).findViewById<View>(R.id.select).isSelected })

        dialog.findViewById<View>(R.id.confirm).performClick()
        AppRun.settle()
        val order = BackendServer.forms().last { it["keyword"] == "createOrder" }
        // The second pack and the second method are expected to send goods_id 12 and pay_type 1,
        // with goods_type 1.
        assertEquals(listOf("12", "1", "1"), listOf(order["goods_id"], order["pay_type"], order["goods_type"]))
        // Google Play's billing stand-in answers unpaid, and the app says so.
        assertEquals(live.getString(R.string.user_cancel_pay), ShadowToast.getTextOfLatestToast())
    }
}
