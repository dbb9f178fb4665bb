/*
 * One long scenario on another user's profile. It starts at the main screen's Following tab and
 * taps Bella's picture to open her profile, then checks the profile's texts and type tags. After
 * that it presses follow, chat and call in turn, checking the request sent or the screen started
 * after each. Last, it restarts the backend with a live-status answer of code 1001 and checks that
 * a second call starts nothing.
 */
package com.caldatia.funny.caldatia.module.main.activity

import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.live.activity.CallActivity
import com.caldatia.funny.caldatia.module.main.Screens
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.module.me.activity.MeScreens
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity
import com.hotlive.echat.R
import com.sendbird.android.SendBirdServer
import com.sendbird.android.UserMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Another user's profile, opened from a feed card and a row of the Following tab: the profile, follow, chat and call. */
@RunWith(RobolectricTestRunner::class)
class OthersInformationActivityTest {

    @Before
    fun freshStart() = Screens.freshStart()

    @Test
    fun aFollowedUsersProfileShowsTheUserAndFollowsChatsAndCalls() {
        AppRun.backend()
        AppRun.storeSession()
        val main = AppRun.launch() as MainActivity
        // Tab 2 is the Following list, where Bella is a followed user in the sample data.
        main.selectTab(2)
        AppRun.settle()
        // inRow finds the visible text "Bella" and climbs to the nearest ancestor holding a head
        // view, so the tap hits Bella's own row.
        Screens.inRow<View>(main.window.decorView, "Bella", R.id.head).performClick()
        val profile = Screens.open(Screens.started())
        val root = profile.window.decorView

        val texts = AppRun.texts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("Bella", "Female · 23 · Lv.4", "168", "50",
                "Dance and music", "Dancing, Singing", profile.getString(R.string.followed))))
        // The two type tags are read by id, so their order is checked as well as their values.
        assertEquals(listOf("Cheerful", "Humorous"), listOf(R.id.tv_my_type, R.id.tv_other_type).map {
            root.findViewById<TextView>(it).text.toString() })

        root.findViewById<View>(R.id.tv_follow).performClick()
        // Gives the follow request time to answer before the form and the label are read.
        AppRun.settle(800)
        // The last follow request carries status 2, and the button's label then changes from the
        // followed text to follow_.
        assertEquals("2", BackendServer.forms().last { it["keyword"] == "follow" }["status"])
        assertTrue(AppRun.texts(root).contains(profile.getString(R.string.follow_)))

        root.findViewById<View>(R.id.tv_chat).performClick()
        AppRun.settle(800)
        // Screens.started takes the intent out of Robolectric's queue, so each later check sees
        // only screens started after it.
        assertEquals(PrivateGroupChannelMessageActivity::class.java.name, Screens.started().component!!.className)

        root.findViewById<View>(R.id.tv_call).performClick()
        AppRun.settle(1500)
        val call = Screens.started()
        assertEquals(CallActivity::class.java.name, call.component!!.className)
        // The call screen's channelID extra names the chat channel; its last message is the invite
        // the call sent.
        val invite = SendBirdServer.getMessages(call.getStringExtra("channelID")).last() as UserMessage
        assertEquals(LiveService.getInviteKey(), invite.customType)
        // The invite's data holds the live room id, 501 in the sample data.
        assertEquals(501, JSONObject(invite.data).getInt(LiveService.getLiveRoomIdKey()))

        // An anchor the live-status check finds no room for (1001) is not live, and is not called.
        AppRun.backend(MeScreens.dataWith("liveStatus" to "{\"code\": 1001, \"message\": \"no result\", \"data\": null}"))
        // The profile stays open while the backend answers with the changed data.
        root.findViewById<View>(R.id.tv_call).performClick()
        AppRun.settle(1500)
        // Null means neither this press nor anything after it started a screen.
        assertNull(shadowOf(profile.application).nextStartedActivity)
    }
}
