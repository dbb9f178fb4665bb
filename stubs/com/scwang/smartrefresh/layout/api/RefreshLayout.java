// Stand-in for SmartRefreshLayout's api.RefreshLayout (com.scwang.smartrefresh.layout, v1): the
// layout as its listeners and header/footer creators receive it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();
}
