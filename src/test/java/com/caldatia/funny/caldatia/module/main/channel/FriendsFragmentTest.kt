/*
 * Drives the Following tab of MainActivity under Robolectric and checks two things: the forms the
 * app posts to BackendServer, and the row texts it shows afterwards. openFollowing seeds the
 * backend and the stored session from one JSON data file before launch, so the app's answers and
 * its user agree. tapFollow clicks a row's follow control and returns the newest follow form.
 * Button texts are compared with the app's own string resources.
 */
package com.caldatia.funny.caldatia.module.main.channel

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.main.Screens
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.me.activity.MeScreens
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Following tab: unfollow and follow again from a row; a refused follow; a scroll during a refresh. */
@RunWith(RobolectricTestRunner::class)
class FriendsFragmentTest {

    @Before
    fun freshStart() = Screens.freshStart()

    /**
     * The default is the sample data; a test passes another file path to change one answer. It
     * returns the decor view so that row lookups search the whole window.
     */
    private fun openFollowing(data: String = AppRun.SAMPLE_DATA): View {
        AppRun.backend(data)
        AppRun.storeSession(data)
        val main = AppRun.launch() as MainActivity
        main.selectTab(2)
        AppRun.settle()
        return main.window.decorView
    }

    /**
     * The follow control is looked up again on each call instead of being held, so a check made
     * after a rebind sees the view now bound to that name.
     */
    private fun followButton(root: View, name: String) = Screens.inRow<TextView>(root, name, R.id.follow)

    /**
     * Returns the newest form whose keyword is follow. Kotlin's last with a predicate throws
     * NoSuchElementException when no such form exists, so a tap that posts nothing fails the test.
     */
    private fun tapFollow(root: View, name: String): Map<String, String> {
        followButton(root, name).performClick()
        AppRun.settle(800)
        return BackendServer.forms().last { it["keyword"] == "follow" }
    }

    @Test
    fun unfollowThenFollowAgainAndEachRowKeepsItsOwnState() {
        val root = openFollowing()
        val followed = root.context.getString(R.string.followed)
        val follow = root.context.getString(R.string.follow_)

        val unfollow = tapFollow(root, "Bella")
        // In the sample data Bella starts followed. Unfollowing her posts user 2001 with status 2,
        // and her button turns to the follow text.
        assertEquals(listOf("2001", "2"), listOf(unfollow["userId"], unfollow["status"]))
        assertEquals(follow, followButton(root, "Bella").text)

        // The rows are bound again, as when they are reused: each shows its own user's state.
        (followButton(root, "Bella").parent.parent as RecyclerView).adapter!!.notifyDataSetChanged()
        AppRun.settle(300)
        // Bella must show follow and Chloe followed; a rebound row that kept the other user's
        // state fails here.
        assertEquals(listOf(follow, followed), listOf("Bella", "Chloe").map { followButton(root, it).text })

        val again = tapFollow(root, "Bella")
        // Tapping the same row again posts status 1 and brings back the followed text.
        assertEquals(listOf("2001", "1"), listOf(again["userId"], again["status"]))
        assertEquals(followed, followButton(root, "Bella").text)
    }

    @Test
    fun aRefusedFollowLeavesTheRowAsItWas() {
        // String replace changes only an exact match of the empty follow answer, turning it into
        // an error body with code 2031. Nothing else in the copied sample changes.
        val data = File.createTempFile("refused-follow", ".json")
        data.writeText(File(AppRun.SAMPLE_DATA).readText()
                .replace("\"follow\": \"\"", "\"follow\": {\"code\": 2031, \"message\": \"refused\", \"data\": null}"))
        val root = openFollowing(data.path)

        tapFollow(root, "Bella")

        // After the refusal the row still reads followed, and the toast carries the text for code
        // 2031.
        assertEquals(root.context.getString(R.string.followed), followButton(root, "Bella").text)
        assertEquals(root.context.getString(R.string.error_tip_2031), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theListScrolledWhileItRefreshesShowsThePageThatArrives() {
        // Sixteen users with ids 3001 to 3016, named Fan 1 to Fan 16; the count of 16 is checked
        // below.
        val fans = (1..16).joinToString(",") { "{\"user_id\": ${3000 + it}, \"user_name\": \"Fan $it\", \"user_head\": \"\"}" }
        val root = openFollowing(MeScreens.dataWith("followList" to "[$fans]"))
        val list = followButton(root, "Fan 1").parent.parent as RecyclerView

        // The first drag pulls down on the list's parent from y 20 to 300. The second drags the
        // list itself up from 300 to 20 while that refresh is under way.
        ChatRun.drag(list.parent as View, 100f, 20f, 100f, 300f, 0)
        ChatRun.drag(list, 100f, 300f, 100f, 20f)
        AppRun.settle()
        // Two followList forms are expected, the first load and the refresh, and the adapter must
        // then hold exactly the 16 fans.
        assertEquals(2, BackendServer.forms().count { it["keyword"] == "followList" })
        assertEquals(16, list.adapter!!.itemCount)
    }
}
