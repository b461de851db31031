// Stand-in for com.baoyz.swipemenulistview (swipe menu list library): a ListView whose rows show, when swiped to
// the left, the menu items its SwipeMenuCreator makes; a swipe to the right or a chosen item closes the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        // Returns true to keep the menu open.
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mOpenPosition = INVALID_POSITION;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mMenuCreator == null)
            return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(ev.getY() - mDownY)) {
                    // A sideways swipe: the list and its row no longer see this gesture
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping)
                    return true;
                break;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    if (ev.getX() < mDownX)
                        openMenu(pointToPosition((int) mDownX, (int) mDownY));
                    else
                        closeMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void openMenu(int listPosition) {
        if (listPosition == INVALID_POSITION)
            return;
        View child = getChildAt(listPosition - getFirstVisiblePosition());
        if (!(child instanceof MenuRow))
            return;
        closeMenu();
        MenuRow row = (MenuRow) child;
        mOpenPosition = row.position;
        // The menu just appears on release, unlike the library, which slides the row open under
        // the finger.
        row.menuView.setVisibility(VISIBLE);
    }

    private void closeMenu() {
        mOpenPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow)
                ((MenuRow) child).menuView.setVisibility(GONE);
        }
    }

    private void onMenuItemClick(MenuRow row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen)
            closeMenu();
    }

    // A row: the adapter's own view, then its menu (hidden until the row is swiped).
    private class MenuRow extends LinearLayout {
        View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int position;

        MenuRow(Context context, View content) {
            super(context);
            setOrientation(HORIZONTAL);
            menu = new SwipeMenu(context);
            // The menu gets no view type, unlike the library's SwipeMenu, which carries the row's
            // view type.
            mMenuCreator.create(menu);
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setGravity(Gravity.CENTER);
                Drawable bg = item.getBackground();
                if (bg != null)
                    ViewCompat.setBackground(button, bg.getConstantState() != null ? bg.getConstantState().newDrawable() : bg);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                menuView.addView(button, new LayoutParams(item.getWidth() > 0 ? item.getWidth()
                        : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            setContent(content);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            if (view == content)
                return;
            if (content != null)
                removeView(content);
            content = view;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            addView(view, 0, new LayoutParams(0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mMenuCreator == null)
                return mAdapter.getView(position, convertView instanceof MenuRow ? null : convertView, parent);
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContent(mAdapter.getView(position, row.content, parent));
            } else {
                row = new MenuRow(getContext(), mAdapter.getView(position, convertView, parent));
            }
            row.position = position;
            row.menuView.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
