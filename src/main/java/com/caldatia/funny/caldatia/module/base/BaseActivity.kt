/*
 * A base activity for the app's screens. It handles a per-account safety reminder, listening for
 * SendBird messages, a shared activity stack and status-bar layout. onResume starts the reminder
 * timer and puts a message listener on the shared AppConfig.liveService, except on the register,
 * login and splash screens. onPause undoes both: it cancels the timer, dismisses the invite dialog
 * and clears the listener. Incoming messages go first to open hooks that subclasses override. User
 * messages in group channels are then sorted by custom type: an invite shows a dialog, an agree
 * joins a room through LiveApi and opens the video screen, and a cancel closes the dialog.
 */
package com.caldatia.funny.caldatia.module.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.appsflyer.AppsFlyerLib
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.live.activity.AnchorLiveWaitActivity
import com.caldatia.funny.caldatia.module.live.activity.CallActivity
import com.caldatia.funny.caldatia.module.live.activity.rtcwithfu.FURenderToNV21ImageExampleActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.AudienceObject
import com.caldatia.funny.caldatia.module.login.activity.LoginActivity
import com.caldatia.funny.caldatia.module.login.activity.RegisterActivity
import com.caldatia.funny.caldatia.module.main.activity.SplashActivity
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.LocaleContextWrapper
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.PermissionUtils
import com.caldatia.funny.caldatia.utils.RxTimerUtils
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.sendbird.android.BaseChannel
import com.sendbird.android.GroupChannel
import com.sendbird.android.OpenChannel
import com.sendbird.android.User
import com.sendbird.android.UserMessage
import org.json.JSONObject
import java.util.Stack

/**
 * Activity基类：账号安全计时提醒与消息监听。
 */
abstract class BaseActivity : FragmentActivity() {
    /**
     * Tag used by the message listener when it logs incoming user and admin messages.
     */
    private val tag: String = BaseActivity::class.java.simpleName
    /**
     * The stack sits in the companion, so every BaseActivity instance shares it; addActivity
     * pushes onto it and finishAllActivities finishes and empties it.
     */
    companion object {
        /**
         * activity 栈
         */
        private val activityStack = Stack<Activity>()
    }

    /**
     * Holds the invite dialog last opened by handleUserMessage. A second invite is ignored while
     * it is showing, and it is dismissed by a cancel message or by onPause.
     */
    private var dialog: Dialog? = null
    /**
     * Set when the account warning dialog opens and reset in its callback, so checkAccountSafety
     * cannot stack a second warning on top of the first.
     */
    private var accountWarningShown: Boolean = false

    /**
     * Shared by startAccountTimer and stopAccountTimer. Its callback cancels it before running the
     * check, so each start leads to at most one checkAccountSafety call.
     */
    val countDownTimer = RxTimerUtils()

    protected open fun initViews() {

    }

    protected open fun initListeners() {

    }

    protected open fun onMessageDeleted(channel: BaseChannel?, messageId: Long) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        try {
            // The account timer and message listener are never set up on these three screens; any
            // exception during setup is printed so that resume still completes.
            if (this is RegisterActivity || this is LoginActivity || this is SplashActivity) return
            startAccountTimer()
            //添加seadBird消息监听
            registerMessageListener()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Undoes onResume so a paused activity gets no timer callback or message events. The listener
     * is cleared on the shared service, and the next activity to resume installs its own.
     */
    override fun onPause() {
        super.onPause()
        stopAccountTimer()
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        if (AppConfig.liveService != null) {
            val liveService = AppConfig.liveService
            liveService!!.clearListener()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs before onCreate and wraps the context with the language stored in AppPreferences, so
     * resources resolve in the user's chosen language; newBase!! throws if the framework passes
     * null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase!!, AppPreferences.getCountryLanguageParts(newBase)))
    }

    /**
     * On API 21 and above this lets content draw under a transparent status bar; older versions
     * are left unchanged. Callers can use applyStatusBarMargin or applyStatusBarHeight so that
     * views do not sit under the bar.
     */
    protected fun setTransparentStatusBar() {
        val window = window
        if (null != window) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                val decorView = window.decorView
                val systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                decorView!!.systemUiVisibility = systemUiVisibility
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * The view's layoutParams must be MarginLayoutParams, or the cast throws. This method also
     * adds FLAG_TRANSLUCENT_STATUS, which setTransparentStatusBar clears.
     */
    protected fun applyStatusBarMargin(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val context = baseContext
            val statusBarHeight = getStatusBarHeight(context)
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = statusBarHeight
            view.layoutParams = layoutParams
        }

    }

