/*
 * Shows a shortcut page with two grids and four buttons. The button taps open settings, help, a
 * support chat, or either the login screen or a coin screen, depending on whether a user is
 * stored. initUI reads the saved user JSON and filters out inactive funds. It then rebuilds both
 * grid adapters from lists built by getBuyData and getDoData. Event-bus messages are passed to a
 * Handler, which calls initUI again. showPageAnimation slides the whole shortcut layout upward and
 * depends on initLayout having stored the screen size first.
 */
package dalnetro.risk.fragments;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.activitys.CoinEmbodyActivity;
import dalnetro.risk.activitys.HelpCenterActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MessageDetailActivity;
import dalnetro.risk.activitys.SettingActivity;
import dalnetro.risk.adapters.ShortCutAdapter;
import dalnetro.risk.models.ShortCutModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.views.MyGridView;

@SuppressWarnings({"unchecked", "ConstantConditions"})
public class ShortCutFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.gv_buy)
    MyGridView gvBuy;
    @Bind(R.id.gv_do)
    MyGridView gvDo;
    @Bind(R.id.iv1)
    ImageView iv1;
    @Bind(R.id.layout1)
    RelativeLayout layout1;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.layout2)
    RelativeLayout layout2;
    @Bind(R.id.iv3)
    ImageView iv3;
    @Bind(R.id.layout3)
    RelativeLayout layout3;
    @Bind(R.id.iv4)
    ImageView iv4;
    @Bind(R.id.layout4)
    RelativeLayout layout4;
    @Bind(R.id.layout_shortcut)
    LinearLayout laoutShortCut;
    UserInfo userInfo;
    int[] wh;

    // The bundle becomes the fragment's arguments, so it is kept by the framework across
    // re-creation.
    public static ShortCutFragment getInstance(Bundle bundle) {
        ShortCutFragment shortCutFragment = new ShortCutFragment();
        shortCutFragment.setArguments(bundle);
        return shortCutFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_shortcut;
    }

    @Override
    protected void initLayout() {
        // The array is cached here because showPageAnimation reads wh[1]. Calling that method
        // before initLayout would hit a null array.
        wh = AppUtil.getScreenWidthAndSizeInPx(mActivity);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
        initUI();
    }

    // Event-bus handlers named onEventAsync run off the main thread, so the event is forwarded to
    // the handler instead of touching views directly. The event type becomes msg.what and the
    // whole model becomes msg.obj.
    @Override
    public void onEventAsync(EventBusModel ebModel) {
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.layout2:
                Intent intentedit = new Intent(mActivity,HelpCenterActivity.class);
                startActivity(intentedit);
                break;
            case R.id.layout3:
                Intent intent = new Intent(mActivity, MessageDetailActivity.class);
                intent.putExtra("User", "1000002");
                intent.putExtra("Name", "股票高手客服★");
                startActivity(intent);
                break;
            case R.id.layout4:
                // With no stored "isUser" flag, or a stored false, the tap opens login and
                // returns, so the coin screen is reached only by a logged-in user.
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mActivity, CoinEmbodyActivity.class));
                break;
        }
    }

    // A Handler built with no arguments is tied to the looper of the thread that creates the
    // fragment. This is where initUI and its view updates run. Both handled message kinds end by
    // rebuilding the grids.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof UserInfo)
                        userInfo = (UserInfo) msg.obj;
                    initUI();
                    break;
                case EventBusTag.ACTION_LOAD_SHORTCUT_UI:
                    initUI();
                    break;
            }
        }
    };

    public void initUI() {
        // The user is reset and reloaded from storage on every call. If the JSON is missing or
        // fails to parse, the exception is only printed and userInfo stays null. Then the buy grid
        // shows only its fixed last entry and the do grid only its fixed first entry.
        userInfo = null;
        try {
            ApiUtils.getInstance();
            userInfo = ApiUtils.parserJsontoT(UserInfo.class, Remember.getString("getUserData", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes entries whose status is 0 in place, stepping i back after each removal so the
        // element that shifted into slot i is still checked. With statuses [0,0,1]: i=0 removes
        // one and becomes -1, the loop advances to 0 and removes the next, then the remaining
        // status 1 entry is kept.
        if (userInfo != null && userInfo.getFund() != null && userInfo.getFund().getUse() != null)
            for (int i = 0; i < userInfo.getFund().getUse().size(); i++) {
                if (userInfo.getFund().getUse().get(i).getStatus() == 0) {
                    userInfo.getFund().getUse().remove(userInfo.getFund().getUse().get(i));
                    i--;
                }
            }
        ShortCutAdapter shortCutAdapter = new ShortCutAdapter(mActivity, R.layout.item_short_cut, userInfo);
        shortCutAdapter.setDatas(getBuyData());
        gvBuy.setAdapter(shortCutAdapter);
        // Same in-place status 0 filter, applied to the owned funds before the do grid is built.
        if (userInfo != null && userInfo.getFund() != null && userInfo.getFund().getOwn() != null)
            for (int i = 0; i < userInfo.getFund().getOwn().size(); i++) {
                if (userInfo.getFund().getOwn().get(i).getStatus() == 0) {
                    userInfo.getFund().getOwn().remove(userInfo.getFund().getOwn().get(i));
                    i--;
                }
            }

        ShortCutAdapter shortCutAdapter1 = new ShortCutAdapter(mActivity, R.layout.item_short_cut, userInfo);
        shortCutAdapter1.setDatas(getDoData());
        gvDo.setAdapter(shortCutAdapter1);
    }

    // Builds the buy grid list in a fixed order: followed trades as type 1, used funds as type 2,
    // used plans as type 3, then one constant entry of type 5 that is always last. Each section is
    // skipped when userInfo or its sub-list is null.
    public List<ShortCutModel> getBuyData() {
        ShortCutModel shortCutModelTrade;
        List<ShortCutModel> shortCutModelList = new ArrayList<>();
        if (userInfo != null && userInfo.getTrade() != null && userInfo.getTrade().getFollow() != null)
            for (int i = 0; i < userInfo.getTrade().getFollow().size(); i++) {
                shortCutModelTrade = new ShortCutModel();
                shortCutModelTrade.setType(1);
                // Only the first element of the array returned by parseUserName is used as the
                // label.
                shortCutModelTrade.setName(AppUtil.parseUserName(userInfo.getTrade().getFollow().get(i).getTname())[0]);
                shortCutModelList.add(shortCutModelTrade);
            }
        if (userInfo != null && userInfo.getFund() != null && userInfo.getFund().getUse() != null)
            for (int i = 0; i < userInfo.getFund().getUse().size(); i++) {
                shortCutModelTrade = new ShortCutModel();
                // Status 0 funds are skipped here as well, so the list is correct even when called
                // without the filtering done in initUI.
                if (userInfo.getFund().getUse().get(i).getStatus() != 0) {
                    shortCutModelTrade.setType(2);
                    // The label joins the parsed user name, the fund name and a fixed suffix
                    // string.
                    shortCutModelTrade.setName(AppUtil.parseUserName(userInfo.getFund().getUse().get(i).getUname())[0] + userInfo.getFund().getUse().get(i).getName() + "期");
                    shortCutModelList.add(shortCutModelTrade);
                }
            }
        if (userInfo != null && userInfo.getPlan() != null && userInfo.getPlan().getUse() != null)
            for (int i = 0; i < userInfo.getPlan().getUse().size(); i++) {
                shortCutModelTrade = new ShortCutModel();
                shortCutModelTrade.setType(3);
                shortCutModelTrade.setName(userInfo.getPlan().getUse().get(i).getSname());
                shortCutModelList.add(shortCutModelTrade);
            }
        ShortCutModel shortCutModel = new ShortCutModel();
        shortCutModel.setType(5);
        shortCutModel.setName("我的提问");
        shortCutModelList.add(shortCutModel);
        return shortCutModelList;
    }

    // Builds the do grid list: a constant type -1 entry always first, then owned funds with
    // nonzero status as type -2, then owned plans as type -3. These use negative types where the
    // buy list uses positive ones.
    public List<ShortCutModel> getDoData() {
        ShortCutModel shortCutModelTrade;
        List<ShortCutModel> shortCutModelList = new ArrayList<>();
        ShortCutModel shortCutModel1 = new ShortCutModel();
        shortCutModel1.setType(-1);
        shortCutModel1.setName("模拟交易");
        shortCutModelList.add(shortCutModel1);
        if (userInfo != null && userInfo.getFund() != null && userInfo.getFund().getOwn() != null)
            for (int i = 0; i < userInfo.getFund().getOwn().size(); i++) {
                shortCutModelTrade = new ShortCutModel();
                if (userInfo.getFund().getOwn().get(i).getStatus() != 0) {
                    shortCutModelTrade.setType(-2);
                    // Unlike the buy list, the label starts with the user's own name rather than a
                    // parsed name from the fund entry.
                    shortCutModelTrade.setName(userInfo.getName() + userInfo.getFund().getOwn().get(i).getName() + "期");
                    shortCutModelList.add(shortCutModelTrade);
                }
            }
        if (userInfo != null && userInfo.getPlan() != null && userInfo.getPlan().getOwn() != null)
            for (int i = 0; i < userInfo.getPlan().getOwn().size(); i++) {
                shortCutModelTrade = new ShortCutModel();
                shortCutModelTrade.setType(-3);
                shortCutModelTrade.setName(userInfo.getPlan().getOwn().get(i).getSname());
                shortCutModelList.add(shortCutModelTrade);
            }
        return shortCutModelList;
    }

    public void showPageAnimation() {
        // Animates translationY from 0 to minus wh[1] pixels over 300 ms, moving the layout up by
        // that distance. It stays shifted after the animation ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(laoutShortCut, "translationY", 0, -wh[1]);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.setInterpolator(new LinearInterpolator());
    }
}
