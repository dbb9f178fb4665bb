/*
 * Checks the watch-history screen as opened by a member whose test data is edited to carry
 * member_type 2. openHistory rewrites the data file and points the backend and the stored session
 * at it. It then launches MainActivity, selects tab 3 and builds WatchHistoryActivity from the
 * Intent the history row started. The tests cover the findWatchHistory request, the listed titles,
 * playing a row and paging with load-more.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sendbird.android.SendBirdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A VIP member opens the watch history from the Me tab and plays a video from it. */
@RunWith(RobolectricTestRunner::class)
class WatchHistoryActivityTest {

    /**
     * Resets the chat server, AppConfig's user id and its person center before each test, so no
     * session or profile set by an earlier test carries over.
     */
    @Before
    fun freshStart() {
        SendBirdServer.reset()
        AppConfig.userId = -1
        AppConfig.personCenter = PersonCenterObject()
    }

    /** The history as a VIP member with the given data opens it from the Me tab. */
    private fun openHistory(data: File): WatchHistoryActivity {
        // Puts `"member_type": 2,` ahead of every "user_package" key in the JSON text. If that key
        // is absent, the file is written back unchanged.
        data.writeText(data.readText().replace("\"user_package\"", "\"member_type\": 2, \"user_package\""))
        AppRun.backend(data.path)
        AppRun.storeSession(data.path)
        val main = AppRun.launch() as MainActivity
        main.selectTab(3)
        AppRun.settle()
        main.findViewById<View>(R.id.ly_history).performClick()
        // The history screen is built by hand from the Intent the Me tab recorded, because
        // Robolectric records started activities without launching them.
        val history = Robolectric.buildActivity(WatchHistoryActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
        AppRun.settle()
        return history
    }

    @Test
    fun theHistoryListsWatchedVideosAndPlaysOne() {
        val history = openHistory(File(MeScreens.dataWith()))

        assertTrue(BackendServer.forms().any { it["keyword"] == "findWatchHistory" })
        assertTrue(AppRun.texts(history.window.decorView).contains("Morning walk by the sea"))
        history.findViewById<RecyclerView>(R.id.rlvVideoHistory).getChildAt(0).performClick()
        AppRun.settle()
        // Tapping the first row is expected to send playVideo with that video's id 301 and then
        // start UserPreviewActivity for a result.
        assertEquals("301", BackendServer.forms().last { it["keyword"] == "playVideo" }["id"])
        assertEquals(UserPreviewActivity::class.java.name, shadowOf(history).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun fullPagesLoadOnUpToTheLastOne() {
        // Builds a JSON array of size entries with ids n*100+i. For example, page(2, 15) yields
        // ids 201 to 215 titled "Video 2.1" to "Video 2.15".
        fun page(n: Int, size: Int) = (1..size).joinToString(",", "[", "]") { "{\"video_id\": ${n * 100 + it}, \"video_title\": \"Video $n.$it\"}" }
        val history = openHistory(File(MeScreens.dataWith("findWatchHistory?page=1" to page(1, 15),
                "findWatchHistory?page=2" to page(2, 15), "findWatchHistory?page=3" to page(3, 1))))
        // Opening the screen sends page 1, and the load-more triggers then ask for pages 2 and 3.
        // Only three pages are expected to be sent, so after the short third page the last trigger
        // must send nothing. The list ends with 15+15+1 = 31 items.
        repeat(3) { history.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore(); AppRun.settle() }
        assertEquals(listOf("1", "2", "3"), MeScreens.sent("findWatchHistory").map { it["page"] })
        assertEquals(31, history.findViewById<RecyclerView>(R.id.rlvVideoHistory).adapter!!.itemCount)
    }
}
