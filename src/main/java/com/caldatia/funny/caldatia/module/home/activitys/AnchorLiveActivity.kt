/*
 * Shows a paged, two-column grid of live rooms and decides what a tap on a room does based on its
 * liveRoomType. onCreate reads the type list packed by start, then builds the views and the
 * adapter. initRefresh then starts the first load. Refresh and load-more both go through
 * loadLiveList, which appends results to the shared list and advances page. Private rooms are
 * reached by creating a SendBird group channel, sending an invite message and then opening
 * CallActivity. Free and paid rooms go through enterLive, which calls LiveApi before opening the
 * streaming screen.
 */
package com.caldatia.funny.caldatia.module.home.activitys

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.adapter.LiveListAdapter
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.home.bean.VideoTypeObject
import com.caldatia.funny.caldatia.module.home.repository.VideoRepository
import com.caldatia.funny.caldatia.module.live.activity.CallActivity
import com.caldatia.funny.caldatia.module.live.activity.rtcwithfu.FURenderToNV21ImageExampleActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.module.me.activity.AccountActivity
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.PermissionUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sendbird.android.GroupChannel
import com.sendbird.android.BaseMessage

import org.json.JSONObject

class AnchorLiveActivity : BaseActivity() {
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var relativeLayout: RelativeLayout
    private lateinit var imageBack: ImageView
    private lateinit var textTitle: TextView
    private lateinit var adapter: LiveListAdapter
    /**
     * The adapter holds this same list, so it is changed only in place: refresh clears it and
     * loadLiveList appends to it, and each change is followed by notifyDataSetChanged.
     */
    private lateinit var list: MutableList<LiveObject>
    private lateinit var headerList: MutableList<VideoTypeObject>
    private var noMoreData = false
    /**
     * The next page to request. It starts at 1, goes back to 1 on refresh and rises by one after
     * every successful load.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Read once from AppConfig when the activity is created and passed to every list request.
     */
    private var channelId = AppConfig.channelId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_video)
        headerList = ArrayList()
        // The activity must be launched through start, because a missing bundle or list makes the
        // !! below throw.
        val bundle = intent.getBundleExtra("bundle")
        val typeList = bundle?.getParcelableArrayList<VideoTypeObject>("typeList")
        headerList.addAll(typeList!!)
        // Views come first because setupLiveList attaches the adapter to recyclerView. initRefresh
        // runs last because it triggers a load that uses both list and adapter.
        initViews()
        setupLiveList()
        initListeners()
        initRefresh()
    }

    override fun onResume() {
        super.onResume()
        setTransparentStatusBar()
    }

    override fun initViews() {
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        relativeLayout = findViewById(R.id.relative)
        textTitle = findViewById(R.id.title)
        imageBack = findViewById(R.id.back)
        relativeLayout.setBackgroundResource(R.drawable.background_gradien_535959_to_313443)
        // The spacer takes the status bar's height, so the header sits below the transparent
        // status bar set in onResume.
        findViewById<View>(R.id.space).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            this.getStatusBarHeight(this)
        )
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                0, DensityUtils.dp2px(
                    this,
                    10f
                ), DensityUtils.dp2px(this, 10f), 0
            )
        )
        textTitle.text = getString(R.string.live)
    }

    override fun initListeners() {
        imageBack.setOnClickListener {
            finish()
        }
    }

    private fun setupLiveList() {
        list = ArrayList()
        // Passes the adapter the screen width less 40dp for laying out its cells.
        val screenWidth: Int = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 40f)
        adapter = LiveListAdapter(screenWidth, list, this)
        recyclerView.adapter = adapter

        adapter.setListener { v, position ->
            val liveObject = list[position]
            // Taps on the user's own room are ignored.
            if (liveObject.userId == AppConfig.userId) return@setListener
            //liveRoomType: 1（私聊房间）2（免费房间）3（付费房间）
            if (liveObject.liveRoomType == 1) {
                // Status 1 means busy, so a toast is shown. Below this check, any status other
                // than 3 is dropped silently, which means only status 3 goes on to the invite.
                if (liveObject.status == 1) {

                    ToastUtils.showLongToast(getString(R.string.the_anchor_is_talking_someone_please_call_back_later))
                    return@setListener
                }

                if (liveObject.status != 3) {
                    return@setListener
                }

                // The balance is checked before any channel is made. For example, a userPackage of
                // 50 against a livePrice of 60 shows the top-up dialog and stops.
                if (AppConfig.personCenter.userPackage < liveObject.livePrice) {
                    showNotEnoughCoins()
                    return@setListener
                }

                // The invite payload carries the caller's sex, the room id and the price, under
                // keys supplied by LiveService.
                val messageData = JSONObject()
                messageData.put(LiveService.getUserSexKey(), AppConfig.personCenter.userSex)
                messageData.put(LiveService.getLiveRoomIdKey(), liveObject.liveRoomId)
                messageData.put(LiveService.getLivePriceKey(), liveObject.livePrice)

                // The channel is created first and the invite is sent only once it exists.
                // CallActivity opens only after the send reports success, so a failed send leaves
                // the user on this screen.
                inviteAnchor(
                    liveObject.userId,
                    liveObject.safeUserName,
                    getString(R.string.inviting_the_anchor)
                ) { channel ->
                    if (channel == null) return@inviteAnchor
                    //发送私聊的请求
                    ChannelManager.sendTextMessage(
                        channel,
                        "",
                        messageData.toString(),
                        LiveService.getInviteKey(),
                        object : ChatEventAdapter() {
                            override fun onMessageChanged(isSuccess: Boolean, message: BaseMessage?) {
                                if (isSuccess) {
                                    // Hands the call screen the url of the channel the invite went
                                    // through.
                                    CallActivity.start(this@AnchorLiveActivity, liveObject, null, channel.url)
                                }
                            }
                        }
                    )
                }
            } else if (liveObject.liveRoomType == 2) {
                // Free rooms skip both the balance check and the confirmation.
                enterLive(liveObject)
            } else if (liveObject.liveRoomType == 3) {
                // Paid rooms check the balance and then ask for confirmation. Only the confirm
                // button enters the room.
                if (AppConfig.personCenter.userPackage < liveObject.livePrice) {
                    showNotEnoughCoins()
                    return@setListener
                }

                DialogUtils.showTipDialog(
                    this,
                    getString(R.string.gold_show_in_progress),
                    getString(R.string.gold_show_tip),
                    getString(R.string.confirm)
                ) { dialog, isCancel ->
                    if (!isCancel) {
                        enterLive(liveObject)
                    }
                }
            }
        }

    }

    private fun enterLive(liveObject: LiveObject) {
        // Without camera and audio permission the user is asked for it, and nothing is joined yet.
        if (!PermissionUtils.checkRecordAudioAndCameraPermission(this)) return
        LiveApi
            .enterOrLeaveRoom(AppConfig.userId, liveObject.liveRoomId, liveObject.liveRoomType, liveObject.livePrice, true, object : ApiCallback<Boolean>() {
                override fun onSuccess(isSuccess: Boolean) {
                    if (isSuccess) {
                        // Permission is checked again when the asynchronous result arrives, and
                        // the streaming screen opens only if it is still granted.
                        if (PermissionUtils.checkRecordAudioAndCameraPermission(this@AnchorLiveActivity)) {
                            FURenderToNV21ImageExampleActivity.start(this@AnchorLiveActivity, liveObject, false)
                        }
                    }
                }

            })
    }

    /**
     * Confirming opens AccountActivity to buy coins. Cancelling just closes the dialog.
     */
    private fun showNotEnoughCoins() {
        DialogUtils.showTipDialog(
            this@AnchorLiveActivity,
            getString(R.string.not_enough_coins),
            getString(R.string.go_and_buy_enough_coins_to_enjoy_crazy),
            getString(R.string.buy_now)
        ) { dialog, isCancel ->
            if (!isCancel) {
                startActivity(Intent(this@AnchorLiveActivity, AccountActivity::class.java))
            }
        }
    }

    /**
     * A loading dialog stays up until the channel result arrives. The member ids are the anchor's
     * and the current user's, both passed as strings.
     */
    private fun inviteAnchor(userId: Int, userName: String, msg: String, callback: (GroupChannel?) -> Unit) {
        val dialog = DialogUtils.loadingDialog(this, msg, false)
        dialog.show()
        val ids = listOf("$userId","${AppConfig.userId}")
        val listener = ChannelCallback(dialog, callback)
        ChannelManager.createChannel(ids,false,null,userName,
            false,true,listener)
    }

    /**
     * The dialog is dismissed on both success and failure. The callback runs only on success, and
     * even then the channel can be null, which is why the caller checks for null.
     */
    class ChannelCallback(private val dialog: Dialog, private val callback: (GroupChannel?) -> Unit) : ChatEventAdapter() {
        override fun onGroupChannelChanged(isSuccess: Boolean, channel: GroupChannel?) {
            dialog.dismiss()
            if (isSuccess) callback(channel)
        }
    }


    private fun initRefresh() {
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.autoRefresh()
        // A refresh resets page to 1 and clears the list before loading, so reloaded rooms do not
        // duplicate the old ones. It also turns load-more back on and clears its no-more-data
        // state.
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            page = 1
            noMoreData = false
            list.clear()
            adapter.notifyDataSetChanged()
            loadLiveList(page, pageSize, channelId)
            smartRefreshLayout.setNoMoreData(false)
            if (!smartRefreshLayout.isEnableLoadMore()) {
                smartRefreshLayout.setEnableLoadMore(true)
            }
        })

        // Load-more requests the current page value, which the last successful load has already
        // advanced.
        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            if (!noMoreData) {
                smartRefreshLayout.setNoMoreData(false)
                loadLiveList(page, pageSize, channelId)
            } else {
                smartRefreshLayout.finishLoadMore()
                smartRefreshLayout.setNoMoreData(true)
            }

        })
    }

    /**
     * Both indicators are finished on every outcome, because either a refresh or a load-more may
     * have started this call.
     */
    private fun loadLiveList(page: Int, pageSize: Int, channelId: Int) {
        LogUtils.logError("test",  AppConfig.channelId.toString())

        VideoRepository.loadLiveList(page, pageSize, channelId, object : ApiCallback<List<LiveObject>>() {
            override fun onSuccess(dataResponse: List<LiveObject>) {
                smartRefreshLayout.finishRefresh(1000, true)
                // The third argument false tells the layout that more data may follow, so
                // load-more stays available after each success.
                smartRefreshLayout.finishLoadMore(1000, true, false)
                list.addAll(dataResponse)
                adapter.notifyDataSetChanged()
                // Advances even when the response is empty. For example, after a refresh page 1
                // loads and page becomes 2, so the next load-more asks for page 2. On failure page
                // is left alone, so a retry asks for the same page.
                this@AnchorLiveActivity.page++
            }

            override fun onFailure(msg: String?) {
                smartRefreshLayout.finishRefresh(1000, false)
                smartRefreshLayout.finishLoadMore(1000, false, false)
            }

            override fun onError(throwable: Throwable) {
                smartRefreshLayout.finishRefresh(1000, false)
                smartRefreshLayout.finishLoadMore(1000, false, false)
            }
        })
    }

    companion object {
        private const val TAG = "AnchorLiveActivity"

        /**
         * Nests the list in a bundle under "bundle" with the key "typeList", which matches the
         * reads in onCreate.
         */
        fun start(activity: Activity,typeList: ArrayList<VideoTypeObject>) {
            val intent = Intent(activity, AnchorLiveActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList("typeList",typeList)
            intent.putExtra("bundle",bundle)
            activity.startActivity(intent)
        }
    }

}
