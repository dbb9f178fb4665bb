package com.caldatia.funny.caldatia.module.live.model

import android.content.Context
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

/**
 * Owns the RTC engine of one live session: start creates it, prepare sets it up for a live video
 * broadcast, then the screen sets the video profile, joins and leaves the channel, and release
 * destroys it. Engine events reach every AGEventHandler added to eventHandler.
 */
class AgoraWorker(private val context: Context) {

    val eventHandler = EventHandler()
    val engineConfig = EngineConfig()
    var rtcEngine: RtcEngine? = null
        private set

    fun start() {
        rtcEngine = RtcEngine.create(context, APP_ID, eventHandler)
    }

    fun prepare() {
        rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        rtcEngine?.enableVideo()
    }

    /**
     * profile is a (width, height) entry of VideoProfiles.profiles.
     */
    fun setVideoProfile(clientRole: Int, profile: Pair<Int, Int>) {
        engineConfig.clientRole = clientRole
        rtcEngine?.setClientRole(clientRole)
        rtcEngine?.setVideoProfile(profile.first, profile.second, FRAME_RATE, 0)
    }

    fun joinChannel(channel: String, uid: Int) {
        engineConfig.mChannel = channel
        rtcEngine?.joinChannel(null, channel, "", uid)
    }

    fun leaveChannel(channel: String) {
        if (channel == engineConfig.mChannel) {
            rtcEngine?.leaveChannel()
            engineConfig.mChannel = ""
        }
    }

    fun release() {
        RtcEngine.destroy()
        rtcEngine = null
    }

    class EngineConfig {
        var clientRole = Constants.CLIENT_ROLE_BROADCASTER
        var mChannel = ""
        var uid = 0
    }

    /**
     * Hands every engine event on to the added handlers.
     */
    class EventHandler : IRtcEngineEventHandler() {
        private val handlers = ArrayList<AGEventHandler>()

        fun addEventHandler(handler: AGEventHandler) {
            if (!handlers.contains(handler)) handlers.add(handler)
        }

        fun removeEventHandler(handler: AGEventHandler) {
            handlers.remove(handler)
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            ArrayList(handlers).forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            ArrayList(handlers).forEach { it.onUserJoined(uid, elapsed) }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            ArrayList(handlers).forEach { it.onUserOffline(uid, reason) }
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            ArrayList(handlers).forEach { it.onFirstRemoteVideoDecoded(uid, width, height, elapsed) }
        }
    }

    companion object {
        private const val APP_ID = "YOUR_AGORA_APP_ID"
        private const val FRAME_RATE = 15
    }
}
