/*
 * Splash screen that, when created, sets its layout, stores the channel id in AppConfig, and
 * starts chat, the database, Twitter, AppsFlyer attribution and TalkingData crash reporting, in
 * that order, on the main thread. After a two-second wait on a background thread it opens
 * MainActivity and finishes itself. Its companion object registers app-wide default header and
 * footer builders for SmartRefreshLayout. Every refresh layout created afterwards, such as the one
 * in the friends list, gets the same localized classic header and footer.
 */
package com.caldatia.funny.caldatia.module.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.sqlites.DbManager
import com.caldatia.funny.caldatia.utils.AppUtils
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.sendbird.android.SendBird
import com.tendcloud.tenddata.TCAgent
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig

class SplashActivity : BaseActivity() {
    private lateinit var background: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        addActivity(this)
        // initViews is called here, after setContentView, because it looks up
        // R.id.background. Before the layout is set, that view cannot be found.
        initViews()
        initListeners()
        //初始化sendBird
        SendBird.init("YOUR_SENDBIRD_APP_ID", MyApp.context)
        //初始化数据库
        DbManager.init(this)
        //初始化Twitter
        val twitterConfig: TwitterConfig = TwitterConfig.Builder(MyApp.context)
            .logger(DefaultLogger(Log.ERROR))
            .twitterAuthConfig(TwitterAuthConfig(getString(R.string.twitter_key), getString(R.string.twitter_secret)))
            .debug(true)
            .build()
        // The builder logs only at ERROR level but has debug switched on, and the key and secret
        // are read from string resources.
        Twitter.initialize(twitterConfig)
        // 初始化 AppsFlyer
        val attributionListener: AppsFlyerConversionListener = AttributionListener()
        // init registers the dev key and the listener with the shared AppsFlyerLib instance before
        // startTracking begins tracking with the Application.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", attributionListener, applicationContext)
        AppsFlyerLib.getInstance().startTracking(application)
        // TalkingData 上报未捕获异常
        TCAgent.setReportUncaughtExceptions(true)
        // The wait starts only after all the SDK calls above have returned, since they run
        // synchronously on the main thread. Sleeping on a separate thread keeps the UI thread free
        // to draw the splash layout.
        Thread {
            Thread.sleep(2000)
            // Navigation is posted back to the UI thread, and finish() removes the splash from the
            // back stack, so Back from MainActivity does not return here.
            runOnUiThread {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so the transparent status bar is reapplied
        // whenever this screen comes back.
        setTransparentStatusBar()
    }

    override fun initViews() {
        background = findViewById(R.id.background)
        AppConfig.channelId = AppUtils.getAppChannelId()
    }

    override fun initListeners() {}

    /**
     * A companion object's init block runs once, when the class is first initialised, so these
     * creators are in place for any SmartRefreshLayout built after that.
     */
    companion object {
        val TAG = "SplashActivity"

        //设置全局的Header构建器
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
                // Called for each new layout; it overwrites the shared static ClassicsHeader texts
                // from that layout's context, so the texts come from the most recent context's
                // resources.
                override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
                    ClassicsHeader.REFRESH_HEADER_PULLING = context.getString(R.string.tip_pulldown)
                    ClassicsHeader.REFRESH_HEADER_REFRESHING = context.getString(R.string.tip_refreshing)
                    ClassicsHeader.REFRESH_HEADER_LOADING = context.getString(R.string.tip_loading)
                    ClassicsHeader.REFRESH_HEADER_RELEASE = context.getString(R.string.tip_release)
                    ClassicsHeader.REFRESH_HEADER_FINISH = context.getString(R.string.tip_refresh_finish)
                    ClassicsHeader.REFRESH_HEADER_FAILED = context.getString(R.string.tip_refresh_fail)
                    ClassicsHeader.REFRESH_HEADER_UPDATE = context.getString(R.string.tip_refresh_lasttime)
                    val header: ClassicsHeader = ClassicsHeader(context)
                    // A transparent primary color lets the layout's own background show behind the
                    // header.
                    header.setPrimaryColors(context.resources.getColor(R.color.transparent))
                    return header
                }
            })
            SmartRefreshLayout.setDefaultRefreshFooterCreator(object : DefaultRefreshFooterCreator {
                override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
                    val footer: ClassicsFooter = ClassicsFooter(context)
                    // The footer texts are shared statics as well, reassigned from this context
                    // each time a footer is created.
                    ClassicsFooter.REFRESH_FOOTER_PULLING = context.getString(R.string.pull_up_loads_more)
                    ClassicsFooter.REFRESH_FOOTER_RELEASE = context.getString(R.string.release_immediate_loading)
                    ClassicsFooter.REFRESH_FOOTER_LOADING = context.getString(R.string.loading)
                    ClassicsFooter.REFRESH_FOOTER_REFRESHING = context.getString(R.string.tip_refreshing)
                    ClassicsFooter.REFRESH_FOOTER_FINISH = context.getString(R.string.loading_completed)
                    ClassicsFooter.REFRESH_FOOTER_FAILED = context.getString(R.string.loading_fail)
                    ClassicsFooter.REFRESH_FOOTER_NOTHING = context.getString(R.string.no_more_data)
                    footer.setPrimaryColors(context.resources.getColor(R.color.transparent))
                    return footer
                }
            })
        }
    }
}
