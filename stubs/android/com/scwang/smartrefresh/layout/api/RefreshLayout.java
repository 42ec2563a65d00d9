/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.*, not served; the served 2.x
 * binaries need the old Android support library): the 1.x members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

/** The layout handed to the refresh and load-more listeners. */
public interface RefreshLayout {
}
