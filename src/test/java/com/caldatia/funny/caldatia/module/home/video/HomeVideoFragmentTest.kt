/*
 * Exercises the Home tab end to end. Each test copies the sample backend data with optional answer
 * overrides, stores a session, launches the app to MainActivity, then taps views and checks both
 * the screen texts and the forms the backend recorded. Chat and AppConfig state is reset before
 * each test so one test's user, profile or channels do not leak into the next. AppRun.settle
 * follows each action so network answers arrive before the assertions.
 */
package com.caldatia.funny.caldatia.module.home.video

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.home.activitys.AnchorLiveActivity
import com.caldatia.funny.caldatia.module.home.activitys.FreeVideoActivity
import com.caldatia.funny.caldatia.module.home.activitys.PlayVideoActivity
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.activity.OthersInformationActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
import com.caldatia.funny.caldatia.module.me.activity.MemberCenterActivity
import com.caldatia.funny.caldatia.widget.MyStandardGSYVideoPlayer
import com.google.gson.JsonParser
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sendbird.android.SendBirdServer
import com.sendbird.android.UserMessage
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Home tab's feed and what it opens, from the start, on a screen tall enough to show every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HomeVideoFragmentTest {

    @Before
    fun freshStart() {
        // Clears chat channels and messages, then the signed-in user id and profile that AppConfig
        // shares across screens.
        SendBirdServer.reset()
        AppConfig.userId = -1
        AppConfig.personCenter = PersonCenterObject()
    }

    private fun openHome(answers: Map<String, String> = emptyMap()): MainActivity {
        val data = JsonParser().parse(File(AppRun.SAMPLE_DATA).readText()).asJsonObject
        // Each override adds or replaces the entry under answers for one request, e.g. playVideo
        // or videoClips?page=2, parsed as JSON so it is stored as an object rather than a string.
        answers.forEach { (key, value) -> data.getAsJsonObject("answers").add(key, JsonParser().parse(value)) }
        // A temp copy leaves the shared sample file unchanged for the other tests.
        val file = File.createTempFile("home", ".json").apply { writeText(data.toString()) }
        // The backend is started before the session and the launch, since the app requests from it
        // as soon as it starts.
        AppRun.backend(file.path)
        AppRun.storeSession(file.path)
        return AppRun.launch() as MainActivity
    }

    private fun shown(activity: Activity) = AppRun.texts(activity.window.decorView)

    private fun feed(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerView)

    /** The row of the list that shows this text. */
    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { AppRun.texts(it).contains(text) }

    /** Taps the text as a user does: the nearest view that handles the tap gets it. */
    private fun tap(root: View, text: String) {
        // Depth-first in child order; returns the first shown TextView whose text matches exactly,
        // skipping hidden matches.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // The !! fails the test when no shown view has the text; the loop then climbs parents
        // until one has a click listener, such as a row whose title is not clickable itself.
        var view = find(root)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        AppRun.settle()
    }

    /**
     * The page values of every clip-list request, in the order they were sent.
     */
    private fun clipPages() = BackendServer.forms().filter { it["keyword"] == "videoClips" }.map { it["page"] }

    @Test
    fun theFeedRefreshesAndPagesUntilAnEmptyPageWithoutDuplicates() {
        val main = openHome()
        // The first page shows the live strip, the type chips, the free videos row and the first
        // clips.
        assertTrue(shown(main).toString(), shown(main).containsAll(listOf("Bella", "# Daily", "Free videos", "Morning walk by the sea", "Private dance class")))
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)

        // Asks for page 2, which holds the Sunday market clip.
        refresh.autoLoadMore()
        AppRun.settle()
        assertTrue(shown(main).contains("Sunday market"))
        // Page 3 answers 1010, the end: later pulls ask for nothing more.
        repeat(2) { refresh.autoLoadMore(); AppRun.settle() }
        // Three requests in all: the two pulls past the end add no page 4.
        assertEquals(listOf("1", "2", "3"), clipPages())
        // Appending pages never repeats a clip already shown.
        assertEquals(1, shown(main).count { it == "Morning walk by the sea" })

        // A refresh goes back to page 1 and replaces the list, so clips from later pages
        // disappear.
        refresh.autoRefresh()
        AppRun.settle()
        assertEquals("1", clipPages().last())
        assertEquals(1, shown(main).count { it == "Morning walk by the sea" })
        assertFalse(shown(main).contains("Sunday market"))
    }

    @Test
    fun aTypeChipFiltersTheFeedAndACardOpensItsAuthor() {
        val main = openHome()

        tap(main.window.decorView, "# Dance")
        // The chip sends its tag as video_tag; the Dance chip sends 3.
        assertEquals("3", BackendServer.forms().last { it["keyword"] == "videoClips" }["video_tag"])
        assertTrue(shown(main).contains("Dance practice"))
        assertFalse(shown(main).contains("Cooking noodles"))

        // The avatar of a card opens its author's profile with the author's userId, 2001 for this
        // clip.
        row(feed(main), "Dance practice").findViewById<View>(R.id.head).performClick()
        val profile = shadowOf(main.application).nextStartedActivity
        assertEquals(OthersInformationActivity::class.java.name, profile.component!!.className)
        assertEquals(2001, profile.getIntExtra("userId", -1))
    }

    @Test
    fun aFreeVideoPlaysAndItsRowShowsTheNewCounts() {
        // The like channel's URL is derived from video id 2001; it is created after launch so the
        // like sent from the player lands in it.
        val likes = PlayVideoObject().apply { videoId = 2001 }.resolveLikeChannel()
        val main = openHome()
        SendBirdServer.createGroupChannel(likes, "like", "", true, "2001")

        tap(main.window.decorView, "Morning walk by the sea")
        // The player is started for a result; the test builds it from the recorded intent.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(PlayVideoActivity::class.java.name, started.intent.component!!.className)
        val player = Robolectric.buildActivity(PlayVideoActivity::class.java, started.intent).setup().get()
        AppRun.settle()
        val video = player.findViewById<MyStandardGSYVideoPlayer>(R.id.videoPlayer)
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, video.currentState)

        video.thumbUpLayout.performClick()
        video.collectLayout.performClick()
        AppRun.settle()
        // The praise form carries videoId 301, while the like channel uses 2001.
        assertEquals("301", BackendServer.forms().last { it["keyword"] == "praiseVideo" }["videoId"])
        assertEquals("1", BackendServer.forms().last { it["keyword"] == "collectionVideo" }["status"])
        assertTrue(video.thumbUpImage.isSelected && video.collectImage.isSelected)
        // single() also checks that exactly one message reached the like channel.
        assertEquals("Like", (SendBirdServer.getMessages(likes).single() as UserMessage).customType)
        player.finish()
        // Delivers the player's result code and intent back to MainActivity, which the row's new
        // counts rely on.
        shadowOf(main).receiveResult(started.intent, shadowOf(player).resultCode, shadowOf(player).resultIntent)
        AppRun.settle()
        // 12 likes and 150 watches before.
        assertTrue(AppRun.texts(row(feed(main), "Morning walk by the sea")).containsAll(listOf("13", "151")))
    }

    @Test
    fun aVipVideoOffersVipToOthersAndPlaysForVipMembers() {
        val main = openHome()

        tap(main.window.decorView, "Private dance class")
        val dialog = ShadowDialog.getLatestDialog()
        // A non-member gets the VIP offer dialog instead of the player; its commit opens the
        // member center.
        assertTrue(AppRun.texts(dialog.window!!.decorView).contains(main.getString(R.string.vip_members)))
        dialog.findViewById<View>(R.id.commit).performClick()
        assertEquals(MemberCenterActivity::class.java.name, shadowOf(main.application).nextStartedActivity.component!!.className)

        // With memberType 2 the same tap now starts the player.
        AppConfig.personCenter.memberType = 2
        tap(main.window.decorView, "Private dance class")
        assertEquals(PlayVideoActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun aPlayRefusedForTheBalanceAndARestrictedPageSayWhy() {
        // Both overrides answer with code 1001, one for playVideo and one for page 2 of the clips,
        // and each is expected to give its own toast.
        val main = openHome(mapOf("playVideo" to """{"code":1001,"message":"balance"}""",
                "videoClips?page=2" to """{"code":1001,"message":"restricted"}"""))

        tap(main.window.decorView, "Morning walk by the sea")
        assertEquals(main.getString(R.string.balance_is_insufficient_please_recharge_first), ShadowToast.getTextOfLatestToast())
        assertNotEquals(PlayVideoActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)

        main.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        AppRun.settle()
        assertEquals(main.getString(R.string.access_restriction), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun allLiveRoomsAndTheFreeVideosOpenAndPage() {
        val main = openHome()

        // The more link on the live row opens the list of all rooms.
        row(feed(main), "Bella").findViewById<View>(R.id.more).performClick()
        val rooms = Robolectric.buildActivity(AnchorLiveActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
        // A video opened while the rooms load leaves their list request alone.
        tap(main.window.decorView, "Morning walk by the sea")
        assertEquals(PlayVideoActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        AppRun.settle()
        assertTrue(shown(rooms).containsAll(listOf("Bella", "Chloe", "Daniel")))
        rooms.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        AppRun.settle()
        // Loading more on the rooms screen asks for page 2.
        assertEquals("2", BackendServer.forms().last { it["keyword"] == "showLiveList" }["page"])

        row(feed(main), "Free videos").findViewById<View>(R.id.more).performClick()
        val free = Robolectric.buildActivity(FreeVideoActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
        AppRun.settle()
        assertTrue(shown(free).containsAll(listOf("# Daily", "Cooking noodles")))
        repeat(2) { free.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore(); AppRun.settle() }
        // Clip pages: 1 for Home's first load, 1 for the free videos' first load, then 2 and 3 for
        // its two load-mores.
        assertEquals(listOf("1", "1", "2", "3"), clipPages())
        assertTrue(shown(free).containsAll(listOf("# Daily", "Sunday market")))
    }
}
