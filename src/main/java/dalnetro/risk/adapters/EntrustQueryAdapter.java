/*
 * Binds entrust (order) records to list rows and lets the user cancel an order that is still
 * pending. fillData formats the code, direction, amount, prices and times, then uses the status to
 * choose between a status label and a cancel button. Tapping the cancel button calls chedan.
 * chedan sends a request through ApiUtils and, when the response reports success, removes the row
 * at the bound position.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.models.EntrustQueryModel;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class EntrustQueryAdapter extends BGAAdapterViewAdapter<EntrustQueryModel> {

    Context context;
    /**
     * Sent with every cancel request as the last argument to ApiUtils.send.
     */
    private String act;

    public EntrustQueryAdapter(Context context, int itemLayoutId,String act) {
        super(context, itemLayoutId);
        this.context = context;
        this.act=act;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final EntrustQueryModel model) {
        if (model != null) {
            // The code loses its first two characters; a dir of 0 reads as sell and any other
            // value as buy. A null price1 shows the market-price label, and a zero price2 or time2
            // shows a "--.--" placeholder.
            viewHolderHelper.setText(R.id.tv_code, model.getCode().substring(2))
                    .setText(R.id.tv_name, model.getName())
                    .setText(R.id.tv_direction, model.getDir()==0?"卖出":"买入")
                    .setText(R.id.tv_number, model.getAmount() + "股")
                    .setText(R.id.tv_price,model.getPrice1()!=null?String.format("%.2f",model.getPrice1()):"市价")
                    .setText(R.id.tv_price1,model.getPrice2()==0?"--.--":String.format("%.2f",model.getPrice2()))
                    .setText(R.id.tv_time,AppUtil.intToString(model.getTime1()).substring(0,2)+": "+AppUtil.intToString(model.getTime1()).substring(2,4))
                    .setText(R.id.tv_time1, model.getTime2()==0?"--.--":AppUtil.intToString(model.getTime2()).substring(0,2)+": "+AppUtil.intToString(model.getTime2()).substring(2,4));
            // Status -1 shows the cancelled label and 0 shows the filled label, and both hide the
            // cancel icon. Status 1 shows only the cancel icon. Any other status leaves the row's
            // visibility as it was.
            switch (model.getStatus()) {
                case -1:
                    viewHolderHelper.setVisibility(R.id.tv_falg, View.VISIBLE)
                                    .setText(R.id.tv_falg,"已撤单")
                                    .setVisibility(R.id.iv_chedan, View.GONE);
                    break;
                case 0:
                    viewHolderHelper.setVisibility(R.id.tv_falg, View.VISIBLE)
                                    .setText(R.id.tv_falg,"成交")
                                    .setVisibility(R.id.iv_chedan, View.GONE);
                    break;
                case 1:
                    viewHolderHelper.setVisibility(R.id.tv_falg, View.GONE)
                                    .setVisibility(R.id.iv_chedan, View.VISIBLE)
                                    .setOnClickListener(R.id.iv_chedan, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    chedan(model.getId(),position);
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Cancels the order with the given id using request code 24648 and the adapter's act. postion
     * is the row index captured when the row was bound.
     */
    public void chedan(String id,final int postion) {
        ApiUtils.getInstance().send(context, 24648, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 and parsed into a ResultModel; a parse or
                    // decode exception is only printed, with no toast.
                    String msg = new String(responseBody, "utf-8");
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, msg);
                    // A res of 0 means the cancel succeeded, so the row is dropped and a success
                    // toast appears; any other value leaves the list unchanged and shows a failure
                    // toast.
                    if(resultModel.getRes()==0){
                        removeItem(postion);
                        FrenchToast.with(context).showText("撤单成功");
                    }else {
                        FrenchToast.with(context).showText("撤单失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        },null, id,act);
    }
}
