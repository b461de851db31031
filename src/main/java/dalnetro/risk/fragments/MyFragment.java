/*
 * Shows the signed-in user's profile screen and routes taps on its rows to other screens.
 * initLayout registers this object as the click listener for the rows, the edit icon, the header
 * and the avatar, and onClick dispatches on the view id. initUI parses the stored login JSON into
 * userLoginModel and fills the avatar, name, signature, counts and two badge slots from it. It
 * runs from initLogic and again when a login-success event reaches onEventAsync, which hands the
 * event to handler so the refresh runs on the handler's thread.
 */
package dalnetro.risk.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.activitys.EditUserInfoActivity;
import dalnetro.risk.activitys.HelpCenterActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MessageDetailActivity;
import dalnetro.risk.activitys.MyAttentionActivity;
import dalnetro.risk.activitys.MyBuyProductActivity;
import dalnetro.risk.activitys.MyOperationProductActivity;
import dalnetro.risk.activitys.MyQaActivity;
import dalnetro.risk.activitys.PayAccountActivity;
import dalnetro.risk.activitys.SettingActivity;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.models.WeiboModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.ReadMoreTextView;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.views.CircleImageView;
import dalnetro.risk.views.TouchImageView;

public class MyFragment extends BaseFragment implements View.OnClickListener {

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
    @Bind(R.id.imageView3)
    ImageView imageView3;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.imageView4)
    ImageView imageView4;
    @Bind(R.id.textView3)
    TextView textView3;
    @Bind(R.id.iv_edit_info)
    ImageView ivEditInfo;
    @Bind(R.id.textView9)
    TextView textView9;
    @Bind(R.id.tv_fensi)
    TextView tvFensi;
    @Bind(R.id.tv2)
    TextView tv2;
    @Bind(R.id.tv_attention)
    TextView tvAttention;
    @Bind(R.id.tv_qianm)
    ReadMoreTextView tvQianm;
    @Bind(R.id.iv1)
    ImageView iv1;
    @Bind(R.id.textView11)
    TextView textView11;
    @Bind(R.id.layout_tab1)
    RelativeLayout layoutTab1;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.layout_tab2)
    RelativeLayout layoutTab2;
    @Bind(R.id.iv3)
    ImageView iv3;
    @Bind(R.id.layout_tab3)
    RelativeLayout layoutTab3;
    @Bind(R.id.iv4)
    ImageView iv4;
    @Bind(R.id.layout_tab4)
    RelativeLayout layoutTab4;
    @Bind(R.id.imageView5)
    ImageView imageView5;
    @Bind(R.id.textView12)
    TextView textView12;
    @Bind(R.id.imageView6)
    ImageView imageView6;
    @Bind(R.id.tv_number)
    TextView tvNumber;
    @Bind(R.id.layout_tab5)
    RelativeLayout layoutTab5;
    @Bind(R.id.imageView7)
    ImageView imageView7;
    @Bind(R.id.layout_tab6)
    RelativeLayout layoutTab6;
    @Bind(R.id.imageView8)
    ImageView imageView8;
    @Bind(R.id.layout_tab7)
    RelativeLayout layoutTab7;
    @Bind(R.id.imageView9)
    ImageView imageView9;
    @Bind(R.id.layout_tab8)
    RelativeLayout layoutTab8;
    @Bind(R.id.layout_head)
    RelativeLayout layoutHead;
    /**
     * Holds the model from the last initUI parse. It is null until a parse returns a non-null
     * model, and onClick checks it before opening the avatar preview.
     */
    UserLoginModel userLoginModel;
    List<WeiboModel> weiboModelList;
    /**
     * Built with the no-argument constructor, so it delivers messages on the looper of the thread
     * that creates the fragment. initUI touches views, so it has to run there and not on whatever
     * thread calls onEventAsync.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // event type sent after the user data changed
                case EventBusTag.ACTION_USER_LOGIN_SUCCESS:
                    initUI();
                    break;
            }
        }
    };



    /**
     * Factory that stores bundle through setArguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static MyFragment getinstance(Bundle bundle) {

        MyFragment myFragment = new MyFragment();
        myFragment.setArguments(bundle);
        return myFragment;
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_my;
    }

    /**
     * Hooks the same listener, this, onto every tappable view. A view registered here without a
     * matching case in onClick falls to default, and a tap on it does nothing.
     */
    @Override
    protected void initLayout() {
        tvTitle.setText("我的");
        // GONE removes the back icon from layout entirely, not just from sight.
        ivBack.setVisibility(View.GONE);
        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);
        layoutTab3.setOnClickListener(this);
        layoutTab4.setOnClickListener(this);
        layoutTab5.setOnClickListener(this);
        layoutTab6.setOnClickListener(this);
        layoutTab7.setOnClickListener(this);
        layoutTab8.setOnClickListener(this);
        ivEditInfo.setOnClickListener(this);
        layoutHead.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
        initUI();
    }

    /**
     * Wraps the event in a Message whose what is the event type and whose obj is the event, then
     * queues it. The work happens later on handler's thread.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }


    /**
     * Gated rows read isUser with false as the default, so a missing flag counts as logged out and
     * the tap opens LoginActivity instead of the target. Using return there ends the method just
     * as break would, because nothing follows the switch. Tabs 5 to 8 and the avatar open without
     * this check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // userLoginModel is null until initUI has parsed a stored login, so a tap on the
                // avatar before that is ignored.
                if (userLoginModel == null) {
                    break;
                }
                // Uses the same URL that initUI loads into the circle view, the avatar base plus
                // the user id.
                showImageDialog(mActivity, BaseApp.UserAvatar+ userLoginModel.getId());
                break;
            case R.id.layout_tab1:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mActivity, MyBuyProductActivity.class));
                break;
            case R.id.layout_tab2:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }

                startActivity(new Intent(mActivity, MyOperationProductActivity.class));
                break;
            case R.id.layout_tab3:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }

                startActivity(new Intent(mActivity, MyQaActivity.class));
                break;
            case R.id.layout_tab4:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mActivity, PayAccountActivity.class));
                break;
            case R.id.layout_tab5:
                Intent intent5 = new Intent(mActivity, MyAttentionActivity.class);
                startActivity(intent5);
                break;
            // The header has only the gate: for a logged-in user, a tap does nothing further.
            case R.id.layout_head:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                break;
            case R.id.layout_tab6:
                startActivity(new Intent(mActivity, HelpCenterActivity.class));
                break;
            // Opens the message screen with fixed User and Name extras, not values taken from the
            // logged-in user.
            case R.id.layout_tab7:
                Intent intent = new Intent(mActivity, MessageDetailActivity.class);
                intent.putExtra("User", "1000002");
                intent.putExtra("Name", "股票高手客服★");
                startActivity(intent);
                break;
            case R.id.layout_tab8:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.iv_edit_info:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                Intent intentedit = new Intent(mActivity, EditUserInfoActivity.class);
                startActivity(intentedit);
                break;
            default:
                break;
        }

    }

    /**
     * Parses the JSON stored under userlogin, with an empty default when the key is absent. If
     * parsing throws, the stack trace is printed and userLoginModel keeps the model from the
     * previous call. If parsing returns null, nothing below runs and the views keep what they
     * already showed.
     */
    public void initUI() {
        try {
            userLoginModel = ApiUtils.getInstance().parserJsontoT(UserLoginModel.class, Remember.getString("userlogin", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userLoginModel != null){
            ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + userLoginModel.getId(), ivAvatar);
            // TextUtils.isEmpty treats a null tip and an empty tip the same way. The label prefix
            // always appears, and the tip is appended only when present: a tip "hi" gives the
            // prefix followed by "hi", and no tip gives the prefix alone.
            tvQianm.setText(TextUtils.isEmpty(userLoginModel.getTip()) ? "签名档:" : "签名档:" + userLoginModel.getTip());
            // The code reads indexes 0 to 2, so the array must have at least three entries. Index
            // 0 is shown as the name, and non-null values at 1 and 2 select the badges below.
            String[] str = AppUtil.parseUserName(userLoginModel.getName());
            tvName.setText(str[0]);
            tvFensi.setText(userLoginModel.getFans());
            // Both counters show the length of the attention array, so three entries put "3" in
            // each. Appending "" makes the value a String, because setText with an int would treat
            // it as a resource id.
            tvAttention.setText(userLoginModel.getAttention().length + "");
            tvNumber.setText(userLoginModel.getAttention().length + "");

            // The badges fill two slots in order. Slot one shows the gbiao badge when str[2] is
            // set, otherwise the vbiao badge when only str[1] is set. Slot two is filled only when
            // both are set. For example, str[1] null and str[2] set gives gbiao with its label in
            // slot one and an empty slot two.
            if (str[1] != null && str[2] != null) {
                imageView3.setImageDrawable(getResources().getDrawable(R.drawable.gbiao));
                textView2.setText("执业投顾");
                imageView4.setImageDrawable(getResources().getDrawable(R.drawable.vbiao));
                textView3.setText("平台认证");
            } else if (str[1] == null && str[2] != null) {
                imageView3.setImageDrawable(getResources().getDrawable(R.drawable.gbiao));
                textView2.setText("执业投顾");
                imageView4.setImageDrawable(null);
                textView3.setText("");
            } else if (str[1] != null && str[2] == null) {
                imageView3.setImageDrawable(getResources().getDrawable(R.drawable.vbiao));
                textView2.setText("平台认证");
                imageView4.setImageDrawable(null);
                textView3.setText("");
            } else {
                imageView3.setImageDrawable(null);
                textView2.setText("");
                imageView4.setImageDrawable(null);
                textView3.setText("");
            }
        }

    }

    /**
     * Shows imageUrl in a full-screen dialog with a zoomable image view, and a tap on the image or
     * on the frame around it closes the dialog. setContentView must run before the findViewById
     * calls, and the casts assume layout_image_dialog holds those ids with those classes.
     */
    public void showImageDialog(Context mContext, String imageUrl) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(R.layout.layout_image_dialog);

        TouchImageView imageView = (TouchImageView) dialog.findViewById(R.id.touch_image);
        FrameLayout layout = (FrameLayout) dialog.findViewById(R.id.dialog_layout);

        ImageLoader.getInstance().displayImage(imageUrl, imageView);

        dialog.getWindow().setGravity(Gravity.CENTER);
        // MATCH_PARENT on both axes makes the window fill the screen, so the frame around the
        // image catches taps anywhere outside the image.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
