/*
 * Plays one video and handles its like, collect, comment, share and gift actions, keeping its
 * counts on the PlayVideoObject it was started with. onCreate sets up the inline player, binds the
 * action buttons, joins the author's like and gift channels and registers for share events;
 * entering full screen binds the same actions to the full-screen player. Likes and comments raise
 * counts on the object in place, a like sends a notice on the like channel, and the gift and
 * comment dialogs get their channels. finish returns the object and its position to the caller,
 * and onDestroy releases the pay helper, the EventBus registration and the media player.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.activitys.SendTextMessageCallback
import com.caldatia.funny.caldatia.module.home.repository.VideoRepository
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.OptionItem
import com.caldatia.funny.caldatia.module.live.gift.VideoGiftDialog
import com.caldatia.funny.caldatia.module.live.gift.SendGiftDialog
import com.caldatia.funny.caldatia.module.live.gift.ShareDialog
import com.caldatia.funny.caldatia.module.live.gift.ShareVideoBlackDialog
import com.caldatia.funny.caldatia.module.live.gift.VideoCommentDialog
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.PayUtils.PayUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.widget.MyStandardGSYVideoPlayer
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Video player. It returns RESULT_OK with the "videoUrl" PlayVideoObject and the "position" it was
 * started with, under getRequestCode(). The object's fields as the lists fill them: rank is the
 * video's id, videoId its author's id, label its cover, viewCount its likes.
 */
open class UserPreviewActivity : BaseActivity() {

    private lateinit var player: MyStandardGSYVideoPlayer
    private lateinit var commentText: TextView
    private lateinit var video: PlayVideoObject
    /**
     * -1 when started without a position; returned unchanged in the result.
     */
    private var position = -1
    /**
     * false on each opening; a like cannot be undone here.
     */
    private var liked = false
    private var collected = false
    /**
     * -1 until a share way is picked; it is not reset after a report.
     */
    private var shareWayId = -1
    /**
     * Both stay null until their join callback fires; while null, the like notice is skipped and
     * the gift dialogs get no channel.
     */
    private var likeChannel: GroupChannel? = null
    private var giftChannel: GroupChannel? = null
    /**
     * Built on first use and reused, so each dialog keeps its builder state across openings.
     */
    private var giftDialog: VideoGiftDialog.Builder? = null
    private var fullScreenGiftDialog: SendGiftDialog.Builder? = null

    /**
     * Pays for the recharge dialog that the gift dialogs' recharge hooks open, as in LiveActivity.
     */
    private val payUtils by lazy { PayUtils(this).apply { setPayListener(PayUtils.SilentPayListener) } }

    companion object {
        const val TAG = "UserPreviewActivity"
        /**
         * PlayVideoActivity starts with this same code through getRequestCode, so a caller matches
         * one code for both.
         */
        private const val requestCode = 1102

        fun getRequestCode(): Int {
            return requestCode
        }

        /**
         * Started for a result so the caller can read the updated object back.
         */
        fun start(activity: Activity, options: Bundle?, playVideoObject: PlayVideoObject, position: Int) {
            val intent = Intent(activity, UserPreviewActivity::class.java)
            intent.putExtra("videoUrl", playVideoObject)
            intent.putExtra("position", position)
            activity.startActivityForResult(intent, requestCode, options)
        }
    }

    /**
     * Posted on EventBus when a share finished; status 1 is a success.
     */
    class ShareEvent(val status: Int) {
        private var platform: String = ""

        fun setPlatform(platform: String) {
            this.platform = platform
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_preview)
        // !! throws if the videoUrl extra is missing.
        video = intent.getParcelableExtra("videoUrl")!!
        position = intent.getIntExtra("position", -1)
        player = findViewById(R.id.videoPlayer)
        commentText = findViewById(R.id.comment)
        player.setUp(video.videoUrl, true, video.videoDescription)
        val thumb = ImageView(this)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        // label holds the cover, shown center-cropped as the player's thumbnail.
        ImageLoaderUtils.loadImage(this, video.label, thumb)
        player.setThumbImageView(thumb)
        player.backButton.setOnClickListener { finish() }
        player.fullscreenButton.setOnClickListener {
            // startWindowFullscreen returns a separate player; its buttons are bound with
            // fullScreen true, so share and gift use the full-screen dialogs and its icons copy
            // the current liked and collected state.
            bindActions(player.startWindowFullscreen(this, true, true) as MyStandardGSYVideoPlayer, true)
        }
        bindActions(player, false)
        showCommentCount()
        commentText.setOnClickListener { openComments() }
        // The author's like and gift channels carry the notices the author's lists show.
        join(video.resolveLikeChannel()) { likeChannel = it }
        join(video.resolveGiftChannel()) { giftChannel = it }
        // Needed for onShareEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        player.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Recharge results started from the gift dialogs go on to payUtils.
        payUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        payUtils.release()
        EventBus.getDefault().unregister(this)
        GSYVideoManager.instance().releaseMediaPlayer()
        super.onDestroy()
    }

    /** The list that opened the player reads the new counts from the result. */
    override fun finish() {
        // Every close through finish() returns the object with any likes and comments added here;
        // for example viewCount 10 comes back as 11 after one like.
        setResult(Activity.RESULT_OK, Intent().putExtra("videoUrl", video).putExtra("position", position))
        super.finish()
    }

