/*
 * Wraps SendBird group-channel calls (create, get, join, leave, list, send and history) and
 * reports their results to a ChatEventAdapter. Create, get and send retry a failed request
 * directly while requestCount stays below maxRetries, then reconnect through retryConnection and
 * call themselves again; join reconnects at once. requestCount and retryCount are single counters
 * in this object, shared by every call, so overlapping requests advance each other's limits. Text
 * that contains a URL leaves the normal send path and goes through UrlPreviewTask. The list and
 * history queries are kept between calls, so later pages continue the query that page 1 opened.
 */
package com.caldatia.funny.caldatia.utils.SendBirdUtils

import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.UrlUtils
import com.sendbird.android.BaseChannel
import com.sendbird.android.GroupChannel
import com.sendbird.android.GroupChannelListQuery
import com.sendbird.android.PreviousMessageListQuery
import com.sendbird.android.SendBirdException
import com.sendbird.android.UserMessage
import com.sendbird.android.GroupChannelParams

object ChannelManager {
    private val tag = "a"
    /**
     * Number of direct attempts allowed before a reconnect is tried; compared against
     * requestCount.
     */
    private val maxRetries = 3
    /**
     * Incremented by create, get, join and send alike, and reset to 0 when such a request
     * succeeds, so it counts attempts across whichever requests are in flight.
     */
    private var requestCount = 0
    /**
     * Kept between calls so that pages after the first continue the same query.
     */
    private var channelListQuery: GroupChannelListQuery? = null
    private var messageListQuery: PreviousMessageListQuery? = null
    private var retryCount = 0
    
    
    /**
     * Creates a group channel from the given members; name is used as both the channel name and
     * its custom type. isDistinct never reaches the params, which always carry setDistinct(false);
     * it only decides whether a "Hello" text is sent once the channel exists. On repeated failure,
     * the attempts made with requestCount at 1 and 2 retry at once, and the third goes to
     * retryConnection.
     */
    fun createChannel(userIds: List<String>, isDistinct: Boolean, channelUrl: String?, name: String,
                      isPublic: Boolean, isSuper: Boolean, callback: ChatEventAdapter) {
        this.requestCount++
        val builder = GroupChannelParams().setPublic(isPublic).setDistinct(false).addUserIds(userIds).setSuper(isSuper).setName(name).setCustomType(name)
        // The channel url is applied only when isPublic is true.
        if (isPublic) {
            builder.setChannelUrl(channelUrl)
        }
        GroupChannel.createChannel(builder, GroupChannel.GroupChannelCreateHandler { groupChannel, e ->
            callback.onRequestFinished()
            // onRequestFinished above runs for each attempt, so a create that is retried calls it
            // several times.
            if (e != null) {
                LogUtils.logError(this@ChannelManager.tag, "创建groupChannel失败 e.message=" + e.message)
                if (this@ChannelManager.requestCount < this@ChannelManager.maxRetries) {
                    this@ChannelManager.createChannel(userIds, isDistinct, channelUrl, name, isPublic, isSuper, callback)
                } else {
                    this@ChannelManager.retryConnection({ isSuccess ->
                        if (isSuccess) {
                            this@ChannelManager.createChannel(userIds, isDistinct, channelUrl, name, isPublic, isSuper, callback)
                            this@ChannelManager.requestCount = 0
                        } else {
                            callback.onGroupChannelChanged(false, null)
                        }
                    })
                }
            } else {
                this@ChannelManager.requestCount = 0
                this@ChannelManager.retryCount = 0
                callback.onGroupChannelChanged(true, groupChannel)
                // The greeting goes through sendTextMessage, so it shares requestCount and its
                // retry scheme.
                if (isDistinct) {
                    this@ChannelManager.sendTextMessage(groupChannel!!, "Hello", null, null, callback)
                }
            }
        })

    }

    /**
     * Fetches a channel by URL. On repeated failure, attempts 1 and 2 retry at once. Attempt 3,
     * where requestCount equals maxRetries, reconnects and tries again. A failure at attempt 4
     * resets the counter and reports false.
     */
    fun getChannel(channelUrl: String, listener: ChatEventAdapter) {
        this.requestCount++
        GroupChannel.getChannel(channelUrl, GroupChannel.GroupChannelGetHandler { groupChannel, e ->
            listener.onRequestFinished()
            if (e != null) {
                LogUtils.logError(this@ChannelManager.tag, "获取groupChannel失败 e.message=" + e.message + "，e.code=" + e.code)
                if (this@ChannelManager.requestCount < this@ChannelManager.maxRetries) {
                    this@ChannelManager.getChannel(channelUrl, listener)
                } else if (this@ChannelManager.requestCount > this@ChannelManager.maxRetries) {
                    // Still failing after a reconnect (no such channel): give up.
                    this@ChannelManager.requestCount = 0
                    listener.onGroupChannelChanged(false, null)
                } else {
                    this@ChannelManager.retryConnection({ isSuccess ->
                        if (isSuccess) {
                            this@ChannelManager.getChannel(channelUrl, listener)
                        } else {
                            listener.onGroupChannelChanged(false, null)
                        }
                    })
                }
            } else {
                // A null channel without an error is only logged. The listener gets
                // onRequestFinished but no onGroupChannelChanged, and requestCount is left as it
                // is.
                if (groupChannel == null) {
                    LogUtils.logError(this@ChannelManager.tag, "查询不到该 " + channelUrl + " groupChannel")
                    return@GroupChannelGetHandler
                }
                this@ChannelManager.requestCount = 0
                listener.onGroupChannelChanged(true, groupChannel)
            }
        })

    }

