/*
 * Binds one holding row per StocksEntity: name, short code, profit, share count, weight in the
 * portfolio, cost and price. A tap on the row opens that stock's detail screen. countMoney, given
 * at construction, is the total that each position's market value is divided by.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dalnetro.risk.R;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class CurrentPositionAdapter extends BGAAdapterViewAdapter<SimulatedTradeModel.StocksEntity> {
    Context context;
    double countMoney;

    public CurrentPositionAdapter(Context context, int itemLayoutId, double countMoney) {
        super(context, itemLayoutId);
        this.countMoney = countMoney;
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final SimulatedTradeModel.StocksEntity model) {
        if (model != null) {
            // Shares held are free plus frozen plus income shares.
            int count = model.getFree() + model.getFreeze() + model.getIncome();
            double marketValue = model.getPrice() * count;
            // Example: price 12, cost 10 and 1000 shares give (2 × 1000) / 10000 = "0.20万" profit,
            // and the next line gives 2 × 100 / 10 = "20.00%".
            String monthMoney =String.format("%.2f", (model.getPrice() - model.getCost()) * count / 10000)+ "万";
            String monthRatio = String.format("%.2f", ((model.getPrice() - model.getCost()) * 100 / model.getCost())) + "%";
            // The weight is truncated to a whole percent: a market value of 12000 against
            // countMoney 100000 gives "12%".
            String ratio = (int) (100.0 * (marketValue / countMoney)) + "%";
            AppUtil.setTextColor(mContext,(TextView)viewHolderHelper.getView(R.id.tv4),model.getRate());
            // With no shares the profit column shows cost / 10000 in 万 and the cost column shows
            // "--". tv8 uses UpColor only when price exceeds cost, so a price equal to cost gets
            // DownColor.
            viewHolderHelper.setText(R.id.tv1, model.getName()).
                    setText(R.id.tv2, model.getCode().substring(2)).
                    setText(R.id.tv3, count == 0 ? String.format("%.2f", ((double) model.getCost() / 10000)) + "万" : monthMoney).
                    setText(R.id.tv5, count + "").
                    setText(R.id.tv6, ratio).
                    setText(R.id.tv7, count == 0 ? "--" : String.format("%.2f", model.getCost())).
                    setText(R.id.tv8, String.format("%.2f", model.getPrice())).
                    setTextColor(R.id.tv8, model.getPrice() > model.getCost() ? context.getResources().getColor(R.color.UpColor) : context.getResources().getColor(R.color.DownColor))
                    .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen gets the full code, unlike tv2, which drops the
                            // code's first two characters.
                            Intent intent = new Intent(context, StockDetailActivity.class);
                            intent.putExtra("stockname", model.getName());
                            intent.putExtra("stockCode", model.getCode());
                            context.startActivity(intent);
                        }
                    });
        }
    }
}
