/*
 * Shrinks an activity's content view to the visible window area while the soft keyboard or another
 * window covers part of it. The static entry point builds an instance that registers a global
 * layout listener on the first child of the content frame. On each layout pass the listener
 * measures the visible display frame. When that frame has changed, it rewrites the child's frame
 * layout height and requests a new layout. The listener holds the only reference to the instance.
 */
package com.caldatia.funny.caldatia.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeHelper {

    /**
     * The instance is not returned. Call this after setContentView so the content frame already
     * has a child.
     */
    public static void assist(Activity activity, int offset) {
        new KeyboardResizeHelper(activity, offset);
    }


    private View contentView;
    /**
     * Starts at 0, so the first layout pass resizes unless visible height plus offset is also 0.
     */
    private int previousHeight;
    private FrameLayout.LayoutParams frameParams;


    private KeyboardResizeHelper(Activity activity, final int offset) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeForKeyboard(offset);
                    }
                }
        );
        this.frameParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    // Limits the content height to the visible area while something covers more than a quarter of the root view.
    private void resizeForKeyboard(int offset) {
        // The offset is added before the comparison, so a positive offset makes the covered area
        // look smaller.
        int visibleHeight = getVisibleHeight() + offset;
        if (visibleHeight != previousHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // Example with a root height of 1920: visible 1000 gives a difference of 920, which
            // exceeds 480, so the height becomes 1000. Visible 1800 gives a difference of 120, so
            // the height returns to 1920.
            if (heightDifference > (rootViewHeight / 4)) {
                frameParams.height = rootViewHeight - heightDifference;
            } else {
                frameParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            previousHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // This is the height of the window part not hidden by system windows such as the keyboard.
        return rect.bottom - rect.top;
    }


}