    /**
     * Runs once for the inline player and again each time full screen opens.
     */
    private fun bindActions(target: MyStandardGSYVideoPlayer, fullScreen: Boolean) {
        // A video has one source, so there is no quality to switch.
        target.switchSize.visibility = View.GONE
        target.settingLayout.visibility = View.GONE
        target.thumbUpImage.isSelected = liked
        target.collectImage.isSelected = collected
        target.thumbUpLayout.setOnClickListener { like() }
        target.collectLayout.setOnClickListener { collect() }
        target.shareLayout.setOnClickListener { share(fullScreen) }
        target.giftLayout.setOnClickListener { if (fullScreen) giveGiftFullScreen(target) else giveGift() }
    }

    /**
     * fullScreenPlayer is null outside full screen; listOfNotNull drops it, so icon updates reach
     * each player that exists.
     */
    private fun players() = listOfNotNull(player, player.fullScreenPlayer)

    private fun like() {
        // After a successful like further taps do nothing.
        if (liked) return
        LiveApi.praiseVideo(video.rank, 1, object : ApiCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                liked = true
                // viewCount stands for likes, so 41 becomes 42 and the caller sees it in the
                // result.
                video.viewCount++
                players().forEach { it.thumbUpImage.isSelected = true }
                // The notice goes out only once the like channel has been joined; its data comes
                // from noticeData.
                likeChannel?.let {
                    ChannelManager.sendTextMessage(it, getString(R.string.like_video_message_tip),
                        noticeData().toString(), "Like", SendTextMessageCallback())
                }
            }
        })
    }

    private fun collect() {
        // Asks for the opposite of the current state and flips collected only on success: false
        // sends true and then becomes true.
        VideoRepository.collectVideo(video.rank, !collected, object : ApiCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                collected = !collected
                players().forEach { it.collectImage.isSelected = collected }
            }
        })
    }

    private fun openComments() {
        // A new builder for each opening; its listener raises countComment and refreshes the
        // label, so 7 comments shows 8 after one post.
        val builder = VideoCommentDialog.Builder(this)
        builder.setVideoId(video.rank)
        builder.setVideoImg(video.label)
        builder.setListener {
            video.countComment++
            showCommentCount()
        }
        // The channel reaches the dialog after show(), whenever the join answers.
        builder.show()
        // The dialog leaves the comment channel when it closes, so it is joined for each opening.
        join(video.resolveCommentChannel()) { builder.setChannel(it) }
    }

    private fun showCommentCount() {
        commentText.text = getString(R.string.comments_count, video.countComment)
    }

    private fun share(fullScreen: Boolean) {
        // Keeps the picked way's index for onShareEvent, then opens the system chooser with the
        // video URL as plain text, titled with the way's label.
        val pick = { item: OptionItem ->
            shareWayId = item.index
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, video.videoUrl)
            startActivity(Intent.createChooser(send, item.label))
        }
        // Full screen uses the black share dialog; either way the dialog closes after a pick.
        if (fullScreen) {
            val dialog = ShareVideoBlackDialog.Builder(this)
            dialog.setListener { pick(it); dialog.dismiss() }
            dialog.show()
        } else {
            val dialog = ShareDialog.ShareDialogBuilder(this)
            dialog.setListener { pick(it); dialog.dismiss() }
            dialog.show()
        }
    }

    /** A finished share (TwitterShareReceivers posts it) is reported with the way it went. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareEvent(event: ShareEvent) {
        // Reported only for status 1 after a way was picked; a later success reports the last
        // picked way again.
        if (event.status == 1 && shareWayId != -1) {
            LiveApi.shareInfo(shareWayId, object : ApiCallback<Boolean>() {})
        }
    }

    private fun giveGift() {
        // The builder is reused, but the video, author, cover and recharge hook are set again on
        // each opening.
        val builder = giftDialog ?: VideoGiftDialog.Builder(this).also { giftDialog = it }
        builder.setVideoId(video.rank)
        builder.setVideoUserId(video.videoId)
        builder.setVideoImage(video.label)
        // Skipped until the gift channel has been joined.
        giftChannel?.let { builder.setChannel(it) }
        builder.setChargeListener { payUtils.showRechargeDialog() }
        builder.build().show()
    }

    private fun giveGiftFullScreen(fullPlayer: MyStandardGSYVideoPlayer) {
        // Same steps as giveGift with the full-screen dialog, which also gets the player it shows
        // over.
        val builder = fullScreenGiftDialog ?: SendGiftDialog.Builder(this).also { fullScreenGiftDialog = it }
        builder.setVideoId(video.rank)
        builder.setVideoUserId(video.videoId)
        builder.setVideoImg(video.label)
        giftChannel?.let { builder.setChannel(it) }
        // Recharging leaves full screen first, through this player's full-screen button.
        builder.setFullScreenPlayer(fullPlayer)
        builder.setChargeListener { payUtils.showRechargeDialog() }
        builder.build().show()
    }

    /** The notice data the author's like, comment and gift lists read. */
    private fun noticeData() = JSONObject().put("videoId", video.rank).put("videoImg", video.label)
        .put("videoUserId", video.videoId)

    /** Joins the author's channel at url; ChannelManager reports a join through onGroupChannelJoined. */
    private fun join(url: String, joined: (GroupChannel) -> Unit) {
        // joined runs only when the callback reports added with a channel; otherwise the stored
        // channel stays as it was.
        ChannelManager.joinChannel(url, object : ChatEventAdapter() {
            override fun onGroupChannelJoined(added: Boolean, groupChannel: GroupChannel?) {
                if (added && groupChannel != null) joined(groupChannel)
            }
        })
    }
}
