/*
 * Caches the child views of one row by id and offers chained setters that look up a child and
 * change its text, HTML, visibility, listener, background, image or color. Every setter returns
 * this so calls can be chained, and every lookup goes through getView, so an id found once is
 * never searched for again.
 */
package dalnetro.risk.utils.commonadapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BGAViewHolderHelper {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public BGAViewHolderHelper(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The cast is unchecked: requesting the wrong view type fails with a ClassCastException where
     * the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found stores null, so the next call searches the tree again.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BGAViewHolderHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BGAViewHolderHelper setHtml(int viewId, String html) {
        TextView view = getView(viewId);
        // A null html string shows empty text instead of being parsed.
        view.setText(html == null ? "" : Html.fromHtml(html));
        return this;
    }

    public BGAViewHolderHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BGAViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BGAViewHolderHelper setBackgroundRes(int viewId, int backgroundResId) {
        getView(viewId).setBackgroundResource(backgroundResId);
        return this;
    }

    public BGAViewHolderHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BGAViewHolderHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BGAViewHolderHelper setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BGAViewHolderHelper setTextColorRes(int viewId, int textColorResId) {
        TextView view = getView(viewId);
        // Unlike setTextColor, this takes a resource id and resolves it to a color through the
        // row's context.
        view.setTextColor(mConvertView.getContext().getResources().getColor(textColorResId));
        return this;
    }
}
