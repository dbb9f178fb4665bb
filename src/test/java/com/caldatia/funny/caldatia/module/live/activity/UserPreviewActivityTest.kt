/*
 * Opens Bella's video from the main feed and exercises the player's gift dialog, its recharge
 * button in normal and full-screen mode, and the comment dialog with paging and posting. play()
 * first creates the SendBird channel Bella's app would use, naming it through whichever
 * PlayVideoObject resolver the test passes, so each test can read back what the app sent on it.
 * The tall screen qualifier lets every row of the dialogs' lists be laid out, so texts and
 * children below the fold can be found.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.home.activitys.PlayVideoActivity
import com.caldatia.funny.caldatia.module.live.LiveRun.dataWith
import com.caldatia.funny.caldatia.module.live.LiveRun.next
import com.caldatia.funny.caldatia.module.live.LiveRun.openMain
import com.caldatia.funny.caldatia.module.live.LiveRun.tap
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
import com.caldatia.funny.caldatia.module.pays.dialog.RechargeDialog
import com.caldatia.funny.caldatia.widget.MyStandardGSYVideoPlayer
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sendbird.android.SendBirdServer
import com.sendbird.android.UserMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The video player's gifts, recharge and comments, from the feed of the start, on a screen showing every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class UserPreviewActivityTest {

    /** Bella's video from the feed; channel, one of her notice channels, is made as her app makes it. */
    private fun play(dataFile: String, channel: (PlayVideoObject) -> String): Pair<PlayVideoActivity, String> {
        val main = openMain(dataFile)
        // Only videoId is set, to Bella's id 2001, before the resolver builds the url; the player
        // must resolve the same url for her video, or getMessages on this channel would find
        // nothing.
        val url = channel(PlayVideoObject().apply { videoId = 2001 })
        // The channel exists before the video opens, so the player's sends land on it.
        SendBirdServer.createGroupChannel(url, "Bella", "", true, "2001")
        tap(main.window.decorView, "Morning walk by the sea")
        val player = next() as PlayVideoActivity
        AppRun.settle()
        return player to url
    }

    private fun videoPlayer(player: PlayVideoActivity) = player.findViewById<MyStandardGSYVideoPlayer>(R.id.videoPlayer)

    @Test
    fun aGiftToTheVideoIsSentAndFliesAndOneAboveTheBalanceIsRefused() {
        // After the gift the server leaves 5 coins, less than a rose.
        val (player, gifts) = play(dataWith("\"videoGifts\": 110.0" to "\"videoGifts\": 5.0")) { it.resolveGiftChannel() }
        videoPlayer(player).giftLayout.performClick()
        AppRun.settle()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog shows 120.0 coins from the sample data; it is the edited reply to videoGifts
        // that lowers the balance to 5.0.
        assertTrue(AppRun.texts(dialog).containsAll(listOf("Rose", "Heart", "120.0 coins")))

        tap(dialog, "Rose")
        dialog.findViewById<View>(R.id.commit).performClick()
        AppRun.settle()
        val sent = BackendServer.forms().last { it["keyword"] == "videoGifts" }
        assertEquals(listOf("1", "301", "2001"), listOf(sent["giftsId"], sent["videoId"], sent["videoUserId"]))
        assertTrue(AppRun.texts(dialog).contains("5.0 coins"))
        // single fails if the gift message went out more than once or not at all.
        assertEquals("Gift", (SendBirdServer.getMessages(gifts).single() as UserMessage).customType)
        // The gift flew to the middle, shrinking and fading as it went.
        val flown = dialog.findViewById<View>(R.id.img_animator)
        // Alpha and scale both at 0, with the view still shown, mean the flight animation ran to
        // its end values.
        assertTrue(flown.isShown && flown.alpha == 0f && flown.scaleX == 0f)

        // With 5 coins left, below a rose's price, this second commit must be refused without a
        // request, so the count of videoGifts forms stays at 1.
        dialog.findViewById<View>(R.id.commit).performClick()
        AppRun.settle(300)
        assertEquals(player.getString(R.string.the_balance_is_insufficient_please_recharge_it), ShadowToast.getTextOfLatestToast())
        assertEquals(1, BackendServer.forms().count { it["keyword"] == "videoGifts" })
    }

    @Test
    fun theGiftDialogsRechargeOpensTheRechargeDialogAndFullScreenIsLeftFirst() {
        val (player, _) = play(AppRun.SAMPLE_DATA) { it.resolveGiftChannel() }
        videoPlayer(player).giftLayout.performClick()
        AppRun.settle(300)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.recharge).performClick()
        AppRun.settle()
        val recharge = ShadowDialog.getLatestDialog()
        assertTrue(recharge is RechargeDialog && recharge.isShowing)
        recharge.dismiss()

        videoPlayer(player).fullscreenButton.performClick()
        // The full-screen player is a separate view from the one in the layout, with its own gift
        // button.
        val full = videoPlayer(player).fullScreenPlayer
        full.giftLayout.performClick()
        AppRun.settle(300)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.recharge).performClick()
        AppRun.settle()
        // !== requires a new RechargeDialog, not the first one dismissed above.
        assertTrue(ShadowDialog.getLatestDialog() is RechargeDialog && ShadowDialog.getLatestDialog() !== recharge)
        // A null parent means the full-screen player was taken off the window, so full screen was
        // left before the recharge dialog showed.
        assertTrue(full.parent == null)
    }

    @Test
    fun commentsListAndPageOnAndAPostedCommentReachesTheServerAndShows() {
        // A first page of 15 comments, then a last page of one.
        val fans = (1..13).joinToString("") { "{\"user_name\": \"Fan $it\", \"comment_content\": \"Nice $it\"}, " }
        // The page=2 key is inserted ahead of the original key and holds one comment; the 13 fans
        // go in front of the entries the file already lists, and together they make the 15 of the
        // first page.
        val data = dataWith("\"selCommentById\": [" to
                "\"selCommentById?page=2\": [{\"user_name\": \"Zoe\", \"comment_content\": \"Last one\"}], \"selCommentById\": [$fans")
        val (player, comments) = play(data) { it.resolveCommentChannel() }
        player.findViewById<View>(R.id.comment).performClick()
        AppRun.settle()
        val dialog = ShadowDialog.getLatestDialog()
        val title = dialog.findViewById<TextView>(R.id.title)
        assertEquals("Comment(15)", title.text.toString())
        assertTrue(AppRun.texts(dialog.window!!.decorView).containsAll(listOf("Fan 1", "Nice 1")))

        dialog.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        AppRun.settle()
        // Each load sends selCommentById with its page, 1 and then 2, and the title grows by page
        // 2's single comment, 15 to 16.
        assertEquals(listOf("1", "2"), BackendServer.forms().filter { it["keyword"] == "selCommentById" }.map { it["page"] })
        assertEquals("Comment(16)", title.text.toString())

        // The input beside the send button (each row shows its comment under the same id).
        val send = dialog.findViewById<View>(R.id.commit)
        (send.parent as View).findViewById<EditText>(R.id.comment).setText("Beautiful")
        send.performClick()
        AppRun.settle()
        val posted = BackendServer.forms().last { it["keyword"] == "commentVideo" }
        assertEquals(listOf("Beautiful", "301"), listOf(posted["content"], posted["videoId"]))
        // Posting raises the dialog title from 16 to 17 and sends exactly one Comment message on
        // her comment channel.
        assertEquals("Comment(17)", title.text.toString())
        assertEquals("Comment", (SendBirdServer.getMessages(comments).single() as UserMessage).customType)
        // The player's own comment label is formatted from comments_count with 3, a count kept
        // apart from the dialog title.
        assertEquals(player.getString(R.string.comments_count, 3), player.findViewById<TextView>(R.id.comment).text.toString())
    }
}
