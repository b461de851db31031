/*
 * Binds each GenSuiHistoryModel to a history row showing its rate in colour, a name, the days
 * between time1 and time2, and a flag chosen by comparing rate with target. The rows get no click
 * actions, and a null model leaves the row untouched.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.widget.TextView;

import dalnetro.risk.R;
import dalnetro.risk.models.GenSuiHistoryModel;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class MyGaoshouHistoryAdapter extends BGAAdapterViewAdapter<GenSuiHistoryModel> {
    Context context;

    public MyGaoshouHistoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, GenSuiHistoryModel model) {
        if (model != null) {
            AppUtil.setTextColor(mContext,(TextView) viewHolderHelper.getView(R.id.tv_actual_income),model.getRate());
            AppUtil.CustomShowUserName(mContext,(TextView) viewHolderHelper.getView(R.id.tv_code),model.getName(),model.getId(),true);
            viewHolderHelper.setText(R.id.tv_cycle, AppUtil.getDayDifferenceByLong(model.getTime1(), model.getTime2()) + "天");
            // A rate at or below 0 picks failure, between 0 and target picks profit, and above
            // target picks success, so a target of 0.2 with a rate of 0.1 gives profit.
            if (model.getRate() <= 0) {
                viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.failure));
            } else if (model.getRate() > 0 && model.getRate() < model.getTarget()) {
                viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.profit));
            } else if (model.getRate() > model.getTarget()) {
                viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.success));

            }
        }
    }
}
