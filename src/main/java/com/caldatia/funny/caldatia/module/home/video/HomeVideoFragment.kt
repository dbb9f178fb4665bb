/*
 * Shows a two-column grid of home content and routes taps on it: a live-anchor strip, a row of
 * video-type chips and paged video rows. All rows share one videoList that the
 * HomeMultiTypeAdapter renders, and HomeData.type tells them apart (1 live strip, 2 type chips, 3
 * video). Pull-to-refresh resets paging, drops the video rows and reloads videos and header rows,
 * while load-more advances pageIndex. Tapping a live item either invites the anchor over a chat
 * channel and opens a call, or joins a live room after balance, permission and server checks.
 * Tapping a video fetches play data and opens the player, and the player's result writes counts
 * back into the tapped row.
 */
package com.caldatia.funny.caldatia.module.home.video

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseFragment
import com.caldatia.funny.caldatia.module.home.activitys.AnchorLiveActivity
import com.caldatia.funny.caldatia.module.home.activitys.FreeVideoActivity
import com.caldatia.funny.caldatia.module.home.activitys.PlayVideoActivity
import com.caldatia.funny.caldatia.module.home.adapter.HomeMultiTypeAdapter
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.home.bean.VideoTypeObject
import com.caldatia.funny.caldatia.module.home.repository.VideoRepository
import com.caldatia.funny.caldatia.module.home.interfaces.FragmentVideoListener
import com.caldatia.funny.caldatia.module.live.activity.CallActivity
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.module.live.activity.rtcwithfu.FURenderToNV21ImageExampleActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.module.me.activity.AccountActivity
import com.caldatia.funny.caldatia.module.me.activity.MemberCenterActivity
import com.caldatia.funny.caldatia.module.messaging.LiveObjectHolder
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.DialogUtils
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
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Random

/**
 * The fields below hold paging, filter and loading state that the refresh listeners, the adapter
 * callbacks and the network callbacks all read and change on the same instance.
 */
class HomeVideoFragment : BaseFragment() {

    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Sent as the type filter to loadVideoClips. It is 0 while no chip is selected, and tapping
     * the selected chip again sets it back to 0.
     */
    private var videoType = 0

    /**
     * Set by loadVideos' onEmpty and cleared by refresh. While it is true, load-more finishes at
     * once and sends no request.
     */
    private var noMoreData = false
    /**
     * Stops a second playVideo request while one is pending. playVideo sets it, and onError or
     * onFinish clears it.
     */
    private var isLoadingVideo = false
    private var cache: HashMap<Any, Any>? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: HomeMultiTypeAdapter
    /**
     * The adapter holds this same list, so every add or remove here must be followed by an adapter
     * notify call before the grid shows it.
     */
    private lateinit var videoList: MutableList<HomeData>
    /**
     * Filled once from the server and then kept. The same instance goes into the type 2 row and to
     * AnchorLiveActivity and FreeVideoActivity, and while it is non-empty the types are not
     * requested again.
     */
    private val videoTypes = ArrayList<VideoTypeObject>()

