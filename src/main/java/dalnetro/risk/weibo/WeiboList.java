/*
 * Drives a pull-to-refresh, load-more post list. Header and footer state changes arrive through
 * the listener methods; a doing state starts loadWeibo, which fetches the first page or the page
 * after the adapter's last item. The network callback stores its result in _Result and posts a
 * message to the handler made by getWeibo, so getWeibo must run before any load completes. The
 * handler resets the header or footer, then replaces or appends the items.
 */
package dalnetro.risk.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import dalnetro.risk.tools.ScrollOverController;
import dalnetro.risk.tools.ScrollOverListView;
import dalnetro.risk.tools.Util;

// 微博列表
public class WeiboList implements ScrollOverListView.OnScrollOverListener
{
    /**
     * Also the threshold for auto loading: a page with at least this many items keeps loading
     * more.
     */
    public int PageCount = 30;      // 请求页量
    public String ContentType = "";        // 内容类型
    public String Reference = null;        // 内容索引
    public boolean Loading = false;

    private Context _Context = null;
    private ScrollOverListView _View = null;
    private ScrollOverController _Controller = null;
    private WeiboAdapter _Adapter = null;

    private Handler _Handler = null;
    private ArrayList<WeiboAdapter.WeiboItem> _Result = null;
    /**
     * Set by each load and read by the handler to pick header or footer and to replace or append.
     */
    private boolean _More = false;

    public WeiboList(Context context, LayoutInflater inflater, ScrollOverListView view)
    {
        _Context = context;
        _View = view;

        // 滚动控制
        _Controller = new ScrollOverController(inflater, _View, this, null);

        // 适配器
        _Adapter = new WeiboAdapter(inflater);
        _View.setAdapter(_Adapter);
    }

    // 设置是否是标准模式(计数处只显示"查看 >"，点击弹出操作菜单)
    public void setStandardMode(boolean standard)
    {
        _Adapter.StandardMode = standard;
    }

    // 获取微博
    public void getWeibo()
    {
        // Only the first call creates the handler and starts the header refresh; later calls do
        // nothing.
        if(_Handler == null)
        {
            // A Handler built without a Looper binds to the calling thread's Looper, so results
            // are applied on that thread.
            _Handler = new HandlerClass(this);
            // 初始显示头刷新
            _View.showHeader(true);
            _View.setHeaderState(ScrollOverListView.STATE_DOING);
        }
    }

    // 重置微博(清空列表)
    public void resetWeibo()
    {
        // A null list clears the adapter whatever the add flag is.
        _Adapter.setItems(null, false);
        _Adapter.notifyDataSetChanged();
        // 初始显示头刷新
        _View.showHeader(true);
        _View.setHeaderState(ScrollOverListView.STATE_DOING);
    }

    // 加载微博(more=true, 获取更多微博)
    private void loadWeibo(boolean more)
    {
        _More = more;
        Loading = true;

        // A refresh sends no id and time 0; load more sends the last item's id and time as the
        // cursor.
        WeiboAdapter.getWeibo(ContentType, Reference,
                more ? _Adapter.getLastId() : null,
                more ? _Adapter.getLastTime() : 0,
                PageCount, new Util.Callback(){
            @Override
            public Object onCallback(Object args) {
                // Stored in a field, not in the message, so the handler reads whichever result was
                // stored last; null marks a failure.
                _Result = (ArrayList<WeiboAdapter.WeiboItem>)args;
                _Handler.sendEmptyMessage(0);
                return null;
            }
        });
    }

    // 头状态改变
    @Override
    public void onHeaderState(int state)
    {
        _Controller.setHeaderState(state);
        if(state == ScrollOverListView.STATE_DOING)
            loadWeibo(false);
    }
    // 尾状态改变
    @Override
    public void onFooterState(int state)
    {
        _Controller.setFooterState(state);
        if(state == ScrollOverListView.STATE_DOING)
            loadWeibo(true);
    }
    // 尺寸改变
    @Override
    public void onSizeChanged()
    {

    }

    private static class HandlerClass extends Handler
    {
        /**
         * Holds the list only through a SoftReference.
         */
        SoftReference<WeiboList> mWeiboList;
        public HandlerClass(WeiboList wl)
        {
            mWeiboList = new SoftReference<WeiboList>(wl);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final WeiboList wl = mWeiboList.get();

            wl.Loading = false;
            // A refresh resets and hides the header, load more the footer.
            if(!wl._More)
            {
                wl._View.setHeaderState(ScrollOverListView.STATE_NORMAL);
                wl._View.showHeader(false);
            }
            else
            {
                wl._View.setFooterState(ScrollOverListView.STATE_NORMAL);
                wl._View.showFooter(false);
            }

            if(wl._Result == null)
            {
                Toast.makeText(wl._Context, wl._More ? "获取更多微博失败!" : "刷新微博失败!", Toast.LENGTH_LONG).show();
            }
            else
            {
                wl._Adapter.setItems(wl._Result, wl._More);
                wl._Adapter.notifyDataSetChanged();

                // e.g. with PageCount 30, a page of 30 enables auto loading and a page of 12 turns
                // it off.
                wl._View.setAutoMore(wl._Result.size() >= wl.PageCount);
            }
        }
    }
}
