/*
 * ExpandableListView that measures to its full content height and whose "animated" expand and
 * collapse methods simply expand or collapse at once. Its adapter base routes child views and
 * child counts to abstract getReal methods.
 */
package dalnetro.risk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

// 可展开列表；展开、收起时不做动画
public class AnimatedExpandableListView extends ExpandableListView {
    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 在ScrollView中展开全部内容
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The AT_MOST spec with a huge size lets the list report the height of every row; shifting
        // right by two keeps the size within the bits a MeasureSpec reserves for it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        return collapseGroup(groupPos);
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * getChildView and getChildrenCount are final, so subclasses supply children only through
         * the getReal methods.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
