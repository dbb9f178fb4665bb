/*
 * Shows who is calling or being called, then reaches the call's chat channel to send the answer.
 * start puts the two optional objects and the channel URL into the intent, and onCreate reads them
 * and fills the screen from whichever object is present. Each answer, accept, cancel or refuse,
 * first looks the channel up by URL through withChannel and sends only once the lookup returns it,
 * while the screen closes at once. A refusal message on this channel closes the caller's screen.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.live.bean.AudienceObject
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.hotlive.echat.R
import com.sendbird.android.BaseChannel
import com.sendbird.android.GroupChannel
import com.sendbird.android.UserMessage

/**
 * One-to-one call screen. A LiveObject means this side calls the anchor and waits for the agree
 * message (BaseActivity opens the room then); an AudienceObject means an audience calls this side,
 * which accepts or refuses. channelID is the channel of the call.
 */
class CallActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, liveObject: LiveObject?, audienceObject: AudienceObject?, channelUrl: String) {
            val intent = Intent(activity, CallActivity::class.java)
            intent.putExtra("LiveObject", liveObject)
            intent.putExtra("audience", audienceObject)
            intent.putExtra("channelID", channelUrl)
            activity.startActivity(intent)
        }
    }

    private var liveObject: LiveObject? = null
    private var audienceObject: AudienceObject? = null
    private lateinit var channelUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        liveObject = intent.getParcelableExtra("LiveObject")
        audienceObject = intent.getParcelableExtra("audience")
        // Set before any listener below can read it.
        channelUrl = intent.getStringExtra("channelID")
        val head = findViewById<CircleImageView>(R.id.head)
        val name = findViewById<TextView>(R.id.name)
        val state = findViewById<TextView>(R.id.state)
        val accept = findViewById<View>(R.id.accept)
        // When both objects are set, both blocks run and the audience's name and head, set last,
        // stay on screen.
        liveObject?.let {
            name.text = it.safeUserName
            ImageLoaderUtils.loadImage(this, it.safeUserHead, head)
            state.setText(R.string.calling_the_anchor)
            // The caller only waits, so accept is hidden.
            accept.visibility = View.GONE
        }
        audienceObject?.let {
            name.text = it.name
            ImageLoaderUtils.loadImage(this, it.head, head)
            state.setText(R.string.invites_you_to_a_video_chat)
            accept.setOnClickListener { _ ->
                withChannel { channel -> acceptInvite(channel, it.inviteJson) }
                finish()
            }
        }
        // The caller cancels the invite; the anchor refuses it.
        findViewById<View>(R.id.hang_up).setOnClickListener {
            // With neither object set, liveObject is null and the refuse key is sent.
            val key = if (liveObject != null) LiveService.getCancelKey() else LiveService.getRefuseKey()
            // Text and data are empty; the custom type alone carries the answer, and the send
            // result is ignored.
            withChannel { channel -> ChannelManager.sendTextMessage(channel, "", "", key, object : ChatEventAdapter() {}) }
            finish()
        }
    }

    override fun onBackPressed() {
        // super is not called; back goes through the hang-up listener, so leaving by back also
        // sends the answer and closes the screen.
        findViewById<View>(R.id.hang_up).performClick()
    }

    /**
     * The anchor's refusal ends the caller's call.
     */
    override fun onUserMessageReceived(message: UserMessage, baseChannel: BaseChannel?) {
        // Both the channel URL and the custom type must match; any other message leaves the screen
        // open.
        if (baseChannel?.url == channelUrl && message.customType == LiveService.getRefuseKey()) {
            ToastUtils.showLongToast(getString(R.string.the_anchor_refused_your_call))
            finish()
        }
    }

    private fun withChannel(action: (GroupChannel) -> Unit) {
        ChannelManager.getChannel(channelUrl, object : ChatEventAdapter() {
            override fun onGroupChannelChanged(added: Boolean, groupChannel: GroupChannel?) {
                // When the lookup reports added as false or no channel, action never runs and
                // nothing is sent.
                if (added && groupChannel != null) action(groupChannel)
            }
        })
    }
}
