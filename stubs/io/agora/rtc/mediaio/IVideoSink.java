// Stand-in for Agora's mediaio.IVideoSink (io.agora.rtc): a custom renderer that consumes video frames.
package io.agora.rtc.mediaio;

import java.nio.ByteBuffer;

public interface IVideoSink {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();

    int getPixelFormat();

    void consumeByteArrayFrame(byte[] data, int pixelFormat, int width, int height, int rotation, long timestamp);

    void consumeByteBufferFrame(ByteBuffer buffer, int pixelFormat, int width, int height, int rotation, long timestamp);

    void consumeTextureFrame(int textureId, int pixelFormat, int width, int height, int rotation, long timestamp, float[] matrix);

    long getEGLContextHandle();
}
