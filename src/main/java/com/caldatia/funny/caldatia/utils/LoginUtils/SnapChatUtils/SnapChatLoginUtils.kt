/*
 * Wraps Snap Kit login for one caller. Construction registers a login-state listener with the
 * SDK's controller, and startLogin begins the token grant. When the SDK reports success, the inner
 * listener fetches the user's display name, external id and bitmoji avatar, then passes them to
 * the caller's SnapChatLoginListener. Logout and login failure from the controller go straight to
 * that listener, but a failed data fetch is only logged. The context is held through a
 * SoftReference.
 */
package com.caldatia.funny.caldatia.utils.LoginUtils.SnapChatUtils

import android.content.Context
import com.caldatia.funny.caldatia.utils.LogUtils
import com.snapchat.kit.sdk.SnapLogin
import com.snapchat.kit.sdk.core.controller.LoginStateController
import com.snapchat.kit.sdk.login.models.UserDataResponse
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback
import java.lang.ref.SoftReference

class SnapChatLoginUtils(context: Context) {

    /**
     * Being lateinit, it must be set through setListener before any login state change or fetch
     * result arrives.
     */
    private lateinit var listener: SnapChatLoginListener
    /**
     * One instance is registered in init, and nothing in this class removes it.
     */
    private val loginStateListener = LoginStateListener()
    private var contextRef: SoftReference<Context>? = null

    init {
        contextRef = SoftReference(context)
        registerLoginListener(context)
    }

    private fun registerLoginListener(context: Context) {
        SnapLogin.getLoginStateController(context).addOnLoginStateChangedListener(loginStateListener)
    }

    fun startLogin() {
        try {
            // Exceptions from the token grant are caught and printed, so the caller gets no
            // callback for them.
            SnapLogin.getAuthTokenManager(contextRef!!.get()).startTokenGrant()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isLoggedIn() = SnapLogin.isUserLoggedIn(contextRef!!.get())

    fun fetchUserInfo() {
        // Query for the user's bitmoji avatar, display name and external id
        SnapLogin.fetchUserData(contextRef!!.get()!!, "{me{bitmoji{avatar},displayName,externalId}}", null, object : FetchUserDataCallback {
            override fun onSuccess(userDataResponse: UserDataResponse?) {
                // A missing response or data object ends here without telling the listener of
                // either success or failure.
                if (userDataResponse == null || userDataResponse.data == null) return
                val meData = userDataResponse.data.me ?: return
                val displayName = userDataResponse.data.me.displayName
                // Stays empty when the user has no bitmoji data, and that empty string is what
                // reaches onLoginSucceeded as userHeadUrl.
                var avatar = ""
                val externalId = userDataResponse.data.me.externalId
                if (meData.bitmojiData != null) {
                    avatar = meData.bitmojiData!!.avatar
                }
                listener.onLoginSucceeded(externalId, displayName, avatar)
            }

            override fun onFailure(isNetworkError: Boolean, statusCode: Int) {
                // Only logged; onLoginFailed is not called, so the caller hears nothing when a
                // granted login's data fetch fails.
                LogUtils.logError("SnapchatLogUtils  ", "onFailure  statusCode=$statusCode")
            }
        })
    }

    fun logout() {
        SnapLogin.getAuthTokenManager(contextRef!!.get()).revokeToken()
    }

    inner class LoginStateListener : LoginStateController.OnLoginStateChangedListener {
        override fun onLogout() {
            listener.onLogout()
        }

        override fun onLoginFailed() {
            listener.onLoginFailed()
        }

        /**
         * This only means the token was granted; the caller's onLoginSucceeded fires later from
         * fetchUserInfo, once the user data arrives.
         */
        override fun onLoginSucceeded() {
            LogUtils.logError("SnapchatLogUtils  ", "onLoginSucceeded")
            fetchUserInfo()
        }
    }

    fun setListener(listener: SnapChatLoginListener) {
        this.listener = listener
    }

    interface SnapChatLoginListener {
        fun onLoginSucceeded(externalId: String, nickName: String, userHeadUrl: String)
        fun onLoginFailed()

        fun onLogout()
    }

}