    /**
     * Fetches the channel through getChannel with a private adapter, then joins it. The counter is
     * bumped here and again inside getChannel, so failures reach maxRetries after two get
     * attempts: join makes it 1, get 2, the retry 3, and then a reconnect follows. Because the
     * inner adapter receives getChannel's callbacks, a failed get or a missing channel reaches the
     * listener with no callback at all.
     */
    fun joinChannel(channelUrl: String, listener: ChatEventAdapter) {
        this.requestCount++
        this.getChannel(channelUrl, object:ChatEventAdapter(){
            override fun onGroupChannelChanged(changed: Boolean, channel: GroupChannel?) {
                if (changed && channel!=null) {
                    // Only public channels are joined; otherwise the listener is
                    // never called back.
                    if (channel.isPublic) {
                        channel!!.join(GroupChannel.GroupChannelJoinHandler { e ->
                            listener.onRequestFinished()
                            if (e != null) {
                                LogUtils.logError(this@ChannelManager.tag, "加入groupChannel失败 e.message=" + e.message + "，e.code=" + e.code)
                                // A failed join skips direct retries and reconnects at once. After
                                // reconnecting, the whole join is repeated, including the get.
                                this@ChannelManager.retryConnection({ isSuccess ->
                                    if (isSuccess) {
                                        this@ChannelManager.joinChannel(channelUrl, listener)
                                    } else {
                                        // Join results are reported through onGroupChannelJoined, on
                                        // success and failure alike.
                                        listener.onGroupChannelJoined(false, null)
                                    }
                                })
                            } else {
                                this@ChannelManager.requestCount = 0
                                this@ChannelManager.retryCount = 0
                                listener.onGroupChannelJoined(true, channel)
                            }
                        })
                    }
                }
            }

        })
    }

    /**
     * Errors are only logged; no caller is told the outcome of leaving.
     */
    fun leaveChannel(groupChannel: GroupChannel) {
        groupChannel!!.leave(GroupChannel.GroupChannelLeaveHandler { e ->
            if (e != null) {
                LogUtils.logError(this@ChannelManager.tag, "离开groupChannel失败 e.message=" + e.message + "，e.code=" + e.code)
            }
        })
    }

    /**
     * Empty channels are included. A failed page is only logged after onRequestFinished, so the
     * listener never gets onGroupChannelsReceived for it.
     */
    fun loadChannelList(pageNumber: Int, pageSize: Int, listener: ChatEventAdapter) {
        // Page 1 starts a fresh query. Any other page number fetches the next page of the existing
        // query, so the first call must use page 1.
        if (pageNumber == 1) {
            this.channelListQuery = GroupChannel.createMyGroupChannelListQuery()
            this.channelListQuery!!.setIncludeEmpty(true)
            this.channelListQuery!!.setLimit(pageSize)
        }
        this.channelListQuery!!.next(GroupChannelListQuery.GroupChannelListQueryResultHandler { list, e ->
            listener.onRequestFinished()
            if (e != null) {
                LogUtils.logError(this@ChannelManager.tag, "获取getGroupChannelList失败 e.message=" + e.message + "，e.code=" + e.code)
            } else {
                listener.onGroupChannelsReceived(list!!)
            }
        })

    }

