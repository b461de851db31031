// Stand-in for com.baoyz.swipemenulistview (swipe menu list library): fills the menu each row of a SwipeMenuListView offers.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
