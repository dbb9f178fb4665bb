/*
 * Shows group chat channels in a pull-to-refresh list that fetchChannels fills page by page from
 * ChannelManager, and opens the matching message screen when a row is tapped. loadData runs
 * findViews, setupAdapter and setupRefresh in that order, because the listeners use recyclerView,
 * channelList and adapter. A refresh restarts at page 1, and load-more asks for the next page. The
 * fetch callback appends the results, advances pageNumber and marks the last page. After the first
 * page it asks ChannelManager to create a channel named Customer service when none is listed.
 */
package com.caldatia.funny.caldatia.module.main.channel

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseFragment
import com.caldatia.funny.caldatia.module.main.adapter.GroupChannelAdapter
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity
import com.caldatia.funny.caldatia.module.messages.activitys.PublicGroupChannelMessageActivity
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sendbird.android.BaseChannel
import com.sendbird.android.GroupChannel
import org.greenrobot.eventbus.EventBus

/**
 * 频道列表
 */
class ChannelListFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Set once a page returns fewer than pageSize channels. Load-more then stops fetching and
     * shows the no-more-data state until a refresh clears the flag.
     */
    private var isLastPage = false
    /**
     * Set just before a request and cleared only in onRequestFinished. It keeps refresh and
     * load-more from starting a second overlapping fetch.
     */
    private var isLoading = false

    private val customerServiceUserIds = mutableListOf<String>()

    private lateinit var recyclerView: RecyclerView
    private lateinit var titleView: TextView
    private lateinit var headerView: View

    private lateinit var channelList: MutableList<GroupChannel>
    private var adapter: GroupChannelAdapter? = null

    /**
     * Row last opened from the list, or -1 before any tap. onResume redraws only that row.
     */
    private var selectedPosition = -1
    /**
     * Next page to request, starting at 1. It advances only when a page of channels arrives, so a
     * request that finishes without results asks for the same page again.
     */
    private var pageNumber = 1
    private var pageSize = 15

    override fun getLayoutResId(): Int = R.layout.fragement_message

    override fun loadData() {
        findViews(rootView!!)
        setupAdapter()
        setupRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the row that was tapped before leaving, the one whose channel had markAsRead
        // called, so it shows that channel's current state on return.
        if (adapter != null && selectedPosition != -1) {
            adapter?.notifyItemChanged(selectedPosition)
        }
    }

    fun updateChannel(channel: BaseChannel?, increaseCount: Boolean) {
        if (adapter != null) {
            adapter?.updateChannel(channel, increaseCount)
        }
    }

    private fun findViews(view: View) {
        refreshLayout = view.findViewById(R.id.smartRefreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        titleView = view.findViewById(R.id.title)
        headerView = view.findViewById(R.id.view)
        // activity!! throws if the fragment is detached, so loadData must run while attached.
        recyclerView.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        val spaceWidth = DensityUtils.dp2px(activity!!, 10F)
        recyclerView.addItemDecoration(SpaceItemDecoration(0, 0, spaceWidth, 0))
        applyStatusBarHeight(headerView)
    }

    private fun setupAdapter() {
        channelList = arrayListOf()
        adapter = GroupChannelAdapter(channelList)
        // position indexes channelList directly, so the adapter must list rows in the same order
        // as channelList.
        adapter!!.setOnClickItemListener { position ->
            channelList[position].markAsRead()
            selectedPosition = position
            // isPublic picks which message activity opens. In both branches the channel is
            // then given to EventBus.
            if (channelList[position].isPublic) {
                PublicGroupChannelMessageActivity.start(activity!!, channelList[position].name)
                EventBus.getDefault().postSticky(channelList[position])
            } else {
                PrivateGroupChannelMessageActivity.start(activity!!, channelList[position].name)
                EventBus.getDefault().postSticky(channelList[position])
            }
        }
        recyclerView.adapter = adapter
    }

    private fun setupRefresh() {
        // These ids are passed to createChannel when a "Customer service" channel has to be made.
        customerServiceUserIds.add("${AppConfig.userId}")
        customerServiceUserIds.add("CS_01")

        refreshLayout!!.setEnableAutoLoadMore(true)
        refreshLayout!!.autoRefresh()
        // A refresh empties the list on screen before fetching page 1. If a fetch is already
        // running, no new one starts here, and the running fetch's onRequestFinished stops the
        // spinner.
        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                pageNumber = 1
                channelList.clear()
                adapter!!.notifyDataSetChanged()
                isLastPage = false
                if (!isLoading) {
                    fetchChannels()
                }
                refreshLayout!!.setNoMoreData(false)
                if (!refreshLayout!!.isEnableLoadMore) {
                    refreshLayout!!.setEnableLoadMore(true)
                }
            }
        })

        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // While another page is expected, the indicator is reset and a fetch starts unless
                // one is running. After the last page, the load ends at once and is flagged as no
                // more data.
                if (!isLastPage) {
                    refreshLayout!!.setNoMoreData(false)
                    if (!isLoading) {
                        fetchChannels()
                    }
                } else {
                    refreshLayout!!.finishLoadMore()
                    refreshLayout!!.setNoMoreData(true)
                }
            }
        })
    }

    private fun fetchChannels() {
        // -1 is the default userId of PersonCenterObject. In that case nothing is fetched and
        // isLoading stays false; the refresh spinner is stopped.
        if (AppConfig.personCenter.userId == -1) { refreshLayout!!.finishRefresh(); return }
        isLoading = true
        // Refresh and load-more share this call. onRequestFinished ends both indicators, so
        // whichever one was showing stops.
        ChannelManager.loadChannelList(pageNumber, pageSize, object : ChatEventAdapter() {
            override fun onRequestFinished() {
                isLoading = false
                refreshLayout!!.finishRefresh()
                refreshLayout!!.finishLoadMore()
            }

            override fun onGroupChannelsReceived(list: MutableList<GroupChannel>) {
                // Page 1 replaces the list, which drops rows left from before a refresh; later
                // pages are appended.
                if (pageNumber == 1) {
                    channelList.clear()
                }

                channelList.addAll(list)
                adapter!!.notifyDataSetChanged()

                // Example: with pageSize 15, a page of 9 channels sets isLastPage. A page of
                // exactly 15 leaves it false, so one more page is requested before paging stops.
                if (list.size < pageSize) {
                    isLastPage = true
                }

                // The Customer service search runs only for page 1, whose rows are then the whole
                // of channelList. Any channel with that exact name prevents creation.
                if (pageNumber == 1) {
                    var hasCustomerService = false
                    for (channel in channelList) {
                        if (channel.name == "Customer service") {
                            hasCustomerService = true
                            break
                        }
                    }
                    if (!hasCustomerService) {
                        if (AppConfig.userId != 339) {
                            // The new channel is appended after the page's rows only when the
                            // callback reports created as true.
                            ChannelManager.createChannel(customerServiceUserIds, false, null, "Customer service", false, true, object : ChatEventAdapter() {
                                override fun onGroupChannelChanged(created: Boolean, groupChannel: GroupChannel?) {
                                    if (created) {
                                        channelList.add(groupChannel!!)
                                        adapter!!.notifyDataSetChanged()
                                    }
                                }
                            })
                        }
                    }
                }
                // Incremented after the channel check, so that check still sees pageNumber 1 for
                // the first page.
                pageNumber++
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