    private var page = 1
    private var pageSize = 10
    /**
     * pageIndex, pageCount and sortType are the paging arguments for loadVideoClips. Refresh
     * resets them to 1, 15 and 1.
     */
    private var pageIndex = 1
    private var pageCount = 15
    private var sortType = 1
    private var itemOffset = 1

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video
    }

    /**
     * The order matters. initAdapter attaches to the recyclerView that bindViews looks up, and
     * setVideoListeners needs the lateinit adapter that initAdapter creates.
     */
    override fun loadData() {
        bindViews(rootView!!)
        initAdapter()
        initRefresh()
        setVideoListeners()
    }

    private fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Handles the result of PlayVideoActivity, which playVideo starts from this fragment with the
     * adapter position. It runs only for RESULT_OK with UserPreviewActivity's request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == UserPreviewActivity.getRequestCode()) {
                if (data == null) return
                val playVideoObject = data.getParcelableExtra<PlayVideoObject>("videoUrl") ?: return
                // -1 is the fallback when the extra is missing, and the method stops there.
                val adapterPosition = data.getIntExtra("position", -1)
                if (adapterPosition == -1) return
                // Header rows (types 1 and 2) have no detail, so a position that points at one
                // changes nothing.
                if (videoList[adapterPosition].detail == null) return
                // The support count makes a round trip: playVideo sends it out as viewCount and
                // the returned viewCount replaces it. watchNumber goes up by one, so 41 becomes
                // 42.
                videoList[adapterPosition].detail!!.support = playVideoObject.viewCount
                videoList[adapterPosition].detail!!.watchNumber = (videoList[adapterPosition].detail!!.watchNumber + 1)
                // 回调刷新指定位置的item
                adapter.notifyItemChanged(adapterPosition)
            }
        }
    }

    private fun bindViews(view: View) {
        refreshLayout = view.findViewById(R.id.smartRefreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        // activity!! throws if the fragment is not attached when views are bound.
        val context = activity!!
        // Two columns. initAdapter passes the same span count to the adapter.
        recyclerView.setLayoutManager(GridLayoutManager(context, 2))
        // 10dp converted to pixels, passed only in the second position of SpaceItemDecoration.
        val space = DensityUtils.dp2px(context, 10f)
        recyclerView.addItemDecoration(SpaceItemDecoration(0, space, 0, 0))
    }

    private fun setVideoListeners() {
        adapter.setListener(object : FragmentVideoListener{
            override fun onClickLiveItem(position: Int, index: Int, liveObject: LiveObject) {
                // Tapping your own live item does nothing.
                if (liveObject.userId == AppConfig.userId) {
                    return
                }
                // liveRoomType selects the path: 1 is the invite-and-call flow, 2 opens the room
                // directly and 3 asks for confirmation first. For type 1, status 1 only shows the
                // toast, status 3 starts the invite and other statuses do nothing.
                if (liveObject.liveRoomType == 1) {
                    if (liveObject.status == 1) {
                        ToastUtils.showLongToast(getString(R.string.the_anchor_is_talking_someone_please_call_back_later))

                    } else if (liveObject.status == 3) {
                        // 检查用户余额是否足够
                        if (AppConfig.personCenter.userPackage < liveObject.livePrice) {
                            // Only a strictly smaller balance blocks the call. A balance of 50
                            // against a price of 60 opens the dialog, while 60 against 60 goes
                            // ahead.
                            showBuyCoinsDialog()
                            return
                        }

                        // The message payload carries the caller's sex, the room id and the
                        // price, under keys supplied by LiveService.
                        val customDataJson = JSONObject()
                        customDataJson.put(LiveService.getUserSexKey(), AppConfig.personCenter.userSex)
                        customDataJson.put(LiveService.getLiveRoomIdKey(), liveObject.liveRoomId)
                        customDataJson.put(LiveService.getLivePriceKey(), liveObject.livePrice)
                        val msg = getString(R.string.inviting_the_anchor)
                        // This dialog stays up through both channel creation and message sending.
                        // It is dismissed when no channel comes back or when the send result
                        // arrives. inviteAnchor shows its own second dialog during channel
                        // creation.
                        val progressDialog = DialogUtils.loadingDialog(activity!!, msg, false)
                        progressDialog.show()
                        inviteAnchor(liveObject.userId, liveObject.safeUserName, msg) {
                            if (it == null) {
                                progressDialog.dismiss()
                                return@inviteAnchor
                            }
                            // The message has empty text, the JSON payload as custom data and the
                            // invite key as its custom type.
                            ChannelManager.sendTextMessage(it, "",
                                customDataJson.toString(), LiveService.getInviteKey(), object : ChatEventAdapter() {
                                    override fun onMessageChanged(succ: Boolean, result: com.sendbird.android.BaseMessage?) {
                                        progressDialog.dismiss()
                                        if (succ) {
                                            // The call screen gets the room's LiveObject and the
                                            // channel's url.
                                            CallActivity.start(activity!!, liveObject, null, it.url)
                                            // 如果有直播推荐
                                            if (videoList[0].type == 1 && videoList[0].liveObjects != null) {
                                                val liveObjectHolder = LiveObjectHolder()
                                                liveObjectHolder.state = 2
                                                val liveObjectList = videoList[0].liveObjects!!
                                                liveObjectHolder.firstLive = pickRandomLive(liveObjectList)
                                                liveObjectHolder.secondLive = pickRandomLive(liveObjectList)
                                                liveObjectHolder.thirdLive = pickRandomLive(liveObjectList)
                                                EventBus.getDefault().postSticky(liveObjectHolder)
                                            }
                                        }
                                    }
                                })
                        }

                    }
                } else if (liveObject.liveRoomType == 2) {
                    // No balance check on this path. openLiveRoom still checks permissions and
                    // asks the server.
                    openLiveRoom(liveObject)

                } else if (liveObject.liveRoomType == 3) {
                    // 黄金（付费）直播
                    if (AppConfig.personCenter.userPackage < liveObject.livePrice) {
                        // Same balance rule as the call path: only a balance below livePrice
                        // blocks.
                        showBuyCoinsDialog()
                        return
                    }
                    val title = getString(R.string.gold_show_in_progress)
                    val message =
                        getString(R.string.gold_show_tip)
                    val positive = getString(R.string.confirm)
                    DialogUtils
                        .showTipDialog(
                            activity!!,
                            title,
                            message,
                            positive) { _: View, cancel: Boolean ->
                            if (!cancel) {
                                // cancel is false only when the positive button was chosen.
                                openLiveRoom(liveObject)
                            }
                        }
                }
            }

            override fun onClickLiveMore() {
                // Passes the shared videoTypes list, which is empty if the types have not loaded
                // yet.
                AnchorLiveActivity.start(activity!!, videoTypes)
            }

            override fun onClickVideoTypeItem(videoTypeObject: VideoTypeObject) {
                // 视频列表的类型切换
                if (videoType == videoTypeObject.id) {
                    videoType = 0
                } else {
                    // Example: with videoType 0, tapping chip 5 sets 5, tapping 5 again sets 0 and
                    // tapping 7 sets 7. autoRefresh then triggers onRefresh, which reloads from
                    // page 1 with the new filter.
                    videoType = videoTypeObject.id
                }
                refreshLayout.autoRefresh()
            }

            override fun onClickFreeMore() {
                FreeVideoActivity.start(activity!!, videoTypes)
            }

            override fun onClickVideoItem(position: Int, videoObject: VideoInfo) {
                // Type 1 videos play for anyone. Type 2 needs a logged-in user (userId >= 0) with
                // memberType 2. memberType 1 gets the VIP prompt, and other values do nothing.
                if (videoObject.type == 1) {
                    // A tap while a play request is pending is ignored.
                    if (!isLoadingVideo) {
                        playVideo(position)
                    }
                } else if (videoObject.type == 2) {
                    if (AppConfig.userId < 0) {
                        // Reading AppConfig.userId has already opened the login screen.

                    } else if (AppConfig.personCenter.memberType == 2) {
                        if (!isLoadingVideo) {
                            playVideo(position)
                        }
                    } else if (AppConfig.personCenter.memberType == 1) {
                        // Shows the VIP prompt. Any memberType other than 1 or 2 gets no reaction.
                        showVipDialog()
                    }
                }
            }
        })
    }

    private fun showBuyCoinsDialog() {
        val title = getString(R.string.not_enough_coins)
        val message = getString(R.string.go_and_buy_enough_coins_to_enjoy_crazy)
        val positive = getString(R.string.buy_now)
        // A false cancel flag means the positive button was chosen, which opens AccountActivity.
        DialogUtils
            .showTipDialog(activity!!, title, message, positive) { _: View, cancel: Boolean ->
                if (!cancel) {
                    val intent = Intent(activity, AccountActivity::class.java)
                    startActivity(intent)
                }
            }
    }

    /**
     * The channel holds the anchor and the current user, as string ids. The callback gets null
     * when the channel call fails.
     */
    private fun inviteAnchor(anchorId: Int, userName: String, message: String, callback: (GroupChannel?) -> Unit) {
        // This dialog covers only channel creation and is dismissed before the callback runs.
        val progressDialog = DialogUtils.loadingDialog(activity!!, message, false)
        progressDialog.show()

        // The anchor's id comes first, then the current user's id, both as strings.
        val inviteIds = listOf("$anchorId", "${AppConfig.userId}")
        ChannelManager.createChannel(inviteIds, false, null,
            userName, false, true, object : ChatEventAdapter() {
                override fun onGroupChannelChanged(success: Boolean, channel: GroupChannel?) {
                    progressDialog.dismiss()
                    // A failure reports null, and so does a success that comes back with a null
                    // channel.
                    callback(if (success) channel else null)
                }
            })
    }

    private fun openLiveRoom(liveObject: LiveObject) {
        // Without camera and audio permission the user is asked for it, and nothing is joined yet.
        if (!PermissionUtils.checkRecordAudioAndCameraPermission(activity!!)) return
        // The loading dialog is dismissed in onSuccess.
        val progressDialog = DialogUtils
            .loadingDialog(activity!!, getString(R.string.loading), false)
        progressDialog.show()
        LiveApi.enterOrLeaveRoom(
            AppConfig.userId, liveObject.liveRoomId,
            liveObject.liveRoomType, liveObject.livePrice, true, object : ApiCallback<Boolean>() {
                override fun onSuccess(dataResponse: Boolean) {
                    DialogUtils.dismissIfShowing(progressDialog)
                    // A false response only closes the dialog and opens no screen.
                    if (dataResponse) {
                        // 加入直播间
                        if (PermissionUtils.checkRecordAudioAndCameraPermission(activity!!)) {
                            FURenderToNV21ImageExampleActivity.start(activity!!, liveObject, false)
                        }
                    }
                }
            })
    }

    // 从list中按概率选取，目前是完全均分
    private fun pickRandomLive(lives: ArrayList<LiveObject>): LiveObject {
        // Each index has equal chance: for 4 lives, nextInt(4) gives 0 to 3. The list is never
        // empty here, since loadHeaderRows adds a live row only for non-empty data.
        return lives[Random().nextInt(lives.size)]
    }

    private fun initAdapter() {
        videoList = ArrayList()
        val context = activity
        // The adapter gets the screen width minus 40dp. If dp2px multiplies by a density of 3, a
        // 1080px screen gives 1080 - 120 = 960.
        val screenWidth = DensityUtils.getScreenWidth(activity!!)
        // space 边距
        val space = DensityUtils.dp2px(activity!!, 40f)
        val blockWidth = screenWidth - space
        // The adapter keeps the videoList reference, so later changes to the list show after a
        // notify call.
        adapter = HomeMultiTypeAdapter(context, blockWidth, 2, videoList, false)

        recyclerView.setAdapter(adapter)
    }

    private fun playVideo(position: Int) {
        // Header rows have no detail, so only video rows start a request.
        if (videoList[position].detail == null) return
        isLoadingVideo = true

        val progressDialog = DialogUtils
            .loadingDialog(activity!!, getString(R.string.loading), false)
        progressDialog.show()
        // isLoadingVideo stays true until onError or onFinish clears it, so taps in between are
        // ignored.
        VideoRepository.loadPlayVideo(videoList[position].detail!!.id,
            object : ApiCallback<PlayVideoObject>() {
                override fun onSuccess(dataResponse: PlayVideoObject) {
                    // The row is read again when the response arrives, so it reflects videoList at
                    // that moment. The fields below copy the row's detail into the response object
                    // under the field names shown, before it goes to the player.
                    dataResponse.videoId = videoList[position].detail!!.vuserId
                    dataResponse.thumbnail = videoList[position].detail!!.userHead
                    dataResponse.cover = videoList[position].detail!!.userName
                    dataResponse.rank = videoList[position].detail!!.id
                    dataResponse.step = videoList[position].detail!!.videoLevel
                    // imgUrl replaces label only when it is non-empty.
                    if (!TextUtils.isEmpty(videoList[position].detail!!.imgUrl)) {
                        dataResponse.label = videoList[position].detail!!.imgUrl
                    }
                    dataResponse.viewCount = videoList[position].detail!!.support
                    // The row's type goes into position, and the adapter position is passed to the
                    // player separately. onActivityResult receives it back as "position".
                    dataResponse.position = videoList[position].type
                    PlayVideoActivity.start(
                        this@HomeVideoFragment, null, dataResponse, position)
                }

                // Only the toast is shown here. onFinish clears the flag and closes the dialog.
                override fun onAuthFailed() {
                    ToastUtils.showLongToast(getString(R.string.balance_is_insufficient_please_recharge_first))
                }

                override fun onError(e: Throwable) {
                    DialogUtils.dismissIfShowing(progressDialog)
                    // The flag is cleared here as well, not only in onFinish.
                    isLoadingVideo = false
                    ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                }

                override fun onFailure(message: String?) {
                }

                override fun onFinish() {
                    isLoadingVideo = false
                    DialogUtils.dismissIfShowing(progressDialog)
                }

            })
    }

    private fun initRefresh() {
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.autoRefresh()
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                pageIndex = 1
                pageCount = 15
                sortType = 1
                noMoreData = false
                // Only video rows are removed. The live strip stays until loadHeaderRows replaces
                // it, and the type chips row stays in the list.
                videoList.removeAll { it.type == 3 }
                adapter.notifyDataSetChanged()
                loadVideos()
                loadHeaderRows()
                refreshLayout.setNoMoreData(false)
                // loadVideos turns load-more off when the list ends up empty, so each refresh
                // turns it back on.
                if (!refreshLayout.isEnableLoadMore) {
                    refreshLayout.setEnableLoadMore(true)
                }
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                if (!noMoreData) {
                    // Example: moving from page 1 to page 2 with pageCount 15 requests the second
                    // page. The new rows are appended after the existing ones.
                    pageIndex += 1
                    refreshLayout.setNoMoreData(false)
                    loadVideos()
                } else {
                    refreshLayout.finishLoadMore()
                    refreshLayout.setNoMoreData(true)
                }
            }
        })
    }

    /**
     * The live strip (a type 1 row, first) and, once, the type chips (a type 2 row after it).
     */
    private fun loadHeaderRows() {
        // Each non-empty response replaces the live strip with a single new one at index 0.
        VideoRepository.loadHomeLiveList(1, 10, object : ApiCallback<List<LiveObject>>() {
            override fun onSuccess(data: List<LiveObject>) {
                // isAdded skips responses that arrive after the fragment has been detached. An
                // empty result keeps any existing strip.
                if (!isAdded || data.isEmpty()) return
                videoList.removeAll { it.type == 1 }
                videoList.add(0, HomeData().apply { type = 1; liveObjects = ArrayList(data) })
                adapter.notifyDataSetChanged()
            }
        })
        // The chips are fetched only while videoTypes is empty, so after the first success later
        // refreshes skip this request.
        if (videoTypes.isNotEmpty()) return
        VideoRepository.loadVideoTypes(object : ApiCallback<List<VideoTypeObject>>() {
            override fun onSuccess(data: List<VideoTypeObject>) {
                // videoTypes is checked again because two refreshes can both have a request in
                // flight, and only the first response adds the row.
                if (!isAdded || data.isEmpty() || videoTypes.isNotEmpty()) return
                videoTypes.addAll(data)
                val row = HomeData().apply { type = 2; videoTypes = this@HomeVideoFragment.videoTypes }
                // The chips go right after the live strip if there is one: [live, v, v] becomes
                // [live, chips, v, v], and [v, v] becomes [chips, v, v]. A live strip that arrives
                // later goes to index 0, ahead of the chips.
                videoList.add(if (videoList.firstOrNull()?.type == 1) 1 else 0, row)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun loadVideos() {
        // Sends the current paging arguments and the videoType filter. Results are appended, never
        // inserted.
        VideoRepository.loadVideoClips(pageIndex, pageCount, sortType, videoType,
            object : ApiCallback<List<VideoInfo>>() {
                override fun onSuccess(dataResponse: List<VideoInfo>) {
                    if (!isAdded) return
                    // Each returned item becomes a type 3 row at the end of videoList.
                    dataResponse.forEach {
                        val homeData = HomeData()
                        homeData.type = 3
                        homeData.detail = it
                        videoList.add(homeData)
                    }
                    // The size includes header rows, so load-more is turned off only when no rows
                    // of any kind exist.
                    if (videoList.size > 0) {
                        adapter.notifyDataSetChanged()
                    } else {
                        refreshLayout.setEnableLoadMore(false)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                    // The same videoList.size == 0 check is repeated in onEmpty, onFailure and
                    // onAuthFailed.
                    if (videoList.size == 0) {
                        refreshLayout.setEnableLoadMore(false)
                    }
                }

                override fun onFinish() {
                    // Both the refresh and the load-more indicators finish after 500ms, whichever
                    // of them started this request. The load-more call passes false for
                    // no-more-data.
                    refreshLayout.finishRefresh(500, true)
                    refreshLayout.finishLoadMore(500, true, false)
                }

                override fun onEmpty() {
                    super.onEmpty()
                    // The next load-more finishes without a request. onRefresh clears this flag.
                    noMoreData = true
                    refreshLayout.setNoMoreData(true)
                    if (videoList.size == 0) {
                        refreshLayout.setEnableLoadMore(false)
                    }
                }

                override fun onFailure(message: String?) {
                    super.onFailure(message)
                    if (videoList.size == 0) {
                        refreshLayout.setEnableLoadMore(false)
                    }
                }

                override fun onAuthFailed() {
                    ToastUtils.showLongToast(getString(R.string.access_restriction))
                    if (videoList.size == 0) {
                        refreshLayout.setEnableLoadMore(false)
                    }
                }
            })
    }

    private fun showVipDialog() {
        // 给dialog设置自定义布局
        val dialog = Dialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, null)
        // 设置layoutparams
        val layoutParams = WindowManager.LayoutParams()
        val window = dialog.window
        // The params start as a copy of the window's current attributes and change only width and
        // height.
        layoutParams.copyFrom(window!!.attributes)
        // Full width, height fitted to content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // 设置无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        val dismiss = view.findViewById<ImageView>(R.id.dismiss)
        val title = view.findViewById<TextView>(R.id.title)
        val message = view.findViewById<TextView>(R.id.message)
        val commit = view.findViewById<TextView>(R.id.commit)
        title.text = getString(R.string.vip_members)
        message.text = getString(R.string.vip_member_free)
        commit.text = getString(R.string.open)
        dismiss.setOnClickListener { dialog.dismiss() }
        // Opens MemberCenterActivity and closes the dialog.
        commit.setOnClickListener {
            val intent = Intent(activity, MemberCenterActivity::class.java)
            startActivity(intent)
            dialog.dismiss()
        }
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // The full-width, wrap-height params are copied into the window's attributes after show.
        window.attributes.copyFrom(layoutParams)
    }
}
