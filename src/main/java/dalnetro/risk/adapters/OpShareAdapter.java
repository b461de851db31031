/*
 * Binds StockData quotes into list rows: the name, the code without its first two characters, the
 * current price, the change and the change rate. All three figures take the same color, chosen by
 * comparing the price with the previous close. When either price or close is zero, the figures
 * show "--.--" and keep the default text color.
 */
package dalnetro.risk.adapters;

import android.content.Context;

import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class OpShareAdapter extends BGAAdapterViewAdapter<StockData> {
    /**
     * Set in the constructor and used here only to resolve color resources.
     */
    public Context mContext;
     int itemLayoutId;

    public OpShareAdapter(Context context,int itemLayoutId) {
        super(context, itemLayoutId);
        this.mContext = context;
         this.itemLayoutId=itemLayoutId;

    }


    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final StockData model) {
        if(model!=null ){

            viewHolderHelper.setText(R.id.tv_title,model.Name);
            viewHolderHelper.setText(R.id.tv_stockcode,model.Code.substring(2));
            // The default color stays when the price equals the close, so an unchanged quote uses
            // TextColor. A higher price switches to UpColor and a lower one to DownColor.
            int textcolor=mContext.getResources().getColor(R.color.TextColor);

            if(StockData.notZero(model.Price) && StockData.notZero(model.Close)){
                if(model.Price>model.Close){
                    textcolor=mContext.getResources().getColor(R.color.UpColor);
                }else if(model.Price<model.Close){
                    textcolor=mContext.getResources().getColor(R.color.DownColor);
                }
                viewHolderHelper.setText(R.id.tv_current_price,StockData.formatPrice(model.Price, model.Dot, 8));
                // The change is the price minus the close, formatted with the quote's Dot: a price
                // of 10.50 against a close of 10.00 gives 0.50, tinted UpColor.
                viewHolderHelper.setText(R.id.tv_change,StockData.formatPrice(model.Price - model.Close, model.Dot, 7));
                viewHolderHelper.setText(R.id.tv_changerate,StockData.formatRateEx(model.Price, model.Close, 6));
            }else{

                // model is never null inside this block, so each ternary always yields "--.--".
                viewHolderHelper.setText(R.id.tv_current_price,model==null?"":"--.--");
                viewHolderHelper.setText(R.id.tv_change,model==null?"":"--.--");
                viewHolderHelper.setText(R.id.tv_changerate,model==null?"":"--.--");
            }
            // Colors are set after both branches, so placeholder rows also get TextColor rather
            // than a color left from an earlier binding.
            viewHolderHelper.setTextColor(R.id.tv_current_price,textcolor);
            viewHolderHelper.setTextColor(R.id.tv_change,textcolor);
            viewHolderHelper.setTextColor(R.id.tv_changerate,textcolor);

        }

    }
}
