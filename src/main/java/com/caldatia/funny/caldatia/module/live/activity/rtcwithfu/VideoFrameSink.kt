/*
 * Agora IVideoSink whose lifecycle hooks report success and do no work, and whose byte-array,
 * byte-buffer and texture frames are all discarded unread.
 */
package com.caldatia.funny.caldatia.module.live.activity.rtcwithfu

import io.agora.rtc.mediaio.IVideoSink
import java.nio.ByteBuffer

/**
 * Not implemented,
 */
class VideoFrameSink : IVideoSink {
    /**
     * Returning true from onInitialize and onStart reports success to the caller even though
     * nothing is set up.
     */
    override fun onInitialize(): Boolean {
        return true
    }

    override fun onStart(): Boolean {
        return true
    }

    override fun onStop() {

    }

    override fun onDispose() {

    }

    override fun getBufferType(): Int {
        return 0
    }

    override fun getPixelFormat(): Int {
        return 0
    }

    /**
     * Each consume method returns without touching its frame, so nothing is rendered or kept.
     */
    override fun consumeByteArrayFrame(data: ByteArray, pixelFormat: Int, width: Int, height: Int, rotation: Int, timestamp: Long) {

    }

    override fun consumeByteBufferFrame(buffer: ByteBuffer, pixelFormat: Int, width: Int, height: Int, rotation: Int, timestamp: Long) {

    }

    override fun consumeTextureFrame(textureId: Int, pixelFormat: Int, width: Int, height: Int, rotation: Int, timestamp: Long, matrix: FloatArray) {

    }

    override fun getEGLContextHandle(): Long {
        return 0L
    }
}
