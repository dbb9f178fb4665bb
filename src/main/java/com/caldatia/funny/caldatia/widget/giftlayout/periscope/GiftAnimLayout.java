package com.caldatia.funny.caldatia.widget.giftlayout.periscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldatia.funny.caldatia.utils.ImageLoaderUtils;
import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.GiftModelI;
import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.UserInfoI;
import com.caldatia.funny.caldatia.widget.giftlayout.ui.StrokeTextView;
import com.hotlive.echat.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 礼物条动画: a vertical stack of gift bars (sender face, gift picture, "xN" count). Each
 * sender-and-gift pair (the key) has one bar: a repeated gift raises its count and keeps it up for
 * another showDuration; a bar whose time runs out plays the hide animation and is removed. At most
 * maxShowCount bars are up at once; further gifts wait in a queue (one entry per key) or, with
 * setThanQueueClearFirstAndNotAddQueue(true), push the oldest bar out. A bar whose count gets
 * acrossDValue or more ahead of the bottom bar moves to the bottom.
 */
public class GiftAnimLayout extends LinearLayout {

    public interface OnGiftBarFaceClick {
        void onClick(UserInfoI userInfo);
    }

    public interface KeyGenerationRuleHolder {
        String onRequestGenerationRule(GiftModelI giftModel, UserInfoI userInfo);
    }

    public interface GiftCallBack {
        /** A gift went into the wait queue because the maximum of bars is up. */
        void onAddWaitUnique(GiftModelI giftModel);

        /** A gift landed on the bar already up for its key. */
        void onFindExistGiftAnim(GiftModelI giftModel);

        /** A new bar is shown for the gift. */
        void onAddNewGift(GiftModelI giftModel);

        /** The gift's bar has gone. */
        void onGiftAnimOver(GiftModelI giftModel);

        /** The count to show after "x"; 0 or less counts the bar's gifts instead. */
        int onRequestShowGiftCount(GiftModelI giftModel, StrokeTextView tvValue);

        /** The view of a new bar; it holds the views GiftHolder looks up. */
        ViewGroup getGiftLayout(GiftAnimLayout giftAnimLayout);

        /** Loads the bar's pictures; false leaves it to the layout. */
        boolean onBindPic(UserInfoI userInfo, GiftModelI giftModel, GiftHolder giftHolder);
    }

    /**
     * The views of one bar: R.id.gift_face, R.id.gift_image and R.id.gift_count, or else the
     * bar's first and second ImageView and its first StrokeTextView.
     */
    public static class GiftHolder {
        public final ViewGroup itemView;
        public final ImageView ivFace;
        public final ImageView ivGift;
        public final StrokeTextView tvValue;

        GiftHolder(ViewGroup itemView) {
            this.itemView = itemView;
            List<ImageView> images = new ArrayList<>();
            List<StrokeTextView> texts = new ArrayList<>();
            collect(itemView, images, texts);
            ImageView face = itemView.findViewById(R.id.gift_face);
            ImageView gift = itemView.findViewById(R.id.gift_image);
            StrokeTextView value = itemView.findViewById(R.id.gift_count);
            ivFace = face != null ? face : images.size() > 0 ? images.get(0) : null;
            ivGift = gift != null ? gift : images.size() > 1 ? images.get(1) : null;
            tvValue = value != null ? value : texts.size() > 0 ? texts.get(0) : null;
        }

