/*
 * Binds the current user's own fund products to list rows and lets the user start a product early,
 * stop it early, or see who joined. Each row's name and avatar come from the stored userId and
 * userName rather than from the model. fillData sets the flag, texts, progress bar and tab
 * listeners according to status. The start and stop dialogs both go through setProductStatus,
 * which sends the new status and, on success, posts events so other screens can refresh.
 */
package dalnetro.risk.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.activitys.JoinPeopleActivity;
import dalnetro.risk.activitys.MyOperationCPSDetailActivity;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;

public class MyOperationCpsProductAdapter extends BGAAdapterViewAdapter<UserInfo.Fund.Own> {

    Context context;

    public MyOperationCpsProductAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserInfo.Fund.Own model) {
        // Both values are read from Remember on every bind and default to "" when absent, so every
        // row shows the same owner.
        String userId = Remember.getString("userId", "");
        String userName = Remember.getString("userName", "");
        if (model != null) {
            AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_code), userName, userId, true);
            AppUtil.ClickUserIcon(mContext, userId, (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar), true);
            // The period number is shown as received, with no zero padding, and the income is
            // suffixed with "金币".
            viewHolderHelper.setText(R.id.iv_plan_income, model.getIncome() + "金币").setText(R.id.btn_number, model.getName() + "期");
            AppUtil.setTargetIncomeText(mContext, (TextView) viewHolderHelper.getView(R.id.iv_target_income), model.getTarget());
            AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.iv_current_income), model.getRate() != null ? model.getRate().doubleValue() : 0.0);
            int n = model.getStatus();
            switch (n) {
                //报名中
                case 0:
                    ((ImageView) viewHolderHelper.getView(R.id.iv_flag)).setImageDrawable(context.getResources().getDrawable(R.drawable.baoming));
                    // The start value's decimal text supplies characters 2-3 and 4-5 joined by a
                    // dash, so 12345678 shows "34-56". textView34 is relabelled in both cases
                    // because the same row view may hold either status.
                    viewHolderHelper.setText(R.id.tv_run_day, "待运行")
                            .setText(R.id.tv_count_day, "总天数" + model.getCycle() + "天")
                            .setText(R.id.tv_push_day, "预计操盘日期" + String.valueOf(model.getStart()).substring(2, 4) + "-" + String.valueOf(model.getStart()).substring(4, 6))
                            .setText(R.id.textView34, "提前开始");

                    // A status 0 product opens no detail screen; clearing the listener also drops
                    // one that a status 1 binding left on this row view.
                    viewHolderHelper.setOnClickListener(R.id.layout_item, null);
                    // The early-start listener is set only for status 0; status 1 clears it
                    // from layout_tab1.
                    viewHolderHelper.setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(context)
                                    .setTitle("提示!")
                                    .setMessage("确定要提前开始？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Confirming asks the server to move the product to
                                            // status "1"; the row itself is not changed here.
                                            setProductStatus(model.getId(), "1");
                                            dialog.cancel();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    });
                    break;

                //操盘中
                case 1:
                    ((ImageView) viewHolderHelper.getView(R.id.iv_flag)).setImageDrawable(context.getResources().getDrawable(R.drawable.caopan));
                    viewHolderHelper.setOnClickListener(R.id.layout_tab1, null);
                    // The detail screen is reachable only from a status 1 row and receives the
                    // model itself as the "model" extra.
                    viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyOperationCPSDetailActivity.class);
                            intent.putExtra("model", model);
                            context.startActivity(intent);
                        }
                    });
                    // With a cycle of 20 and 5 elapsed days from AppUtil.getDayDifference, the row
                    // reads 15 left and 5 run, and the bar gets max 20, progress 5 and secondary
                    // 15. A status other than 0 or 1 leaves the flag, texts, bar and the
                    // layout_item and layout_tab1 listeners as the row view last had them.
                    viewHolderHelper.setText(R.id.tv_push_day, "操盘日期" + String.valueOf(model.getStart()).substring(2, 4) + "-" + String.valueOf(model.getStart()).substring(4, 6))
                            .setText(R.id.tv_count_day, "还剩" + (model.getCycle() - AppUtil.getDayDifference(model.getStart())) + "天")
                            .setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifference(model.getStart()) + "天")
                            .setText(R.id.textView34, "开始操盘");
                    ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
                    ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifference(model.getStart()));
                    ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle() - AppUtil.getDayDifference(model.getStart()));

                    break;
            }
            // The stop tab and the participants tab are wired for every non-null model whatever
            // its status, so a status 0 product can also be stopped.
            viewHolderHelper.setOnClickListener(R.id.layout_tab2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示!")
                            .setMessage("确定要提前终止？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Confirming sends status "0", the value setProductStatus
                                    // treats as stopping.
                                    setProductStatus(model.getId(), "0");
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                }
            });
            viewHolderHelper.setOnClickListener(R.id.layout_tab3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JoinPeopleActivity.class);
                    intent.putExtra("productId", model.getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    public void setProductStatus(String productId, final String status) {
        // Sends request 24643 with the product id and the status string. The UTF-8 body is parsed
        // into a ResultModel whose res of 0 means success. Parsing errors are caught and printed,
        // and a failed request produces no message.
        ApiUtils.getInstance().send(context, 24643, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] data) {
                try {
                    String json = new String(data, "utf-8");
                    ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class, json);
                    if (resultModel.getRes() == 0) {
                        // TextUtils.equals accepts a null status; a status other than "0" or "1"
                        // gets no toast and no events, even on success.
                        if (TextUtils.equals(status, "0")) {
                            // The adapter's rows are not edited in either branch; only the posted
                            // events, each carrying "UPDATE", announce the change.
                            FrenchToast.with(context).showText("成功终止");
                            EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_UPDATE_GAOSHOUUI, null, "UPDATE");
                            EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                        } else if (TextUtils.equals(status, "1")) {

                            // Starting early shows no toast; it posts ACTION_START_GAOSHOUS before
                            // the user-info refresh event.
                            EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_START_GAOSHOUS, null, "UPDATE");
                            EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                        }
                    } else {
                        // Any res other than 0 shows the server's message, whichever status was
                        // requested.
                        FrenchToast.with(context).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] data, Throwable throwable) {

            }
        }, null, productId, status);
    }
}
