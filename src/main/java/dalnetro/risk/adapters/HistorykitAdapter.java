/*
 * Binds history kit records to list rows, showing the stock, its current price, the change
 * relative to price1, and the like and reply counts. Three tab areas in each row act on the bound
 * model. The first shows the model's text in a dialog, and the third opens a comment screen with
 * the model passed as an extra. zanKit sends a request with an id through ApiUtils and reports
 * failure with a toast.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.activitys.KitCommentActivity;
import dalnetro.risk.models.HistoryKitModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

import me.drakeet.materialdialog.MaterialDialog;

public class HistorykitAdapter extends BGAAdapterViewAdapter<HistoryKitModel> {

    private Context context;

    public HistorykitAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final HistoryKitModel model) {
        if (model != null) {
            viewHolderHelper.setText(R.id.tv_code, model.getStock());
            viewHolderHelper.setText(R.id.tv_name, model.getSname());
            // The price is printed with String.valueOf and no rounding. The rate line below
            // divides the difference from price1 by price1, so a price of 11 and a price1 of 10
            // give "10.00%".
            viewHolderHelper.setText(R.id.tv_current_price, String.valueOf(model.getPrice()));
            // The rate is shown as a percentage; a zero price1 shows a placeholder instead.
            viewHolderHelper.setText(R.id.tv_current_rate, model.getPrice1() == 0 ? "--"
                    : String.format("%.2f%%", (model.getPrice() - model.getPrice1()) / model.getPrice1() * 100));
            viewHolderHelper.setText(R.id.tv_zan, String.valueOf(model.getUp()));
            viewHolderHelper.setText(R.id.tv_huifu, String.valueOf(model.getReply()));
            // The dialog is declared final so that its own OK button listener can dismiss it.
            viewHolderHelper.setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MaterialDialog materialDialog = new MaterialDialog(context);
                    materialDialog.setMessage(model.getText()).
                            setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    materialDialog.dismiss();
                                }
                            });
                    materialDialog.show();
                }
            });
            viewHolderHelper.setOnClickListener(R.id.layout_tab2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            viewHolderHelper.setOnClickListener(R.id.layout_tab3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, KitCommentActivity.class);
                    // Putting the model object into the intent requires HistoryKitModel to be
                    // Serializable or Parcelable.
                    intent.putExtra("HistoryKitModel", model);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends request code 24598 with the given id through ApiUtils, using the inherited mContext.
     */
    public void zanKit(String id) {
        ApiUtils.getInstance().send(mContext, 24598, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String msg = new String(bytes, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request, such as a network error or a non-2xx status, shows a generic
                // retry-later toast.
                FrenchToast.with(context).showText("出错啦,请稍后重试");
            }
        }, null, id);
    }
}
