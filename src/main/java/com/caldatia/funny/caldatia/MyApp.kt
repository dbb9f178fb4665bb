/*
 * On start, stores the application context in a shared static field and reads an integer channel
 * id from the manifest meta-data into AppConfig, after attachBaseContext has installed MultiDex.
 * getOrCreateContext wraps the stored context in a locale taken from saved preferences, so it
 * works only after onCreate has run.
 */
package com.caldatia.funny.caldatia

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.support.multidex.MultiDex
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.LocaleContextWrapper
import com.caldatia.funny.caldatia.utils.LogUtils

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // The lateinit context must be set before any call to getOrCreateContext, because reading
        // it unset throws.
        context = applicationContext
        AppConfig.channelId = loadAppChannelId()
    }

    /**
     * A missing meta-data bundle is logged and gives 0. Only a missing package gives 20180001.
     */
    fun loadAppChannelId(): Int {
        try {
            val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            if (appInfo.metaData == null) {
                LogUtils.logError("Tag", "meta data is null ")
            }

            val channelId = appInfo.metaData?.getInt("APP_CHANNEL_ID") ?: 0
            val appName = appInfo.metaData?.getString("AF_PRE_INSTALL_NAME")
            LogUtils.logError("Tag", " app key : $channelId app name =$appName")
            return channelId
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            LogUtils.logError("Tag", "PackageManager.NameNotFoundException ")
            return 20180001
        }

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    companion object {

        lateinit var context: Context

        fun getOrCreateContext(): Context {
            return LocaleContextWrapper.wrapContext(context, AppPreferences.getCountryLanguageParts(context))
        }
    }
}