        private static void collect(ViewGroup group, List<ImageView> images, List<StrokeTextView> texts) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ImageView) {
                    images.add((ImageView) child);
                } else if (child instanceof StrokeTextView) {
                    texts.add((StrokeTextView) child);
                } else if (child instanceof ViewGroup) {
                    collect((ViewGroup) child, images, texts);
                }
            }
        }
    }

    /** One bar on screen; running it ends the bar's time. */
    private class GiftBar implements Runnable {
        final String key;
        final GiftHolder holder;
        final UserInfoI userInfo;
        GiftModelI giftModel;
        int count;
        boolean hiding;

        GiftBar(String key, GiftHolder holder, UserInfoI userInfo, GiftModelI giftModel) {
            this.key = key;
            this.holder = holder;
            this.userInfo = userInfo;
            this.giftModel = giftModel;
        }

        @Override
        public void run() {
            hideBar(this, true);
        }
    }

    private static class WaitingGift {
        final Context context;
        final String key;
        final UserInfoI userInfo;
        GiftModelI giftModel;

        WaitingGift(Context context, String key, UserInfoI userInfo, GiftModelI giftModel) {
            this.context = context;
            this.key = key;
            this.userInfo = userInfo;
            this.giftModel = giftModel;
        }
    }

    private final LinkedHashMap<String, GiftBar> showingBars = new LinkedHashMap<>();
    private final List<WaitingGift> waitList = new ArrayList<>();
    private OnGiftBarFaceClick onGiftBarFaceClick;
    private GiftCallBack giftCallBack;
    private KeyGenerationRuleHolder keyGenerationRuleHolder;
    private int maxShowCount = 3;
    private boolean mustAnimHide = true;
    private boolean allowAcrossAnimBug = true;
    private boolean thanQueueClearFirstAndNotAddQueue = false;
    private boolean thanMaxShowClearZero = true;
    private int acrossDValue = 1;
    private int hidenAnim = 0;
    private long showDuration = 4000;
    private boolean crossing;

    public GiftAnimLayout(Context context) {
        this(context, null);
    }

    public GiftAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setOnGiftBarFaceClick(OnGiftBarFaceClick onGiftBarFaceClick) {
        this.onGiftBarFaceClick = onGiftBarFaceClick;
    }

    public void setGiftAdapterAndCallBack(GiftCallBack giftCallBack) {
        this.giftCallBack = giftCallBack;
    }

    /** Bars up at once; 0 means no limit. */
    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    /** Whether a bar pushed out by a new one plays the hide animation (else it goes at once). */
    public void setMustAnimHide(boolean mustAnimHide) {
        this.mustAnimHide = mustAnimHide;
    }

    /** false: a gift that comes while a bar moves to the bottom waits for the move to end. */
    public void setAllowAcrossAnimBug(boolean allowAcrossAnimBug) {
        this.allowAcrossAnimBug = allowAcrossAnimBug;
    }

    /** true: with the maximum of bars up, the oldest bar makes room instead of the gift waiting. */
    public void setThanQueueClearFirstAndNotAddQueue(boolean thanQueueClearFirstAndNotAddQueue) {
        this.thanQueueClearFirstAndNotAddQueue = thanQueueClearFirstAndNotAddQueue;
    }

    /**
     * true: a queued gift waits for the oldest bar's time to run out; false: that bar's time is
     * cut to zero so the queue moves at once.
     */
    public void setThanMaxShowClearZero(boolean thanMaxShowClearZero) {
        this.thanMaxShowClearZero = thanMaxShowClearZero;
    }

    /** How far a bar's count must get ahead of the bottom bar's to take its place. */
    public void setAcrossDValue(int acrossDValue) {
        this.acrossDValue = acrossDValue;
    }

    public void setHidenAnim(@AnimRes int hidenAnim) {
        this.hidenAnim = hidenAnim;
    }

    public long getShowDuration() {
        return showDuration;
    }

    /** How long a bar stays up after its last gift, in ms. */
    public void setShowDuration(long showDuration) {
        this.showDuration = showDuration;
    }

    public void setKeyGenerationRuleHolder(KeyGenerationRuleHolder keyGenerationRuleHolder) {
        this.keyGenerationRuleHolder = keyGenerationRuleHolder;
    }

    public void addGift(final Context context, final UserInfoI userInfo, final GiftModelI giftModel) {
        if (!allowAcrossAnimBug && crossing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addGift(context, userInfo, giftModel);
                }
            }, 100);
            return;
        }
        String key = getKey(userInfo, giftModel);
        GiftBar bar = showingBars.get(key);
        if (bar != null) {
            continueBar(bar, giftModel);
            return;
        }
        if (maxShowCount > 0 && showingBars.size() >= maxShowCount) {
            GiftBar first = showingBars.values().iterator().next();
            if (thanQueueClearFirstAndNotAddQueue) {
                removeCallbacks(first);
                hideBar(first, mustAnimHide);
            } else {
                if (!thanMaxShowClearZero) {
                    removeCallbacks(first);
                    post(first);
                }
                addWaitUnique(new WaitingGift(context, key, userInfo, giftModel));
                if (giftCallBack != null) {
                    giftCallBack.onAddWaitUnique(giftModel);
                }
                return;
            }
        }
        if (giftCallBack != null) {
            giftCallBack.onAddNewGift(giftModel);
        }
        showNewBar(context, key, userInfo, giftModel);
    }

    private String getKey(UserInfoI userInfo, GiftModelI giftModel) {
        if (keyGenerationRuleHolder != null) {
            return keyGenerationRuleHolder.onRequestGenerationRule(giftModel, userInfo);
        }
        return giftModel.getGiftImage() + userInfo.getUserId();
    }

    private void addWaitUnique(WaitingGift gift) {
        for (WaitingGift waiting : waitList) {
            if (waiting.key.equals(gift.key)) {
                waiting.giftModel = gift.giftModel;
                return;
            }
        }
        waitList.add(gift);
    }

    private void showNewBar(Context context, String key, final UserInfoI userInfo, GiftModelI giftModel) {
        ViewGroup itemView = giftCallBack != null ? giftCallBack.getGiftLayout(this) : null;
        if (itemView == null) {
            return;
        }
        GiftHolder holder = new GiftHolder(itemView);
        final GiftBar bar = new GiftBar(key, holder, userInfo, giftModel);
        showingBars.put(key, bar);
        if (holder.ivFace != null) {
            holder.ivFace.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGiftBarFaceClick != null) {
                        onGiftBarFaceClick.onClick(userInfo);
                    }
                }
            });
        }
        boolean bound = giftCallBack.onBindPic(userInfo, giftModel, holder);
        if (!bound) {
            if (holder.ivFace != null) {
                ImageLoaderUtils.INSTANCE.loadImage(context, userInfo.getFace(), holder.ivFace);
            }
            if (holder.ivGift != null) {
                ImageLoaderUtils.INSTANCE.loadImage(context, giftModel.getGiftImage(), holder.ivGift);
            }
        }
        updateCount(bar, giftModel, false);
        addView(itemView);

        // Slides in from the left while fading in, then starts the bar's time.
        float distance = getResources().getDisplayMetrics().density * -100;
        AnimatorSet showAnim = new AnimatorSet();
        showAnim.playTogether(ObjectAnimator.ofFloat(itemView, "translationX", distance, 0f),
                ObjectAnimator.ofFloat(itemView, "alpha", 0.5f, 1f));
        showAnim.setDuration(400);
        showAnim.setInterpolator(new AccelerateInterpolator());
        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!bar.hiding) {
                    removeCallbacks(bar);
                    postDelayed(bar, showDuration);
                }
            }
        });
        showAnim.start();
    }

    private void continueBar(GiftBar bar, GiftModelI giftModel) {
        if (bar.hiding) {
            // Caught while leaving: the bar comes back.
            bar.hiding = false;
            bar.holder.itemView.clearAnimation();
            bar.holder.itemView.setAlpha(1f);
        }
        bar.giftModel = giftModel;
        if (giftCallBack != null) {
            giftCallBack.onFindExistGiftAnim(giftModel);
        }
        updateCount(bar, giftModel, true);
        removeCallbacks(bar);
        postDelayed(bar, showDuration);
        moveToBottomIfAhead(bar);
    }

    private void updateCount(GiftBar bar, GiftModelI giftModel, boolean animate) {
        int count = giftCallBack != null ? giftCallBack.onRequestShowGiftCount(giftModel, bar.holder.tvValue) : 0;
        bar.count = count > 0 ? count : bar.count + 1;
        if (bar.holder.tvValue != null) {
            bar.holder.tvValue.setText("x" + bar.count);
            if (animate) {
                ScaleAnimation scale = new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(300);
                bar.holder.tvValue.startAnimation(scale);
            }
        }
    }

    /**
     * A bar above the bottom one whose count is acrossDValue or more ahead of it moves to the
     * bottom, sliding down from where it was.
     */
    private void moveToBottomIfAhead(GiftBar bar) {
        View view = bar.holder.itemView;
        int index = indexOfChild(view);
        int last = getChildCount() - 1;
        if (index < 0 || index == last) {
            return;
        }
        GiftBar bottom = findBar(getChildAt(last));
        if (bottom == null || bar.count - bottom.count < acrossDValue) {
            return;
        }
        int oldTop = view.getTop();
        int newTop = getChildAt(last).getTop();
        removeView(view);
        addView(view);
        crossing = true;
        ObjectAnimator move = ObjectAnimator.ofFloat(view, "translationY", oldTop - newTop, 0f);
        move.setDuration(300);
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                crossing = false;
            }
        });
        move.start();
    }

    private GiftBar findBar(View view) {
        for (GiftBar bar : showingBars.values()) {
            if (bar.holder.itemView == view) {
                return bar;
            }
        }
        return null;
    }

    private void hideBar(final GiftBar bar, boolean animate) {
        if (bar.hiding) {
            return;
        }
        bar.hiding = true;
        if (!animate) {
            removeBar(bar);
            return;
        }
        Animation animation;
        if (hidenAnim != 0) {
            animation = AnimationUtils.loadAnimation(getContext(), hidenAnim);
        } else {
            animation = new android.view.animation.AlphaAnimation(1f, 0f);
            animation.setDuration(300);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bar.hiding) {
                    // Removing a view inside its own animation callback is not safe; do it next.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeBar(bar);
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bar.holder.itemView.startAnimation(animation);
    }

    private void removeBar(GiftBar bar) {
        if (showingBars.get(bar.key) != bar || !bar.hiding) {
            return;
        }
        removeCallbacks(bar);
        showingBars.remove(bar.key);
        bar.holder.itemView.clearAnimation();
        removeView(bar.holder.itemView);
        if (giftCallBack != null) {
            giftCallBack.onGiftAnimOver(bar.giftModel);
        }
        // The freed place goes to the longest-waiting gift.
        if (!waitList.isEmpty()) {
            WaitingGift next = waitList.remove(0);
            addGift(next.context, next.userInfo, next.giftModel);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (GiftBar bar : showingBars.values()) {
            removeCallbacks(bar);
        }
        super.onDetachedFromWindow();
    }
}
