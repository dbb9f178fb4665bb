/*
 * Robolectric tests of the app's start, from launch to the main screen's tabs. Before each test,
 * freshStart resets the backend, the chat server and the user cached in AppConfig. openMain stores
 * a session, launches the app and insists that MainActivity opened. tabTexts selects a tab, lets
 * the app run, then reads every text in the window. The tests check four things: which screen a
 * stored session leads to, each tab's content, the empty view when the data has no followList key,
 * and the channel id read from the manifest's meta-data.
 */
package com.caldatia.funny.caldatia.module.main

import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.login.activity.LoginActivity
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.sendbird.android.SendBirdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Opening the app: the splash, then the main screen with its four tabs, each showing its data. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun freshStart() {
        // Called with no data file here; a test that needs other data calls it again with its own
        // file before storing the session.
        AppRun.backend()
        SendBirdServer.reset()
        // A new process: nothing cached from an earlier run.
        AppConfig.userId = -1
        // A fresh PersonCenterObject keeps a profile loaded by an earlier test from showing on
        // this test's Me tab.
        AppConfig.personCenter = PersonCenterObject()
    }

    private fun openMain(): MainActivity {
        // Without a stored session the launch ends on LoginActivity, as
        // withNoStoredUserTheLoginScreenOpens checks.
        AppRun.storeSession()
        val screen = AppRun.launch()
        // The class is asserted before the cast, so a wrong screen fails with both class names
        // instead of a ClassCastException.
        assertEquals(MainActivity::class.java, screen.javaClass)
        return screen as MainActivity
    }

    private fun tabTexts(main: MainActivity, tab: Int): List<String> {
        // Tab indices as these tests use them: 1 shows conversations, 2 the followed users, 3 the
        // user's own profile.
        main.selectTab(tab)
        AppRun.settle()
        return AppRun.texts(main.window.decorView)
    }

    @Test
    fun aStoredSessionOpensTheHomeTabWithTheFeedsFirstPage() {
        val texts = AppRun.texts(openMain().window.decorView)

        assertTrue(texts.toString(), texts.containsAll(listOf("Bella", "# Daily", "Free videos")))
    }

    @Test
    fun eachTabShowsItsData() {
        // Created before launch so the Messages tab's first load already lists it; 1001 is the
        // sample data's user and a member.
        SendBirdServer.createGroupChannel("trip_1", "Weekend trip", "", false, "2001", "1001")
        val main = openMain()

        val messages = tabTexts(main, 1)
        assertTrue(messages.toString(), messages.contains("Weekend trip"))
        val following = tabTexts(main, 2)
        assertTrue(following.toString(), following.containsAll(listOf("Bella", "Chloe")))
        val me = tabTexts(main, 3)
        assertTrue(me.toString(), me.contains("Amy"))
    }

    @Test
    fun withNoStoredUserTheLoginScreenOpens() {
        // No storeSession call and userId is -1 from freshStart, so the app has no user to resume.
        assertEquals(LoginActivity::class.java, AppRun.launch().javaClass)
    }

    @Test
    fun anEmptyFollowListShowsTheEmptyView() {
        val data = File.createTempFile("no-follows", ".json")
        // Renaming the key leaves the data with no follow list; the same file feeds both the
        // backend and the stored session.
        data.writeText(File(AppRun.SAMPLE_DATA).readText().replace("\"followList\"", "\"unusedFollowList\""))
        AppRun.backend(data.path)
        AppRun.storeSession(data.path)
        val main = AppRun.launch() as MainActivity

        val following = tabTexts(main, 2)
        assertTrue(following.toString(), following.contains(main.getString(com.hotlive.echat.R.string.you_have_followed_at_anyont_yet)))
    }

    @Test
    fun theChannelIdComesFromTheManifestAndIsZeroWhenItHasNoMetaData() {
        val app = RuntimeEnvironment.getApplication() as MyApp
        assertEquals(20180001, app.loadAppChannelId())

        // Clears the meta-data through Robolectric's package manager shadow on the same
        // application, which is then asked again.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = null
        assertEquals(0, app.loadAppChannelId())
    }
}
