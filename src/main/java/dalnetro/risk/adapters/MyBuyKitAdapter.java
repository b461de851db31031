/*
 * Binds each bought tip, a UserInfo.Plan.Use, to a row showing its target and live change, target
 * and current prices, days run and left, likes and replies. Tapping the row opens the publisher's
 * profile, the tip text in a dialog, or MyBuyKitDetailActivity with the model itself. The like tab
 * calls upKit, which sends the tip id. When the server reports success, upKit writes the new count
 * into the same row and animates it.
 */
package dalnetro.risk.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.activitys.MyBuyKitDetailActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

import me.drakeet.materialdialog.MaterialDialog;

public class MyBuyKitAdapter extends BGAAdapterViewAdapter<UserInfo.Plan.Use> {
    private Context context;

    public MyBuyKitAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final UserInfo.Plan.Use model) {
        // A null model leaves the row as it was, with no text or listeners changed.
        if (model != null) {
            // The flag image is always the fixed avatar1 drawable. Tapping it opens
            // UserDeatilsActivity for the publisher uid, with flag 0.
            viewHolderHelper.setImageDrawable(R.id.iv_flag, mContext.getResources().getDrawable(R.drawable.avatar1)).setOnClickListener(R.id.iv_flag, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserDeatilsActivity.class);
                    intent.putExtra("userId", model.getUid());
                    intent.putExtra("flag", 0);
                    mContext.startActivity(intent);
                }
            });
            AppUtil.setTargetIncomeText(mContext, (TextView) viewHolderHelper.getView(R.id.tv_target_rate), model.getTarget());
            // The live change is (cprice - oprice) / oprice, so an oprice of 20 and a cprice of 21
            // give 0.05.
            AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_current_rate), (model.getCprice() - model.getOprice()) / model.getOprice());
            AppUtil.openStockDetail(context, (TextView) viewHolderHelper.getView(R.id.tv_code), model.getStock(), model.getSname());
            AppUtil.openStockDetail(context, (TextView) viewHolderHelper.getView(R.id.tv_name), model.getStock(), model.getSname());

            // The code shown drops the stock string's first two characters. The target price is (1
            // + target) times oprice with two decimals, so an oprice of 10 and a target of 0.2
            // give "/12.00". The current price is appended unformatted.
            viewHolderHelper.setText(R.id.tv_code, model.getStock().substring(2)).setText(R.id.tv_name, model.getSname())
                    .setText(R.id.tv_target_price, "/" + String.format("%.2f", (1 + model.getTarget()) * model.getOprice())).setText(R.id.tv_current_price, "/" + model.getCprice());

            // Days run count from time to now, and days left are cycle minus that. The bar mirrors
            // them with cycle as max, for example 30 with progress 12 and secondary 18.
            viewHolderHelper.setText(R.id.tv_push_day, "发布日期" + (String.valueOf(AppUtil.getYMD(model.getTime())).substring(2, 4)) + "-" + String.valueOf(AppUtil.getYMD(model.getTime())).substring(4, 6))
                    .setText(R.id.tv_count_day, "还剩" + (model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime())) + "天").setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifferenceByLong(model.getTime()) + "天");
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifferenceByLong(model.getTime()));
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime()));

            viewHolderHelper.setText(R.id.tv_zan, String.valueOf(model.getUp()));
            viewHolderHelper.setText(R.id.tv_huifu, String.valueOf(model.getReply()));

            viewHolderHelper.setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MaterialDialog materialDialog = new MaterialDialog(context);
                    materialDialog.setMessage(model.getTip())
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    materialDialog.dismiss();
                                }
                            })
                            .show();
                }
            });
            viewHolderHelper.setOnClickListener(R.id.layout_tab2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like count passed is the one bound now, so upKit writes that value plus
                    // one.
                    upKit(model.getId(), model.getUp(), viewHolderHelper);
                }
            });
            viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyBuyKitDetailActivity.class);
                    // The model goes to the detail screen unchanged and without a status extra,
                    // which KitProductListAdapter sends only for closed tips.
                    intent.putExtra("model", model);
                    context.startActivity(intent);
                }
            });


        }
    }

    /**
     * Sends request 24642 with the tip id through ApiUtils' shared instance. Its response writes
     * into the viewHolderHelper captured at bind time.
     */
    public void upKit(String id, final int up, final BGAViewHolderHelper viewHolderHelper) {
        ApiUtils.getInstance().send(context, 24642
                , new AsyncHttpResponseHandler() {
                    // 请求网络成功
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            ResultModel model = ApiUtils.parserJsontoT(
                                    ResultModel.class, new String(responseBody, "utf-8"));
                            // A res of 0 means success: tv_zan is set to up + 1, so a bound count
                            // of 7 shows 8, and it scales to twice its size and back over 500 ms.
                            // Any other res shows the server message as a toast.
                            if (model.getRes() == 0) {
                                ((TextView) viewHolderHelper.getView(R.id.tv_zan)).setText(String.valueOf(up + 1));
                                AnimatorSet set = new AnimatorSet();
                                set.setDuration(500);
                                set.playTogether(
                                        ObjectAnimator.ofFloat(viewHolderHelper.getView(R.id.tv_zan), "scaleX", 1.0f, 2.0f, 1.0f),
                                        ObjectAnimator.ofFloat(viewHolderHelper.getView(R.id.tv_zan), "scaleY", 1.0f, 2.0f, 1.0f)
                                );
                                set.start();
                            } else {
                                FrenchToast.with(context).showText(model.getMsg());
                            }
                        } catch (Exception e) {
                            // Decoding or parsing errors are only printed, and the row keeps its
                            // old count.
                            e.printStackTrace();
                        }
                    }

                    // A failed request changes nothing on screen.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                }, null, id);
    }
}
