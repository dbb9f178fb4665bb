/*
 * Walks the exchange of score for money. The path runs from the Me tab to my score, then to the
 * second exchange option, then to the bind screen, where a payout account is bound and a
 * withdrawal applied for. Each step taps with MeScreens.tap and builds the started screen with
 * MeScreens.next. Forms posted to BackendServer are read back by keyword through MeScreens.sent.
 * The last test pauses and resumes my score to see a withdrawal row rebound with a new status.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.login.activity.SelectorCountryActivity
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Score exchanged for money: an amount, a payout account bound, and the withdrawal applied for. */
@RunWith(RobolectricTestRunner::class)
class BindAccountActivityTest {

    /** My score, then the exchange of 30 score for 3.0. */
    private fun openBinding(): Activity {
        MeScreens.tap(MeScreens.openMe(), R.id.ly_score)
        val score = MeScreens.next()!!
        // The sample data gives 35.0 score and one withdrawal record. Position 1 of the exchange
        // list is the 30-score option this helper opens.
        assertTrue(AppRun.texts(score.window.decorView).contains(score.getString(R.string.me_my_score, "35.0")))
        assertEquals(1, score.findViewById<RecyclerView>(R.id.rv_history).adapter!!.itemCount)
        score.findViewById<RecyclerView>(R.id.rv_exchange).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        return MeScreens.next()!!
    }

    /**
     * Sets the field text directly; the screen reads it at the next tap.
     */
    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    @Test
    fun scoreIsExchangedToAPaypalAccountAndTheWithdrawalSubmitted() {
        val bind = openBinding()
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.ly_bind).visibility)

        MeScreens.tap(bind, R.id.btn_save)
        // Tapping save with an empty account field posts no bindBlank form.
        assertTrue(MeScreens.sent("bindBlank").isEmpty())
        type(bind, R.id.edt_msg, "amy@example.com")
        MeScreens.tap(bind, R.id.btn_save)
        val bound = MeScreens.sent("bindBlank").single()
        // single() fails if the bind was posted twice. Before any method is switched, the form
        // carries blank_type 1.
        assertEquals(listOf("amy@example.com", "1"), listOf(bound["blank_account"], bound["blank_type"]))
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.ly_withdraw).visibility)
        // 30 score converts to 3.0, which shows once the account is bound.
        assertEquals("3.0", bind.findViewById<TextView>(R.id.tv_cash_rmb).text.toString())
        // Modify: another account is bound, shown and withdrawn to.
        MeScreens.tap(bind, R.id.tv_modify)
        type(bind, R.id.edt_msg, "amy.new@example.com")
        MeScreens.tap(bind, R.id.btn_save)
        assertEquals("amy.new@example.com", bind.findViewById<TextView>(R.id.tv_account_msg).text.toString())

        MeScreens.tap(bind, R.id.btn_confirm)
        val applied = MeScreens.sent("applyCash").single()
        // The withdrawal names the modified account, and total_money is the amount followed by a
        // dollar sign. The bind screen then starts WithdrawActivity and finishes.
        assertEquals(listOf("amy.new@example.com", "1", "3.0$"), listOf(applied["blank_account"], applied["blank_type"], applied["total_money"]))
        assertEquals(WithdrawActivity::class.java, MeScreens.next()!!.javaClass)
        assertTrue(bind.isFinishing)
    }

    @Test
    fun aCardNeedsAVisaNumberAndItsCountry() {
        val bind = openBinding()
        MeScreens.tap(bind, R.id.tv_visa)
        // Switching to visa asks hasBindBlank with type 2.
        assertEquals("2", MeScreens.sent("hasBindBlank").last()["blank_type"])
        type(bind, R.id.edt_csc, "123")

        type(bind, R.id.edt_card, "5555555555554444")
        MeScreens.tap(bind, R.id.btn_save)
        // The number 5555555555554444 is refused with the not-correct toast. 4111111111111111 then
        // fails only on the missing country, and neither attempt posts bindBlank.
        assertEquals(bind.getString(R.string.enter_the_card_not_correct_please_enter_again), ShadowToast.getTextOfLatestToast())
        type(bind, R.id.edt_card, "4111111111111111")
        MeScreens.tap(bind, R.id.btn_save)
        assertEquals(bind.getString(R.string.please_select_visa_card_the_country), ShadowToast.getTextOfLatestToast())
        assertTrue(MeScreens.sent("bindBlank").isEmpty())

        MeScreens.tap(bind, R.id.ly_country)
        val pick = shadowOf(bind).nextStartedActivityForResult
        assertEquals(SelectorCountryActivity::class.java.name, pick.intent.component!!.className)
        // The picker's result is fed back with countryId 14, which the bind form carries as
        // country_id next to the CSC typed earlier.
        shadowOf(bind).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("countryId", 14))
        MeScreens.tap(bind, R.id.btn_save)

        val bound = MeScreens.sent("bindBlank").single()
        assertEquals(listOf("4111111111111111", "2", "14", "123"), listOf(bound["blank_account"], bound["blank_type"], bound["country_id"], bound["csc"]))
        assertEquals("4111111111111111", bind.findViewById<TextView>(R.id.tv_account_msg).text.toString())
    }

    @Test
    fun aWithdrawalShownAgainWithAnotherStatusTakesThatStatusLabelAndColour() {
        // One withdrawal record in JSON, with the given status number.
        fun record(status: Int) = "[{\"blank_account\": \"amy@example.com\", \"blank_type\": 1, \"total_money\": \"1.0$\", \"status\": $status}]"
        MeScreens.tap(MeScreens.openMe(MeScreens.dataWith("applyCashHistory" to record(3))), R.id.ly_score)
        val score = MeScreens.next()!!
        val row = { score.findViewById<RecyclerView>(R.id.rv_history).findViewHolderForAdapterPosition(0)!!.itemView }
        // With status 3 the refuse label is visible.
        assertEquals(View.VISIBLE, row().findViewById<View>(R.id.tv_refuse).visibility)

        // Back on the screen after the withdrawal was reviewed.
        AppRun.backend(MeScreens.dataWith("applyCashHistory" to record(1)))
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(score)
        // Pause then resume through the instrumentation; the test expects the resume to fetch the
        // history again, now with status 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(score)
        AppRun.settle(800)
        // The same row position must now show review, hide refuse and use the me_gold colour, so
        // rebinding must reset both labels and the colour.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(row().findViewById<View>(R.id.tv_review).visibility, row().findViewById<View>(R.id.tv_refuse).visibility))
        assertEquals(score.getColor(R.color.me_gold), row().findViewById<TextView>(R.id.tv_cash_rmb).currentTextColor)
    }
}
