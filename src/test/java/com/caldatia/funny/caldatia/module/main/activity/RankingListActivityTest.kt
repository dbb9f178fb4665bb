/*
 * Tests of the ranking screen, reached from the search icon on the main screen. openRanking
 * launches with a stored session, taps the icon and runs the screen it started. The first test
 * taps each of the nine rank types in turn. For each type it checks the userRank request and the
 * numbers in Bella's and Ella's rows, then opens Bella's profile from her row. The second test
 * presses Ella's message button and checks the private chat it starts and the channel created for
 * her.
 */
package com.caldatia.funny.caldatia.module.main.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.main.Screens
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBirdServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ranking, opened from the Home tab's search icon: its types, a ranked user's profile, a chat. */
@RunWith(RobolectricTestRunner::class)
class RankingListActivityTest {

    @Before
    fun freshStart() = Screens.freshStart()

    private fun openRanking(): Activity {
        AppRun.backend()
        AppRun.storeSession()
        val main = AppRun.launch() as MainActivity
        // The search icon on the main screen starts the ranking screen rather than a search.
        main.findViewById<View>(R.id.search).performClick()
        return Screens.open(Screens.started())
    }

    @Test
    fun eachRankTypeShowsItsScoreOrAmountAndARankedUserOpensTheirProfile() {
        val ranking = openRanking()
        val root = ranking.window.decorView
        val types = ranking.resources.getStringArray(R.array.rank_types)

        // The type buttons are the children of ll_rank_types, in the same order as the rank_types
        // array, so type n sits at index n - 1.
        for (type in 1..9) {
            (root.findViewById<ViewGroup>(R.id.ll_rank_types).getChildAt(type - 1) as TextView).let {
                assertEquals(types[type - 1], it.text)
                it.performClick()
            }
            AppRun.settle(400)
            // Each tap asks for the ranking again, with rank_type equal to the button's 1-based
            // position.
            assertEquals("$type", BackendServer.forms().last { it["keyword"] == "userRank" }["rank_type"])
            // Types 1, 3 and 5 show a score and the others an amount; for type 2, for example,
            // Bella's row shows 5200 and Ella's 900.
            val byScore = type == 1 || type == 3 || type == 5
            // Bella heads the ranking as rank 1; Ella is the adapter's first row, rank 4.
            assertEquals(if (byScore) "980" else "5200", Screens.inRow<TextView>(root, "Bella", R.id.num).text)
            assertEquals(if (byScore) "120" else "900", Screens.inRow<TextView>(root, "Ella", R.id.num).text)
        }
        // Read after the loop, with type 9 selected; the rank places stay 1 and 4.
        assertEquals(listOf("1", "4"), listOf("Bella", "Ella").map { Screens.inRow<TextView>(root, it, R.id.tv_rank).text })

        Screens.inRow<View>(root, "Bella", R.id.head).performClick()
        val profile = Screens.open(Screens.started())

        // The profile asks for Bella's details by her id, 2001.
        assertEquals("2001", BackendServer.forms().last { it["keyword"] == "searchUserInfo" }["userId"])
        assertTrue(AppRun.texts(profile.window.decorView).contains("Bella"))
    }

    @Test
    fun theChatButtonOpensAPrivateChatWithTheRankedUser() {
        val root = openRanking().window.decorView

        // Each ranked row has its own message button; this one is in Ella's row.
        Screens.inRow<View>(root, "Ella", R.id.message).performClick()
        AppRun.settle(800)

        val chat = Screens.started()
        assertEquals(PrivateGroupChannelMessageActivity::class.java.name, chat.component!!.className)
        assertEquals("Ella", chat.getStringExtra("channelName"))
        // The chat screen gets its channel as a sticky EventBus event; the chat server must hold
        // exactly that channel for user 2004.
        val channel = EventBus.getDefault().getStickyEvent(GroupChannel::class.java)
        assertEquals(listOf(channel.url), SendBirdServer.getGroupChannels("2004").map { it.url })
    }
}
