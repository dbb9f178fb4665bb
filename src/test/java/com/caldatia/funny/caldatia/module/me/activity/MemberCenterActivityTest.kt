package com.caldatia.funny.caldatia.module.me.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.hotlive.echat.R
import com.paypal.android.sdk.payments.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The VIP membership screen: a plan is bought through PayUtils, and on return the VIP state is the server's. */
@RunWith(RobolectricTestRunner::class)
class MemberCenterActivityTest {

    @Test
    fun aChosenPlanIsOrderedAndOnReturnTheVipStateIsTheServers() {
        val screen = AccountActivityTest.openFromMe(R.id.ly_vip)
        val vip = screen.get() as MemberCenterActivity
        val texts = AppRun.texts(vip.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("You are not a VIP member yet", "1 month", "9.99", "3 months", "24.99", "PayPal")))

        vip.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        vip.findViewById<View>(R.id.confirm).performClick()
        AppRun.settle()
        val order = BackendServer.forms().last { it["keyword"] == "createOrder" }
        assertEquals(listOf("22", "2", "2"), listOf(order["goods_id"], order["pay_type"], order["goods_type"]))
        val payPal = shadowOf(vip).nextStartedActivityForResult
        assertEquals(PaymentActivity::class.java.name, payPal.intent.component!!.className)
        screen.pause().stop()

        // Once paid (on the payment page), the server answers with the membership; back on the screen, it is read.
        val paid = File.createTempFile("vip", ".json")
        paid.writeText(File(AppRun.SAMPLE_DATA).readText().replaceFirst("\"user_package\"", "\"member_type\": 2, \"deadline\": \"30\", \"user_package\""))
        AppRun.backend(paid.path)
        screen.restart().start().resume()
        AppRun.settle()
        assertTrue(AppRun.texts(vip.window.decorView).contains(vip.getString(R.string.vip_day_left) + "30"))
        // The home VIP gate reads this.
        assertEquals(2, AppConfig.personCenter.memberType)
    }
}
