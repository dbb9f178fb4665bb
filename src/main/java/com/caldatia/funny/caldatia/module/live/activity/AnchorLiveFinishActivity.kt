/*
 * Shows an anchor's end-of-broadcast summary: on creation it wires the views, prepares an empty
 * paged gift grid, then asks LiveApi for the current user's session balance. The response fills in
 * the minutes and score, then either swaps the placeholder text for the gift grid or writes a
 * no-gifts message into that placeholder. The grid's adapter is built once around a mutable list
 * that showGifts later refills in place, so setupGiftList must run before any response arrives.
 * Both buttons close the screen; one first launches a new broadcast for the same user.
 */
package com.caldatia.funny.caldatia.module.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.live.activity.rtcwithfu.FURenderToNV21ImageExampleActivity
import com.caldatia.funny.caldatia.module.live.adapter.GiftListAdapter
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.GiftObject
import com.caldatia.funny.caldatia.module.live.bean.LiveSession
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.HorizontalPageLayoutManager
import com.caldatia.funny.caldatia.widget.PageDividerDecoration
import com.caldatia.funny.caldatia.widget.PagingScrollHelper
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import org.greenrobot.eventbus.EventBus

class AnchorLiveFinishActivity : BaseActivity() {
    private lateinit var headImage: CircleImageView
    private lateinit var nameText: TextView
    private lateinit var todayDetailText: TextView
    private lateinit var timeText: TextView
    private lateinit var scoreText: TextView
    private lateinit var liveAgainText: TextView
    private lateinit var resetText: TextView
    private lateinit var titleText: TextView
    private lateinit var giftRecyclerView: RecyclerView
    private lateinit var settlementText: TextView
    /**
     * Shared by reference with giftAdapter and refilled in place by showGifts; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private lateinit var giftList: MutableList<GiftObject>
    private lateinit var giftAdapter: GiftListAdapter
    private val pagingHelper = PagingScrollHelper()
    private var loading = false

    companion object {
        private val TAG = AnchorLiveFinishActivity::class.java.simpleName

        /**
         * Sends no extras; everything on screen comes afterwards from AppConfig and the balance
         * request.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AnchorLiveFinishActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_live_finish)
        initViews()
        initListeners()
        setupGiftList()
        // Runs last because its callback writes into the views and the adapter list set up by the
        // three calls above.
        requestFinishData()
    }

    override fun onResume() {
        super.onResume()
        setTransparentStatusBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initViews() {
        super.initViews()
        headImage = findViewById(R.id.head)
        nameText = findViewById(R.id.name)
        todayDetailText = findViewById(R.id.today_detail)
        timeText = findViewById(R.id.time)
        scoreText = findViewById(R.id.score)
        liveAgainText = findViewById(R.id.live_again)
        resetText = findViewById(R.id.reset)
        giftRecyclerView = findViewById(R.id.recyclerView)
        titleText = findViewById(R.id.title)
        settlementText = findViewById(R.id.settlementing)

        // Placeholder state until the balance response arrives; showGifts flips both views and
        // onFailure restores this state.
        giftRecyclerView.visibility = View.GONE
        settlementText.visibility = View.VISIBLE
        applyStatusBarMargin(titleText)
    }

    override fun initListeners() {
        super.initListeners()
        liveAgainText.setOnClickListener {
            startLiveAgain()
            // Closes the summary once the new broadcast screen has been started, so going back
            // does not return here.
            finish()
        }
        resetText.setOnClickListener {
            finish()
        }
    }

    /**
     * 启动直播
     */
    private fun startLiveAgain() {
        // The new broadcast is described entirely from the signed-in user's AppConfig profile,
        // with heat starting at 0.
        val liveObject = LiveObject().apply {
            userHead = AppConfig.personCenter.getUserHead()
            heat = 0
            userName = AppConfig.personCenter.getUserName()
            userId = AppConfig.userId
            userSex = AppConfig.personCenter.userSex
            liveRoomId = AppConfig.personCenter.liveRoomId
        }
        FURenderToNV21ImageExampleActivity.start(this,liveObject,true)

    }

