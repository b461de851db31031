/*
 * Fragment that inflates a scrollable list layout and hands its list view to a WeiboList with a
 * fixed content type, which it reloads when refresh is called.
 */
package dalnetro.risk.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalnetro.risk.R;
import dalnetro.risk.tools.ScrollOverListView;
import dalnetro.risk.weibo.WeiboList;

public class Weibo extends Fragment {

    private WeiboList mWeiboList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_listscroll, container, false);
        mWeiboList = new WeiboList(container.getContext(), inflater, (ScrollOverListView)view.findViewById(R.id.listscroll));
        mWeiboList.ContentType = "sina";
        return view;
    }

    public void refresh() {
        // Calling this before onCreateView has run does nothing, because the list is still null.
        if (mWeiboList != null) mWeiboList.getWeibo();
    }
}
