// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer): no video renderer can be
// had here, so the manager only remembers the player that is playing and can release it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYVideoView current;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setCurrentPlayer(GSYVideoView player) {
        current = player;
    }

    /** Stops the playing player: it goes back to its normal (not started) state. */
    public void releaseMediaPlayer() {
        if (current != null) {
            current.onRelease();
            current = null;
        }
    }
}
