/*
 * Fetches a SendBird open channel by URL, enters it and sends user messages, retrying each failed
 * step and reconnecting once the retries run out. openChannel starts the chain: GetChannelCallback
 * enters the fetched channel, EnterChannelCallback can send a greeting and reports entry to the
 * listener, and SendMessageCallback reports each send. All three callbacks share the object's two
 * counters, so the steps are not independent: a retry in one step draws on the same budget until a
 * success path resets it. leaveChannel runs a separate fetch-then-exit chain that only logs
 * errors.
 */
package com.caldatia.funny.caldatia.utils.SendBirdUtils

import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.utils.LogUtils
import com.sendbird.android.BaseChannel
import com.sendbird.android.OpenChannel
import com.sendbird.android.SendBirdException
import com.sendbird.android.UserMessage
import com.sendbird.android.BaseMessage

/**
 * 公共频道：获取、进入、退出频道及发送消息，失败时重试，超过次数后重连
 */

object OpenChannelManager {
    private val TAG = javaClass.simpleName
    /**
     * One attempt counter shared by the fetch, enter and send retries. openChannel, enterChannel
     * and sendMessage raise it, and each success path resets it to 0.
     */
    private var openChannelCount = 0
    /**
     * With the counter starting at 0, a failing fetch runs three times (count 1, 2, 3); on the
     * third failure 3 < 3 is false, so control falls to reconnect.
     */
    private val maxRetryCount = 3
    /**
     * Reconnect attempts. It is reset only when an enter or a send succeeds, so an operation that
     * keeps failing gets at most three reconnects in a row.
     */
    private var connectRetryCount = 0

    /**
     * Entry point for joining a channel; showTip is passed on as the greeting flag once entry
     * succeeds. A reconnect that also fails is reported through onOpenChannelChanged(false, null).
     */
    fun openChannel(channelUrl: String, showTip: Boolean, listener: ChatEventAdapter) {
        openChannelCount++
        OpenChannel.getChannel(channelUrl, GetChannelCallback(listener, channelUrl, showTip))
    }

    /**
     * Called only from the fetch and enter callbacks, and counts as an attempt before the
     * asynchronous enter starts.
     */
    private fun enterChannel(channel: OpenChannel, showGreeting: Boolean, listener: ChatEventAdapter) {
        openChannelCount++
        val enterHandler = EnterChannelCallback(channel, showGreeting, listener)
        channel.enter(enterHandler)
    }

    /**
     * Touches neither the counters nor any listener; the fetched channel is exited and only errors
     * are logged.
     */
    fun leaveChannel(channelUrl: String) {
        val getChannelCallback = GetAndExitCallback()
        OpenChannel.getChannel(channelUrl, getChannelCallback)
    }

    //公共频道发普通消息
    fun sendMessage(message: String?, data: String?, customType: String?,
                    openChannel: OpenChannel, listener: ChatEventAdapter) {
        // Raised before the send so the callback can compare the attempts made against
        // maxRetryCount.
        openChannelCount++
        val handler = SendMessageCallback(message, data, customType, openChannel, listener)
        openChannel.sendUserMessage(message, data, customType, handler)
    }

    class ConnectionCallback(private val function: (success: Boolean) -> Unit) : SendBirdConnectionManager.ConnectionManagementHandler {
        override fun onConnected(reconnect: Boolean) {
            // A fresh connection reports success. connectWithRetry reports true only when it gives
            // up, which is reported as a failure.
            function.invoke(!reconnect)
        }
    }

    /**
     * The callback gets false with no connection attempt once three reconnects have run since the
     * last successful enter or send; otherwise the count rises first, so the check covers the
     * attempt in flight.
     */
    private fun reconnect(function: (success: Boolean) -> Unit) {
        if (connectRetryCount > 2) {
            function.invoke(false)
        } else {
            connectRetryCount++
            val connectionCallback = ConnectionCallback(function)
            SendBirdConnectionManager.connectWithRetry(AppConfig.userId, connectionCallback)
        }
    }

