/*
 * Hosts the four main pages in a ViewPagerSilder, and tab i shows page i. It starts and binds
 * LiveService and publishes the bound service through AppConfig.liveService. It also loads the
 * user's profile into AppConfig.personCenter and connects chat. Message and channel events from
 * BaseActivity's hooks are passed to channelListFragment. onDestroy undoes the chat handler and
 * the binding made in onCreate.
 */
package com.caldatia.funny.caldatia.module.main.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.Fragment
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.main.adapter.FragmentsPagerAdapter
import com.caldatia.funny.caldatia.module.main.api.MainApi
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.main.channel.ChannelListFragment
import com.caldatia.funny.caldatia.module.main.channel.FriendsFragment
import com.caldatia.funny.caldatia.module.main.channel.HomeFragment
import com.caldatia.funny.caldatia.module.main.channel.MeFragment
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.SendBirdConnectionManager
import com.caldatia.funny.caldatia.widget.ViewPagerSilder
import com.hotlive.echat.R
import com.sendbird.android.BaseChannel

/**
 * 主页：首页、消息、关注、我的 四个标签
 */
class MainActivity : BaseActivity() {

    companion object {
        const val TAG = "MainActivity"
    }

    private lateinit var viewPager: ViewPagerSilder
    private lateinit var tabViews: List<TextView>

    /**
     * The fragments are created with the activity and kept as fields, so the chat callbacks below
     * can reach channelListFragment directly.
     */
    private val homeFragment = HomeFragment()
    private val channelListFragment = ChannelListFragment()
    private val friendsFragment = FriendsFragment()
    private val meFragment = MeFragment()

    /**
     * Hands the bound LiveService to AppConfig, so every resumed screen can install its message
     * listener on it.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder of any other type is ignored, and AppConfig.liveService keeps its previous
            // value.
            val binder = service as? LiveService.ServiceBinder ?: return
            AppConfig.liveService = binder.service
            // onResume ran before the binding was made, so the listener is installed now.
            registerMessageListener()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Cleared when the service connection drops, so readers of AppConfig.liveService see
            // null until it is bound again.
            AppConfig.liveService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        addActivity(this)
        setTransparentStatusBar()

        viewPager = findViewById(R.id.viewPager)
        // The order must match the fragments list: index 0 is home, 1 messages, 2 following, 3 me.
        tabViews = listOf<TextView>(findViewById(R.id.tab_home), findViewById(R.id.tab_message),
                findViewById(R.id.tab_follow), findViewById(R.id.tab_me))

        val fragments = listOf<Fragment>(homeFragment, channelListFragment, friendsFragment, meFragment)
        // All four pages stay alive; each loads its data the first time its tab is shown.
        viewPager.offscreenPageLimit = fragments.size - 1
        viewPager.adapter = FragmentsPagerAdapter(supportFragmentManager, fragments)
        for (i in tabViews.indices) {
            // Each listener captures its own i, so the third tab calls selectTab(2).
            tabViews[i].setOnClickListener { selectTab(i) }
        }
        selectTab(0)

        val serviceIntent = Intent(this, LiveService::class.java)
        // Started as well as bound, so by Android's rules the service keeps running after
        // unbindService in onDestroy, until it is stopped.
        startService(serviceIntent)
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        loadPersonCenter()
        // A stored session signs in to chat again, so the messages tab can list the user's channels.
        SendBirdConnectionManager.connect(object : SendBirdConnectionManager.ConnectionManagementHandler {
            override fun onConnected(reconnect: Boolean) {
                LogUtils.logError(TAG, "chat connected, reconnect = $reconnect")
            }
        })
    }

    /**
     * 0 home, 1 messages, 2 following, 3 me.
     */
    fun selectTab(index: Int) {
        // The false argument switches pages without the scroll animation.
        viewPager.setCurrentItem(index, false)
        for (i in tabViews.indices) {
            // Exactly one tab view is selected for an index from 0 to 3; any other index leaves
            // none selected.
            tabViews[i].isSelected = i == index
        }
    }

    /**
     * Called by MeFragment after it refreshed the profile in AppConfig.personCenter.
     */
    fun onUserInfoUpdated() {
        // Only logs the new user id; the profile itself is already in AppConfig.
        LogUtils.logError(TAG, "user info updated, userId = " + AppConfig.personCenter.userId)
    }

    private fun loadPersonCenter() {
        MainApi.loadPersonCenter(AppConfig.loginMode, object : ApiCallback<PersonCenterObject>() {
            override fun onSuccess(data: PersonCenterObject) {
                // Stored globally for other screens; on failure or error the previous personCenter
                // stays in place.
                AppConfig.personCenter = data
            }

            override fun onFailure(message: String?) {
                LogUtils.logError(TAG, "loadPersonCenter failed: $message")
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    // A new message moves its conversation to the top of the messages tab.
    override fun onBaseMessageReceived(baseMessage: com.sendbird.android.BaseMessage, baseChannel: BaseChannel?) {
        // baseChannel may be null and is passed on as it is; a received message passes false,
        // while a channel change below passes true.
        channelListFragment.updateChannel(baseChannel, false)
    }

    override fun onChannelChanged(channel: BaseChannel) {
        channelListFragment.updateChannel(channel, true)
    }

    override fun onDestroy() {
        // The chat handler is removed and the service unbound before super.onDestroy, pairing with
        // the connect and bindService calls in onCreate.
        SendBirdConnectionManager.removeConnectionHandler()
        unbindService(serviceConnection)
        super.onDestroy()
    }
}