    /**
     * Turns the view into a full-width spacer as tall as the status bar; the view needs non-null
     * layoutParams, so it must already have a parent.
     */
    protected fun applyStatusBarHeight(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val context = baseContext
            val statusBarHeight = getStatusBarHeight(context)
            val params = view.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = statusBarHeight
            view.layoutParams = params
        }

    }

    /**
     * Looks up the system dimen by name and returns 0 when it is missing. For example, a 24dp bar
     * at density 3 gives 72 pixels.
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 向Activity栈中加入Activity。
     * @param activity Activity 操作对象
     */
    fun addActivity(activity: Activity) {
        BaseActivity.activityStack.add(activity)
    }

    /**
     * 弹出所有Activity。
     */
    fun finishAllActivities() {
        // Finishes entries by index up to the size read before the loop, then clears the stack so
        // no finished activity stays referenced.
        run {
            var i = 0
            val size = BaseActivity.activityStack.size
            while (i < size) {
                if (null != BaseActivity.activityStack[i]) {
                    BaseActivity.activityStack[i].finish()
                }
                i++
            }
        }
        BaseActivity.activityStack.clear()
    }

    private fun startAccountTimer() {
        // The timer only runs for a logged-in user, meaning a stored user id other than -1, whose
        // phone number is still empty.
        if (AppPreferences.getUserId(MyApp.context) != -1) {
            if (android.text.TextUtils.isEmpty(AppPreferences.getUserPhone(this)))
                run {
                    LogUtils.logError("BaseActivity", "开始计时")
                    // The callback cancels the timer first, so the safety check fires once per
                    // start; the timer is started again only when the user closes the warning
                    // dialog.
                    countDownTimer.startTimer(0, 180000, 1) { _ ->
                        // 定时器停止
                        countDownTimer.cancelTimer()
                        //  定时器停止后，调用需要执行的方法
                        //在这里面进行业务操作
                        checkAccountSafety()
                    }
                }
        }
    }

    /**
     * Uses the same login and empty-phone conditions as startAccountTimer before cancelling.
     */
    private fun stopAccountTimer() {
        if (AppPreferences.getUserId(MyApp.context) != -1) {
            if (android.text.TextUtils.isEmpty(AppPreferences.getUserPhone(this)))
                countDownTimer.cancelTimer()
        }
    }

    /**
     * Checks login and phone again because the timer can fire after either has changed; it also
     * returns early if a warning is already open or the activity is finishing.
     */
    fun checkAccountSafety() {
        if (AppPreferences.getUserId(MyApp.context) != -1) {
            if (android.text.TextUtils.isEmpty(AppPreferences.getUserPhone(this))) {
                if (accountWarningShown) {//防止已经是警告了
                    return
                }
                if (isFinishing) {
                    return
                }
                accountWarningShown = true
                val title = getString(R.string.account_is_not_safe)
                val formatStr = getString(R.string.tip_account_is_not_safe)
                // Puts the stored account name into the warning text resource.
                val content = String.format(formatStr, AppPreferences.getUserAccount(this))
                DialogUtils.showTipDialog(this, title, content,
                        "GO"
                ) { view, closed ->
                    accountWarningShown = false
                    // Closing the dialog starts the timer again so the warning comes back;
                    // pressing the button opens RegisterActivity.
                    if (closed) {
                        startAccountTimer()
                    } else {
                        RegisterActivity.start(this@BaseActivity, false, true)
                    }
                }
            }
        }
    }

    /**
     * Forwards the event name and values to AppsFlyer for the given context.
     */
    protected fun trackEvent(context: Context, eventName: String, eventValues: Map<String, String>) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues)

    }

    //添加消息接收监听
    protected fun registerMessageListener() {
        // With no live service there is no listener, and none of the message hooks below are
        // called for this activity.
        if (AppConfig.liveService == null)
            return
        val liveService = AppConfig.liveService
        liveService!!.setListener(object : LiveService.MessageReceiveListener {
            override fun onMessageReceived(channel: BaseChannel?, message: com.sendbird.android.BaseMessage?) {
                // Null messages are dropped. Every other message reaches onBaseMessageReceived
                // first; user messages then go on to handleUserMessage, and admin messages are
                // only logged.
                if (message == null) return
                onBaseMessageReceived(message, channel)
                if (message is UserMessage) {
                    LogUtils.logError(tag, "收到消息 message=" + message.message + ",data =" + message.data)
                    handleUserMessage(message, channel)
                } else if (message is com.sendbird.android.AdminMessage) {
                    LogUtils.logError(tag, "收到消息 AdminMessage=" + message.message + ",data =" + message.data)
                }

            }

            // The remaining callbacks pass straight to the open hooks of the same name, so
            // subclasses only override what they need.
            override fun onMessageDeleted(channel: BaseChannel?, msgId: Long) {
                this@BaseActivity.onMessageDeleted(channel, msgId)
            }

            override fun onMessageUpdated(channel: BaseChannel, message: com.sendbird.android.BaseMessage) {
                this@BaseActivity.onMessageUpdated(channel, message)
            }

            override fun onReadReceiptUpdated(channel: GroupChannel) {
                this@BaseActivity.onReadReceiptUpdated(channel)
            }

            override fun onOpenChannelUserEnter(channel: OpenChannel?, user: User?) {
                this@BaseActivity.onOpenChannelUserEnter(channel, user)
            }

            override fun onOpenChannelUserExit(channel: OpenChannel?, user: User?) {
                this@BaseActivity.onOpenChannelUserExit(channel, user)
            }

            override fun onChannelChanged(channel: BaseChannel) {
                this@BaseActivity.onChannelChanged(channel)
            }
        })
    }

    /**
     * 处理接收的消息
     */
    private fun handleUserMessage(message: UserMessage, baseChannel: BaseChannel?) {
        // onUserMessageReceived runs for user messages on any channel type; the custom-type
        // handling below applies only to group channels.
        onUserMessageReceived(message, baseChannel)
        if (baseChannel is GroupChannel) {
            val groupChannel = baseChannel as GroupChannel?
            val key = message.customType
            // If an invite dialog is already showing, the new invite is ignored and no second
            // dialog is built.
            if (key == LiveService.getInviteKey()) {
                if (dialog != null) {
                    if (dialog!!.isShowing) return
                }
                dialog = DialogUtils.showInviteDialog(this, object : DialogUtils.InviteDialogListener {
                    override fun onClickDetail() {//接受主播的视频邀请
                        // message.data must be JSON holding the sex key, and the sender id must be
                        // numeric; otherwise JSONObject, getInt or parseInt throws here.
                        val jsonData = JSONObject(message.data)
                        val audienceObject = AudienceObject(message.sender.nickname,
                                message.sender.userId, message.sender.profileUrl, jsonData.getInt(LiveService.getUserSexKey()),
                                0, Integer.parseInt(message.sender.userId), message.data)
                        val groupChannelUrl = baseChannel.url
                        // The group channel URL is handed to CallActivity so the call uses the
                        // same channel; an AnchorLiveWaitActivity closes itself after starting it.
                        CallActivity.start(this@BaseActivity, null, audienceObject, groupChannelUrl)
                        if (this@BaseActivity is AnchorLiveWaitActivity) {
                            finish()
                        }
                    }

                    override fun onClickInvite() {//点击邀请主播对方
                        // Replies to the inviter with an agree message that carries the same data;
                        // see acceptInvite.
                        groupChannel?.let { acceptInvite(it, message.data) }
                    }
                })
                dialog!!.show()
            } else if (key == LiveService.getAgreeKey()) {//主播同意消息
                // An agree message builds the room description from the message JSON and the
                // sender's profile, then asks the server to enter the room.
                ToastUtils.showLongToast(getString(R.string.anchor_has_agreed_your_video_request))
                //跳转到主播直播间
                val jsonData = JSONObject(message.data)
                val liveObject = LiveObject()
                liveObject.liveRoomId = jsonData.getInt(LiveService.getLiveRoomIdKey())
                liveObject.userSex = jsonData.getInt(LiveService.getUserSexKey())
                liveObject.livePrice = jsonData.getDouble(LiveService.getLivePriceKey())
                liveObject.userId = Integer.parseInt(message.sender.userId)
                liveObject.userName = message.sender.nickname
                liveObject.userHead = message.sender.profileUrl
                liveObject.fansNumber = 0
                liveObject.imChannel = baseChannel.url
                liveObject.liveRoomType = 1
                // Without camera and audio permission the user is asked for it, and nothing is joined.
                if (!PermissionUtils.checkRecordAudioAndCameraPermission(this@BaseActivity)) return
                //加入私密视频聊天房间
                LiveApi.enterOrLeaveRoom(AppConfig.userId, liveObject.liveRoomId,
                        liveObject.liveRoomType, liveObject.livePrice, true, object : ApiCallback<Boolean>() {
                    override fun onSuccess(isSuccess: Boolean) {
                        if (isSuccess) {//如果后台允许用户进入直播间
                            // Permissions are checked again when the server answers. The video
                            // screen opens only if entry is allowed and the permissions are still
                            // held, and a CallActivity then closes itself.
                            if (PermissionUtils.checkRecordAudioAndCameraPermission(this@BaseActivity)) {
                                FURenderToNV21ImageExampleActivity.start(this@BaseActivity, liveObject, false)
                                if (this@BaseActivity is CallActivity) {
                                    finish()
                                }
                            }
                        }
                    }
                })

            } else if (key == LiveService.getCancelKey()) {
                // A cancel message dismisses the invite dialog if one is showing.
                if (dialog != null) {
                    if (dialog!!.isShowing) dialog!!.dismiss()
                }

            }
        }
    }

    /**
     * Sends an empty-text message of the agree type that carries the invite data. Only after the
     * send succeeds is a LiveObject built, from the sent message's data with the current user as
     * owner. The video screen is then opened with true, where the agree branch in
     * handleUserMessage passes false.
     */
    protected fun acceptInvite(channel: GroupChannel, data: String) {
        ChannelManager.sendTextMessage(channel, "", data
                , LiveService.getAgreeKey(), object : ChatEventAdapter() {
            override fun onMessageChanged(success: Boolean, sentMessage: com.sendbird.android.BaseMessage?) {
                if (success && sentMessage is UserMessage) {
                    val jsonData = JSONObject(sentMessage.data)
                    val liveObject = LiveObject()
                    liveObject.liveRoomId = jsonData.getInt(LiveService.getLiveRoomIdKey())
                    liveObject.userSex = jsonData.getInt(LiveService.getUserSexKey())
                    liveObject.heat = 0
                    liveObject.livePrice = jsonData.getDouble(LiveService.getLivePriceKey())
                    liveObject.userId = AppConfig.userId
                    liveObject.userName = AppConfig.personCenter.getUserName()
                    liveObject.userHead = AppConfig.personCenter.getUserHead()
                    liveObject.fansNumber = 0
                    liveObject.imChannel = channel.url
                    liveObject.liveRoomType = 1
                    FURenderToNV21ImageExampleActivity.start(this@BaseActivity, liveObject, true)
                    if (this@BaseActivity is AnchorLiveWaitActivity) {
                        finish()
                    }
                }
            }
        }
        )
    }

    /**
     * This and the hooks below are empty by default; registerMessageListener calls them and
     * subclasses override them.
     */
    protected open fun onBaseMessageReceived(baseMessage: com.sendbird.android.BaseMessage, baseChannel: BaseChannel?) {

    }

    protected open fun onUserMessageReceived(message: UserMessage, baseChannel: BaseChannel?) {

    }

    protected open fun onChannelChanged(channel: BaseChannel) {

    }

    protected open fun onOpenChannelUserExit(channel: OpenChannel?, user: User?) {

    }

    protected open fun onOpenChannelUserEnter(channel: OpenChannel?, user: User?) {

    }

    protected open fun onReadReceiptUpdated(channel: GroupChannel) {

    }

    protected open fun onMessageUpdated(channel: BaseChannel, message: com.sendbird.android.BaseMessage) {

    }
}
