// Replacement for SmartRefreshLayout 1.x (RefreshLayout): only the members this app calls.
package com.scwang.smartrefresh.layout.api

/** The layout handed to the refresh and load-more listeners. */
interface RefreshLayout
