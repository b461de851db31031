/*
 * Fills each star-trader row with a follower count, a rounded win-rate percentage, an avatar
 * loaded by user id, a display name and an HTML flag line. A tap anywhere on the row opens
 * UserDeatilsActivity for that user. The flag given to the constructor is forwarded unchanged as
 * the "flag" extra on every tap.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.models.StarTradeModel;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.views.CircleImageView;

public class StarTradeAdapter extends BGAAdapterViewAdapter<StarTradeModel> {
    private Context context;
    int flag;

    public StarTradeAdapter(Context mContext, int layoutId,int falg) {
        super(mContext, layoutId);
        context = mContext;
        this.flag = falg;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final StarTradeModel model) {
        if (model != null) {
            viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserDeatilsActivity.class);
                    intent.putExtra("userId", model.getId());
                    intent.putExtra("flag", flag);
                    context.startActivity(intent);

                }
            });
            // Win is treated as a fraction: it is multiplied by 100 and rounded half-up to a whole
            // number, so 0.6789 shows as "68%" and 0.125 as "13%".
            viewHolderHelper
                    .setText(R.id.tv_number, model.getFans() + "")
                    .setText(R.id.tv_rate, new BigDecimal(model.getWin() * 100.0).setScale(0, BigDecimal.ROUND_HALF_UP) + "%");
            //head头像
            ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + model.getId(), ((CircleImageView) viewHolderHelper.getView(R.id.iv_avatar)));
            String name = model.getName();
            // The shown name is the first element parseUserName returns, while the flag line below
            // is built from the full raw name.
            name = AppUtil.parseUserName(name)[0];
            viewHolderHelper.setText(R.id.tv_name, name);
            ((TextView) viewHolderHelper.getView(R.id.tv_flag)).setText(Html.fromHtml(AppUtil.descString(model.getName()), AppUtil.getImageGetterInstance(mContext, (TextView) viewHolderHelper.getView(R.id.tv_flag)), null));
        }
    }
}
