/*
 * Turns a RecyclerView's free scrolling into page-by-page snapping, where a page is one
 * RecyclerView width or height. Scroll callbacks add every dx and dy to totalX and totalY, and the
 * touch listener stores those totals as the page start on the first event of each gesture. When a
 * drag settles, the scroll listener passes a fling of ±1000 or 0 to the fling listener. The fling
 * listener turns any fling into a 300 ms animation to the start page, the next page or the
 * previous page. When the animation ends, the page listener is told the current page and the page
 * start moves to the new offset.
 */
package com.caldatia.funny.caldatia.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class PagingScrollHelper {

    enum Orientation{HORIZONTAL, VERTICAL, NULL};

    /**
     * Null until attachToRecyclerView; reset and the listeners use it without a check.
     */
    RecyclerView recyclerView = null;
    onPageChangeListener pageChangeListener;

    private ScrollListener scrollListener = new ScrollListener();
    private FlingListener flingListener = new FlingListener();


    /**
     * Running scroll offsets built only from onScrolled deltas; all page maths divides them by the
     * view's size.
     */
    private int totalY = 0;
    private int totalX = 0;
    // 当前页开始时的滚动位置
    int pageStartY = 0;
    int pageStartX = 0;

    private Orientation orientation = Orientation.HORIZONTAL;
    ValueAnimator scrollAnimator = null;

    private TouchListener touchListener = new TouchListener();
    private boolean isDragIdle = true;


    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        } else {
            this.recyclerView = recyclerView;
            // Each setter keeps a single listener, so any fling, scroll or touch listener set
            // earlier on the view is replaced.
            recyclerView.setOnFlingListener(flingListener);
            recyclerView.setOnScrollListener(scrollListener);
            recyclerView.setOnTouchListener(touchListener);
            reset();
        }
    }

    public void reset() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager != null) {
            // Vertical wins when both directions can scroll. The totals return to zero, so the
            // list is taken to be at offset zero.
            if (layoutManager.canScrollVertically()) {
                orientation = Orientation.VERTICAL;
            } else if (layoutManager.canScrollHorizontally()) {
                orientation = Orientation.HORIZONTAL;
            } else {
                orientation = Orientation.NULL;
            }
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
            }
            pageStartY = totalY = 0;
            pageStartX = totalX = 0;
        }
    }

    /**
     * 平滑滚动到第 page 页
     * @param page 页码，从 0 开始
     */
    public void smoothScrollToPage(int page) {
        // 该函数没有 flingListener.onFling() 方法调用是不能运行成功的
        if (scrollAnimator == null) {
            // Creating the animator through onFling(0, 0) starts a snap back to the start page;
            // its values are replaced just below.
            flingListener.onFling(0, 0);
        }

        if (scrollAnimator != null) {
            int start = orientation == Orientation.VERTICAL ? totalY : totalX;
            int end = orientation == Orientation.VERTICAL ? recyclerView.getHeight(): recyclerView.getWidth();

            // For example, page 2 at width 1080 targets x 2160.
            end *= page;
            if (start != end) {
                scrollAnimator.setIntValues(start, end);
                scrollAnimator.start();
            }
        }
    }

    /**
     *
     * @return 获取当前页的索引
     */
    private int getCurrentPage() {
        // A zero size before layout would divide by zero, so page 0 is returned instead.
        if (recyclerView.getHeight() == 0 || recyclerView.getWidth() == 0) {
            return 0;
        }

        // Integer division floors the offset; for example, totalX 1500 at width 1080 is page 1.
        return orientation == Orientation.VERTICAL ?
                totalY / recyclerView.getHeight(): totalX / recyclerView.getWidth();
    }

    /**
     * 用户开始拖动时页面索引
     * @return 页码
     */
    private int getStartPage() {
        if (recyclerView.getHeight() == 0 || recyclerView.getWidth() == 0) {
            return 0;
        }
        return orientation == Orientation.VERTICAL ?
                pageStartY / recyclerView.getHeight() : pageStartX / recyclerView.getWidth();
    }

    /**
     * 页面改变回调函数
     * @param listener 回调函数
     */
    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public class FlingListener extends RecyclerView.OnFlingListener {

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // With neither direction scrollable, returning false leaves the fling to RecyclerView.
            if (orientation == Orientation.NULL) {
                return false;
            }

            // The target counts from the page where the gesture began, so one fling moves at most
            // one page.
            int currentPage = getStartPage();
            int start, end;
            if (orientation == Orientation.VERTICAL) {
                start = totalY;
                if (velocityY < 0) {
                    currentPage --;

                } else if (velocityY > 0) {
                    currentPage ++;
                }

                end = currentPage * recyclerView.getHeight();

            } else {
                start = totalX;
                if (velocityX < 0) {
                    currentPage --;
                } else if (velocityX > 0) {
                    currentPage ++;
                }

                end = currentPage * recyclerView.getWidth();
            }

            // Only negative targets are clamped; for example, a backward fling on page 0 gives
            // -1080, which becomes 0.
            end = end < 0 ? 0: end;

            if (scrollAnimator == null) {
                scrollAnimator = new ValueAnimator();
                scrollAnimator = ValueAnimator.ofInt(start, end);
                scrollAnimator.setDuration(300);

                scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame scrolls by the gap between the animated value and the tracked
                        // total, and onScrolled then closes that gap.
                        int value = (int) animation.getAnimatedValue();

                        if (orientation == Orientation.VERTICAL) {
                            int add = value - totalY;
                            recyclerView.scrollBy(0, add);

                        } else {
                            int add = value - totalX;
                            recyclerView.scrollBy(add, 0);
                        }
                    }
                });

                scrollAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageChange(getCurrentPage());
                        }
                        // Leftover scrolling stops, and the reached offset becomes the page start
                        // for the next gesture.
                        recyclerView.stopScroll();
                        pageStartY = totalY;
                        pageStartX = totalX;
                    }
                });
            } else {
                // A running animation is cancelled and retargeted from the current offset, reusing
                // the same animator.
                scrollAnimator.cancel();
                scrollAnimator.setIntValues(start, end);
            }

            scrollAnimator.start();
            // Returning true consumes the fling, so RecyclerView does not run its own.
            return true;
        }
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && orientation != Orientation.NULL) {
                int launchX = 0;
                int launchY = 0;



                if (orientation == Orientation.VERTICAL) {

                    // A drag past half a page turns the page. For example, with width 1080 and
                    // start 0, total 600 exceeds 540 and snaps to 1080, while 500 snaps back to 0.
                    if (Math.abs(totalY - pageStartY) > recyclerView.getHeight() / 2) {
                        launchY =  (totalY - pageStartY) < 0 ? -1000: 1000;
                    }
                } else {
                    if (Math.abs(totalX - pageStartX) > recyclerView.getWidth() / 2) {
                        launchX = (totalX - pageStartX) < 0 ? -1000: 1000;
                    }
                }

                flingListener.onFling(launchX, launchY);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            totalY += dy;
            totalX += dx;
        }
    }

    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first event after an up or cancel records the start, so later moves in the
            // same gesture keep it.
            if (isDragIdle) {
                isDragIdle = false;
                pageStartY = totalY;
                pageStartX = totalX;
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isDragIdle = true;
            }

            // Returning false lets RecyclerView handle the touch as usual.
            return false;
        }
    }

    public interface onPageChangeListener {
        void onPageChange(int index);
    }
}
