/*
 * Runs the screen for one live video session: it acts as the audience side when a LiveObject extra
 * is present and as the anchor side otherwise. Video goes through an AgoraWorker that starts once
 * camera and audio permissions are granted, in the order profile, local view, channel join. Engine
 * callbacks then add or remove remote views and post events. Chat, gifts, offline notices and link
 * results travel as MessageCodes on the EventBus, which this activity both posts and receives in
 * handleMessageCode. That handler updates the chat list, the gift animation layout and a coin
 * countdown.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.live.adapter.ChatListAdapter
import com.caldatia.funny.caldatia.module.live.adapter.GiftAnimCallback
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.AudienceObject
import com.caldatia.funny.caldatia.module.live.bean.ChatMessage
import com.caldatia.funny.caldatia.module.live.bean.GiftItem
import com.caldatia.funny.caldatia.module.live.gift.CommentDialog
import com.caldatia.funny.caldatia.module.live.gift.GiftDialog
import com.caldatia.funny.caldatia.module.live.model.AGEventHandler
import com.caldatia.funny.caldatia.module.live.model.AgoraWorker
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.module.messaging.MessageCodes
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.PayUtils.PayUtils
import com.caldatia.funny.caldatia.utils.PermissionUtils
import com.caldatia.funny.caldatia.utils.RxTimerUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.BottomDialog
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.caldatia.funny.caldatia.widget.giftlayout.bean.GiftDemoModel
import com.caldatia.funny.caldatia.widget.giftlayout.model.GiftUserInfo
import com.caldatia.funny.caldatia.widget.giftlayout.periscope.GiftAnimLayout
import com.caldatia.funny.caldatia.module.live.activity.rtcwithfu.VideoProfiles
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

open class LiveActivity : BaseActivity(), AGEventHandler {
    /**
     * Role value passed to the worker's setVideoProfile; this class never changes it.
     */
    private var clientRole = 1
    private lateinit var room: String
    protected lateinit var workerThread: AgoraWorker
    /**
     * Which of these two is non-null picks the role. A set liveObject means the audience path;
     * otherwise the anchor path runs, which dereferences audienceObject with !! in bindUserInfo
     * and showGiftAnimation.
     */
    private var liveObject: LiveObject? = null
    private var audienceObject: AudienceObject? = null
    /**
     * The chat channel of the session, once the room has it: gifts go to the other side on it.
     */
    protected var roomChannel: GroupChannel? = null

    /**
     * Renderer views keyed by uid: the local preview is stored under 0 and remote views under
     * their engine uid.
     */
    private val surfaceViews = HashMap<Int, SurfaceView>()
    /**
     * Set on the audience side when the other user goes offline. A later successful closeChannel
     * posts one linkClose event and then clears it.
     */
    private var otherSideWithdrawn = false
    private var finishOnExit = true
    private val chatMessages = ArrayList<ChatMessage>()
    private lateinit var chatAdapter: ChatListAdapter

    /**
     * Holds one entry per gift id, with its amount added up over every event for that id;
     * currentGift is the entry updated last.
     */
    private val giftList = ArrayList<GiftItem>()
    private var currentGift: GiftItem? = null
    /**
     * Running total of coins charged by the countdown. It only grows and is checked against the
     * user's package balance on each tick.
     */
    private var coinsConsumed = 0.0

    private var giftUserInfo: GiftUserInfo? = null

    val coinTimer = RxTimerUtils()

    private lateinit var videoFrame: FrameLayout
    private lateinit var ownFrame: FrameLayout
    private lateinit var headImage: CircleImageView
    private lateinit var nameText: TextView
    private lateinit var heatText: TextView
    private lateinit var addImage: ImageView
    private lateinit var finishImage: ImageView
    private lateinit var sendMessageImage: ImageView
    private lateinit var shareImage: ImageView
    private lateinit var giftImage: ImageView
    private lateinit var chatRecyclerView: RecyclerView


    private lateinit var giftAnimLayout: GiftAnimLayout

    /**
     * Pays for the recharge dialog that the gift dialog's recharge hook opens; its messages say
     * how a payment ended.
     */
    private val payUtils by lazy { PayUtils(this).apply { setPayListener(PayUtils.SilentPayListener) } }

    companion object {
        internal val TAG = "LiveActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        // Because the subscriber is sticky, the last sticky MessageCodes posted before this call
        // is delivered when the activity registers.
        EventBus.getDefault().register(this)
        readIntentExtras()
        // Views must be bound here first, because setupChatList and initListeners dereference
        // them.
        initViews()
        setupChatList()
        // Start the worker only when camera and audio permissions are granted; otherwise it starts
        // from onRequestPermissionsResult.
        if (PermissionUtils.checkRecordAudioAndCameraPermission(this))
            startVideo()
        initListeners()
    }


    override fun onResume() {
        super.onResume()
        setTransparentStatusBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so PayUtils can complete a recharge started from the gift dialog;
        // reading the lazy property creates it if it was never used.
        payUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {

        LogUtils.logError(TAG, "onDestroy")
        super.onDestroy()
        payUtils.release()

        EventBus.getDefault().unregister(this)
        coinTimer.cancelTimer()
        // Skips engine teardown when startVideo never ran, for example when permissions were
        // denied, because reading an uninitialized lateinit would throw.
        if (!::workerThread.isInitialized) return
        leaveChannel()
        workerThread.eventHandler.removeEventHandler(this)
        workerThread.release()
    }

    override fun onBackPressed() {
        audienceObject?.run { finishOnExit = true }// anchor
        val message = getString(R.string.whether_to_close_the_live)
        showExitDialog(message)
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun handleMessageCode(event: MessageCodes) {
        LogUtils.logError(TAG, "已经收到消息... event.functionID=" + event.messageId)
        // Events this activity posts itself, such as chatSend, audienceJoin, anchorJoin, liveClose
        // and linkClose, also arrive here. Only the ids below are acted on; any other id does
        // nothing.
        when (event.messageId) {
            MessageCodes.userOffline -> {
                // run returns Unit when liveObject is set, so the elvis branch runs only on the
                // anchor side.
                liveObject?.run { otherSideWithdrawn = true }// audience
                        ?: run { finishOnExit = false }// anchor
                val message = getString(R.string.other_side_has_withdrawn_whether_to_close_the_live)
                showExitDialog(message)
            }
            MessageCodes.chatMessage -> {//聊天消息
                // The third argument is liveObject != null here but liveObject == null for
                // messages this user sends, so incoming and own messages carry opposite flags for
                // the same role.
                chatMessages.add(chatMessages.size, ChatMessage("Jack", event.content, liveObject != null))
                chatAdapter.notifyItemInserted(chatMessages.size - 1)
                chatRecyclerView.scrollToPosition(chatMessages.size - 1)
            }
            MessageCodes.giftSend -> {//赠送礼物
                updateGift(event)
            }
            MessageCodes.liveFinish -> {//主播 结束直播
                // A liveFinish that arrives while the activity is already finishing is ignored.
                if (isFinishing) return
                liveObject?.run {
                    // Only the audience side asks the server to close the channel. Its callbacks
                    // can run after the finish() below, because finish does not wait for them.
                    LiveApi.closeChannel(room, object : ApiCallback<String>() {
                        override fun onFailure(message: String?) {
                            super.onFailure(message)
                        }

                        override fun onSuccess(data: String) {
                            handleCloseSuccess(data)
                        }

                        fun handleCloseSuccess(dataResponse: String) {
                            AudienceLiveFinishActivity.start(this@LiveActivity, room, liveObject!!.userId, dataResponse)
                            if (otherSideWithdrawn) {
                                val code = MessageCodes(MessageCodes.linkClose)
                                val body = JSONObject()
                                body.put(LiveService.getFunctionKey(), LiveService.getCloseKey())
                                code.content = body.toString()
                                code.messageType = 0
                                EventBus.getDefault().post(code)
                                otherSideWithdrawn = false
                            }
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)
                            ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                        }
                    })
                }
                // Runs at once on both sides, without waiting for the closeChannel result.
                finish()
            }
            MessageCodes.linkSuccess -> {//连麦成功, 启动倒计时
                startCountdown()
            }
            MessageCodes.giftReceive -> {//接受礼物
                updateGift(event)
            }
        }
    }


    /**
     * Maps the event onto a gift: status is the id, version the count to add, extra the selected
     * flag and payload the URL. For example, gift 7 holding amount 3 plus an event with version 2
     * ends with amount 5, which becomes the shown count.
     */
    private fun updateGift(event: MessageCodes) {
        currentGift = null
        // The loop does not stop at a match, so if ids repeat, every match is updated and the last
        // one becomes currentGift.
        for (gift in giftList) {
            val selected = gift.id == event.status
            if (selected) {
                gift.amount += event.version
                gift.selected = event.extra
                gift.giftsUrl = event.payload
                currentGift = gift
            }
        }
        if (currentGift == null) {   // append new gift item
            val gift = GiftItem()
            gift.id = event.status
            gift.amount = event.version
            gift.selected = event.extra
            gift.giftsUrl = event.payload
            currentGift = gift
            giftList.add(gift)
        }
        showGiftAnimation()
    }

    private fun showGiftAnimation() {
        // Built once and reused for every later gift, so it reflects the extras as they were at
        // the first gift.
        if (giftUserInfo == null) {
            giftUserInfo = GiftUserInfo()
            if (liveObject != null) {
                giftUserInfo!!.name = liveObject!!.safeUserName
                giftUserInfo!!.userId = "" + liveObject!!.userId
                giftUserInfo!!.headUrl = liveObject!!.safeUserHead
            } else {
                giftUserInfo!!.name = "Jack"
                giftUserInfo!!.userId = "" + audienceObject!!.userId
                giftUserInfo!!.headUrl = ""
            }
        }
        // updateGift always sets currentGift before it calls this method, so the !! holds on that
        // path.
        val gift = currentGift!!
        val model = GiftDemoModel(gift.giftsUrl)
        model.giftId = gift.id
        model.giftImage = gift.giftsUrl
        model.giftName = gift.giftsName
        model.showcount = gift.amount// show count
        LogUtils.logError(TAG, " model.showcount = " + model.showcount)
        giftAnimLayout.addGift(this, giftUserInfo!!, model)
    }

    private fun showExitDialog(message: String) {
        // On confirm, the audience side only posts liveClose and does not finish here; the anchor
        // side opens its finish screen and finishes.
        DialogUtils.showTipDialog(this, "", message, "") { _, closed ->
            // closed is true when the tip was shut with its X: nothing happens then.
            if (closed) return@showTipDialog
            liveObject?.run {
                val code = MessageCodes(MessageCodes.liveClose)
                EventBus.getDefault().post(code)
            } ?: run {
                AnchorLiveFinishActivity.start(this@LiveActivity)
                finish()
            }
        }
    }

    private fun leaveChannel() {
        // Uses the channel name stored in the engine config, not the room field.
        val channelName = workerThread.engineConfig.mChannel
        workerThread.leaveChannel(channelName)
        workerThread.eventHandler.removeEventHandler(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Combines all results with AND: [GRANTED, DENIED] gives false, and an empty array leaves
        // it true.
        var granted = true
        for (result in grantResults) {
            granted = granted and (result == PackageManager.PERMISSION_GRANTED)
        }

        if (granted) {
            // Only the camera and audio request code starts video; other granted request codes do
            // nothing.
            if (requestCode == PermissionUtils.recordCameraRequestCode) {
                startVideo()
            }
        } else {
            ToastUtils.showLongToast(getString(R.string.not_get_perssion))
        }
    }

    private fun readIntentExtras() {
        liveObject = intent.getParcelableExtra("LiveObject")
        audienceObject = intent.getParcelableExtra("audience")
        // This channel id is the one joined in setupLocalVideo and sent to the LiveApi login and
        // close calls.
        room = intent.getStringExtra("channelID")
    }

    override fun initViews() {
        super.initViews()
        videoFrame = findViewById(R.id.video)
        ownFrame = findViewById(R.id.own)
        headImage = findViewById(R.id.head)
        addImage = findViewById(R.id.add)
        finishImage = findViewById(R.id.finish)
        nameText = findViewById(R.id.name)
        heatText = findViewById(R.id.heat)
        sendMessageImage = findViewById(R.id.send_message)
        shareImage = findViewById(R.id.share)
        giftImage = findViewById(R.id.gift)
        chatRecyclerView = findViewById(R.id.chat_record)
        giftAnimLayout = findViewById(R.id.giftlayout)
        chatRecyclerView.layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        chatRecyclerView.addItemDecoration(SpaceItemDecoration(0, 0,
                DensityUtils.dp2px(this, 10f),
                0
        ))
        // init
        bindUserInfo()
        // Bound views are required here, and the gift layout is configured before any gift event
        // can call addGift.
        configureGiftLayout()
    }

    private fun configureGiftLayout() {
        // gift layout
        giftAnimLayout.setOnGiftBarFaceClick(GiftBarClickLogger)
        giftAnimLayout.setGiftAdapterAndCallBack(GiftAnimCallback(this))
        giftAnimLayout.setMaxShowCount(3)
        giftAnimLayout.setMustAnimHide(true)
        giftAnimLayout.setAllowAcrossAnimBug(false)
        giftAnimLayout.setThanQueueClearFirstAndNotAddQueue(false)
        giftAnimLayout.setAcrossDValue(1)
        // Hidden anim
        giftAnimLayout.setHidenAnim(R.anim.follow_anim_from_left_vertical_hidden)
        // Animation display time
        giftAnimLayout.showDuration = 5000
        // key generation rules
        giftAnimLayout.setKeyGenerationRuleHolder(GiftKeyGenerator())
        giftAnimLayout.setThanMaxShowClearZero(true)
    }

    private fun setupChatList() {
        // setup chat list
        chatAdapter = ChatListAdapter(chatMessages)
        // The adapter shares the chatMessages list, so the handlers add to that list and then
        // report an insert at its last index.
        chatRecyclerView.adapter = chatAdapter
    }


    override fun initListeners() {
        super.initListeners()

        addImage.setOnClickListener { }
        // Behaves the same as onBackPressed.
        finishImage.setOnClickListener {
            audienceObject?.run { finishOnExit = true }// anchor
            val message = getString(R.string.whether_to_close_the_live)
            showExitDialog(message)
        }

        sendMessageImage.setOnClickListener {
            val dialog = CommentDialog.CommentDialogBuilder(this)
            dialog.setListener { text ->
                val code = MessageCodes()
                // Posted for other subscribers to deliver. handleMessageCode has no chatSend
                // branch, so the local copy is added directly below.
                code.messageId = MessageCodes.chatSend
                val body = JSONObject()
                body.put(LiveService.getFunctionKey(), LiveService.getChatsKey())
                body.put(LiveService.getContentKey(), text)
                code.content = body.toString()
                code.messageType = 0
                EventBus.getDefault().post(code)
                chatMessages.add(chatMessages.size, ChatMessage("Jack", text, liveObject == null))
                chatAdapter.notifyItemInserted(chatMessages.size - 1)
                chatRecyclerView.scrollToPosition(chatMessages.size - 1)
            }
            dialog.show()
        }

        shareImage.setOnClickListener { }

        giftImage.setOnClickListener {
            // Only the audience side opens the gift dialog, which matches bindUserInfo hiding the
            // gift button for the anchor.
            liveObject?.run {
                val giftDialog = GiftDialog.GiftDialogBuilder(this@LiveActivity)
                giftDialog.setLiveRoomId(room)
                giftDialog.setChannels(null, roomChannel)
                // The posted giftSend also reaches handleMessageCode, whose giftSend branch runs
                // updateGift and animates the gift locally.
                giftDialog.setSendGiftListener { id, url, count, _ ->
                    EventBus.getDefault().post(MessageCodes(MessageCodes.giftSend, id, url, count))
                }
                giftDialog.setChargeListener { payUtils.showRechargeDialog() }
                giftDialog.show()
            }
        }
    }

    private fun bindUserInfo() {
        liveObject?.run {
            //audience
            nameText.text = liveObject!!.safeUserName
            heatText.text = "" + liveObject!!.heat + getString(R.string.heat)
            ImageLoaderUtils.loadImage(this@LiveActivity, liveObject!!.safeUserHead, headImage)
            // The gift button is shown for the audience and hidden for the anchor in the branch
            // below.
            giftImage.visibility = View.VISIBLE
        } ?: run {
            //anchor
            nameText.text = audienceObject!!.name
            heatText.text = "" + audienceObject!!.heat + getString(R.string.heat)
            ImageLoaderUtils.loadImage(this@LiveActivity, audienceObject!!.head, headImage)
            giftImage.visibility = View.GONE
        }
    }

    /**
     * Starts the worker, sets the encoder configuration, then sets up the local video and joins.
     */
    private fun startVideo() {
        // Has to come first, because the profile and local video steps both use the worker's
        // engine.
        initWorkerThread()
        setVideoProfile()
        setupLocalVideo()
    }

    private fun initWorkerThread() {
        workerThread = AgoraWorker(MyApp.context)
        workerThread.start()
        workerThread.prepare()
        // Registers this activity for engine callbacks; leaveChannel and onDestroy remove it.
        workerThread.eventHandler.addEventHandler(this)
    }

    private fun setVideoProfile() {
        val index = AppPreferences.getProfileIndex(this)
        // Falls back to index 4 when the stored index is past the end. With 7 profiles, a stored 9
        // becomes 4 and a stored 6 stays 6.
        val profileIndex = if (index > VideoProfiles.profiles.size - 1) 4 else index
        val pair = VideoProfiles.profiles[profileIndex]
        workerThread.setVideoProfile(clientRole, pair)
    }

    private fun setupLocalVideo() {
        val surfaceView = RtcEngine.CreateRendererView(MyApp.context)
        // The local canvas uses uid 0; onJoinChannelSuccess later records the uid the engine
        // assigned.
        workerThread.rtcEngine!!.setupLocalVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        surfaceView.setZOrderOnTop(true)
        surfaceView.setZOrderMediaOverlay(true)
        surfaceViews.put(0, surfaceView)

        // A view can have only one parent, and addView throws if the view is still attached
        // elsewhere.
        removeSurfaceFromParent(surfaceView)
        ownFrame.addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The join runs last, after the local preview is attached.
        workerThread.joinChannel(room, workerThread.engineConfig.uid)
    }

    private fun removeSurfaceFromParent(surfaceView: SurfaceView) {
        val parent = surfaceView.parent
        if (parent != null) {
            (parent as FrameLayout).removeView(surfaceView)
        }
    }

    override fun onCameraReady() {

    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        // Ignores join callbacks that arrive after the activity started finishing.
        if (isFinishing) {
            return
        }

        // Stored so that addRemoteView can tell this user's own uid apart from the others.
        workerThread.engineConfig.uid = uid
        liveObject?.run {
            // audiences
            LiveApi.login(room, object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    onJoinResult(data)
                }

                fun onJoinResult(isJoined: Boolean) {
                    if (!isJoined) {
                        LogUtils.logDebug(TAG, getString(R.string.join_channel_fail))
                    }

                }
            })
            val event = MessageCodes(MessageCodes.audienceJoin)
            EventBus.getDefault().post(event)
        } ?: run {
            //anchor
            val event = MessageCodes()// anchor
            event.messageId = MessageCodes.anchorJoin
            // The anchor's join event carries the room as senderId.
            event.senderId = room
            EventBus.getDefault().post(event)
        }
    }


    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {

    }

    override fun onUserOffline(uid: Int, reason: Int) {
        LogUtils.logError(TAG, "onUserOffline  uid = $uid,reason = $reason")
        removeRemoteView(uid)
        val event = MessageCodes()
        event.messageId = MessageCodes.userOffline
        // handleMessageCode turns this event into the exit dialog or the withdrawal state.
        EventBus.getDefault().post(event)
    }

    private fun removeRemoteView(uid: Int) {
        // View changes go through runOnUiThread, which runs at once on the main thread and posts
        // the work otherwise.
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }

            surfaceViews.remove(uid)
            // Clears every view in videoFrame, not only the view for this uid.
            videoFrame.removeAllViews()
        }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        addRemoteView(uid)
    }

    private fun addRemoteView(uid: Int) {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }

            val surfaceView = RtcEngine.CreateRendererView(applicationContext)
            surfaceView.setZOrderOnTop(true)
            surfaceView.setZOrderMediaOverlay(true)
            surfaceViews.put(uid, surfaceView)
            // The user's own uid gets a local canvas; every other uid gets a remote one.
            if (workerThread.engineConfig.uid == uid) {
                workerThread.rtcEngine!!.setupLocalVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
            } else {
                workerThread.rtcEngine!!.setupRemoteVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
            }
            removeSurfaceFromParent(surfaceView)
            videoFrame.addView(surfaceView)
        }
    }

    /**
     * Started by linkSuccess and cancelled either at the low-balance warning or in onDestroy.
     */
    private fun startCountdown() {
        coinTimer.startTimer(0, 1000, 60) {
            // Example: balance 100 at 10 per minute. After 9 ticks 90 is consumed and 100 − 90 =
            // 10, so the warning fires, as it does once the rest is below one minute's price.
            val perMinuteCoins = liveObject?.livePrice ?: AppConfig.personCenter.livePrice
            coinsConsumed += perMinuteCoins
            LogUtils.logError(TAG, " ====== 当前消费了" + coinsConsumed + " 金币  ======")
            // Warn once only one minute's worth of coins is left
            if (AppConfig.personCenter.userPackage - coinsConsumed <= perMinuteCoins) {
                coinTimer.cancelTimer()
                showCoinsNotEnoughDialog()
            }
        }
    }

    private fun showCoinsNotEnoughDialog() {
        val builder = BottomDialog.BottomDialogBuilder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_coins_not_enought, null)
        val message = view.findViewById<TextView>(R.id.message)
        // Html.fromHtml renders the middle string in the given color between the two plain parts.
        message.text = Html.fromHtml(getString(R.string.your_gold_coins_will_be_used) +
                "<font color='#FC496A'>" + getString(R.string.after_5_minutes) + "</font>" +
                getString(R.string.please_recharge_in_time))
        val no = view.findViewById<TextView>(R.id.no)
        val yes = view.findViewById<TextView>(R.id.yes)
        // Both buttons only dismiss the dialog.
        no.setOnClickListener(NoClickListener(builder))
        yes.setOnClickListener(YesClickListener(builder))
        builder.setContentView(view)
        builder.show()
    }
}
