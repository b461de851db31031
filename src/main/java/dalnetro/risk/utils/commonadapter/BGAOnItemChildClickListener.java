package dalnetro.risk.utils.commonadapter;

import android.view.View;

public interface BGAOnItemChildClickListener {

    /**
     * 当RecyclerView的某个item中的某个子控件被点击时会触发该方法
     *
     * @param childView 被点击的子控件
     * @param position  子控件所在的item的索引
     */
    public void onItemChildClick(View childView, int position);
}
