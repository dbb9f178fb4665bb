// Stand-in for SmartRefreshLayout's footer.ClassicsFooter (com.scwang.smartrefresh.layout, v1): a
// text footer. Its labels are the static fields the app sets (names as the app calls them):
// a pull up, b_3 release, c_3 loading, d refreshing, e finished, f failed, g no more data.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public static String a = "Pull up to load more";
    public static String b_3 = "Release to load more";
    public static String c_3 = "Loading...";
    public static String d = "Refreshing...";
    public static String e = "Load finished";
    public static String f = "Load failed";
    public static String g = "No more data";

    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(a);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void onStateChanged(RefreshState state) {
        if (noMoreData) {
            setText(g);
            return;
        }
        switch (state) {
            case ReleaseToLoad: setText(b_3); break;
            case Loading: setText(c_3); break;
            case Refreshing: setText(d); break;
            case LoadFinish: setText(e); break;
            case LoadFailed: setText(f); break;
            default: setText(a); break;
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        setText(noMoreData ? g : a);
    }
}
