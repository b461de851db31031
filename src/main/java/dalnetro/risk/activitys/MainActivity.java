/*
 * Hosts the main screen. Five bottom tabs switch six fragments kept in one container, and the
 * middle tab toggles between the find and shortcut fragments while rotating a cover image.
 * initLayout adds and hides every fragment and then shows find; onClick hides them all and shows
 * the chosen one in a single transaction, tracked by the static pager_state and location. Events
 * from onEventAsync are replayed on mHandler to refresh user data, the unread badge or the login.
 * initLogic restores saved server settings, runs the first-run guide or a pop-up ad, and fetches
 * user data.
 */
package dalnetro.risk.activitys;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.BaseApp;
import dalnetro.risk.Interface.CommonInterface;
import dalnetro.risk.R;
import dalnetro.risk.fragments.FindFragment;
import dalnetro.risk.fragments.MyFragment;
import dalnetro.risk.fragments.NewsFragment;
import dalnetro.risk.fragments.PriceFragment;
import dalnetro.risk.fragments.QaFragment;
import dalnetro.risk.fragments.ShortCutFragment;
import dalnetro.risk.models.AppParamsModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.utils.jsapi.WebViewActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * It is static so that the static getUserData can reach an activity context. initLayout sets
     * it, and it keeps pointing at the last MainActivity that ran initLayout.
     */
    public static Context context;
    String userId;
    @Bind(R.id.frame_content)
    FrameLayout frameContent;
    @Bind(R.id.iv_tab1)
    ImageView ivTab1;
    @Bind(R.id.tv_tab1)
    TextView tvTab1;
    @Bind(R.id.layout_tab1)
    RelativeLayout layoutTab1;
    @Bind(R.id.iv_tab2)
    ImageView ivTab2;
    @Bind(R.id.tv_tab2)
    TextView tvTab2;
    @Bind(R.id.layout_tab2)
    RelativeLayout layoutTab2;
    @Bind(R.id.iv_tab3)
    ImageView ivTab3;
    @Bind(R.id.tv_tab3)
    TextView tvTab3;
    @Bind(R.id.iv_cover)
    ImageView ivCover;
    @Bind(R.id.tv_find)
    TextView tvFind;
    @Bind(R.id.tv_kuaijie)
    TextView tvKuaijie;
    @Bind(R.id.layout_state1)
    FrameLayout layoutState1;
    @Bind(R.id.layout_tab3)
    RelativeLayout layoutTab3;
    @Bind(R.id.iv_tab4)
    ImageView ivTab4;
    @Bind(R.id.tv_tab4)
    TextView tvTab4;
    @Bind(R.id.layout_tab4)
    RelativeLayout layoutTab4;
    @Bind(R.id.iv_tab5)
    ImageView ivTab5;
    @Bind(R.id.tv_tab5)
    TextView tvTab5;
    @Bind(R.id.layout_tab5)
    RelativeLayout layoutTab5;
    @Bind(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @Bind(R.id.tv_number)
    TextView tvNumber;
    /**
     * The index order is relied on throughout the class: 0 price, 1 qa, 2 find, 3 news, 4 my, 5
     * shortcut. Tabs 1, 2, 4 and 5 map to 0, 1, 3 and 4, and the middle tab maps to 2 or 5.
     */
    Fragment[] fragments;
    PriceFragment priceFragment;
    NewsFragment newsFragment;
    MyFragment myFragment;
    FindFragment findFragment;
    QaFragment qaFragment;
    ShortCutFragment shortCutFragment;
    /**
     * 0 means a side tab is showing, 1 the find page, 2 the shortcut page. initLayout sets it
     * back to 1 to match the find page it shows first.
     */
    private static int pager_state = 1;
    /**
     * Holds "up" while the middle tab last showed find and "down" after it showed shortcut.
     * onClick reads it when the user returns from a side tab, so the same page reopens. Like
     * pager_state it is static and outlives an instance until initLayout resets it.
     */
    private static String location = "up";
    /**
     * The handler is created without a looper argument while the activity is built, so it runs its
     * messages on the main thread. msg.what carries the event type and msg.obj the EventBusModel
     * passed in by onEventAsync.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case EventBusTag.ACTION_GET_USER_INFO: // 获取用户信息
                    // The callback is empty because the call is made for its side effects: caching
                    // the user data and posting the shortcut UI event.
                    getUserData(new CommonInterface.CommonCallback() {
                        @Override
                        public void onSuccess(String json) {

                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    DebugLog.e("ACTION_GET_USER_INFO");
                    break;
                case EventBusTag.ACTION_Unread: // 未读消息数
                    // A count above zero shows the badge with that number, so 3 shows "3". Zero or
                    // a negative count hides the badge, and GONE also frees its space in the bar.
                    int unReadMsgs = ((EventBusModel) msg.obj).getAnInt();
                    if (unReadMsgs > 0) {
                        tvNumber.setVisibility(View.VISIBLE);
                        tvNumber.setText(String.valueOf(unReadMsgs));
                    } else {
                        tvNumber.setVisibility(View.GONE);
                    }
                    break;
                case EventBusTag.ACTION_LOGIN: // 重新登录
                    DebugLog.e("MainActivity:RELOGIN");
                    login();
                    break;
            }
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initLayout() {
        context = mActivity;
        // Both statics are reset because they outlive the previous activity. Without the reset, a
        // recreated screen that shows find could still behave as if the shortcut page were open.
        pager_state = 1;
        location = "up";
        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);
        layoutTab3.setOnClickListener(this);
        layoutTab4.setOnClickListener(this);
        layoutTab5.setOnClickListener(this);
        Bundle bundle = new Bundle();
        priceFragment = PriceFragment.getInstance(bundle);
        Bundle bundleqa = new Bundle();
        bundleqa.putString("from", "mainactivity");
        qaFragment = QaFragment.getInstance(bundleqa);
        findFragment = FindFragment.getInstance(bundle);
        newsFragment = NewsFragment.getInstance(bundle);
        myFragment = MyFragment.getinstance(bundle);
        shortCutFragment = ShortCutFragment.getInstance(bundle);
        fragments = new Fragment[]{priceFragment, qaFragment, findFragment, newsFragment, myFragment, shortCutFragment};
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // After a recreation, the fragment manager already holds the old fragments under these
            // tags. Using those instead of the fresh instances keeps one copy of each in the
            // container rather than stacking duplicates.
            Fragment restored = fm.findFragmentByTag("main_tab_" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            // Only fragments that are not yet added get added, each under its tag. Every fragment
            // is hidden, so the final show leaves only the find fragment visible.
            if (!fragment.isAdded()) {
                transaction.add(R.id.frame_content, fragment, "main_tab_" + i);
            }
            transaction.hide(fragment);
        }
        transaction.show(fragments[2]).commit();
    }

    @Override
    protected void initLogic() {
        // A launch from a notification carries a launchBundle. When its message flag is set, each
        // pushed line is only written to the debug log.
        final Bundle bundle = getIntent().getBundleExtra("launchBundle");
        if (bundle != null) {
            DebugLog.e("通知栏的消息");
            boolean ifFromPush = bundle.getBoolean("message");
            if (ifFromPush) {
                final String[] str = bundle.getStringArray("msg");
                for (int i = 0; i < str.length; i++) {
                    DebugLog.e("通知栏的消息:" + str[i]);
                }
            }
        }
        // Restores the BaseApp settings that onSaveInstanceState wrote under the same keys. This
        // matters after the process is recreated, because the statics then hold only their initial
        // values.
        if (savedInstanceState != null) {
            BaseApp.BASE_URL = savedInstanceState.getString("BASE_URL");
            BaseApp.BASE_HQ_URL = savedInstanceState.getString("BASE_HQ_URL");
            BaseApp.UserAvatar = savedInstanceState.getString("UserAvatar");
            BaseApp.MessageServerIP = savedInstanceState.getString("MessageServerIP");
            BaseApp.MessageServerPort = savedInstanceState.getInt("MessageServerPort");
            BaseApp.payment_url = savedInstanceState.getString("payment_url");
        }
        checkIfShowGuide();
        getUserData(new CommonInterface.CommonCallback() {
            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Selection is updated first for any tab. Clicking the middle tab deselects all four side
        // tabs, because setSelector has no line for it.
        setSelector(v);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Everything is hidden first, so each branch only has to show one fragment. The single
        // commit at the end applies the hides and the show together.
        hideFragments(transaction);
        switch (v.getId()) {
            case R.id.layout_tab1:
                // Leaving the shortcut page (state 2) restores the normal bar background that the
                // shortcut page replaced. The middle tab's icon and label come back, and its state
                // frame is hidden.
                if (pager_state == 2) {
                    layoutBottom.setBackgroundResource(R.drawable.tabbar_bg);
                }
                ivTab3.setVisibility(View.VISIBLE);
                tvTab3.setVisibility(View.VISIBLE);
                layoutState1.setVisibility(View.GONE);
                pager_state = 0;
                switchContent(transaction, fragments[0]);
                break;
            case R.id.layout_tab2:
                if (pager_state == 2) {
                    layoutBottom.setBackgroundResource(R.drawable.tabbar_bg);
                }
                ivTab3.setVisibility(View.VISIBLE);
                tvTab3.setVisibility(View.VISIBLE);
                layoutState1.setVisibility(View.GONE);
                pager_state = 0;
                switchContent(transaction, fragments[1]);
                break;
            case R.id.layout_tab3:
                // From a side tab, the middle tab reopens its last page without animating. The
                // icon and label are hidden and the state frame is shown, with backgrounds that
                // match that page.
                if (pager_state == 0) {//从其他tab切回中间tab,恢复上次的页面
                    ivTab3.setVisibility(View.GONE);
                    tvTab3.setVisibility(View.GONE);
                    layoutState1.setVisibility(View.VISIBLE);
                    if (location.equals("up")) {
                        layoutState1.setBackgroundResource(R.drawable.find_yello);
                        switchContent(transaction, fragments[2]);
                        pager_state = 1;
                    } else if (location.equals("down")) {
                        layoutBottom.setBackgroundResource(R.drawable.tabbar_bg_blank);
                        layoutState1.setBackgroundResource(R.drawable.find_blank);
                        switchContent(transaction, fragments[5]);
                        pager_state = 2;
                    }
                } else if (pager_state == 1) {//从发现切换到快捷
                    // A tap while find is showing switches to shortcut: the cover turns from 0 to
                    // 180 degrees, the labels swap and location becomes "down".
                    rotateDownAnimation();
                    tvFind.setVisibility(View.GONE);
                    tvKuaijie.setVisibility(View.VISIBLE);
                    layoutBottom.setBackgroundResource(R.drawable.tabbar_bg_blank);
                    layoutState1.setBackgroundResource(R.drawable.find_blank);
                    switchContent(transaction, fragments[5]);
                    pager_state = 2;
                    location = "down";
                } else if (pager_state == 2) {//从快捷切换到发现
                    // A tap while shortcut is showing switches back to find: the cover turns from
                    // -180 to 0 degrees and location becomes "up".
                    rotateUpAnimation();
                    tvFind.setVisibility(View.VISIBLE);
                    tvKuaijie.setVisibility(View.GONE);
                    layoutBottom.setBackgroundResource(R.drawable.tabbar_bg);
                    layoutState1.setBackgroundResource(R.drawable.find_yello);
                    switchContent(transaction, fragments[2]);
                    pager_state = 1;
                    location = "up";
                }
                break;
            case R.id.layout_tab4:
                if (pager_state == 2) {
                    layoutBottom.setBackgroundResource(R.drawable.tabbar_bg);
                }
                ivTab3.setVisibility(View.VISIBLE);
                tvTab3.setVisibility(View.VISIBLE);
                layoutState1.setVisibility(View.GONE);
                pager_state = 0;
                switchContent(transaction, fragments[3]);
                break;
            case R.id.layout_tab5:
                if (pager_state == 2) {
                    layoutBottom.setBackgroundResource(R.drawable.tabbar_bg);
                }
                ivTab3.setVisibility(View.VISIBLE);
                tvTab3.setVisibility(View.VISIBLE);
                layoutState1.setVisibility(View.GONE);
                pager_state = 0;
                switchContent(transaction, fragments[4]);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {
        // Routing the event through mHandler moves its handling onto the main thread, where view
        // changes are allowed. The event type becomes what, and the whole model becomes obj.
        mHandler.sendMessage(mHandler.obtainMessage(ebModel.getType(), ebModel));
    }

    public void setSelector(View selector) {
        // Each side tab's icon and label are selected only when its container is the clicked view.
        // The middle tab is styled through its own views in onClick.
        ivTab1.setSelected(layoutTab1.getId() == selector.getId());
        ivTab2.setSelected(layoutTab2.getId() == selector.getId());
        ivTab4.setSelected(layoutTab4.getId() == selector.getId());
        ivTab5.setSelected(layoutTab5.getId() == selector.getId());
        tvTab1.setSelected(layoutTab1.getId() == selector.getId());
        tvTab2.setSelected(layoutTab2.getId() == selector.getId());
        tvTab4.setSelected(layoutTab4.getId() == selector.getId());
        tvTab5.setSelected(layoutTab5.getId() == selector.getId());
    }

    public void switchContent(FragmentTransaction transaction, Fragment fragment) {
        // Fragments added by initLayout are only shown here. The add branch places a fragment that
        // was not added yet, and it adds it without a tag.
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame_content, fragment);
        } else {
            transaction.show(fragment);
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        for (Fragment fragment : fragments) {
            if (fragment != null)
                transaction.hide(fragment);
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit prompt. Starting at 0, the
     * first press always shows the prompt.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit the app. A press at 10000 ms with exitTime 0
            // shows the prompt and stores 10000. A press at 11500 ms is 1500 ms later and calls
            // AppExit, while a press at 13000 ms would prompt again.
            if ((System.currentTimeMillis()
                    - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                BaseApp.getInstance().AppExit(mActivity);
            }
            // The back key is consumed in both cases, so default back handling never finishes the
            // activity. Other keys go to the superclass.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Down turns the cover from 0 to 180 degrees and up turns it from -180 to 0. Because -180 and
     * 180 look the same, each animation starts where the other ended without a visible jump.
     */
    public void rotateDownAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivCover, "rotation", 0, 180);
        animator.setDuration(300);
        animator.start();
    }

    public void rotateUpAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivCover, "rotation", -180, 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Sends 24601 with the stored userId. On res 0 it caches the record as JSON under
     * "getUserData", stores the trade id when present and posts ACTION_LOAD_SHORTCUT_UI; any other
     * res shows an error toast. onSuccess receives the JSON in both cases. If decoding or parsing
     * throws, the exception is printed and the callback is not called. The method is static, so it
     * depends on the context set by initLayout.
     */
    public static void getUserData(final CommonInterface.CommonCallback commonCallback) {
        ApiUtils.getInstance().
                send(context, 24601, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String json = new String(responseBody, "utf-8");
                            UserInfo userInfo = ApiUtils.getInstance().parserJsontoT(UserInfo.class, json);
                            if (userInfo.getRes() == 0) {
                                Remember.putString("getUserData", ApiUtils.getInstance().Object2Json(userInfo));
                                if (userInfo.getTrade().getId() != null) {
                                    Remember.putString("tradeId", userInfo.getTrade().getId());
                                }
                                DebugLog.e("getUserData" + Remember.getString("getUserData", ""));
                                EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_LOAD_SHORTCUT_UI, null, "UPDATE");
                            } else {
                                FrenchToast.with(MainActivity.context).showText("系统出错了");
                            }
                            commonCallback.onSuccess(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // On failure the body is decoded only for the log. onFailure is called
                            // after the try, so it runs even when the body cannot be decoded.
                            String str = new String(responseBody, "utf-8");
                            DebugLog.e("getUserData" + str + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        commonCallback.onFailure();
                    }
                }, null, Remember.getString("userId", ""));
    }

    /**
     * Sends the stored "act" and "pwd" values with 24600. On res 0 it stores the user id, name and
     * session, plus stock when present, caches the whole model as JSON under "userlogin" and posts
     * ACTION_USER_LOGIN_SUCCESS. Any other res shows an error toast and finishes this activity. A
     * network failure is only logged.
     */
    public void login() {
        String act = Remember.getString("act", "");
        String pwd = Remember.getString("pwd", "");
        ApiUtils.getInstance().
                send(mActivity, 24600, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String json = new String(responseBody, "utf-8");
                            UserLoginModel userLoginModel = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, json);
                            if (userLoginModel.getRes() == 0) {
                                Remember.putString("userId", userLoginModel.getId());
                                Remember.putString("userName", userLoginModel.getName());
                                Remember.putString("sessionId", userLoginModel.getSession());
                                if (userLoginModel.getStock() != null) {
                                    Remember.putString("stock", userLoginModel.getStock());
                                }
                                Remember.putString("userlogin", ApiUtils.getInstance().Object2Json(userLoginModel));
                                EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_USER_LOGIN_SUCCESS, null, "UPDATE");
                                DebugLog.e("Login");
                            } else {
                                FrenchToast.with(mActivity).showText("系统出错啦");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            new String(responseBody, "utf-8");
                            DebugLog.e("loginerror" + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null, act, pwd);
    }

    /**
     * Shows the pop-up from the cached "getConfigurationParam" JSON. It needs a non-empty pop id
     * that differs from the stored "adid". A pop marked isReg appears only when "act" is stored;
     * an unmarked one appears only when "act" is empty. Dismissing by tapping outside the image
     * stores nothing, so the same ad returns next time. Any exception, including a missing config,
     * is printed and no dialog appears.
     */
    public void showPopAd() {
        try {
            final AppParamsModel appParamsModel = ApiUtils.getInstance().parserJsontoT(AppParamsModel.class, Remember.getString("getConfigurationParam", ""));
            if (appParamsModel.getPop() != null && appParamsModel.getPop().getId() != null && appParamsModel.getPop().getId().length() > 0 && !TextUtils.equals(appParamsModel.getPop().getId(), Remember.getString("adid", ""))) {
                try {
                    boolean isReg = appParamsModel.getPop().isReg();
                    if (isReg) {
                        if (TextUtils.isEmpty(Remember.getString("act", "")))
                            return;
                    } else {
                        if (!TextUtils.isEmpty(Remember.getString("act", "")))
                            return;
                    }
                } catch (Exception e) {
                    // An exception while reading isReg is only printed, and the dialog is still
                    // shown.
                    e.printStackTrace();
                }
                final Dialog dialog = new Dialog(mActivity, R.style.dialog);
                dialog.setContentView(R.layout.layout_ad_pop);
                final ImageView imageView = (ImageView) dialog.findViewById(R.id.touch_image);
                ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginParams);
                int[] metrics = AppUtil.getScreenWidthAndSizeInPx(mActivity);
                int screenWidth = metrics[0];
                int screenHeight = metrics[1];
                // The image takes two thirds of the screen width and half its height, so a 1080 x
                // 1920 screen gives 720 x 960 px.
                layoutParams.height = screenHeight / 2;
                layoutParams.width = screenWidth * 2 / 3;
                layoutParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(layoutParams); //使控件按layoutParams中的参数进行显示
                FrameLayout dialogLayout = (FrameLayout) dialog.findViewById(R.id.dialog_layout);
                ImageLoader.getInstance().displayImage(appParamsModel.getPop().getImg(), imageView);
                dialog.getWindow().setGravity(Gravity.CENTER);
                // The window spans the whole screen so that dialog_layout, the area around the
                // image, receives the outside taps that dismiss the dialog.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.show();
                dialogLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appParamsModel.getPop().getUrl() != null) {
                            // Storing the id here is what stops this ad from showing again. If the
                            // image has no url, the tap does nothing.
                            Remember.putString("adid", appParamsModel.getPop().getId());
                            Intent intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("url", appParamsModel.getPop().getUrl());
                            intent.putExtra("title", "股票高手");
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the BaseApp statics under the keys that initLogic reads back. Renaming a key on
        // one side only loses that value after recreation.
        outState.putString("BASE_URL", BaseApp.BASE_URL);
        outState.putString("BASE_HQ_URL", BaseApp.BASE_HQ_URL);
        outState.putString("UserAvatar", BaseApp.UserAvatar);
        outState.putString("MessageServerIP", BaseApp.MessageServerIP);
        outState.putInt("MessageServerPort", BaseApp.MessageServerPort);
        outState.putString("payment_url", BaseApp.payment_url);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void checkIfShowGuide() {
        // The flag defaults to true, so the guide shows on the first visit. It is cleared as soon
        // as the guide starts, not when it ends, so leaving mid-guide does not bring the guide
        // back. On that first visit the ad waits for the guide's onFailure callback; on later
        // visits it shows at once.
        boolean is_first_main = Remember.getBoolean("is_first_main", true);
        if (is_first_main) {
            AppUtil.showGuideInfo(mActivity, 1, new CommonInterface.CommonCallback() {
                @Override
                public void onSuccess(String json) {
                }

                @Override
                public void onFailure() {
                    showPopAd();
                }
            });
            Remember.putBoolean("is_first_main", false);
        } else {
            showPopAd();
        }
    }
}
