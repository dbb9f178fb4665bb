/*
 * Process-wide settings and shared state live in one companion object: the server address, the
 * user id, login mode, token, channel id, MAC and device ids. Several values load lazily from
 * AppPreferences through MyApp.getOrCreateContext, so MyApp.onCreate must run before they are
 * first read. The user id getter tries preferences first, then personCenter, and opens
 * LoginActivity when neither gives one.
 */
package com.caldatia.funny.caldatia.common

import android.text.TextUtils
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.module.login.activity.LoginActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.main.services.LiveService
import com.caldatia.funny.caldatia.module.messaging.ApiRequest
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.NetworkUtils
import java.util.Locale

class AppConfig {
    companion object {
        val debug = false
        /**
         * This is read once when the companion is first initialised, so later locale changes are
         * not seen.
         */
        val language = Locale.getDefault().language
        private val PROD_BASE_URL = "https://www.backend-server.example/live-app/"
        private val DEV_BASE_URL = "http://192.168.1.211:8080/live-app/"
        /**
         * The system property echat.baseUrl, read once at start, points the app at another server (such as
         * the backend stand-in on this machine); without it the address above is used.
         */
        val baseUrl = System.getProperty("echat.baseUrl") ?: if (debug) DEV_BASE_URL else PROD_BASE_URL

        /**
         * Here -1 means unknown. If neither preferences nor personCenter.userId supplies an id,
         * the getter starts LoginActivity and still returns -1, so callers can receive -1.
         */
        var userId = -1
            get() {
                if (field == -1) {
                    field = AppPreferences.getUserId(MyApp.getOrCreateContext())
                }
                try {
                    if (field == -1) {
                        field = personCenter.userId
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // no usable user id, return to login
                    LoginActivity.start(null, MyApp.getOrCreateContext())
                }

                if (field == -1) {
                    // no usable user id, return to login
                    LoginActivity.start(null, MyApp.getOrCreateContext())
                }

                return field
            }

        var onlineStatus = 1



        var loginMode = 1
            get() {
                // Unlike userId, this getter re-reads preferences on every access, so the field
                // only holds the last value read.
                field = AppPreferences.getLoginMode(MyApp.getOrCreateContext())
                return field
            }

        private var token: String? = null

        /**
         * The token is cached after the first preferences read, and setToken overrides it. The !!
         * throws if the token is still null after that read.
         */
        fun getToken(): String {
            if (token == null) {
                token = AppPreferences.getToken(MyApp.getOrCreateContext())
            }
            return token!!
        }

        fun setToken(token: String) {
            this.token = token
        }

        /**
         * Any negative stored value reads back as 20180001. For example, -5 gives 20180001, while
         * 0 is returned unchanged.
         */
        var channelId = 20180001
            get() {
                if (field < 0) {
                    return 20180001
                }
                return field
            }

        private var mac: String? = null

        /**
         * Preferences are tried first, and NetworkUtils only if that value is null or empty. The
         * result is kept for later calls.
         */
        fun getMac(): String {
            if (mac == null) {
                mac = AppPreferences.getMac(MyApp.getOrCreateContext())
            }
            if (TextUtils.isEmpty(mac)) {
                mac = NetworkUtils.getMacAddress()
            }
            return mac!!
        }

        fun setMac(mac: String) {
            this.mac = mac
        }

        var deviceId: String = ""
        /**
         * This is read once, when the companion is initialised.
         */
        var deviceUuid = AppPreferences.getWhiteListId()

        var personCenter = PersonCenterObject()
        var liveService: LiveService? = null

        var apiRequests: MutableMap<String, ApiRequest> = mutableMapOf()


    }
}
