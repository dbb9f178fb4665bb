// Stand-in for Agora's RtcEngine (io.agora.rtc): no camera, video device or media server can be had
// here. The engine keeps the channel it joined and calls its event handler back on the main thread
// as a live engine would: joinChannel -> onJoinChannelSuccess, leaveChannel -> onLeaveChannel.
// A remote user appears only through remoteUserJoined / remoteUserLeft, which a run or test calls.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static RtcEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int localUid;
    private long joinedAt;
    private VideoCanvas localCanvas;
    private IVideoSink localRenderer;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int setLocalVideoRenderer(IVideoSink render) {
        localRenderer = render;
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    /** Joins the channel; uid 0 lets the engine pick one. Reports onJoinChannelSuccess. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        localUid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff) | 1;
        joinedAt = SystemClock.elapsedRealtime();
        final int uid = localUid;
        mainHandler.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        return 0;
    }

    /** Leaves the channel; reports onLeaveChannel. */
    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        mainHandler.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    // ---- the other side of the channel: only a run or a test calls these ----

    /** A remote user joins the engine's channel and its first video frame arrives. */
    public static void remoteUserJoined(final int uid) {
        final RtcEngine engine = instance;
        if (engine == null || engine.channel == null) {
            return;
        }
        engine.mainHandler.post(() -> {
            engine.handler.onUserJoined(uid, 0);
            engine.handler.onFirstRemoteVideoDecoded(uid, 640, 360, 0);
        });
    }

    /** A remote user leaves the engine's channel (reason 0: quit). */
    public static void remoteUserLeft(final int uid) {
        final RtcEngine engine = instance;
        if (engine == null || engine.channel == null) {
            return;
        }
        engine.mainHandler.post(() -> engine.handler.onUserOffline(uid, Constants.USER_OFFLINE_QUIT));
    }
}
