/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.*, not served; the served 2.x
 * binaries need the old Android support library): the 1.x members the app calls.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading,
    /** The second floor above the header; this stand-in has none, so it is never reached. */
    TwoLevel
}