    /**
     * If the text contains any URL, the message goes to the preview path using the first URL only;
     * that path ignores data and key and leaves requestCount untouched. Plain text follows the
     * same scheme as createChannel: direct attempts, then a reconnect. Each resend creates and
     * reports a new pending message.
     */
    fun sendTextMessage(channel: GroupChannel, message: String?, data: String?, key: String?, listener: ChatEventAdapter) {
        val urls = UrlUtils.BackgroundTask.extractUrls(message)
        if (urls.isNotEmpty()) {
            this.sendUrlPreviewMessage(message!!, urls[0], channel, listener)
            return
        } else {
            this.requestCount++
            val tempMessage = channel.sendUserMessage(message, data, key, BaseChannel.SendUserMessageHandler { sentMessage, e ->
                if (e != null) {
                    LogUtils.logError(this@ChannelManager.tag, "发送文本消息失败 e.message=" + e.message)
                    if (this@ChannelManager.requestCount < this@ChannelManager.maxRetries) {
                        this@ChannelManager.sendTextMessage(channel, message, data, key, listener)
                    } else {
                        this@ChannelManager.retryConnection({ isSuccess ->
                            if (isSuccess) {
                                this@ChannelManager.sendTextMessage(channel, message, data, key, listener)
                            } else {
                                listener.onMessageChanged(false, null)
                            }
                        })
                    }
                } else {
                    this@ChannelManager.requestCount = 0
                    this@ChannelManager.retryCount = 0
                    LogUtils.logError(this@ChannelManager.tag, "发送文本消息成功！")
                    listener.onMessageChanged(true, sentMessage)
                }
            })
            // The pending message returned by sendUserMessage is reported as soon as that call
            // returns, apart from the handler's later result.
            listener.onTempMessageCreated(tempMessage)
        }
    }

    // 最多连续重连三次，之后回调失败
    private fun retryConnection(callback: (Boolean) -> Unit) {
        // With retryCount at 0, 1 or 2, a reconnect is attempted; the fourth call in a row fails
        // at once.
        if (retryCount > 2) {
            callback(false)
            return
        }
        retryCount++
        SendBirdConnectionManager.connectWithRetry(AppConfig.userId, object : SendBirdConnectionManager.ConnectionManagementHandler {
            override fun onConnected(reconnect: Boolean) {
                // retryCount is cleared only when a create, join or send succeeds (not a get, which a
                // join repeats after each reconnect), so the limit counts reconnects in a row that
                // didn't help. connectWithRetry reports true only when it gives up, so that is a failure.
                callback(!reconnect)
            }
        })
    }
    /**
     * Starts a UrlPreviewTask on the URL; the message itself is sent from the task's onPreview.
     */
    private fun sendUrlPreviewMessage(message: String, url: String, channel: GroupChannel, listener: ChatEventAdapter) {
        UrlPreviewTask(listener, channel, message).execute(url)
    }

    /**
     * As with loadChannelList, page 1 opens a new query on this channel. Later pages continue that
     * query even if a different groupChannel is passed. Load errors are only logged.
     */
    fun loadPreviousMessages(groupChannel: GroupChannel, page: Int, pageSize: Int, listener: ChatEventAdapter) {
        if (page == 1) {
            messageListQuery = groupChannel.createPreviousMessageListQuery()
        }
        // When hasMore() is false, the listener only gets onRequestFinished.
        if (messageListQuery!!.hasMore()) {
            messageListQuery!!.load(pageSize, true, PreviousMessageListQuery.MessageListQueryResult{messages,e->
                listener.onRequestFinished()
                if (e != null) {
                    LogUtils.logError(this.tag, "获取通道 ${groupChannel.name} 的历史消息失败 e.message=${e.message}，e.code=${e.code}")
                } else {
                    listener.onMessagesLoaded(messages!!)
                }
            })
        } else {
            listener.onRequestFinished()
            return
        }
    }

    /**
     * Carries the listener, channel and text into the background URL task and sends the message
     * once the preview result comes back.
     */
    private class UrlPreviewTask internal constructor(private val listener: ChatEventAdapter, private val channel: GroupChannel, private val message: String) : UrlUtils.BackgroundTask() {

        override fun onPostExecute(result: Any) {
            // The result has to be a PreviewInfo; any other type makes this cast throw.
            this.onPreview(result as PreviewInfo)
        }

        override fun onPreview(info: PreviewInfo) {
            // This handler only reports failures; a successful send produces no further callback.
            val handler = object : BaseChannel.SendUserMessageHandler{
                override fun onSent(sent: UserMessage?, error: SendBirdException?) {
                    if (error != null) {
                        LogUtils.logError(ChannelManager.tag, error!!.toString())
                        listener.onMessageChanged(false, sent)
                    }
                }
            }

            var tempUserMessage: UserMessage? = null
            // The preview URL goes in the message data with custom type "url_preview". If building
            // that send throws, the text is sent plain without preview data.
            try {
                tempUserMessage = this.channel!!.sendUserMessage(this.message, info.url(), "url_preview", handler)
            } catch (e: Exception) {
                tempUserMessage = this.channel!!.sendUserMessage(this.message, handler)
            }

            // Success is reported with the pending message right away, so a later send failure can
            // follow with onMessageChanged(false) for the same message.
            this.listener.onMessageChanged(true, tempUserMessage)
        }
    }
}
