/*
 * Shows one trader entry from a FindTopModel.TradeEntity passed in the fragment arguments: fan
 * count, return rate, name, flag text and avatar. getInstance stores the Bundle, and initLayout
 * reads the entity from it under the key "tradeEntities" and fills the bound views. The Bundle
 * must therefore carry that entry before the layout is set up. onClick reuses the same entity to
 * open the user detail screen.
 */
package dalnetro.risk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.models.FindTopModel;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;

public class GaoshouFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_flag)
    TextView tvFlag;
    @Bind(R.id.tv_fans_number)
    TextView tvFansNumber;
    @Bind(R.id.tv_fan)
    TextView tvFan;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_return_rate)
    TextView tvReturnRate;
    @Bind(R.id.tv_rate)
    TextView tvRate;
    @Bind(R.id.vg_cover)
    RelativeLayout vgCover;
    @Bind(R.id.layout_gaoshou)
    RelativeLayout layoutGaoshou;

    /**
     * Set in initLayout and read again in onClick for the user id.
     */
    private FindTopModel.TradeEntity tradeEntities;

    public static GaoshouFragment getInstance(Bundle bundle) {
        GaoshouFragment gaoshouFragment = new GaoshouFragment();
        gaoshouFragment.setArguments(bundle);
        return gaoshouFragment;
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_gaoshou;
    }

    @Override
    protected void initLayout() {
        layoutGaoshou.setOnClickListener(this);

        // Bundle.get returns null for a missing key, and the getFans call below would then throw.
        tradeEntities = (FindTopModel.TradeEntity) getArguments().get("tradeEntities");
        getArguments().getInt("position");

        // Appending an empty string turns the fan count into text, whatever its numeric type.
        tvFansNumber.setText(tradeEntities.getFans() + "");

        AppUtil.setTextColor(mActivity, tvReturnRate, tradeEntities.getMrate());

        // The rate is scaled by 100 and rounded half up to a whole number, so 0.125 gives 12.5,
        // which rounds to 13 and shows as "13%".
        tvReturnRate.setText(new BigDecimal(tradeEntities.getMrate() * 100).setScale
                (0, BigDecimal.ROUND_HALF_UP) + "%");

        // The same name string feeds both views: the descString output is rendered as HTML with
        // images from AppUtil's getter, while parseUserName splits it and only the first part
        // becomes the visible name.
        tvFlag.setText(Html.fromHtml(AppUtil.descString(tradeEntities.getName()),
                AppUtil.getImageGetterInstance(mActivity, tvFlag), null));
        String[] res = AppUtil.parseUserName(tradeEntities.getName());
        tvName.setText(res[0]);

        // The avatar URL is BaseApp.UserAvatar with the entity id appended directly, and
        // ImageLoader fills ivAvatar asynchronously.
        ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + tradeEntities.getId(),
                ivAvatar);
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Only the entry layout has this listener, so this is the only case. It passes the
            // trader id and flag 0 to UserDeatilsActivity.
            case R.id.layout_gaoshou:
                intent = new Intent(mActivity, UserDeatilsActivity.class);
                intent.putExtra("userId", tradeEntities.getId());
                intent.putExtra("flag", 0);
                mActivity.startActivity(intent);
                break;
        }
    }
}
