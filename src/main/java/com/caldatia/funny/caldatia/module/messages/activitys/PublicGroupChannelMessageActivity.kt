/*
 * Lists the messages of one channel as notices, newest first, with pull to refresh and pull to
 * load more. onCreate takes the channel from EventBus's sticky events, builds the adapter over the
 * notices list and starts a refresh that loads page 1. Pulling at the end loads page 2, and its
 * older messages are appended to the same list. Every load ends both the refresh and the load-more
 * state, and a short page stops further loading. Live messages of this channel go to the adapter,
 * and the channel is marked read.
 */
package com.caldatia.funny.caldatia.module.messages.activitys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.messages.adapter.GroupChannelMessageAdapter
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sendbird.android.BaseChannel
import com.sendbird.android.GroupChannel
import com.sendbird.android.BaseMessage
import org.greenrobot.eventbus.EventBus

/**
 * Notice list (like, comment, gift) of a public group channel. The channel itself arrives by a
 * sticky EventBus post. Newest first; a pull down reloads, a pull up at the end loads older ones.
 */
class PublicGroupChannelMessageActivity : BaseActivity() {

    companion object {
        /**
         * Notices requested per load; a page shorter than this means no older notices remain.
         */
        private const val PAGE_SIZE = 20

        fun start(activity: Activity, channelName: String) {
            val intent = Intent(activity, PublicGroupChannelMessageActivity::class.java)
            intent.putExtra("channelName", channelName)
            activity.startActivity(intent)
        }
    }

    private lateinit var channel: GroupChannel
    private lateinit var refreshLayout: SmartRefreshLayout
    private val notices = mutableListOf<BaseMessage>()
    private lateinit var adapter: GroupChannelMessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_group_channel_message)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("channelName")
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        // Without the sticky channel, the screen finishes and returns before the list is set up.
        channel = EventBus.getDefault().getStickyEvent(GroupChannel::class.java) ?: return finish()

        // The channel's label (Like, Comment or Gift) picks where each row shows its time.
        adapter = GroupChannelMessageAdapter(notices, channel.customType)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout = findViewById(R.id.smartRefreshLayout)
        // Loading more runs only on a real pull past the end, not by itself when the end scrolls
        // into view.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setOnRefreshListener(OnRefreshListener { loadNotices(1) })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { loadNotices(2) })
        channel.markAsRead()
        // autoRefresh starts a refresh as if the user had pulled, so the first page arrives
        // through the refresh listener and loadNotices(1).
        refreshLayout.autoRefresh()
    }

    /**
     * 1 loads the newest page, 2 the page before the ones loaded.
     */
    private fun loadNotices(page: Int) {
        ChannelManager.loadPreviousMessages(channel, page, PAGE_SIZE, object : ChatEventAdapter() {
            override fun onRequestFinished() {
                refreshLayout.finishRefresh()
                // Both states are ended because the same callback serves a refresh and a load
                // more.
                refreshLayout.finishLoadMore()
            }

            // The loaded history comes newest first.
            override fun onMessagesLoaded(list: List<BaseMessage>) {
                // Page 1 replaces the list; page 2 adds the older messages after the ones already
                // loaded.
                if (page == 1) notices.clear()
                notices.addAll(list)
                adapter.notifyDataSetChanged()
                // For example, 13 loaded against a page size of 20 marks the end, and the footer
                // stops loading.
                refreshLayout.setNoMoreData(list.size < PAGE_SIZE)
            }
        })
    }

    override fun onBaseMessageReceived(baseMessage: BaseMessage, baseChannel: BaseChannel?) {
        if (baseChannel?.url != channel.url) return
        // No scroll follows a new notice here.
        adapter.addMessage(baseMessage)
        channel.markAsRead()
    }
}
