/*
 * Connects the current user to SendBird and reports the outcome through
 * ConnectionManagementHandler. connect registers a ReconnectListener under a fixed id, then
 * reports an already open connection at once or starts connectWithRetry when the state is CLOSED;
 * in any other state the handler is not called from here. A failed connect retries through
 * ConnectListener, counted in the shared connectAttempts, before showing a toast and storing a
 * disconnected flag. updateUserInfo, disconnect and removeConnectionHandler wrap the matching
 * SendBird calls, and removeConnectionHandler must use the id connect used.
 */
package com.caldatia.funny.caldatia.utils.SendBirdUtils

import android.text.TextUtils
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.sendbird.android.SendBird
import com.sendbird.android.SendBirdException
import com.sendbird.android.User

object SendBirdConnectionManager {

    private val TAG = "SendBirdConnectionManager"
    /**
     * Shared by every ConnectListener; reset to 0 on success or when retries run out, so a later
     * connect starts a fresh count.
     */
    private var connectAttempts = 0

    /**
     * Makes one attempt; the retrying happens in ConnectListener, which calls back here on each
     * failure.
     */
    fun connectWithRetry(userId: Int, handler: SendBirdConnectionManager.ConnectionManagementHandler) {
        // User 339 connects with the user id "CS_01".
        SendBird.connect(if (userId == 339) "CS_01" else userId.toString() + "", SendBirdConnectionManager.ConnectListener(userId, handler), )

    }

    fun updateUserInfo() {
        val nickname = AppConfig.personCenter.getUserName()
        val profileUrl = AppConfig.personCenter.getUserHead()
        // Skips the update only when both name and head url are empty; otherwise one of them may
        // be sent empty.
        if (!TextUtils.isEmpty(nickname) || !TextUtils.isEmpty(profileUrl)) {
            SendBird.updateCurrentUserInfo(nickname, profileUrl, UserInfoListener())
        }
    }

    fun disconnect(handler: SendBird.DisconnectHandler) {
        SendBird.disconnect(SendBirdConnectionManager.DisconnectListener(handler))
    }

    fun connect(handler: SendBirdConnectionManager.ConnectionManagementHandler) {

        // Must match the id in removeConnectionHandler, or the listener added here is never
        // removed.
        val CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_GROUP_CHAT"
        SendBird.addConnectionHandler(CONNECTION_HANDLER_ID, SendBirdConnectionManager.ReconnectListener(handler))
        if (SendBird.getConnectionState() == SendBird.ConnectionState.OPEN) {
            // false marks a direct connection, while ReconnectListener passes true after a
            // reconnect.
            handler.onConnected(false)
        } else if (SendBird.getConnectionState() == SendBird.ConnectionState.CLOSED) {
            // The user id stored in preferences, not AppConfig, decides who logs in here.
            connectWithRetry(AppPreferences.getUserId(MyApp.context), handler)
        }
    }

    fun removeConnectionHandler() {
        val CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_GROUP_CHAT"
        SendBird.removeConnectionHandler(CONNECTION_HANDLER_ID)
    }

    interface ConnectionManagementHandler {
        fun onConnected(reconnect: Boolean)
    }

    internal class ConnectListener constructor(private val userId: Int, private val handler: ConnectionManagementHandler) : SendBird.ConnectHandler {
        override fun onConnected(user: User?, e: SendBirdException?) {
            if (e != null) { // Error.
                LogUtils.logError(TAG, "登录sendBird 失败！")
                // Example: failures seen with counts 0 to 4 each retry, so five retries follow the
                // first failure; the sixth failure resets the count and gives up.
                if(connectAttempts<5){
                    connectAttempts++
                    connectWithRetry(userId, handler)
                }else{
                    connectAttempts = 0
                    ToastUtils.showLongToast(ErrorTextUtils.getStringOrEmpty( R.string.login_send_bird_fail))
                    AppPreferences.setSendbirdConnected(false)
                    // Giving up still calls handler.onConnected, passing true, the same value
                    // ReconnectListener passes after a reconnect.
                    handler.onConnected(true)
                }
                return
            }
            connectAttempts = 0
            AppPreferences.setSendbirdConnected(true)

            handler.onConnected(false)
        }

    }

    /**
     * Forwards the disconnect callback to the caller's handler.
     */
    private class DisconnectListener constructor(private val handler: SendBird.DisconnectHandler) : SendBird.DisconnectHandler {
        override fun onDisconnected() {
            if (handler != null) {
                handler.onDisconnected()
            }
        }
    }

    /**
     * Only a successful automatic reconnect reaches the handler, with true; start and failure are
     * ignored.
     */
    class ReconnectListener constructor(private val handler: ConnectionManagementHandler) : SendBird.ConnectionHandler {
        override fun onReconnectStarted() {
        }

        override fun onReconnectSucceeded() {
            handler.onConnected(true)
        }

        override fun onReconnectFailed() {
        }
    }

    class UserInfoListener : SendBird.UserInfoUpdateHandler {

        /**
         * A failed update is only logged; success is silent.
         */
        override fun onUpdated(e: SendBirdException?) {
            if (e != null) {
                LogUtils.logError(TAG, "Update user info failed! e.message=" + e.message)
            }
        }
    }

}
