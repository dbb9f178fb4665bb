/*
 * Drives LoginActivity from a launch with no session through each login way the screen lists, then
 * checks the toast shown, the form BackendServer recorded, and what AppPreferences or AppConfig
 * keep afterwards. started() waits, drains Robolectric's queue of started intents and keeps the
 * last one of the wanted class; opened() builds that screen from its intent so its lifecycle runs.
 * Results from other screens are handed back with receiveResult on the request intent, as Android
 * would return them.
 */
package com.caldatia.funny.caldatia.module.login.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.google.gson.JsonParser
import com.hotlive.echat.R
import com.linecorp.linesdk.auth.LineAuthenticationActivity
import com.sendbird.android.SendBirdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Signing in from the start as a new user: country, phone and code or password, quick, third party, register, bind. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Each test begins signed out, with user id -1, an empty person center and the default data
     * file loaded.
     */
    @Before
    fun newUser() {
        AppRun.backend()
        SendBirdServer.reset()
        AppConfig.userId = -1
        AppConfig.personCenter = PersonCenterObject()
    }

    /** The last screen the app started of the given class; its intent. */
    private fun started(className: String): Intent {
        AppRun.settle(1000)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // generateSequence pulls intents until the queue is empty, so every started screen is
        // consumed; the last of the wanted class is returned and the rest are dropped.
        val intent = generateSequence { app.nextStartedActivity }.lastOrNull { it.component?.className == className }
        assertNotNull("$className opens", intent)
        return intent!!
    }

    private fun <T : Activity> opened(type: Class<T>): T = Robolectric.buildActivity(type, started(type.name)).setup().get()

    private fun tapWay(login: LoginActivity, name: String) {
        // A row is picked by the texts it shows; first throws if no row shows the name.
        val ways = login.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until ways.childCount).map { ways.getChildAt(it) }.first { name in AppRun.texts(it) }.performClick()
        AppRun.settle()
    }

    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        AppRun.settle()
    }

    private fun form(keyword: String) = BackendServer.forms().last { it["keyword"] == keyword }

    /** The login screen a new user gets, with its phone form open. */
    private fun phoneLogin(): LoginActivity {
        val login = AppRun.launch(5) as LoginActivity
        tapWay(login, "Phone")
        return login
    }

    @Test
    fun aNewUserPicksACountryAndGetsItsLoginWays() {
        val login = AppRun.launch(5) as LoginActivity
        val texts = AppRun.texts(login.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("United States", "Phone", "Quick login", "Facebook", "LINE", "Snapchat")))

        tap(login, R.id.ly_country)
        val request = started(SelectorCountryActivity::class.java.name)
        val picker = Robolectric.buildActivity(SelectorCountryActivity::class.java, request).setup().get()
        AppRun.settle()
        val rows = picker.findViewById<RecyclerView>(R.id.recyclerView)
        // Clicking row 0 and then row 1 must leave only row 1 selected, so the picker keeps a
        // single choice.
        rows.getChildAt(0).performClick()
        rows.getChildAt(1).performClick()
        AppRun.settle(300)
        assertEquals(listOf(false, true), (0..1).map { rows.getChildAt(it).findViewById<View>(R.id.selector).isSelected })
        tap(picker, R.id.confirm)
        val result = shadowOf(picker).resultIntent
        // The id in the result, 14, is the same one later sent as country_id with allLogin.
        assertEquals(14, result.getIntExtra("countryId", -1))
        // The picker's own result code and intent go back to the login screen under the original
        // request.
        shadowOf(login).receiveResult(request, shadowOf(picker).resultCode, result)
        AppRun.settle()

        assertTrue(AppRun.texts(login.window.decorView).contains("United Kingdom"))
        assertEquals("2", form("findAllCountry")["language_id"])
        assertEquals("14", form("allLogin")["country_id"])
    }

    @Test
    fun theRightCodeLogsInAndTheMainScreenShowsThisUser() {
        val login = phoneLogin()
        type(login, R.id.edt_phone, "5550100")
        tap(login, R.id.tv_get_code)
        // The toast and the sendAuthCode form confirm that a code was requested for this phone
        // before the code is typed.
        assertEquals(login.getString(R.string.login_code_sent), ShadowToast.getTextOfLatestToast())
        assertEquals("5550100", form("sendAuthCode")["phone"])
        type(login, R.id.edt_code, "246810")
        tap(login, R.id.btn_login)

        val main = opened(MainActivity::class.java)
        assertTrue(login.isFinishing)
        assertEquals(1001, AppPreferences.getUserId(main))
        // Both the stored user id and the token show that this code signed in account 1001.
        assertEquals("token-1001", AppConfig.getToken())
        main.selectTab(3)
        AppRun.settle()
        assertTrue(AppRun.texts(main.window.decorView).contains("Amy"))
        // The user's own gift, like and comment channels are made and handed to the server.
        val channels = form("CreateIMChannel")
        assertEquals(listOf(AppPreferences.getSendbirdGiftChannel(), AppPreferences.getSendbirdLikeChannel(), AppPreferences.getSendbirdCommentChannel()),
                listOf(channels["gift_channel"], channels["praise_channel"], channels["comment_channel"]))
        // The gift channel name starts with the user id 1001 followed by _Gift.
        assertTrue(AppPreferences.getSendbirdGiftChannel().startsWith("1001_Gift"))
    }

    @Test
    fun eachRefusalIsShownAndTheScreenStaysUntilTheRightPassword() {
        // The refusal data is loaded before the screen launches, so every request in this test is
        // answered from it.
        AppRun.backend("src/test/resources/login-refusals.json")
        val login = phoneLogin()
        // account, code, password: what the user sees
        val refusals = listOf(
                Triple("5550100", "000000", "") to login.getString(R.string.login_code_invalid),
                Triple("5559999", "246810", "") to ErrorTextUtils.getErrorMessage(2007, login),
                Triple("amy", "", "wrong") to ErrorTextUtils.getErrorMessage(2008, login),
                Triple("5551010", "246810", "") to ErrorTextUtils.getErrorMessage(1010, login),
                Triple("5552009", "246810", "") to ErrorTextUtils.getErrorMessage(2009, login),
                Triple("5552010", "246810", "") to ErrorTextUtils.getErrorMessage(2010, login),
                Triple("5552011", "246810", "") to ErrorTextUtils.getErrorMessage(2011, login))
        // All three fields are retyped in each round, empty ones too, so no value carries over
        // from the previous case.
        for ((typed, shown) in refusals) {
            type(login, R.id.edt_phone, typed.first)
            type(login, R.id.edt_code, typed.second)
            type(login, R.id.edt_password, typed.third)
            tap(login, R.id.btn_login)
            // The triple is the failure message, naming the case whose toast was wrong.
            assertEquals(typed.toString(), shown, ShadowToast.getTextOfLatestToast())
            assertFalse(login.isFinishing)
        }

        type(login, R.id.edt_phone, "amy")
        type(login, R.id.edt_code, "")
        type(login, R.id.edt_password, "secret1")
        tap(login, R.id.btn_login)
        opened(MainActivity::class.java)
        // A password login sends the typed account name as userAccount.
        assertEquals("amy", form("appLogin")["userAccount"])
        assertEquals(1001, AppPreferences.getUserId(login))
    }

    @Test
    fun quickLoginKeepsItsUserForTheNextQuickLogin() {
        val login = AppRun.launch(5) as LoginActivity
        tapWay(login, "Quick login")
        opened(MainActivity::class.java)
        // The first quick login has no stored id, so its form carries no user_id key.
        assertFalse(form("QuickLogin").containsKey("user_id"))
        assertEquals(2002, AppPreferences.getUserId(login))
        assertEquals(2002, AppPreferences.getQuickLoginUserId(login))
        assertEquals("token-2002", AppPreferences.getToken(login))

        // A fresh login screen reads the stored quick-login id and sends it back as user_id.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        AppRun.settle()
        tapWay(again, "Quick login")
        assertEquals("2002", form("QuickLogin")["user_id"])
    }

    @Test
    fun aNewPhoneRegistersWithItsCodeThenLogsIn() {
        val login = phoneLogin()
        tap(login, R.id.tv_register)
        val register = opened(RegisterActivity::class.java)
        type(register, R.id.edt_phone, "5550199")
        tap(register, R.id.tv_get_code)
        // The register screen asks for its code with send_type 1.
        assertEquals("1", form("sendAuthCode")["send_type"])
        type(register, R.id.edt_code, "246810")
        type(register, R.id.edt_password, "pass99")
        type(register, R.id.edt_confirm_password, "pass99")
        tap(register, R.id.btn_submit)
        assertEquals(register.getString(R.string.login_register_success), ShadowToast.getTextOfLatestToast())
        assertTrue(register.isFinishing)

        type(login, R.id.edt_phone, "5550199")
        type(login, R.id.edt_password, "pass99")
        // The phone and password just registered now sign in, and the data answers with user 2002.
        tap(login, R.id.btn_login)
        opened(MainActivity::class.java)
        assertEquals(2002, AppPreferences.getUserId(login))
    }

    @Test
    fun theAccountNotSafeReminderBindsAPhone() {
        // A quick-login user: a session with no phone.
        val data = JsonParser().parse(File(AppRun.SAMPLE_DATA).readText()).asJsonObject
        // Removing userPhone from the first account's login gives a session without a phone, which
        // the reminder treats as not safe.
        data.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonObject("login").remove("userPhone")
        val file = File.createTempFile("guest", ".json")
        file.writeText(data.toString())
        // The same edited file serves as backend data and as the stored session, so launch goes
        // straight to the main screen.
        AppRun.backend(file.path)
        AppRun.storeSession(file.path)
        val main = AppRun.launch(5) as MainActivity

        main.checkAccountSafety()
        // commit on the reminder opens RegisterActivity in bind mode, titled with
        // login_bind_phone.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.commit).performClick()
        val bind = opened(RegisterActivity::class.java)
        assertEquals(bind.getString(R.string.login_bind_phone), bind.findViewById<TextView>(R.id.tv_title).text)
        type(bind, R.id.edt_phone, "5550177")
        tap(bind, R.id.tv_get_code)
        type(bind, R.id.edt_code, "246810")
        tap(bind, R.id.btn_submit)

        // bindAccount carries the signed-in user 1001, the new phone and the code.
        assertEquals(listOf("1001", "5550177", "246810"), form("bindAccount").let { listOf(it["user_id"], it["user_phone"], it["authCode"]) })
        assertEquals("5550177", AppPreferences.getUserPhone(bind))
        assertTrue(bind.isFinishing)
    }

    @Test
    fun facebookOpensItsLoginScreenAndACancelComesBackAsACancel() {
        val login = AppRun.launch(5) as LoginActivity
        tapWay(login, "Facebook")
        val facebook = started("com.facebook.FacebookActivity")
        // A cancelled result with no data must show login_cancelled and leave the screen open.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null)
        AppRun.settle()
        assertEquals(login.getString(R.string.login_cancelled), ShadowToast.getTextOfLatestToast())
        // Snapchat with no result set on its stand-in: cancelled too.
        val shown = ShadowToast.shownToastCount()
        tapWay(login, "Snapchat")
        assertEquals(shown + 1, ShadowToast.shownToastCount())
        assertEquals(login.getString(R.string.login_cancelled), ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertFalse(BackendServer.forms().any { it["keyword"] == "appLogin" })
    }

    @Test
    fun aLineSignInLogsInWithItsNameAndPicture() {
        val login = AppRun.launch(5) as LoginActivity
        // The next result is set before the tap, so the LINE screen returns it once built.
        LineAuthenticationActivity.setNextResult("U4f2", "Lina", "https://example.com/lina.png")
        tapWay(login, "LINE")
        val request = started(LineAuthenticationActivity::class.java.name)
        val line = Robolectric.buildActivity(LineAuthenticationActivity::class.java, request).setup().get()
        shadowOf(login).receiveResult(request, shadowOf(line).resultCode, shadowOf(line).resultIntent)

        opened(MainActivity::class.java)
        val sent = form("appLogin")
        // The LINE user id, name and picture are sent as the login's account, name and head, and
        // the test expects account_type 2.
        assertEquals(listOf("U4f2", "Lina", "https://example.com/lina.png", "2"),
                listOf(sent["userAccount"], sent["userName"], sent["user_head"], sent["account_type"]))
        assertEquals(2002, AppPreferences.getUserId(login))
    }
}
