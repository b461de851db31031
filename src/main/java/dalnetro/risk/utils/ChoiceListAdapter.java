/*
 * Adapts a list or array of items to an AdapterView whose rows are each wrapped in a ChoiceLayout,
 * a FrameLayout that implements Checkable so the list's choice mode can mark rows checked. getView
 * builds a wrapper once per recycled row, inflates the subclass layout into it, records the view
 * that mirrors the checked state, and lets the subclass cache child views through holdView.
 * bindData then runs for every position. The list passes checked state into setChecked, which
 * pushes it to the recorded view and to the row background.
 */
package dalnetro.risk.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

// 单选列表的适配器：每行包在ChoiceLayout里，由ListView的选择模式驱动选中状态
public abstract class ChoiceListAdapter<T> extends BaseAdapter {
    private Context mContext;
    private int mLayoutId;
    private List<T> mData;
    private int mCheckedViewId;

    public ChoiceListAdapter(Context context, int layoutId, List<T> data, int checkedViewId) {
        mContext = context;
        mLayoutId = layoutId;
        mData = data;
        mCheckedViewId = checkedViewId;
    }

    /**
     * Arrays.asList wraps the array rather than copying it, so later writes to the array show up
     * in the adapter's data.
     */
    public ChoiceListAdapter(Context context, int layoutId, T[] data, int checkedViewId) {
        this(context, layoutId, Arrays.asList(data), checkedViewId);
    }

    protected abstract void holdView(ChoiceLayout view);

    protected abstract void bindData(ChoiceLayout view, int position, T data);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is taken to be a ChoiceLayout built by an earlier call. holdView runs
        // only when a fresh wrapper is built, so bindData must set every field on each call.
        ChoiceLayout layout = (ChoiceLayout) convertView;
        if (layout == null) {
            layout = new ChoiceLayout(mContext);
            LayoutInflater.from(mContext).inflate(mLayoutId, layout, true);
            // The view found here later receives the checked state; an id not in the layout leaves
            // it null, and only the background then changes.
            layout.mCheckedView = layout.findViewById(mCheckedViewId);
            holdView(layout);
        }
        bindData(layout, position, getItem(position));
        return layout;
    }

    public static class ChoiceLayout extends FrameLayout implements Checkable {
        /**
         * Filled by hold, so that get can skip the tree search for ids cached once in holdView.
         */
        private SparseArray<View> mViews = new SparseArray<View>();
        private View mCheckedView;
        private boolean mChecked;
        private boolean mForceChecked;

        public ChoiceLayout(Context context) {
            super(context);
        }

        public void hold(int id) {
            mViews.put(id, findViewById(id));
        }

        public View get(int id) {
            View view = mViews.get(id);
            // Ids never passed to hold are still found, through a fresh findViewById on each call.
            return view != null ? view : findViewById(id);
        }

        // 强制选中，ListView取消选中时也保持
        public void setForceChecked(boolean forceChecked) {
            mForceChecked = forceChecked;
            setChecked(forceChecked);
        }

        @Override
        public void setChecked(boolean checked) {
            // Force-checked wins: while mForceChecked is true, setChecked(false) from the list
            // still leaves the row checked.
            mChecked = checked || mForceChecked;
            // A Checkable child gets setChecked; any other view gets its selected state set
            // instead, so selector drawables can react.
            if (mCheckedView instanceof Checkable) {
                ((Checkable) mCheckedView).setChecked(mChecked);
            } else if (mCheckedView != null) {
                mCheckedView.setSelected(mChecked);
            }
            setBackgroundColor(mChecked ? 0x22E53935 : 0);
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }
}
