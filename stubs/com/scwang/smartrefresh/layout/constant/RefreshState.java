// Stand-in for SmartRefreshLayout's constant.RefreshState (com.scwang.smartrefresh.layout, v1): the
// states the layout reports to its header and footer.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    RefreshFailed,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish,
    LoadFailed
}
