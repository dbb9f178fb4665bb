/*
 * Shows another user's profile, loaded by the userId extra, and offers follow, chat and call
 * actions. Every action reads userDetail, so none does anything until the profile request
 * succeeds. Chat and call both go through openChannel, which creates a group channel of the two
 * users behind a loading dialog. Chat then hands the channel to the message screen through a
 * sticky EventBus event. Call first checks that the anchor is live, then sends an invite message
 * in the channel and opens the call screen once the message is added.
 */
package com.caldatia.funny.caldatia.module.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.live.activity.CallActivity
import com.caldatia.funny.caldatia.module.live.bean.LiveRoom
import com.caldatia.funny.caldatia.module.main.api.MainApi
import com.caldatia.funny.caldatia.module.main.bean.CharacterTypeObject
import com.caldatia.funny.caldatia.module.main.bean.UserDetailObject
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 他人资料页
 */
class OthersInformationActivity : BaseActivity() {

    companion object {
        const val TAG = "OthersInformationActivity"

        /**
         * Opens the profile of the user with this id.
         */
        fun start(context: Context, userId: Int) {
            val intent = Intent(context, OthersInformationActivity::class.java)
            // The key "userId" must match the one read in onCreate.
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    /**
     * Stays -1 when the intent has no userId extra, and the profile request is still sent with -1.
     */
    private var userId = -1
    /**
     * Null until searchUserInfo succeeds; taps on follow, chat or call do nothing before then.
     */
    private var userDetail: UserDetailObject? = null
    private lateinit var followText: TextView
    private lateinit var callText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_others_information)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        userId = intent.getIntExtra("userId", -1)
        followText = findViewById(R.id.tv_follow)
        callText = findViewById(R.id.tv_call)
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        followText.setOnClickListener { userDetail?.let { follow(it) } }
        findViewById<View>(R.id.tv_chat).setOnClickListener { userDetail?.let { chat(it) } }
        // Call is reachable only for a profile whose anchor room is set, and that room is passed
        // to call.
        callText.setOnClickListener { userDetail?.anchor?.let { call(userDetail!!, it) } }

        MainApi.searchUserInfo(userId, object : ApiCallback<UserDetailObject>() {
            override fun onSuccess(data: UserDetailObject) {
                userDetail = data
                showUser(data)
            }

            // Only an error shows a toast; in that case the page keeps its layout defaults and the
            // actions stay inert.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    private fun showUser(user: UserDetailObject) {
        findViewById<TextView>(R.id.tv_title).text = user.displayName
        ImageLoaderUtils.loadImage(this, user.userHead, findViewById<CircleImageView>(R.id.img_head))
        // userSex 1 reads as male; every other value, 0 included, reads as female.
        val sex = getString(if (user.userSex == 1) R.string.male else R.string.female)
        findViewById<TextView>(R.id.tv_info).text =
                "$sex · ${user.userAge} · ${getString(R.string.main_me_level)}${user.liveLevel}"
        // toInt truncates, so a height of 175.9 shows "175".
        findViewById<TextView>(R.id.tv_height).text = user.userHeight.toInt().toString()
        findViewById<TextView>(R.id.tv_weight).text = user.userWeight.toInt().toString()
        findViewById<TextView>(R.id.tv_reason).text = user.makeFriendsGoal
        // A null hobbyList leaves the text null, and a hobby with a null name adds an empty entry
        // between commas.
        findViewById<TextView>(R.id.tv_hobby).text = user.hobbyList?.joinToString(", ") { it.hobbyName ?: "" }
        findViewById<TextView>(R.id.tv_my_type).text = typeNames(user.myTypeList)
        findViewById<TextView>(R.id.tv_other_type).text = typeNames(user.otherTypeList)
        // Only an anchor takes calls.
        callText.visibility = if (user.anchor != null) View.VISIBLE else View.GONE
        showFollowStatus(user)
    }

    /**
     * Used for both type lists; a null list gives null text, and a null typeName becomes an empty
     * entry.
     */
    private fun typeNames(types: List<CharacterTypeObject>?) = types?.joinToString(", ") { it.typeName ?: "" }

    /**
     * followStatus 1 is followed; the button is selected while the user is not followed.
     */
    private fun showFollowStatus(user: UserDetailObject) {
        val followed = user.followStatus == 1
        followText.text = getString(if (followed) R.string.followed else R.string.follow_)
        followText.isSelected = !followed
    }

    /**
     * Action 2 unfollows a followed user, action 1 follows; a refused request leaves the state.
     */
    private fun follow(user: UserDetailObject) {
        val action = if (user.followStatus == 1) 2 else 1
        MainApi.follow(userId, action, object : ApiCallback<Boolean>() {
            override fun onSuccess(result: Boolean) {
                if (!result) return
                // The action doubles as the new status: following sets 1, shown as followed;
                // unfollowing sets 2, which is not 1 and so shows as not followed.
                user.followStatus = action
                showFollowStatus(user)
            }
        })
    }

    private fun chat(user: UserDetailObject) {
        openChannel(user, getString(R.string.creating_the_chat_channel_please_wait)) { channel ->
            EventBus.getDefault().postSticky(channel)
            // Only the display name goes in the intent; the channel itself was posted as a sticky
            // event just before, so the message screen gets it when it subscribes.
            PrivateGroupChannelMessageActivity.start(this, user.displayName)
        }
    }

    /**
     * As from the feed: when the anchor's live status allows, the invite goes out in a channel of
     * the two users, and the call screen waits for the anchor's answer.
     */
    private fun call(user: UserDetailObject, anchor: LiveRoom) {
        // The anchor's own userId is checked; if it is not live, nothing happens and no message is
        // shown.
        MainApi.checkLiveStatus(anchor.userId, object : ApiCallback<Boolean>() {
            override fun onSuccess(isLive: Boolean) {
                if (!isLive) return
                // The call screen gets this LiveObject, filled from the profile (name, head, sex,
                // price) and from the anchor room (id, type, chat channel, status).
                val liveObject = LiveObject()
                liveObject.userId = anchor.userId
                liveObject.userName = user.displayName
                liveObject.userHead = user.userHead
                liveObject.userSex = user.userSex
                liveObject.livePrice = user.livePrice
                liveObject.liveRoomId = anchor.liveRoomId
                liveObject.liveRoomType = anchor.liveRoomType
                liveObject.imChannel = anchor.imChannel
                liveObject.status = anchor.status
                // The invite payload carries the caller's sex from AppConfig.personCenter, the
                // room id and the price, under keys supplied by LiveService.
                val data = JSONObject()
                data.put(LiveService.getUserSexKey(), AppConfig.personCenter.userSex)
                data.put(LiveService.getLiveRoomIdKey(), anchor.liveRoomId)
                data.put(LiveService.getLivePriceKey(), user.livePrice)
                openChannel(user, getString(R.string.inviting_the_anchor)) { channel ->
                    ChannelManager.sendTextMessage(channel, "", data.toString(), LiveService.getInviteKey(),
                            object : ChatEventAdapter() {
                                override fun onMessageChanged(added: Boolean, message: com.sendbird.android.BaseMessage?) {
                                    // CallActivity opens only when the message callback reports it
                                    // added, and it gets the channel URL so the call can use the
                                    // same channel.
                                    if (added) CallActivity.start(this@OthersInformationActivity, liveObject, null, channel.url)
                                }
                            })
                }
            }
        })
    }

    /**
     * A channel of this user and the current one; the loading dialog closes on every result.
     */
    private fun openChannel(user: UserDetailObject, tip: String, next: (GroupChannel) -> Unit) {
        // The dialog is shown before the channel request, so it covers the whole wait.
        val dialog = DialogUtils.loadingDialog(this, tip, false)
        dialog.show()
        // The two members are the profile's user and the signed-in user (AppConfig.userId), both
        // passed as strings.
        val userIds = listOf(userId.toString(), AppConfig.userId.toString())
        ChannelManager.createChannel(userIds, false, null, user.displayName, false, true,
                object : ChatEventAdapter() {
                    override fun onGroupChannelChanged(added: Boolean, groupChannel: GroupChannel?) {
                        dialog.dismiss()
                        // When the result is not added or has no channel, the dialog closes and
                        // next is never called.
                        if (added && groupChannel != null) next(groupChannel)
                    }
                })
    }
}
