// Stand-in for SmartRefreshLayout's api.DefaultRefreshHeaderCreator (com.scwang.smartrefresh.layout,
// v1): builds the header of every SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
