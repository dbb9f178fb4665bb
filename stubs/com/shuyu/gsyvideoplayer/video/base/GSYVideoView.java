// Stand-in for GSYVideoPlayer's video.base.GSYVideoView (com.shuyu.gsyvideoplayer): a FrameLayout
// that inflates getLayoutId() and keeps the playback state its subclasses read. No video is decoded:
// setUp stores the source, startPlayLogic moves the state to playing, onVideoPause to paused, and
// the position follows the clock while playing.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;

/**
 * Subclasses supply the layout through getLayoutId, which is inflated at construction unless it is
 * 0. State and position change only through the methods below.
 */
public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected long mCurrentPosition;
    protected long mSeekOnStart;
    protected boolean mCache;
    protected File mCachePath;
    protected String mTitle = "";
    protected String mUrl;
    protected boolean mIfCurrentIsFullscreen;
    private long playingSince;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
    }

    public abstract int getLayoutId();

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        mCurrentPosition = 0;
        onStateChanged();
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /**
     * The state goes straight to playing, without the preparing state the library passes through
     * while its player loads the media. The position starts at the seek value, which is then
     * cleared.
     */
    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        getGSYVideoManager().releaseMediaPlayer();
        getGSYVideoManager().setCurrentPlayer(this);
        mCurrentPosition = mSeekOnStart > 0 ? mSeekOnStart : 0;
        mSeekOnStart = 0;
        mCurrentState = CURRENT_STATE_PLAYING;
        playingSince = SystemClock.uptimeMillis();
        onStateChanged();
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentPosition += SystemClock.uptimeMillis() - playingSince;
            mCurrentState = CURRENT_STATE_PAUSE;
            onStateChanged();
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
            playingSince = SystemClock.uptimeMillis();
            onStateChanged();
        }
    }

    /** Called by the manager when it releases this player. */
    public void onRelease() {
        onVideoPause();
        mCurrentState = CURRENT_STATE_NORMAL;
        onStateChanged();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Lets the controls follow the state. */
    protected void onStateChanged() {
    }
}
