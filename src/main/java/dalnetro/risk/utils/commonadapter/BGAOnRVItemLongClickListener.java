package dalnetro.risk.utils.commonadapter;

import android.view.View;

/**
 * Long-press counterpart of BGAOnRVItemClickListener, returning a boolean result.
 */
public interface BGAOnRVItemLongClickListener {

    /**
     * 当RecyclerView的某个item被长按时会触发该方法
     *
     * @param position 被长按的item的索引
     * @return 如果执行了长按操作，返回true，否则返回false.
     * 返回true在长按之后还会触发点击事件，反之，则不触发
     */
    public boolean onRVItemLongClick(View view, int position);
}
