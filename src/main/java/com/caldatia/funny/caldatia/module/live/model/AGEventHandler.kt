package com.caldatia.funny.caldatia.module.live.model

/**
 * The engine events a live screen listens to, added through AgoraWorker.eventHandler.
 */
interface AGEventHandler {
    fun onCameraReady()

    fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int)

    fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int)

    fun onUserOffline(uid: Int, reason: Int)

    fun onUserJoined(uid: Int, elapsed: Int)
}
