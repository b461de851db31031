/*
 * Shows another user's profile. initLayout reads the user id and a start-tab index from the intent
 * and starts a network fetch. The HTTP callback parses a UserInfo and passes it to a Handler,
 * which fills the header (initHead) and builds a four-page ViewPager with tabs (initDatas), or
 * closes the screen on error. The follow and ask buttons first check a stored login flag. Follow
 * status comes from the id list in the stored login JSON, and userInfo and isAttention stay at
 * their defaults until the fetch completes, which gates what the buttons do.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.fragments.QaFragment;
import dalnetro.risk.fragments.UserTab1Fragment;
import dalnetro.risk.fragments.UserTab2Fragment;
import dalnetro.risk.fragments.UserTab3Fragment;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.ReadMoreTextView;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;

/**
 * 用户详情页面
 */

public class UserDeatilsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The companion ViewBinder fills these fields by resource id, and its unbind sets them back to
     * null.
     */
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_qianm)
    ReadMoreTextView tvQianm;
    @Bind(R.id.textView54)
    TextView textView54;
    @Bind(R.id.tv_fans)
    TextView tvFans;
    @Bind(R.id.layout_header)
    RelativeLayout layoutHeader;
    @Bind(R.id.my_tablayout)
    TabLayout myTablayout;
    @Bind(R.id.my_viewpager)
    ViewPager myViewpager;
    @Bind(R.id.progressBar2)
    ProgressBar progressBar2;
    @Bind(R.id.layout_tab1)
    TextView layoutTab1;
    @Bind(R.id.layout_tab2)
    TextView layoutTab2;
    @Bind(R.id.layout_load)
    RelativeLayout layoutLoad;
    @Bind(R.id.tv_flag)
    TextView tvFlag;
    /**
     * Parallel lists: entry i of each belongs to the same tab. Both are filled only in initDatas,
     * and the pager adapter reads them directly.
     */
    private List<Fragment> list_fragment = new ArrayList<Fragment>();
    private List<String> list_Title = new ArrayList<String>();
    private SimpleFragmentPagerAdapter pagerAdapter;
    String userId;
    /**
     * Index of the page shown first, taken from the intent extra "flag". initDatas builds four
     * pages, so indexes 0 to 3 map to them.
     */
    int pageflag = 0; //分页位置
    /**
     * Starts true, so tapping follow before initHead has run shows the already-followed toast and
     * sends nothing. initHead sets it false only when userId is not in the stored follow list.
     */
    boolean isAttention = true;
    /**
     * Null until the handler receives a successful parse. The tab2 click and getTabView both read
     * it.
     */
    UserInfo userInfo; //用户信息

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_user_details;
    }

    @Override
    protected void initLayout() {
        // The loading overlay stays visible until the handler hides it, on either the success or
        // the failure message.
        layoutLoad.setVisibility(View.VISIBLE);
        tvTitle.setText("用户详情");
        ivBack.setOnClickListener(this);
        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);
        // getStringExtra returns null when the extra is absent. That null then flows into the
        // request and the avatar URL.
        userId = getIntent().getStringExtra("userId");
        pageflag = getIntent().getIntExtra("flag", 0);
        getUserData();
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_tab1:
                // Without a stored "isUser" flag (default false), the tap opens login instead of
                // following.
                if (!Remember.getBoolean("isUser", false)) { //验证是否有登录
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    if (!isAttention) { //关注事件
                        // Sends follow type "1" for the profile's user.
                        attention("1", userId);
                    } else {
                        FrenchToast.with(mActivity).showText("您已经关注过了");
                    }
                }
                break;
            case R.id.layout_tab2:
                if (!Remember.getBoolean("isUser", false)) { //验证是否有登录
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else if (userInfo != null) {
                    Intent intent = new Intent(mActivity, QuestionsActivity.class);
                    intent.putExtra("userId", userId);
                    // userInfo is set only by the handler after the fetch, so a tap here before
                    // the data arrives does nothing.
                    intent.putExtra("userName", AppUtil.parseUserName(userInfo.getName())[0]);
                    // Type "3" is passed on to QuestionsActivity together with the target user's
                    // id and name.
                    intent.putExtra("type", "3");
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 初始化头部用户信息
     */
    public void initHead() {
        try {
            // The avatar URL is BaseApp.UserAvatar with the user id appended.
            ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + userId, ivAvatar);
            // A null or empty tip shows only the label. Otherwise the tip follows the label.
            tvQianm.setText(TextUtils.isEmpty(userInfo.getTip()) ? "签名档:" : "签名档:" + userInfo.getTip()); //签名档
            // Concatenating with "" makes the value a string. Passing an int to setText would be
            // read as a string resource id.
            tvFans.setText(userInfo.getFans() + ""); //粉丝数量
            String[] str = AppUtil.parseUserName(userInfo.getName());
            tvName.setText(str[0]); //用户昵称 ---剥离数据 [0]为昵称
            // tvFlag renders the HTML from descString, and inline images are resolved through the
            // app's image getter bound to tvFlag.
            tvFlag.setText(Html.fromHtml(AppUtil.descString(userInfo.getName()), AppUtil.getImageGetterInstance(mActivity, tvFlag), null));
            String[] attentions = null;
            // A missing or unparsable "userlogin" value is only logged here. attentions stays null
            // and is treated below as not followed, and the rest of the header is still filled.
            try {
                ApiUtils.getInstance();
                attentions = ApiUtils.parserJsontoT(UserLoginModel.class,
                        Remember.getString("userlogin", "")).getAttention();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null list and an id not in the list both end in the same state: isAttention false
            // and the follow label. Only a match keeps the initial true and shows the followed
            // label.
            if (attentions != null) {
                if (isAttention(attentions, userId)) {
                    layoutTab1.setText("已关注");
                } else {
                    isAttention = false;
                    layoutTab1.setText("关注");
                }
            } else {
                isAttention = false;
                layoutTab1.setText("关注");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化分页视图
     */
    public void initDatas() {
        // The same bundle, carrying the full userInfo and the userId, goes to the first three
        // fragments. The Q&A fragment gets its own bundle with from set to "userqa".
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("userInfo", userInfo);
        bundle1.putString("userId", userId);
        list_fragment.add(UserTab1Fragment.getInstance(bundle1));
        list_fragment.add(UserTab2Fragment.getInstance(bundle1));
        list_fragment.add(UserTab3Fragment.getInstance(bundle1));
        Bundle bundleqa = new Bundle();
        bundleqa.putString("from", "userqa");
        bundleqa.putString("userId", userId);
        list_fragment.add(QaFragment.getInstance(bundleqa));
        // The titles must stay in the same order as the fragments added above, because getTabView
        // reads list_Title by the page position.
        list_Title.add("跟随交易");
        list_Title.add("操盘手");
        list_Title.add("个股锦囊");
        list_Title.add("问答及观点");

        //分页适配器
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        // The adapter is created only after both lists are filled, because getCount and getItem
        // read them directly.
        myViewpager.setAdapter(pagerAdapter);
        myViewpager.setCurrentItem(pageflag);
        myTablayout.setupWithViewPager(myViewpager);
        myTablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        myTablayout.setTabMode(TabLayout.MODE_FIXED);
        // After setupWithViewPager the tab count equals the adapter's count of four. Each default
        // tab is then replaced by the custom view from getTabView.
        for (int i = 0; i < myTablayout.getTabCount(); i++) {
            TabLayout.Tab tab = myTablayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i, tab));
        }
    }

    /**
     * 获取用户数据
     */
    public void getUserData() {
        // Fetches the user with request id 24601 and userId as its argument. On success the parsed
        // object is sent to the handler with what = 1. On failure an empty what = -1 is sent. If
        // decoding or parsing throws, the exception is only logged and no message is sent.
        ApiUtils.getInstance().send(mActivity, 24601, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");

                    Message message = new Message();
                    message.obj = ApiUtils.getInstance().parserJsontoT(UserInfo.class, str);
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DebugLog.e(error.toString());
                handler.sendEmptyMessage(-1);

            }
        }, null, userId);
    }

    /**
     * 判断是否已经关注过
     *
     * @param attionArry 关注id数组
     * @param atttention 传入id
     * @return 是否已经存在
     */
    public boolean isAttention(String[] attionArry, String atttention) {
        // Linear scan that stops at the first equal id. An empty array gives false. For example,
        // ["7", "9"] with "9" returns true on the second item.
        boolean isAtt = false;
        for (String item : attionArry) {
            if (item.equals(atttention)) {
                isAtt = true;
                break;
            }
        }
        return isAtt;

    }

    /**
     * 关注用户
     */
    public void attention(String type, String user) {
        // Follows a user with request id 24615, passing type and user as arguments. A res of 0
        // changes the button label, shows a success toast and posts an ACTION_LOGIN event tagged
        // "LOGIN". Any other res shows the server's msg.
        ApiUtils.getInstance().send(mActivity, 24615, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");

                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, str);

                    if (resultModel.getRes() == 0) {
                        layoutTab1.setText("已关注");
                        FrenchToast.with(mActivity).showText("关注成功");
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_LOGIN, null, "LOGIN");
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, null, type, user);

    }

    /**
     * 网络请求的handler处理
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what = 1 carries the parsed UserInfo. A null result is handled like a failure: a
            // toast, then the activity finishes. what = -1 comes from the HTTP failure callback.
            switch (msg.what) {
                case 1:
                    userInfo = (UserInfo) msg.obj;
                    if (userInfo != null) {
                        initHead();
                        initDatas();
                    } else {
                        FrenchToast.with(mActivity).showText("数据出错啦");
                        finish();
                    }
                    // Runs on both branches, so the overlay is hidden even when the screen is
                    // closing.
                    layoutLoad.setVisibility(View.GONE);
                    break;
                case -1:
                    FrenchToast.with(mActivity).showText("数据出错啦");
                    finish();
                    layoutLoad.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * An inner class, so it reads the activity's list_fragment, list_Title and userInfo rather
     * than holding its own copies.
     */
    class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            //返回的是我们之前定义好的Fragment
            return list_fragment.get(position);
        }

        @Override
        public int getCount() {
            //一共设置多少个tab
            return list_fragment.size();
        }

        /**
         * Builds a custom tab with a title and an icon. The icon is hidden per position: position
         * 0 when the trade price is null, 1 when the fund type is 0, 2 when the plan type is 0,
         * and 3 always. So with fund type 0, only tabs 0 and 2 can show an icon.
         */
        public View getTabView(int position, TabLayout.Tab tab) {
            // The tab layout is inflated with no parent. The view is attached later through
            // setCustomView.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_tablayout, null);
            ImageView img = (ImageView) v.findViewById(R.id.tab_icon);
            if (userInfo.getTrade().getPrice() == null && position == 0) {
                img.setVisibility(View.GONE);
            }
            if (userInfo.getFund().getType() == 0 && position == 1) {
                img.setVisibility(View.GONE);
            }
            if (userInfo.getPlan().getType() == 0 && position == 2) {
                img.setVisibility(View.GONE);
            }
            if (position == 3) {
                img.setVisibility(View.GONE);
            }
            TextView tv = (TextView) v.findViewById(R.id.tab_text);
            tv.setText(list_Title.get(position));
            return v;
        }
    }
}
