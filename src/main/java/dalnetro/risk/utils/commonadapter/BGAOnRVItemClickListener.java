/*
 * Callback for a tap on a whole RecyclerView item, given the item's view and index.
 */
package dalnetro.risk.utils.commonadapter;

import android.view.View;

public interface BGAOnRVItemClickListener {

    /**
     * 当RecyclerView的某个item被点击时会触发该方法
     *
     * @param position 被点击的item的索引
     */
    public void onRVItemClick(View view, int position);
}
