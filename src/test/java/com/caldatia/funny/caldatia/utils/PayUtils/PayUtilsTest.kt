/*
 * Drives the account screen's payment flow in Robolectric. Each test opens the screen, taps a row
 * of one of its lists, presses confirm and lets the resulting work finish. It then checks three
 * things: the last form of a given keyword that the local backend logged, the activity the screen
 * started, and the toast or dialog it showed. Google Play's owned purchases live in the billing
 * stub's singleton, so a test fills them before opening the screen.
 */
package com.caldatia.funny.caldatia.utils.PayUtils

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import backend.BackendServer
import com.android.vending.billing.BillingService
import com.android.vending.billing.PlayBillingService
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.WebActivity
import com.caldatia.funny.caldatia.module.login.activity.RegisterActivity
import com.caldatia.funny.caldatia.module.me.activity.AccountActivityTest
import com.caldatia.funny.caldatia.utils.PayUtils.GooglePayUtil.IabBroadcastReceiver
import com.hotlive.echat.R
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Paying from My account: each pay method, PayPal's cancel and invalid answers, and the unsafe-account check. */
@RunWith(RobolectricTestRunner::class)
class PayUtilsTest {

    /**
     * Only the no-phone test passes its own data file, an edited copy of the sample data.
     */
    private fun openAccount(dataFile: String = AppRun.SAMPLE_DATA): Activity = AccountActivityTest.openFromMe(R.id.ly_account, dataFile).get()

    private fun choose(screen: Activity, list: Int, position: Int) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !!
        // fails the test right here when the row index is out of range.
        screen.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun confirm(screen: Activity) {
        // Every assertion after confirm reads what the tap caused, so settling happens here once
        // rather than in each test.
        screen.findViewById<View>(R.id.confirm).performClick()
        AppRun.settle()
    }

    /**
     * last throws when no form carries that keyword, so a request the app never sent fails the
     * test at this call.
     */
    private fun lastForm(keyword: String) = BackendServer.forms().last { it["keyword"] == keyword }

    @Test
    fun payPalOpensWithTheOrdersAmountAndTellsACancelAndAnInvalidPayment() {
        val account = openAccount()
        choose(account, R.id.recyclerView, 1)
        confirm(account)
        val order = lastForm("createOrder")
        // Row 1 of the goods list with PayPal gives goods 12, pay type 2 and goods type 1.
        assertEquals(listOf("12", "2", "1"), listOf(order["goods_id"], order["pay_type"], order["goods_type"]))
        // PayPal is started for a result, so its answers are delivered back to the same screen
        // with receiveResult below.
        val payPal = shadowOf(account).nextStartedActivityForResult
        assertEquals(PaymentActivity::class.java.name, payPal.intent.component!!.className)
        val payment = payPal.intent.getParcelableExtra<PayPalPayment>(PaymentActivity.EXTRA_PAYMENT)!!.toJSONObject()
        assertEquals("0.99 USD ORD-5001", payment.getString("amount") + " " + payment.getString("currency_code") + " " + payment.getString("short_description"))

        // The data intent is null here, so the screen's result handling must cope with no extras.
        shadowOf(account).receiveResult(payPal.intent, Activity.RESULT_CANCELED, null)
        assertEquals(account.getString(R.string.user_cancel_pay), ShadowToast.getTextOfLatestToast())
        // A second result on the same request replaces the cancel toast, which shows each answer
        // gets its own message.
        shadowOf(account).receiveResult(payPal.intent, PaymentActivity.RESULT_EXTRAS_INVALID, null)
        assertEquals(account.getString(R.string.invalid_mode_of_payment), ShadowToast.getTextOfLatestToast())
    }

    /** Play answers unpaid; a pack this user bought outside the app is consumed when Play broadcasts it. */
    @Test
    fun googlePlayAnswersUnpaidAndAnOwnedPackIsConsumedOnPlaysBroadcast() {
        // Added before the screen opens, so the purchase with token token-1 is already owned when
        // the app first asks Play.
        PlayBillingService.addOwnedPurchase("11", "GPA-1", "1001", "token-1")
        val account = openAccount()
        choose(account, R.id.payRecyclerView, 1)
        confirm(account)

        assertEquals("1", lastForm("createOrder")["pay_type"])
        // The stub's getBuyIntent always answers RESULT_USER_CANCELED, so the Google Play order
        // ends in the cancel toast.
        assertEquals(account.getString(R.string.user_cancel_pay), ShadowToast.getTextOfLatestToast())
        account.sendBroadcast(Intent(IabBroadcastReceiver.ACTION))
        AppRun.settle()
        // connect returns the one shared stub instance, so an empty list means the app consumed
        // token-1 after the broadcast.
        val owned = PlayBillingService.connect(account).getPurchases(account.packageName)
        assertTrue(owned.getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST)!!.isEmpty())
    }

    /** A user in the Philippines, where CodaPay is served. */
    @Test
    @Config(qualifiers = "en-rPH")
    fun codaPayOpensItsPageForTheServersTransaction() {
        val account = openAccount()
        choose(account, R.id.payRecyclerView, 2)
        confirm(account)
        val order = lastForm("mycodapay")
        assertEquals(listOf("608", "11", "1"), listOf(order["country"], order["goods_id"], order["goods_type"]))
        val page = shadowOf(account).nextStartedActivity
        // Robolectric does not launch started activities, so the captured intent is used to build
        // and set up WebActivity by hand.
        val web = Robolectric.buildActivity(WebActivity::class.java, page).setup().get()
        assertEquals(web.getString(R.string.codapay_production_url, "TXN-7001"), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun anAccountWithNoPhoneIsAskedToBindOneBeforeAnyOrder() {
        val data = File.createTempFile("no-phone", ".json")
        // Blanks the account's phone number in a copy of the sample data.
        data.writeText(File(AppRun.SAMPLE_DATA).readText().replace("\"5550100\"", "\"\""))
        val account = openAccount(data.path)
        // No row is chosen, so the safety check must come before any item selection matters.
        confirm(account)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppRun.texts(dialog.window!!.decorView).contains(account.getString(R.string.account_is_not_safe)))
        assertTrue(BackendServer.forms().none { it["keyword"] == "createOrder" })

        dialog.findViewById<View>(R.id.commit).performClick()
        val bind = shadowOf(account).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, bind.component!!.className)
        // getBooleanExtra falls back to false, so a missing isBind extra fails the test.
        assertTrue(bind.getBooleanExtra("isBind", false))
    }
}
