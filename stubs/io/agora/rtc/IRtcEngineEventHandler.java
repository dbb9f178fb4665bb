// Stand-in for Agora's IRtcEngineEventHandler (io.agora.rtc): the engine's callbacks, all empty.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /**
     * Only totalDuration is kept here; Agora's RtcStats carries many more figures.
     */
    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onError(int err) {
    }
}