    internal class GetChannelCallback(private val listener: ChatEventAdapter,
                                      private val channelUrl: String,
                                      private val showTip: Boolean) : OpenChannel.OpenChannelGetHandler {
        override fun onResult(openChannel: OpenChannel?, e: SendBirdException?) {
            if (e != null || openChannel == null) {
                LogUtils.logError(TAG, "获取公共频道失败")
                // The listener hears of every failed fetch, including those that are still
                // retried.
                listener.onOpenChannelEntered(false, null)
                if (openChannelCount < maxRetryCount) {
                    openChannel(channelUrl, showTip, listener)
                } else {
                    reconnect { success ->
                        if (success) {
                            openChannel(channelUrl, showTip, listener)
                            // This reset runs after openChannel has already raised the counter for
                            // the new fetch, and clears that increment.
                            openChannelCount = 0
                        } else {
                            listener.onOpenChannelChanged(false, null)
                        }
                    }
                }
            } else {
                // Reset so the enter step gets its own three attempts: enterChannel raises it to
                // 1, and failures at 1 and 2 retry.
                openChannelCount = 0
                enterChannel(openChannel, showTip, listener)
            }
        }
    }

    internal class EnterChannelCallback(private val channel: OpenChannel,//频道实例
                                        private val showGreeting: Boolean,
                                        private val listener: ChatEventAdapter)//消息接收回调的listener
        : OpenChannel.OpenChannelEnterHandler {
        override fun onResult(e: SendBirdException?) {
            if (e != null) {
                if (openChannelCount < maxRetryCount) {
                    // Retries with the same channel object; the channel is not fetched again.
                    enterChannel(channel, showGreeting, listener)
                } else {
                    reconnect { success ->
                        if (success) {
                            enterChannel(channel, showGreeting, listener)
                            openChannelCount = 0
                        } else {
                            listener.onOpenChannelEntered(false, null)
                        }
                    }
                }
            } else {
                if (showGreeting) {
                    // The greeting's result goes to a listener that ignores it, and its send
                    // raises the counter just before the resets below clear it.
                    sendMessage("你好", null, null, channel, EmptyMessageListener())
                }
                openChannelCount = 0
                // Only a successful enter or send clears the reconnect budget.
                connectRetryCount = 0
                listener.onOpenChannelEntered(true, channel)
            }
        }

        /**
         * Empty onMessageChanged, so the greeting's outcome is dropped.
         */
        internal class EmptyMessageListener : ChatEventAdapter() {
            override fun onMessageChanged(success: Boolean, message: BaseMessage?) {

            }
        }


    }


    class GetAndExitCallback : OpenChannel.OpenChannelGetHandler {
        override fun onResult(openChannel: OpenChannel?, e: SendBirdException?) {
            if (e != null) {
                LogUtils.logError(TAG, "获取公共频道失败 e.message=" + e.message)
                return
            }
            // A null channel with no error ends the leave chain silently.
            if (openChannel == null) {
                return
            }
            openChannel.exit(ExitChannelCallback())
        }

        /**
         * The exit result is logged only on failure; success does nothing.
         */
        class ExitChannelCallback : OpenChannel.OpenChannelExitHandler {
            override fun onResult(e: SendBirdException?) {
                if (e != null) {
                    LogUtils.logError(TAG, "退出公共频道失败 e.message=" + e.message)
                    return
                }
            }
        }
    }


    internal class SendMessageCallback(private val text: String?,
                                       private val data: String?,
                                       private val customType: String?,
                                       private val channel: OpenChannel,
                                       private val listener: ChatEventAdapter) : BaseChannel.SendUserMessageHandler {
        override fun onSent(message: UserMessage, e: SendBirdException?) {
            if (e != null) {//发送错误
                LogUtils.logError(TAG, "发送{" + text + "}消息失败!")
                // Each send raises the counter, so a failing send is retried up to three times
                // before falling back to reconnect.
                if (openChannelCount < maxRetryCount) {
                    // The retry resends the same text, data and custom type on the same channel
                    // with the same listener.
                    sendMessage(text, data, customType, channel, listener)
                } else {
                    reconnect { success ->
                        if (success) {
                            sendMessage(text, data, customType, channel, listener)
                            openChannelCount = 0
                        } else {
                            // Reached only after both the send retries and the reconnects are used
                            // up, so the listener gets a null message.
                            listener.onMessageChanged(false, null)
                        }
                    }
                }
            } else {
                LogUtils.logError(TAG, "发送{" + message + "}消息成功!")
                openChannelCount = 0
                connectRetryCount = 0
                listener.onMessageChanged(true, message)
            }
        }
    }


}