    /**
     * 礼物页初始化
     */
    private fun setupGiftList() {
        giftList= mutableListOf()
        val screenWidth: Int = DensityUtils.getScreenWidth(this)
        giftAdapter = GiftListAdapter(this, giftList, screenWidth)
        giftRecyclerView.adapter = giftAdapter
        pagingHelper.attachToRecyclerView(giftRecyclerView)
        // Page changes need no handling on this screen, so a no-op listener is set.
        pagingHelper.setOnPageChangeListener(EmptyPageChangeListener)
        val layoutManager = HorizontalPageLayoutManager(2, 2)
        val indicatorDecoration = PageDividerDecoration(this,layoutManager)
        giftRecyclerView.layoutManager = layoutManager
        // A spacing of 32dp, converted to pixels, is passed for the first two values and 0 for the
        // other two.
        giftRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                DensityUtils.dp2px(
                    this,
                    32.toFloat()
                ), DensityUtils.dp2px(this, 32.toFloat()), 0, 0
            )
        )
        // The list is still empty here, so this only puts the helper at page 0 before data
        // arrives.
        pagingHelper.reset()
        pagingHelper.smoothScrollToPage(0)
        giftRecyclerView.isHorizontalScrollBarEnabled = true
    }

    private fun requestFinishData() {
        loading = true
        LiveApi.getAnchorBalance(AppConfig.userId, object : ApiCallback<LiveSession>() {
            override fun onSuccess(dataResponse: LiveSession) {
                showLiveSession(dataResponse)
                loading = false
            }

            override fun onFailure(message: String?) {
                super.onFailure(message)
                // A failure reported by the server keeps the placeholder text in front of the
                // hidden grid.
                settlementText.visibility = View.VISIBLE
                giftRecyclerView.visibility = View.GONE
                loading = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Only a toast is shown; the views keep their current state, normally the
                // placeholder from initViews.
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                loading = false
            }
        })
    }

    private fun showLiveSession(liveSession: LiveSession) {
        // Avatar and name come from the local AppConfig profile; only time, score and gifts are
        // read from the response.
        ImageLoaderUtils.loadImage(this, AppConfig.personCenter.getUserHead(), headImage)
        nameText.text = AppConfig.personCenter.getUserName()
        todayDetailText.text = getString(R.string.live_broadcast_time_today) + liveSession.time + getString(R.string.min)
            // The minutes value is followed by the unit in small font, so a time of 45 renders as
            // 45 with the min string in smaller type.
            timeText.text = Html.fromHtml(
                liveSession.time.toString() +
                        "<font><small>" + getString(R.string.min) + "</small></font>"
            )
            scoreText.text = liveSession.score.toString()
        val gifts = liveSession.gifts
        // A null or empty gift list leaves the grid hidden and reuses the placeholder text to say
        // no gifts were received.
        if (gifts != null && gifts.isNotEmpty()) {
            showGifts(gifts)
        } else {
            settlementText.text= getString(R.string.you_have_not_received_any_gifts_yet)
        }
    }

    /**
     * Collapses the response into one entry per giftsId. The first object seen for each id is
     * kept, and its count rises by one for every later repeat. These count changes are made on the
     * response's own GiftObject instances. Example: ids A, B, A give the entries A and B, with A's
     * count one higher than it arrived with.
     */
    private fun showGifts(giftList: List<GiftObject>) {
        this.giftList.clear()
        this.giftList.add(giftList[0])
        if (giftList.size>=2) {
            val tempList = mutableListOf<GiftObject>()
            val size = giftList.size
            // i starts at 0, so the first gift, already added, is matched against itself; the i !=
            // 0 check below stops it being counted twice.
            for (i in 0 until size) {
                val listSize = this.giftList.size
                // listSize is fixed before the scan. An id that reaches the last position without
                // a match is queued in tempList and appended only after the scan ends.
                for (j in 0 until listSize) {
                    if (giftList[i].giftsId == this.giftList[j].giftsId) {
                        if (i!=0) this.giftList[j].apply { count = count + 1 }
                        break
                    } else if (j == this.giftList.size-1) {
                        tempList.add(giftList[i])
                    }
                }
                if (tempList.isNotEmpty()) {
                    this.giftList.addAll(tempList)
                    tempList.clear()
                }
            }
        }
        settlementText.visibility = View.GONE
        giftRecyclerView.visibility = View.VISIBLE
        // The adapter reads this same list, so a full refresh is enough to show the merged gifts.
        giftAdapter.notifyDataSetChanged()
    }

    private object EmptyPageChangeListener : PagingScrollHelper.onPageChangeListener {
        override fun onPageChange(index: Int) {

        }
    }
}
