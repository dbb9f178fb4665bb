/*
 * Shows the user's watch history as a two-column paged grid with pull-to-refresh and load-more,
 * and opens a preview when a cell is tapped. Pages of pageSize items come from
 * MeRepository.getWatchHistory and are appended to watchHistoryObjects, the list handed to the
 * adapter, and each change is followed by a notify call. A refresh sets pageNumber back to 1 and
 * clears the list. Load-more asks for the next page until a page shorter than pageSize sets
 * isVideoLoadComplete. A tap loads the video through VideoRepository.loadPlayVideo, guarded by
 * isDataLoading and a loading dialog, then starts UserPreviewActivity with the row position, and
 * onActivityResult uses that position to update the row.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.repository.VideoRepository
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
import com.caldatia.funny.caldatia.module.me.adapter.VideoHistoryAdapter
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.WatchHistoryObject
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class WatchHistoryActivity : BaseActivity(), View.OnClickListener {

    private var imgBack: ImageView? = null
    private var tvTitle: TextView? = null
    private lateinit var viewStatusBar: View
    private var rlvVideoHistory: RecyclerView? = null
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var videoHistoryAdapter: VideoHistoryAdapter
    /**
     * Set when the last fetched page held fewer than pageSize items. It stops further load-more
     * requests until a refresh clears it.
     */
    private var isVideoLoadComplete = false
    /**
     * True while a play request is in flight. Item clicks are ignored while it is set, so only one
     * request and one dialog exist at a time.
     */
    private var isDataLoading = false
    private val watchHistoryObjects = ArrayList<WatchHistoryObject>()
    /**
     * The next page to request. It starts at 1, goes up by one after each successful page and is
     * reset to 1 by a refresh.
     */
    private var pageNumber: Int = 1
    private var pageSize: Int = 15

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_history)
        // The order matters: this binds the views, the next call uses imgBack, and
        // setupRecyclerView needs rlvVideoHistory.
        initViews()
        initListeners()
        // This must run before setupRefresh, because autoRefresh leads to requestHistoryPage,
        // which uses the lateinit videoHistoryAdapter.
        setupRecyclerView()
        setupRefresh()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the status bar styling is applied again whenever the
        // activity comes back to the foreground.
        setTransparentStatusBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the request code that UserPreviewActivity uses is handled. Any
        // other result leaves the list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == UserPreviewActivity.getRequestCode()) {
            data?.run {
                val playVideoObject: PlayVideoObject? = getParcelableExtra("videoUrl")
                // The position is the row index that playVideo passed to
                // UserPreviewActivity.start, and -1 means the extra was missing. The index has to
                // still be valid in watchHistoryObjects.
                val position = getIntExtra("position", -1)
                if (position != -1 && playVideoObject != null) {
                    // The row's support count takes the viewCount returned by the preview, and
                    // watchNumber goes up by one. Only that one cell is then redrawn.
                    watchHistoryObjects[position].support = playVideoObject.viewCount
                    watchHistoryObjects[position].watchNumber++
                    videoHistoryAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    private fun setupRefresh() {
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.autoRefresh()
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Because pageNumber is reset here, the response for this request takes the
                // finishRefresh branch in onSuccess. Clearing the list first keeps the new first
                // page from being added after the old rows.
                pageNumber = 1
                isVideoLoadComplete = false
                watchHistoryObjects.clear()
                videoHistoryAdapter.notifyDataSetChanged()
                requestHistoryPage()
                // The no-more-data mark is cleared, and load-more is switched back on if an earlier
                // page turned it off.
                smartRefreshLayout.setNoMoreData(false)
                if (smartRefreshLayout.isEnableLoadMore.not())
                    smartRefreshLayout.setEnableLoadMore(true)
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Once a page came back shorter than pageSize, later load-more calls take the else
                // branch until a refresh resets it.
                if (isVideoLoadComplete.not()) {
                    smartRefreshLayout.setNoMoreData(false)
                    requestHistoryPage()
                }else{
                    smartRefreshLayout.finishLoadMore()
                    smartRefreshLayout.setNoMoreData(true)
                }
            }
        })
    }

    private fun setupRecyclerView() {
        // The grid has two columns. The spacing decoration adds 15dp on the left and right of each
        // item, converted to pixels for the screen density, and 0 on the top and bottom.
        rlvVideoHistory!!.layoutManager = GridLayoutManager(this, 2)
        videoHistoryAdapter =
            VideoHistoryAdapter(watchHistoryObjects, this, ItemClickHandler())
        rlvVideoHistory!!.adapter = videoHistoryAdapter
        val leftSpacing = DensityUtils.dp2px(this, 15f)
        val rightSpacing = DensityUtils.dp2px(this, 15f)
        rlvVideoHistory!!.addItemDecoration(
            SpaceItemDecoration(
                0,
                leftSpacing,
                rightSpacing,
                0
            )
        )
    }

    private fun requestHistoryPage() {
        MeRepository.getWatchHistory(
            pageNumber,
            pageSize,
            object : ApiCallback<List<WatchHistoryObject>>() {
                // Example with pageSize 15: a first page of 15 items gives isVideoLoadComplete
                // false and pageNumber 2. A second page of 7 items gives true, so finishLoadMore
                // is called with noMoreData set and pageNumber becomes 3.
                override fun onSuccess(dataResponse: List<WatchHistoryObject>) {
                    // Page 1 means this response answers a refresh. Any other page answers a
                    // load-more, and a page shorter than pageSize is the last one.
                    isVideoLoadComplete = dataResponse.size < pageSize
                    if (pageNumber == 1) {
                        smartRefreshLayout.finishRefresh(500, true)
                    } else {
                        smartRefreshLayout.finishLoadMore(500, true, isVideoLoadComplete)
                    }
                    // pageNumber is incremented before the items are appended, so the next
                    // load-more asks for the following page.
                    pageNumber++
                    watchHistoryObjects.addAll(dataResponse)
                    // If the list is still empty after a response, no notify is needed. Load-more
                    // is switched off instead, so an empty screen does not offer pull-up.
                    if (watchHistoryObjects.size > 0) {
                        videoHistoryAdapter.notifyDataSetChanged()
                    } else {
                        //页面无数据的情况下
                        smartRefreshLayout.setEnableLoadMore(false)
                    }
                }

                override fun onFinish() {
                    // Both indicators are closed here whichever action started the request, with
                    // noMoreData set to false.
                    smartRefreshLayout.finishRefresh(500, true)
                    smartRefreshLayout.finishLoadMore(500, true, false)
                }

                override fun onFailure(message: String?) {
                    // On failure both indicators close after 1000 ms, marked as unsuccessful.
                    // Load-more is also flagged as having no more data.
                    smartRefreshLayout.finishRefresh(1000, false)
                    smartRefreshLayout.finishLoadMore(1000, false, true)
                    if (watchHistoryObjects.size == 0) {
                        //页面无数据的情况下
                        smartRefreshLayout.setEnableLoadMore(false)
                    }
                }

                override fun onError(throwable: Throwable) {
                    smartRefreshLayout.finishRefresh(1000, false)
                    smartRefreshLayout.finishLoadMore(1000, false, true)
                    throwable.printStackTrace()
                    ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                    // On a network or service error with no rows loaded, load-more is left
                    // switched on.
                    if (watchHistoryObjects.size == 0) {
                        //页面无数据的情况下
                        smartRefreshLayout.setEnableLoadMore(true)
                    }
                }
            })
    }

    override fun initViews() {
        super.initViews()
        imgBack = findViewById(R.id.img_back)
        tvTitle = findViewById(R.id.tv_title)
        rlvVideoHistory = findViewById(R.id.rlvVideoHistory)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        tvTitle!!.text = getString(R.string.collect_list)
        viewStatusBar = findViewById(R.id.view)
        applyStatusBarHeight(viewStatusBar)
    }

    override fun initListeners() {
        super.initListeners()
        imgBack!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
        }
    }

    /**
     * Clicks arrive with the adapter position, which indexes watchHistoryObjects directly.
     */
    inner class ItemClickHandler : ItemClick {
        override fun onItemClick(v: View, position: Int) {
            if (isDataLoading.not()) {
                playVideo(position)
            }
        }
    }

    private fun playVideo(position: Int){
        // The flag is cleared again in onSuccess, onError and onFinish. onFailure leaves it to
        // onFinish.
        isDataLoading = true
        // The dialog is created with false as its third argument. It is dismissed in onError and
        // onFinish.
        val dialog = DialogUtils.loadingDialog(this, getString(R.string.loading), false)
        dialog.show()
        VideoRepository.loadPlayVideo(
            watchHistoryObjects[position].videoId,
            object : ApiCallback<PlayVideoObject>() {
                override fun onFailure(message: String?) {
                }

                override fun onSuccess(dataResponse: PlayVideoObject) {
                    isDataLoading = false
                    dataResponse.videoId = watchHistoryObjects[position].userId
                    dataResponse.thumbnail = watchHistoryObjects[position].userHead
                    dataResponse.cover = watchHistoryObjects[position].userName
                    dataResponse.rank = watchHistoryObjects[position].videoId
                    dataResponse.label = watchHistoryObjects[position].imgUrl
                    dataResponse.viewCount = watchHistoryObjects[position].support
                    // The row position is passed along so that the preview can return it, and
                    // onActivityResult updates the same cell.
                    UserPreviewActivity.start(this@WatchHistoryActivity, null, dataResponse, position)
                }

                // The loading dialog and the flag are left for onFinish to reset.
                override fun onAuthFailed() {
                    // This only shows a toast. The dialog and the flag are reset in onFinish.
                    ToastUtils.showLongToast(getString(R.string.balance_is_insufficient_please_recharge_first))
                }

                override fun onError(throwable: Throwable) {
                    DialogUtils.dismissIfShowing(dialog)
                    isDataLoading = false
                    ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                }

                override fun onFinish() {
                    isDataLoading = false
                    DialogUtils.dismissIfShowing(dialog)
                }
            })
    }

}
