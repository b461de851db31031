/*
 * Binds a user's joined fund entries to list rows and lets the user withdraw from an entry that is
 * still at status 0. fillData picks each row's flag, texts, progress bar and listeners by the
 * model's status. For status 0 it wires the cancel button to UnJoinProduct. A successful cancel
 * removes the model from the adapter, recomputes the height of the ListView handed to the
 * constructor, and posts an event asking for user info to be reloaded.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.activitys.MyBuyCaoPanShouDetail;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;

public class MyJoinCaoPanshouAdapter extends BGAAdapterViewAdapter<UserInfo.Fund.Use> {

    Context context;
    /**
     * Held only so AppUtil.setListViewHeightBasedOnChildren can be called on it after a row is
     * removed.
     */
    ListView listView;

    public MyJoinCaoPanshouAdapter(Context context, int itemLayoutId, ListView listView) {
        super(context, itemLayoutId);
        this.context = context;
        this.listView = listView;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserInfo.Fund.Use model) {
        if (model != null) {
            AppUtil.setTargetIncomeText(mContext, (TextView) viewHolderHelper.getView(R.id.iv_target_income), model.getTarget());
            AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.iv_current_income), model.getRate() != null ? model.getRate().doubleValue() : 0.0);
            AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_code), model.getUname(), model.getUid(), true);
            AppUtil.ClickUserIcon(mContext, model.getUid(), (CircleImageView)viewHolderHelper.getView(R.id.iv_avatar), true);
            // getName must hold a decimal integer, because Integer.parseInt throws otherwise;
            // values below ten gain a leading zero, so "7" shows as "07期" while "12" shows as
            // "12期".
            viewHolderHelper.setText(R.id.btn_number, Integer.parseInt(model.getName()) < 10 ? "0" + model.getName() + "期" : model.getName() + "期");
            int n = model.getStatus();
            switch (n) {
                //报名中
                case 0:
                    ((ImageView) viewHolderHelper.getView(R.id.iv_flag)).setImageDrawable(context.getResources().getDrawable(R.drawable.baoming));
                    // The start value is read through its decimal text: characters 2-3 and 4-5 are
                    // joined by a dash, so 12345678 shows "34-56". It needs at least six digits
                    // for these substrings to exist.
                    viewHolderHelper.setText(R.id.tv_run_day, "待运行")
                            .setText(R.id.tv_count_day, "总天数" + model.getCycle() + "天")
                            .setText(R.id.tv_push_day, "预计操盘日期" + String.valueOf(model.getStart()).substring(2, 4) + "-" + String.valueOf(model.getStart()).substring(4, 6))
                            .setVisibility(R.id.layout_cancel, View.VISIBLE)
                            .setOnClickListener(R.id.btn_status, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UnJoinProduct(model.getId(), model);
                                }
                            });
                    // Clearing the listener stops a row view that earlier held a status 1 item
                    // from still opening the detail screen; a status 0 entry opens nothing when
                    // tapped.
                    viewHolderHelper.setOnClickListener(R.id.layout_item, null);

                    break;

                //操盘中
                case 1:
                    ((ImageView) viewHolderHelper.getView(R.id.iv_flag)).setImageDrawable(context.getResources().getDrawable(R.drawable.caopan));
                    // Elapsed days come from AppUtil.getDayDifference on the start value. With a
                    // cycle of 20 and 5 elapsed days, the row shows 15 left and 5 run, and the bar
                    // gets max 20, progress 5 and secondary progress 15.
                    viewHolderHelper.setText(R.id.tv_push_day, "操盘日期" + String.valueOf(model.getStart()).substring(2, 4) + "-" + String.valueOf(model.getStart()).substring(4, 6))
                            .setText(R.id.tv_count_day, "还剩" + (model.getCycle() - AppUtil.getDayDifference(model.getStart())) + "天")
                            .setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifference(model.getStart()) + "天");
                    ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
                    ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifference(model.getStart()));
                    ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle() - AppUtil.getDayDifference(model.getStart()));
                    // Hides the cancel area that a status 0 binding may have left visible on this
                    // row view. A status other than 0 or 1 changes none of the row's views or
                    // listeners.
                    viewHolderHelper.setVisibility(R.id.layout_cancel, View.GONE);
                    viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyBuyCaoPanShouDetail.class);
                            intent.putExtra("model", model);
                            context.startActivity(intent);
                        }
                    });

                    break;
            }

        }
    }

    /**
     * 取消报名产品
     */
    public void UnJoinProduct(String prodId, final UserInfo.Fund.Use model) {
        // Sends request 24629 with the entry id followed by two "0" arguments. The response body
        // is decoded as UTF-8 and parsed into a ResultModel, and a failed request shows nothing.
        ApiUtils.getInstance().send(context, 24629, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "UTF-8");
                    ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class, json);
                    // On res 0 the model is dropped from the adapter's data, the ListView height
                    // is recomputed for the shorter list, and ACTION_GET_USER_INFO is posted with
                    // "UPDATE"; any other res shows the server's message instead.
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(context).showText("取消成功！");
                        removeItem(model);
                        AppUtil.setListViewHeightBasedOnChildren(listView);
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                    } else {
                        FrenchToast.with(context).showText(resultModel.getMsg());
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        }, null, prodId, "0", "0");
    }
}
