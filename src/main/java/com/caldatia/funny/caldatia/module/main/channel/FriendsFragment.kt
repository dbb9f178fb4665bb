/*
 * Shows the followed-users list. loadData binds the views, attaches a FollowAdapter to a shared
 * list and starts an auto-refresh. Refresh and load-more both call requestData, which asks MainApi
 * for the page held in page, sized by pageSize. Its callback then appends the results, advances
 * page and toggles the empty view and the load-more state. isLastPage is set only by an empty
 * response; it blocks further load-more requests until a refresh resets it together with page.
 */
package com.caldatia.funny.caldatia.module.main.channel

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseFragment
import com.caldatia.funny.caldatia.module.main.adapter.FollowAdapter
import com.caldatia.funny.caldatia.module.main.api.MainApi
import com.caldatia.funny.caldatia.module.main.bean.UserInfoObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FriendsFragment : BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var favoriteAdapter: FollowAdapter? = null
    private var emptyFrame: FrameLayout? = null
    private var emptyText: TextView? = null
    private var emptyImage: ImageView? = null
    private var title: TextView? = null
    private var headerView: View? = null
    /**
     * Created in setupAdapter and passed to FollowAdapter by reference, so the callbacks mutate it
     * directly and then call notifyDataSetChanged.
     */
    private lateinit var list: MutableList<UserInfoObject>
    private var isLastPage = false
    private var cache: HashMap<*, *>? = null
    /**
     * Next page to request, starting at 1; it grows only on success, so a failed request retries
     * the same page.
     */
    private var page = 1
    private var pageSize = 15

    override fun getLayoutResId(): Int = R.layout.fragement_friends

    /**
     * rootView must already exist, and setupAdapter runs before initListeners so the list and
     * adapter are ready when the auto-refresh fires.
     */
    override fun loadData() {
        bindViews(rootView!!)
        setupAdapter()
        initExtra()
        initListeners()
    }


    fun clearViews() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    private fun bindViews(view: View) {
        refreshLayout = view.findViewById(R.id.smartRefreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyFrame = view.findViewById(R.id.frame_empty)
        emptyText = view.findViewById(R.id.text_empty)
        emptyImage = view.findViewById(R.id.image_empty)
        title = view.findViewById(R.id.title)
        this.headerView = view.findViewById(R.id.view)
        recyclerView!!.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        applyStatusBarHeight(this.headerView!!)
    }

    private fun setupAdapter() {
        list = ArrayList()
        favoriteAdapter = FollowAdapter(list)
        recyclerView!!.adapter = favoriteAdapter
    }

    private fun initExtra() {}
    private fun initListeners() {
        refreshLayout!!.setEnableAutoLoadMore(true)
        refreshLayout!!.autoRefresh()
        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // A refresh restarts at page 1 and clears isLastPage. This is the only path that
                // lets load-more request again after an empty response.
                page = 1
                isLastPage = false
                // Clearing here blanks the screen at once, before the response arrives; a page-1
                // success clears the list again.
                list!!.clear()
                favoriteAdapter!!.notifyDataSetChanged()
                requestData()
                // Undoes an earlier setNoMoreData(true) and re-enables load-more if an empty
                // success or a failure turned it off.
                refreshLayout!!.setNoMoreData(false)
                if (!refreshLayout!!.isEnableLoadMore) {
                    refreshLayout!!.setEnableLoadMore(true)
                }
            }
        })
        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Once onEmpty has set isLastPage, load-more stops requesting until the next
                // refresh.
                if (!isLastPage) {
                    refreshLayout!!.setNoMoreData(false)
                    requestData()
                } else {
                    // The footer's loading state still has to be finished even though no request
                    // is sent.
                    refreshLayout!!.finishLoadMore();
                    refreshLayout!!.setNoMoreData(true)
                }
            }
        })

    }

    private fun requestData() {
        MainApi.loadFollowList(1, page, pageSize, object : ApiCallback<List<UserInfoObject>>() {
            override fun onSuccess(dataResponse: List<UserInfoObject>) {
                // page still holds the page that was requested, so 1 means this answers a refresh.
                // In that case the spinner stops after 500 ms and stale rows are dropped;
                // otherwise the load-more footer is finished.
                if (page == 1) {
                    refreshLayout!!.finishRefresh(500, true)
                    list!!.clear()
                } else {
                    refreshLayout!!.finishLoadMore(500, true, true)
                }
                // Example: a refresh returning 15 users leaves page at 2 and the list at 15. A
                // load-more then requests page 2, and 15 more users leave page at 3 and the list
                // at 30.
                page++
                list!!.addAll(dataResponse)
                if (list!!.size > 0) {
                    if (emptyFrame!!.visibility == View.VISIBLE) {
                        emptyFrame!!.visibility = View.GONE
                    }
                    favoriteAdapter!!.notifyDataSetChanged()
                } else {
                    // The list is still empty after appending the response, so load-more is
                    // switched off and the empty frame is left as it was.
                    refreshLayout!!.setEnableLoadMore(false)
                }
            }

            override fun onEmpty() {
                isLastPage = true
                refreshLayout!!.finishRefresh(500, true)
                refreshLayout!!.finishLoadMore(500, true, true)
                // page is never advanced on an empty response, so 1 here means nothing has loaded
                // since the last refresh, and the empty message is shown.
                if (page == 1) {
                    emptyFrame!!.visibility = View.VISIBLE
                    emptyText!!.text = getString(R.string.you_have_followed_at_anyont_yet)
                } else {
                    emptyFrame!!.visibility = View.GONE
                }
            }

            override fun onFailure(message: String?) {
                // Both spinners end after 1000 ms, marked as failed; page and list are unchanged.
                refreshLayout!!.finishRefresh(1000, false)
                refreshLayout!!.finishLoadMore(1000, false, true)
                if (list!!.size == 0) {
                    refreshLayout!!.setEnableLoadMore(false)
                }
            }

            override fun onError(e: Throwable) {
                refreshLayout!!.finishRefresh(1000, false)
                refreshLayout!!.finishLoadMore(1000, false, true)
                e.printStackTrace()
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                if (list!!.size == 0) {
                    // With nothing loaded, an error re-enables load-more, whereas onFailure
                    // disables it in the same case.
                    refreshLayout!!.setEnableLoadMore(true)
                }
            }
        })
    }

}
