/*
 * Fragment that shows one user's posts through a WeiboList set to the user content type and
 * standard mode; init must supply the User before onCreateView, which reads its ID, and refresh
 * only loads once the view exists.
 */
package dalnetro.risk.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalnetro.risk.R;
import dalnetro.risk.tools.ScrollOverListView;
import dalnetro.risk.weibo.WeiboList;

// 用户微博
public class UserWeibo extends Fragment
{
    User mUser = null;
    WeiboList mWeiboList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.common_listscroll, container, false);
        mWeiboList = new WeiboList(container.getContext(), inflater,
                (ScrollOverListView)view.findViewById(R.id.listscroll));
        mWeiboList.ContentType = "user";
        mWeiboList.Reference = mUser.ID;
        mWeiboList.setStandardMode(true);
        return view;
    }

    public void init(User user)
    {
        mUser = user;
    }

    public void refresh()
    {
        if(mWeiboList != null)
        {
            // Only the first call starts loading; WeiboList ignores later calls once its handler
            // exists.
            mWeiboList.getWeibo();
        }
    }
}
