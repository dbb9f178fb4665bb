/*
 * Shows the user's own videos in a two-column grid behind a fixed first tile, paged 15 at a time
 * with pull-to-refresh and load-more. pageNumber is the next page to request. Refresh resets it to
 * 1, and showPage rebuilds or extends the list when a page arrives and then advances it.
 * finishLoading closes both pull states and marks the end when a page comes back short. Tapping an
 * item fetches its play data and opens UserPreviewActivity with it.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.repository.VideoRepository
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
import com.caldatia.funny.caldatia.module.me.adapter.MyVideoAdapter
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.MyVideoObject
import com.caldatia.funny.caldatia.module.me.interfaces.ItemClick
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 我的视频：the add tile (position 1, which opens the recorder), then the user's videos, 15 a page.
 */
class MyVideoActivity : BaseActivity() {

    /**
     * Sent as the page size and also used as the end test: fewer than 15 items back means there is
     * no further page.
     */
    private val pageSize = 15
    /**
     * The numbering starts at 1. It is read when a request is sent and advanced only after a page
     * is shown, so a failed load asks for the same page again.
     */
    private var pageNumber = 1
    private val videoList = ArrayList<MyVideoObject>()
    private lateinit var adapter: MyVideoAdapter
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_list)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).setText(R.string.main_me_video)
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        // The tile is element 0 of videoList, so adapter positions and list indexes line up, and
        // every page-1 rebuild puts it back first.
        videoList.add(addTile())
        adapter = MyVideoAdapter(this, videoList, object : ItemClick {
            override fun onItemClick(v: View, position: Int) {
                playVideo(position)
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                // Clears an earlier end-of-data mark so load-more works again after a refresh.
                smartRefreshLayout.setNoMoreData(false)
                loadPage()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage()
            }
        })
        loadPage()
    }

    /** Plays one of my videos, as watch history does. */
    private fun playVideo(position: Int) {
        val video = videoList[position]
        val dialog = DialogUtils.loadingDialog(this, getString(R.string.loading), false)
        dialog.show()
        VideoRepository.loadPlayVideo(video.id, object : ApiCallback<PlayVideoObject>() {
            override fun onSuccess(data: PlayVideoObject) {
                // Before the preview opens, the play object's fields are overwritten with this
                // item's values: userId, id, imgUrl and support.
                data.videoId = video.userId
                data.rank = video.id
                data.label = video.imgUrl
                data.viewCount = video.support
                UserPreviewActivity.start(this@MyVideoActivity, null, data, position)
            }

            override fun onError(e: Throwable) {
                DialogUtils.dismissIfShowing(dialog)
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }

            override fun onFinish() {
                DialogUtils.dismissIfShowing(dialog)
            }
        })
    }

    private fun addTile(): MyVideoObject {
        val tile = MyVideoObject()
        tile.position = 1
        return tile
    }

    private fun loadPage() {
        MeRepository.getMyVideoList(pageNumber, pageSize, object : ApiCallback<List<MyVideoObject>>() {
            override fun onSuccess(data: List<MyVideoObject>) {
                showPage(data)
            }

            // 1001: no (more) videos.
            override fun onEmpty() {
                // An empty result still goes through showPage, so on page 1 old videos are
                // cleared, the page advances and no-more is set.
                showPage(emptyList())
            }

            override fun onFailure(message: String?) {
                // This failure ends loading with the no-more mark set, so load-more stays off
                // until the next refresh.
                finishLoading(true)
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                // A network error leaves the no-more mark off, so load-more can retry the same
                // page.
                finishLoading(false)
            }
        })
    }

    private fun showPage(data: List<MyVideoObject>) {
        // Page 1 replaces the list with a fresh tile and later pages append to it. For example, 15
        // items on page 1 and then 4 on page 2 leave 1 + 19 items and no more data.
        if (pageNumber == 1) {
            videoList.clear()
            videoList.add(addTile())
        }
        videoList.addAll(data)
        adapter.notifyDataSetChanged()
        // For example, after page 1 returns 15 items, pageNumber becomes 2, and since 15 is not
        // less than 15 loading stays open.
        pageNumber++
        finishLoading(data.size < pageSize)
    }

    /** Ends the pull in progress; a short or empty page means there is nothing more to load. */
    private fun finishLoading(noMore: Boolean) {
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
        smartRefreshLayout.setNoMoreData(noMore)
    }
}
