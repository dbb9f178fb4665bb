// Stand-in for SmartRefreshLayout's api.DefaultRefreshFooterCreator (com.scwang.smartrefresh.layout,
// v1): builds the footer of every SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
