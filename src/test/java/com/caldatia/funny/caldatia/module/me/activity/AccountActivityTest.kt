/*
 * Opens My account from the Me tab and checks the balance, the coin packs, the pay methods and,
 * after a tap, the recharge history. openFromMe is shared with other test classes: it clicks a Me
 * row, takes the intent the main activity started and builds that activity with setup. Robolectric
 * records started intents but does not create the activity.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.view.View
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** My account, opened from the Me tab: the balance, the coin packs, the pay methods and the recharge history. */
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    companion object {
        /** Opens the app with the data file's first account, then the Me tab's row [row]; returns the screen it starts. */
        fun openFromMe(row: Int, dataFile: String = AppRun.SAMPLE_DATA): ActivityController<Activity> {
            // The cached user is cleared first, so the Me tab loads the data file's account and
            // not one left by an earlier test.
            AppConfig.userId = -1
            AppConfig.personCenter = PersonCenterObject()
            AppRun.backend(dataFile)
            AppRun.storeSession(dataFile)
            val main = AppRun.launch() as MainActivity
            main.selectTab(3)
            main.findViewById<View>(row).performClick()
            // If the row started nothing, reading component below fails the test.
            val next = shadowOf(main).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
            AppRun.settle()
            return screen
        }
    }

    @Before
    fun freshStart() {
        AppRun.backend()
    }

    @Test
    fun myAccountShowsTheBalanceThePacksTheMethodsAndTheHistory() {
        val account = openFromMe(R.id.ly_account).get() as AccountActivity
        val texts = AppRun.texts(account.window.decorView)
        // texts.toString() is the failure message; each listed label must appear somewhere in the
        // window.
        assertTrue(texts.toString(), texts.containsAll(listOf("Balance: 120.0 coins", "$0.99", "$4.99", "$9.99", "PayPal", "Google Play", "CodaPay")))

        account.findViewById<View>(R.id.tv_history).performClick()
        AppRun.settle()
        val history = AppRun.texts(account.window.decorView)
        assertTrue(history.toString(), history.containsAll(listOf("ID: ORD-4001", "+300", "ID: ORD-4002", "2026-11-28 09:15:00")))
        // Opening the history must request page 1.
        assertEquals("1", BackendServer.forms().last { it["keyword"] == "payHistory" }["page"])
    }
}
