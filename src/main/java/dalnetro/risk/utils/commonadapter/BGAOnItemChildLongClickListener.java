package dalnetro.risk.utils.commonadapter;

import android.view.View;

/**
 * Long-press counterpart of BGAOnItemChildClickListener; unlike the tap callback, it returns a
 * boolean.
 */
public interface BGAOnItemChildLongClickListener {

    /**
     * 当RecyclerView的某个item中的某个子控件被长按时会触发该方法
     *
     * @param childView 被点击的子控件
     * @param position  子控件所在的item的索引
     * @return 如果执行了长按操作，返回true，否则返回false.
     * 返回true在长按之后还会触发点击事件，反之，则不触发
     */
    public boolean onItemChildLongClick(View childView, int position);
}
