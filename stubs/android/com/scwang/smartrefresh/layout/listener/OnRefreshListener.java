/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.*, not served; the served 2.x
 * binaries need the old Android support library): the 1.x members the app calls.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
