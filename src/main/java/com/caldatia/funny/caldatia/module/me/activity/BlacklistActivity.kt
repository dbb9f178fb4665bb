/*
 * A paged list of the users this user blocked. Pull-to-refresh and load-more share pageNumber and
 * both call loadPage. A response for page 1 replaces the list, and any later page is appended.
 * pageNumber moves forward only on success. finishLoading ends whichever pull is in progress and
 * sets whether more pages exist.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.me.adapter.BlacklistAdapter
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.UserInfo
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 黑名单：the users this user blocked, 15 a page; "Remove" takes one off the list.
 */
class BlacklistActivity : BaseActivity() {

    private val pageSize = 15
    /**
     * The next page to request, counted from 1.
     */
    private var pageNumber = 1
    private val blackList = ArrayList<UserInfo>()
    private lateinit var adapter: BlacklistAdapter
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_list)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).setText(R.string.main_me_blacklist)
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        adapter = BlacklistAdapter(this, blackList)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts from page 1 and re-enables load-more, which an earlier short
                // page may have switched off.
                pageNumber = 1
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

    private fun loadPage() {
        MeRepository.getBlackList(pageNumber, pageSize, object : ApiCallback<List<UserInfo>>() {
            override fun onSuccess(data: List<UserInfo>) {
                // Page 1 clears the old rows first, so a refresh replaces the list instead of
                // adding duplicates.
                if (pageNumber == 1) {
                    blackList.clear()
                }
                blackList.addAll(data)
                adapter.notifyDataSetChanged()
                // After a full page 1 of 15, pageNumber becomes 2 and load-more stays on; a page
                // of 9 ends it.
                pageNumber++
                finishLoading(data.size < pageSize)
            }

            override fun onFailure(message: String?) {
                // A refused request is treated as the end of the list, and load-more is switched
                // off.
                finishLoading(true)
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                // On a network error load-more stays on and pageNumber is unchanged, so the next
                // pull asks for the same page again.
                finishLoading(false)
            }
        })
    }

    /** Ends the pull in progress; a short or empty page means there is nothing more to load. */
    private fun finishLoading(noMore: Boolean) {
        // Both finish calls are made because this method serves the refresh and the load-more
        // alike.
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
        smartRefreshLayout.setNoMoreData(noMore)
    }
}
