/*
 * Binds each follow record to a list row and opens a detail screen when the row is tapped.
 * fillData fills the name, rate, starting amount and time views from the model. It then attaches a
 * click listener that starts the detail activity for a result, so the hosting activity gets the
 * result back under request code 1.
 */
package dalnetro.risk.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dalnetro.risk.R;
import dalnetro.risk.activitys.MyBuyGaoshouDetail;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class MyGensuiGaoShouAdapter extends BGAAdapterViewAdapter<UserInfo.Trade.Follow> {

    Context context;

    public MyGensuiGaoShouAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserInfo.Trade.Follow model) {
        if (model != null) {
            // A seven-character name shows only its first five characters; names of five or fewer
            // pass through unchanged.
            AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_code), model.getTname().length() > 5 ? model.getTname().substring(0, 5) : model.getTname(), model.getTid(), false);
            AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_income), model.getRate());
            // The cast applies before the division, so integer division truncates: an init of
            // 259999 becomes 25 and shows as "25万".
            viewHolderHelper.setText(R.id.tv_start_money, (int) (model.getInit()) / 10000 + "万");
            viewHolderHelper.setText(R.id.tv_day, AppUtil.getDataByLong(model.getTime()));
            viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context given to the constructor must be an Activity, because the click
                    // casts it to one to call startActivityForResult.
                    Intent intent = new Intent(context, MyBuyGaoshouDetail.class);
                    intent.putExtra("model", model);
                    intent.putExtra("position", position);
                    intent.putExtra("userId", model.getTid());
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            });
        }
    }
}
