/*
 * Binds each CaoPanShouModel to a history row showing its coloured rate, a name cut to four
 * characters, its length in days, a padded issue number and a result flag chosen by comparing rate
 * with target. Tapping the row copies the model field by field into a UserInfo.Fund.Use and opens
 * MyBuyCaoPanShouDetail with it as the "model" extra.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dalnetro.risk.R;
import dalnetro.risk.activitys.MyBuyCaoPanShouDetail;
import dalnetro.risk.models.CaoPanShouModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class MyCaoPanShouHistoryAdapter extends BGAAdapterViewAdapter<CaoPanShouModel> {
    Context context;

    public MyCaoPanShouHistoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final CaoPanShouModel model) {
        AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_actual_income), model.getRate());
        // Names longer than four characters are cut, so "abcdef" shows "abcd".
        AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_code), model.getUname().length() > 4 ? model.getUname().substring(0, 4) : model.getUname(), model.getId(), false);
        // Days count between start, parsed by AppUtil.getLong, and time. The issue label pads
        // names under 10 with a zero, so "7" gives "07期", and name must parse as an integer or
        // parseInt throws.
        viewHolderHelper.setText(R.id.tv_cycle, AppUtil.getDayDifferenceByLong(AppUtil.getLong(model.getStart()), model.getTime()) + "天").setVisibility(R.id.btn_number, View.VISIBLE).setText(R.id.btn_number, Integer.parseInt(model.getName()) < 10 ? "0" + model.getName() + "期" : model.getName() + "期");
        // A rate at or below 0 shows failure, above 0 but below target shows profit, and above
        // target shows success.
        if (model.getRate() <= 0) {
            viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.failure));
        } else if (model.getRate() > 0 && model.getRate() < model.getTarget()) {
            viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.profit));
        } else if (model.getRate() > model.getTarget()) {
            viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.success));

        }

        viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Fund.Use keeps both the model's id and its uid, and start stays in the
                // model's own form.
                Intent intent = new Intent(MyCaoPanShouHistoryAdapter.this.context, MyBuyCaoPanShouDetail.class);
                UserInfo.Fund.Use fundhis=new UserInfo.Fund.Use();
                fundhis.setId(model.getId());
                fundhis.setName(model.getName());
                fundhis.setUid(model.getUid());
                fundhis.setUname(model.getUname());
                fundhis.setAccount(model.getAccount());
                fundhis.setStatus(model.getStatus());
                fundhis.setCycle(model.getCycle());
                fundhis.setTarget(model.getTarget());
                fundhis.setStart(model.getStart());
                fundhis.setRate(model.getRate());
                fundhis.setTime(model.getTime());
                intent.putExtra("model", fundhis);
                MyCaoPanShouHistoryAdapter.this.context.startActivity(intent);

            }
        });


    }
}
