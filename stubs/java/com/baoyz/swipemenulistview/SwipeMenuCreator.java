// Stand-in for the SwipeMenuListView library (not served here): fills the menu of a row view type.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
