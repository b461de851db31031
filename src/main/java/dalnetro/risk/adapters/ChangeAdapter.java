/*
 * Binds one quote row per StockModel: name, the code without its first two characters, current
 * price, change and change rate. All three figures are coloured by the price's direction against
 * the close.
 */
package dalnetro.risk.adapters;

import android.content.Context;

import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.StockModel;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class ChangeAdapter extends BGAAdapterViewAdapter<StockModel> {
    public Context mContext;
    int itemLayoutId;

    public ChangeAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mContext = context;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, StockModel model) {
        if (model != null) {
            viewHolderHelper.setText(R.id.tv_title, model.getName());
            viewHolderHelper.setText(R.id.tv_stockcode, model.getCode().substring(2));
            //颜色
            int textcolor = mContext.getResources().getColor(R.color.TextColor);
            // Figures are shown only when StockData.notZero accepts both price and close;
            // otherwise all three read "--.--" in the neutral colour. Price equal to close also
            // keeps the neutral colour. Example: price 10.50 and close 10.00 select UpColor and
            // pass a change of 0.50 to formatPrice.
            if (StockData.notZero(model.getPrice()) && StockData.notZero(model.getClose())) {
                if (model.getPrice() > model.getClose()) {
                    textcolor = mContext.getResources().getColor(R.color.UpColor);
                } else if (model.getPrice() < model.getClose()) {
                    textcolor = mContext.getResources().getColor(R.color.DownColor);
                }
                viewHolderHelper.setText(R.id.tv_current_price, StockData.formatPrice(model.getPrice(), 2, 8));
                viewHolderHelper.setText(R.id.tv_change, StockData.formatPrice(model.getPrice() - model.getClose(), 2, 7));
                viewHolderHelper.setText(R.id.tv_changerate, StockData.formatRateEx(model.getPrice(), model.getClose(), 6));
            } else {
                viewHolderHelper.setText(R.id.tv_current_price, model == null ? "" : "--.--");
                viewHolderHelper.setText(R.id.tv_change, model == null ? "" : "--.--");
                viewHolderHelper.setText(R.id.tv_changerate, model == null ? "" : "--.--");
            }
            // Colour is set on every bind, the placeholder case included, so a recycled row never
            // keeps the previous stock's colour.
            viewHolderHelper.setTextColor(R.id.tv_current_price, textcolor);
            viewHolderHelper.setTextColor(R.id.tv_change, textcolor);
            viewHolderHelper.setTextColor(R.id.tv_changerate, textcolor);
        }
    }
}
