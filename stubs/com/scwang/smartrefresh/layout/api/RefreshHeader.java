// Stand-in for SmartRefreshLayout's api.RefreshHeader (com.scwang.smartrefresh.layout, v1): the
// view shown above the content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshState state);
}
