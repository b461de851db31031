/*
 * Fills one list row per traded stock with its code, name and net result, and nests a second list
 * showing each trade of that stock. The outer fillData totals sell, buy and cash-compensation
 * entries and gives the same entity list to a BargainHistoryItemAdapter for the row's inner
 * ListView. It then resizes that ListView to fit all its rows. The inner adapter formats each
 * entity's day and time and picks count, price and icon by direction.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.widget.ListView;

import dalnetro.risk.R;
import dalnetro.risk.models.BargainHistoryModel;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class BargainHistoryAdapter extends BGAAdapterViewAdapter<BargainHistoryModel> {
    Context context;

    public BargainHistoryAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, BargainHistoryModel model) {
        if (model != null) {
            // The first two characters of the code are dropped, so a code "xx600000" shows as
            // 600000.
            viewHolderHelper.setText(R.id.tv_code, model.getCode().substring(2)).setText(R.id.tv_srock_name, model.getName());
            int buycount = 0, sellcount = 0;
            double buyincome = 0, sellincome = 0,quanincome = 0;
            // Direction 0 adds to sells and 1 to buys. Direction -1 adds only value (amount ×
            // price2), never shares, so compensation does not affect the share balance check.
            for (BargainHistoryModel.StockEntity data : model.getEntities()) {
                if (data.getDir() == 0) {
                    sellcount += data.getAmount();
                    sellincome += data.getAmount() * data.getPrice2();
                } else if (data.getDir() == 1) {
                    buycount += data.getAmount();
                    buyincome += data.getAmount() * data.getPrice2();
                }else if(data.getDir() == -1){
                    quanincome += data.getAmount() * data.getPrice2();
                }
                // This check runs inside the loop, so the label is rewritten after every entity
                // and the last pass decides it. Example: buying 100 at 10.00 then selling 100 at
                // 12.00 gives (1200 + 0 − 1000) / 10000 = 0.02, shown as "0.02万" in UpColor. While
                // shares are unmatched the label is blank, and a net of exactly zero leaves the
                // colour unchanged.
                if (sellcount == buycount) {
                    viewHolderHelper.setText(R.id.tv_income, String.format("%.2f", (sellincome+quanincome-buyincome)/10000) + "万");
                    if (sellincome+quanincome-buyincome < 0d) {
                        viewHolderHelper.setTextColorRes(R.id.tv_income, R.color.DownColor);
                    } else if (sellincome+quanincome-buyincome > 0d) {
                        viewHolderHelper.setTextColorRes(R.id.tv_income, R.color.UpColor);
                    }
                } else {
                    viewHolderHelper.setText(R.id.tv_income, "");
                }
            }
            // A fresh inner adapter is built on every bind, so the nested list always shows this
            // row's own entities.
            BargainHistoryItemAdapter bargainHistoryItemAdapter = new BargainHistoryItemAdapter(context, R.layout.item_bargainhistory_item);
            bargainHistoryItemAdapter.setDatas(model.getEntities());
            ((ListView) viewHolderHelper.getView(R.id.my_listView)).setAdapter(bargainHistoryItemAdapter);
            // The height is set after the adapter so the nested ListView is sized for all its rows
            // inside the outer row.
            AppUtil.setListViewHeightBasedOnChildren(((ListView) viewHolderHelper.getView(R.id.my_listView)));
        }
    }

    public class BargainHistoryItemAdapter extends BGAAdapterViewAdapter<BargainHistoryModel.StockEntity> {

        public BargainHistoryItemAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, BargainHistoryModel.StockEntity model) {
            DebugLog.e("getTime2:" + model.getTime2());
            if (model != null) {
                String hm = null;
                // time2 is read as hmmss or hhmmss, and both branches keep hour and minute and
                // drop seconds. For example, 93005 gives "09: 30" and 143000 gives "14: 30".
                if(String.valueOf(model.getTime2()).length() == 5){
                    hm = "0"+String.valueOf(model.getTime2()).substring(0,1)+": "+String.valueOf(model.getTime2()).substring(1,3);
                }else{
                    hm = String.valueOf(model.getTime2()).substring(0,2)+": "+String.valueOf(model.getTime2()).substring(2,4);
                }
                // day is read as yymmdd; digits 3–4 and 5–6 (month and day) are shown joined by a
                // dash.
                viewHolderHelper.setText(R.id.tv1_time, String.valueOf(model.getDay()).substring(2, 4) + "-" + String.valueOf(model.getDay()).substring(4, 6) + " " + hm);
                switch (model.getDir()) {
                    case 0:
                        viewHolderHelper.setText(R.id.tv1_count, model.getAmount() + "股").setText(R.id.tv1_price, String.format("%.2f", model.getPrice2()));
                        viewHolderHelper.setImageDrawable(R.id.iv_flag, BargainHistoryAdapter.this.context.getResources().getDrawable(R.drawable.hsell));
                        break;
                    case 1:
                        viewHolderHelper.setText(R.id.tv1_count, model.getAmount() + "股").setText(R.id.tv1_price, String.format("%.2f", model.getPrice2()));
                        viewHolderHelper.setImageDrawable(R.id.iv_flag, BargainHistoryAdapter.this.context.getResources().getDrawable(R.drawable.hbuy));
                        break;
                    case -1:
                        // For compensation the price column shows the total amount × price2 rather
                        // than a unit price, and the count column shows fixed text instead of
                        // shares.
                        viewHolderHelper.setText(R.id.tv1_count, "补偿现金").setText(R.id.tv1_price, String.format("%.2f", model.getPrice2()*model.getAmount()));
                        viewHolderHelper.setImageDrawable(R.id.iv_flag, BargainHistoryAdapter.this.context.getResources().getDrawable(R.drawable.hquan));
                        break;
                }
            }
        }
    }
}
