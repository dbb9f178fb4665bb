/*
 * Extends the GSY standard player with its own layout, a row of action buttons exposed as public
 * fields, and a quality menu that swaps the playing URL. Tapping the size label opens a popup
 * whose three items map to indices 0, 1 and 2 of urlList. switchPlayUrl then pauses, remembers the
 * position and releases the media player; half a second later it sets up the chosen URL and seeks
 * back. When the superclass opens fullscreen it builds a second instance of this class, and the
 * override keeps that instance, gives it the same urlList object and copies the progress-bar
 * drawables and colours to it.
 */
package com.caldatia.funny.caldatia.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.hotlive.echat.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.ArrayList;
import java.util.List;

public class MyStandardGSYVideoPlayer extends StandardGSYVideoPlayer {

    private ImageView loadingImage;
    private View backgroundView;
    public TextView switchSize;
    public LinearLayout settingLayout;
    public LinearLayout thumbUpLayout;
    public LinearLayout collectLayout;
    public LinearLayout shareLayout;
    public LinearLayout giftLayout;
    public ImageView thumbUpImage;
    public ImageView collectImage;
    public MyStandardGSYVideoPlayer fullScreenPlayer;

    /**
     * Quality URLs indexed by menu choice: 0 is 360p, 1 is 480p and 2 is 720p. A switch needs at
     * least one more entry than the chosen index, or get throws.
     */
    private List<String> urlList = new ArrayList<>();

    public MyStandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);

        // Views are looked up before listeners are added because initListeners uses switchSize.
        initViews();
        initListeners();
    }

    public MyStandardGSYVideoPlayer(Context context) {
        super(context);

        initViews();
        initListeners();
    }



    public MyStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        initListeners();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id that initViews looks up; a missing one leaves its field
        // null, and a null switchSize makes initListeners throw.
        return R.layout.video_layout_standard;
    }

    private void initViews() {
        loadingImage = (ImageView) findViewById(R.id.loadingImage);
        backgroundView = findViewById(R.id.background);

        switchSize = (TextView)findViewById(R.id.switchSize);
        settingLayout = (LinearLayout)findViewById(R.id.ly_setting);
        thumbUpLayout = (LinearLayout)findViewById(R.id.ly_thumbUp);
        collectLayout = (LinearLayout)findViewById(R.id.ly_collect);
        shareLayout = (LinearLayout)findViewById(R.id.ly_share);
        giftLayout = (LinearLayout)findViewById(R.id.ly_gift);

        thumbUpImage = (ImageView)findViewById(R.id.img_thumbUp);
        collectImage = (ImageView)findViewById(R.id.img_collect);
    }

    private void initListeners() {
        switchSize.setOnClickListener(v -> showSwitchMenu(v));
    }

    private void showSwitchMenu(View v) {
        urlList = getUrlList();

        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.layout_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.switch_360) {
                switchSize.setText("360p");
                // The label changes before the switch, so it also changes when switchPlayUrl does
                // nothing because the player is neither playing nor paused.
                switchPlayUrl(0, urlList);
            } else if (item.getItemId() == R.id.switch_480) {
                switchSize.setText("480p");
                switchPlayUrl(1, urlList);
            } else if (item.getItemId() == R.id.switch_720) {
                switchSize.setText("720p HD");
                switchPlayUrl(2, urlList);
            } else {
                return false;
            }

            return true;
        });
        popupMenu.show();
    }

    public void switchPlayUrl(int type, List<String> urlList) {
        // Only a playing or paused video is switched; in any other state the call has no effect.
        if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING || mCurrentState == GSYVideoView.CURRENT_STATE_PAUSE) {
            String url = urlList.get(type);

            onVideoPause();
            // The position is read after pausing and before the release, so the new source can
            // resume from it.
            final long currentPosition = mCurrentPosition;
            getGSYVideoManager().releaseMediaPlayer();
            cancelProgressTimer();
            hideAllWidget();

            // The Handler posts to the calling thread's looper. The lambda runs 500 ms after the
            // release and reads mCache, mCachePath and mTitle at that later time.
            new Handler().postDelayed(() ->{
                setUp(url, mCache, mCachePath, mTitle);
                // The restarted video begins where the old one stopped; for example, a pause at
                // 42000 ms resumes at 42000 ms.
                setSeekOnStart(currentPosition);
                startPlayLogic();
                cancelProgressTimer();
                hideAllWidget();
            }, 500);
        }
    }

    public ImageView getImageLoading() {
        return loadingImage;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        MyStandardGSYVideoPlayer fullPlayer = (MyStandardGSYVideoPlayer) super
                .startWindowFullscreen(context, actionBar, statusBar);

        setFullScreenPlayer(fullPlayer);
        // Both players share one list object, so edits to its contents show in both. setUrlList on
        // either player replaces only that player's reference.
        fullPlayer.urlList = urlList;
        copyProgressStyle(fullPlayer);

        return fullPlayer;
    }

    private void copyProgressStyle(MyStandardGSYVideoPlayer fullPlayer) {
        if (mBottomProgressDrawable != null) {
            fullPlayer.setBottomProgressBarDrawable(mBottomProgressDrawable);
        }

        if (mBottomShowProgressDrawable != null && mBottomShowProgressThumbDrawable != null) {
            fullPlayer.setBottomShowProgressBarDrawable(mBottomShowProgressDrawable,
                    mBottomShowProgressThumbDrawable);
        }

        if (mVolumeProgressDrawable != null) {
            fullPlayer.setDialogVolumeProgressBar(mVolumeProgressDrawable);
        }

        if (mDialogProgressBarDrawable != null) {
            fullPlayer.setDialogProgressBar(mDialogProgressBarDrawable);
        }

        if (mDialogProgressHighLightColor >= 0 && mDialogProgressNormalColor >= 0) {
            fullPlayer.setDialogProgressColor(mDialogProgressHighLightColor, mDialogProgressNormalColor);
        }
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public void setFullScreenPlayer(MyStandardGSYVideoPlayer fullPlayer) {
        this.fullScreenPlayer = fullPlayer;
    }

    public MyStandardGSYVideoPlayer getFullScreenPlayer() {
        return fullScreenPlayer;
    }
}
