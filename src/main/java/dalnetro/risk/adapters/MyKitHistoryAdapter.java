/*
 * Binds a user's history records to list rows, showing target and actual gain, code, cycle length
 * and a status flag. Tapping a row copies the record's fields into a UserInfo.Plan.Use. It then
 * opens the detail activity with that object plus the status as a string.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dalnetro.risk.R;
import dalnetro.risk.activitys.MyBuyKitDetailActivity;
import dalnetro.risk.models.KitHistoryModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class MyKitHistoryAdapter extends BGAAdapterViewAdapter<KitHistoryModel> {

    Context context;

    public MyKitHistoryAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final KitHistoryModel model) {
        // The model is dereferenced without a null check, so every item in the data must be
        // non-null.
        AppUtil.setTargetIncomeText(mContext, (TextView) viewHolderHelper.getView(R.id.tv_target_gains), model.getHigh());
        // The actual gain is the change from price1 to price2 relative to price1: a price1 of 10
        // and a price2 of 20 give 1.
        AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_actual_income), (model.getPrice2() - model.getPrice1()) / model.getPrice1());
        // The code line drops the first two characters of the stock field, so "ab1234" appears as
        // "1234" below the name, with an HTML break between them.
        viewHolderHelper.setVisibility(R.id.layout_target_gains, View.VISIBLE)
                .setHtml(R.id.tv_code, model.getSname() + "</br>" + (model.getStock().substring(2)))
                .setText(R.id.tv_cycle, AppUtil.getDayDifferenceByLong(model.getTime1(), model.getTime2()) + "天");
        // Status -1, 1 and 2 each select a flag image; any other status leaves the flag as the row
        // view last had it.
        switch (model.getStatus()) {
            case -1:
                viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.failure));
                break;

            case 1:
                viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.success));
                break;

            case 2:
                viewHolderHelper.setImageDrawable(R.id.iv_flag, context.getResources().getDrawable(R.drawable.profit));
                break;
        }
        viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyBuyKitDetailActivity.class);
                // The detail screen takes a Plan.Use, so record fields are mapped onto it under
                // other names: user to uid, text to tip, time1 to time, price1 to oprice, high to
                // target, price2 to cprice and time2 to time1.
                UserInfo.Plan.Use use = new UserInfo.Plan.Use();
                use.setId(model.getId());
                use.setUid(model.getUser());
                use.setUname(model.getUname());
                use.setStock(model.getStock());
                use.setSname(model.getSname());
                use.setTip(model.getText());
                use.setTime(model.getTime1());
                use.setOprice(model.getPrice1());
                use.setCycle(model.getCycle());
                use.setTarget(model.getHigh());
                use.setCprice(model.getPrice2());
                use.setUp(model.getUp());
                use.setReply(model.getReply());
                use.setTime1(model.getTime2());
                intent.putExtra("model", use);
                intent.putExtra("status", model.getStatus() + "");
                context.startActivity(intent);
            }
        });
    }
}
