// Stand-in for the SmartRefreshLayout library (not served here): the states the screens read.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
