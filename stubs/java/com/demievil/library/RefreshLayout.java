// Stand-in for com.demievil.library.RefreshLayout (pull-to-refresh + load-more layout): a SwipeRefreshLayout
// that calls its OnLoadListener when the list given to setChildView is scrolled to its last row.
package com.demievil.library;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    private int mScrollState = SCROLL_STATE_IDLE;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    // The pull-down gesture only starts when the list itself is at its top.
    @Override
    public boolean canChildScrollUp() {
        if (mListView != null)
            return ViewCompat.canScrollVertically(mListView, -1);
        return super.canChildScrollUp();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState != SCROLL_STATE_IDLE)
            loadIfAtEnd();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll the user makes asks for more; laying out a short list does not.
        if (mScrollState != SCROLL_STATE_IDLE)
            loadIfAtEnd();
    }

    private void loadIfAtEnd() {
        if (mOnLoadListener == null || mLoading || isRefreshing() || mListView == null)
            return;
        int rows = mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        if (rows <= 0 || mListView.getLastVisiblePosition() < mListView.getCount() - 1
                - mListView.getFooterViewsCount())
            return;
        setLoading(true);
        mOnLoadListener.onLoad();
    }
}
