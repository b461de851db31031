/*
 * Shows a pull-to-refresh list of weibo items. initLogic and a pull-down request the first page,
 * which replaces the adapter's data. Pulling up at the end asks for the page after the last shown
 * item's id, and that page is appended. Each request carries the page size of 15 and the lastId.
 * Every response, success or failure, first stops both the refresh and load indicators.
 */
package dalnetro.risk.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.WeiboAdapter;
import dalnetro.risk.models.WeiboModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;

// 行情第三页：热门吐槽（微博精选），下拉刷新、上拉按最后一条id加载更多
public class WeiboChoiceFragment extends BaseFragment {
    private int PageCount = 15;
    RefreshLayout mRefreshLayout;
    ListView myListView;
    WeiboAdapter weiboAdapter;

    public static WeiboChoiceFragment getInstance(Bundle bundle) {
        WeiboChoiceFragment fragment = new WeiboChoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_weibo_choice;
    }

    @Override
    protected void initLayout() {
        // getView() is non-null here because BaseFragment calls initLayout from onViewCreated.
        mRefreshLayout = (RefreshLayout) getView().findViewById(R.id.swipe_container);
        myListView = (ListView) getView().findViewById(R.id.my_listView);
        weiboAdapter = new WeiboAdapter(mActivity, R.layout.item_weibo);
        myListView.setAdapter(weiboAdapter);
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWeibo("");
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // With an empty list the load falls back to "", which makes it a fresh first page
                // that replaces rather than appends.
                int count = weiboAdapter.getCount();
                getWeibo(count == 0 ? "" : weiboAdapter.getItem(count - 1).id);
            }
        });
    }

    @Override
    protected void initLogic() {
        getWeibo("");
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {
    }

    // lastId为空取最新一页，否则取该id之后的一页
    public void getWeibo(final String lastId) {
        // The numeric code, the null argument and the trailing lastId and page-count strings are
        // handed to ApiUtils.send as they are.
        ApiUtils.getInstance().send(mActivity, 24584, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Indicators are stopped before parsing so a malformed body cannot leave the
                // spinner running. A decode or parse error is only printed, and the list stays as
                // it was.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                try {
                    String str = new String(bytes, "utf-8");
                    DebugLog.e("getWeibo:" + str);
                    List<WeiboModel> list = new Gson().fromJson(str, new TypeToken<List<WeiboModel>>() {
                    }.getType());
                    // An empty lastId marks a first-page request, so its results replace the list;
                    // any other id means a follow-on page.
                    if ("".equals(lastId)) {
                        weiboAdapter.setDatas(list);
                    } else {
                        weiboAdapter.addMoreDatas(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
            }
        }, null, lastId, String.valueOf(PageCount));
    }
}
