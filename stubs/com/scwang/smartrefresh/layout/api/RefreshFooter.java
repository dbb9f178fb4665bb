// Stand-in for SmartRefreshLayout's api.RefreshFooter (com.scwang.smartrefresh.layout, v1): the
// view shown below the content while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshState state);

    void setNoMoreData(boolean noMoreData);
}
