// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout, v1): a small
// working pull-to-refresh layout holding one content view between a header and a footer. Pulling
// the content down past the header's height (or autoRefresh) calls the refresh listener; pulling up
// at the end of the content (or scrolling to the end while auto load-more is on, or autoLoadMore)
// calls the load-more listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;

    /** Offset of the content: positive while pulled down, negative while pulled up. */
    private int spinner;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int partHeight;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        partHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ---- setup ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    /** A header or footer declared as a child is used as such; the first other child is the content. */
    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (header == null) header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                if (footer == null) footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, partHeight));
        }
        if (footer == null) {
            footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, partHeight));
            footer.setNoMoreData(noMoreData);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentHeight = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        int partWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int partSpec = MeasureSpec.makeMeasureSpec(partHeight, MeasureSpec.EXACTLY);
        if (header != null) header.getView().measure(partWidth, partSpec);
        if (footer != null) footer.getView().measure(partWidth, partSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, contentHeight) : contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + spinner;
        int bottom = top;
        if (content != null) {
            bottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), bottom);
        }
        if (header != null) {
            View v = header.getView();
            v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(left, bottom, left + v.getMeasuredWidth(), bottom + v.getMeasuredHeight());
        }
    }

    // ---- touch: pull down to refresh, pull up to load more ----

    private boolean canPullDown() {
        return enableRefresh && !refreshing && !loading && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && !refreshing && !loading && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp()))) {
                    dragging = true;
                }
                if (dragging) {
                    // The pull offset is half the finger travel with no upper limit. The library's
                    // layout instead damps the pull more and more once it passes the header's
                    // height.
                    int offset = (int) (dy / 2);
                    if (offset > 0 && canPullDown()) {
                        header.onStateChanged(offset >= partHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (offset < 0 && canPullUp()) {
                        footer.onStateChanged(-offset >= partHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    } else {
                        offset = 0;
                    }
                    moveSpinner(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (spinner >= partHeight) {
                        startRefresh();
                    } else if (-spinner >= partHeight) {
                        startLoadMore();
                    } else {
                        moveSpinner(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * The content jumps straight to the new offset through requestLayout, with no animation. The
     * library's layout animates the content back to rest or to the open header.
     */
    private void moveSpinner(int offset) {
        if (spinner != offset) {
            spinner = offset;
            requestLayout();
        }
    }

    /** Scrolling the content to its end loads more while auto load-more is on. */
    private void onContentScrolled() {
        if (enableAutoLoadMore && canPullUp() && content.canScrollVertically(-1)) {
            startLoadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.onStateChanged(RefreshState.Refreshing);
        footer.onStateChanged(RefreshState.Refreshing);
        moveSpinner(partHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        footer.onStateChanged(RefreshState.Loading);
        moveSpinner(-partHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    // ---- the API the app calls ----

    /** Starts a refresh as if the user had pulled, once the layout's queue runs. */
    public boolean autoRefresh() {
        // The call always returns true. The refresh starts on the next pass of the queue with no
        // animation, and setEnableRefresh is ignored. The library returns false and starts nothing
        // when refresh is disabled or the layout is not idle.
        post(() -> {
            ensureParts();
            if (!refreshing && !loading) {
                startRefresh();
            }
        });
        return true;
    }

    /** Starts a load-more as if the user had pulled up at the end, once the layout's queue runs. */
    public boolean autoLoadMore() {
        // The call always returns true, even when it starts no load-more. The library reports
        // whether the load-more actually began.
        post(() -> {
            ensureParts();
            if (!refreshing && !loading && enableLoadMore && !noMoreData) {
                startLoadMore();
            }
        });
        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Enables loading more when the content is scrolled to its end. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Enables pull-down refresh. */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Enables load-more. */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    /** Marks that there is no more data: the footer says so and load-more stops until cleared. */
    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (footer != null) {
            footer.setNoMoreData(noMore);
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Finishes the refresh now, successfully. */
    public SmartRefreshLayout finishRefresh() {
        // The header shows the finish label and the content closes in the same call. The library
        // keeps the header open a little longer, so that the refresh and its result stay on screen
        // briefly.
        endRefresh(true);
        return this;
    }

    /** Finishes the refresh after delayed ms. */
    public SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(() -> endRefresh(success), Math.max(0, delayed));
        return this;
    }

    /** Finishes the load-more now, successfully. */
    public SmartRefreshLayout finishLoadMore() {
        endLoadMore(true, false);
        return this;
    }

    /** Finishes the load-more now. */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        endLoadMore(success, false);
        return this;
    }

    /** Finishes the load-more after delayed ms; noMore also marks that there is no more data. */
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, boolean noMore) {
        postDelayed(() -> endLoadMore(success, noMore), Math.max(0, delayed));
        return this;
    }

    private void endRefresh(boolean success) {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header.onStateChanged(success ? RefreshState.RefreshFinish : RefreshState.RefreshFailed);
        footer.onStateChanged(RefreshState.None);
        moveSpinner(0);
    }

    private void endLoadMore(boolean success, boolean noMore) {
        if (noMore) {
            setNoMoreData(true);
        }
        if (!loading) {
            return;
        }
        loading = false;
        footer.onStateChanged(success ? RefreshState.LoadFinish : RefreshState.LoadFailed);
        moveSpinner(0);
    }
}
