// Stand-in for SmartRefreshLayout's header.ClassicsHeader (com.scwang.smartrefresh.layout, v1): a
// text header. Its labels are the static fields the app sets (names as the app calls them):
// a pull down, b_3 refreshing, c_3 loading, d release, e finished, f failed, g last update.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsHeader extends TextView implements RefreshHeader {
    public static String a = "Pull down to refresh";
    public static String b_3 = "Refreshing...";
    public static String c_3 = "Loading...";
    public static String d = "Release to refresh";
    public static String e = "Refresh finished";
    public static String f = "Refresh failed";
    public static String g = "Last update";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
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
        switch (state) {
            case ReleaseToRefresh: setText(d); break;
            case Refreshing: setText(b_3); break;
            case RefreshFinish: setText(e); break;
            case RefreshFailed: setText(f); break;
            default: setText(a); break;
        }
    }
}
