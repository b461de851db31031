/*
 * Binds each KitHistoryModel stock tip to one list row. Status 0 means the tip is still running,
 * and any other value means it has closed. A running tip shows its live change and the days left,
 * and its buy button and click targets depend on whether the tip is the user's own, already
 * bought, or still for sale. A tip that is still for sale leads either to login or to an
 * OrderActivity order. A closed tip shows its actual result and a result flag, and openKitDetail
 * and showTip are the click actions shared across the branches.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MyBuyKitDetailActivity;
import dalnetro.risk.activitys.OrderActivity;
import dalnetro.risk.models.KitHistoryModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.views.CircleImageView;

import me.drakeet.materialdialog.MaterialDialog;

public class KitProductListAdapter extends BGAAdapterViewAdapter<KitHistoryModel> {
    /**
     * Holds the same Context as the inherited mContext and is copied from it in the constructor;
     * intents and dialogs are built on it, while mContext starts the activities.
     */
    private Context mActivity;

    public KitProductListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mActivity = mContext;
    }

    @Override
    protected void fillData(final BGAViewHolderHelper viewHolderHelper, final int position, final KitHistoryModel model) {
        AppUtil.ClickUserIcon(mContext, model.getUser(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar), true);

        // The name is set here first, and the paid unbought branch below overwrites tv_name with
        // "XXX", so that masking has to stay after this call.
        AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_name), model.getUname(), model.getUser(), true);
        // The target rate is high times 100, cut to an int, so a high of 0.157 shows "15%"; the
        // like count and reply count are written as plain numbers.
        viewHolderHelper.setText(R.id.tv_zan, model.getUp() + "").setText(R.id.tv_huifu, model.getReply() + "").setText(R.id.tv_target_rate, (int) (model.getHigh() * 100) + "%")
                .setOnClickListener(R.id.layout_tab2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setOnClickListener(R.id.layout_tab3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Only an unbought paid tip shows a (masked) code, so a reused row drops it first.
        viewHolderHelper.setText(R.id.tv_code, "");
        // Status 0 is a running tip, and every other status takes the closed-tip branch below.
        if (model.getStatus() == 0) {
            // The live change is the fraction (price - price1) / price1, so a price1 of 10 and a
            // price of 11 give 0.1, which setTextColor then renders.
            AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_current_rate), (model.getPrice() - model.getPrice1()) / model.getPrice1());
            // Days run count from time1 to now, and days left are cycle minus that. The bar uses
            // cycle as max, days run as progress and days left as secondary, so a 30-day cycle run
            // for 12 days shows 12 and 18. The publish date joins characters 2-3 and 4-5 of the
            // getYMD value's text with a dash.
            viewHolderHelper.setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifferenceByLong(model.getTime1()) + "天")
                    .setText(R.id.tv_count_day, "还剩" + (model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime1())) + "天").setText(R.id.tv_push_day, "发布日期" + ((String.valueOf(AppUtil.getYMD(model.getTime1())).substring(2, 4)) + "-" + (String.valueOf(AppUtil.getYMD(model.getTime1())).substring(4, 6))));
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifferenceByLong(model.getTime1()));
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime1()));
            // A running tip hides the result flag and shows the buy button, reversing what a
            // reused closed-tip row may carry.
            viewHolderHelper.setVisibility(R.id.flag, View.GONE);
            viewHolderHelper.setVisibility(R.id.btn_buy, View.VISIBLE);
            // The listener and clickability are cleared so that only the unbought branch makes the
            // button live again, because setting a listener makes the view clickable. Own and
            // bought tips leave the button inert.
            viewHolderHelper.setOnClickListener(R.id.btn_buy, null);
            viewHolderHelper.getView(R.id.btn_buy).setClickable(false);
            // Own tips and bought tips get the same row actions, opening the detail screen or the
            // tip text, and differ only in the button label.
            if (AppUtil.CheckKitIsMyPush(model.getId())) {
                viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_unjoin).setText(R.id.btn_buy, "我发").setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openKitDetail(model);
                    }
                }).setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTip(model.getText());
                    }
                });
            } else if (AppUtil.checkIsBuy(model.getId())) {
                viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_unjoin).setText(R.id.btn_buy, "已购").setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openKitDetail(model);
                    }
                }).setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTip(model.getText());
                    }
                });
            } else {
                // Unbought tips clear the row and tip-tab listeners, so their detail and text
                // can't be reached from the row. A coin price of 0 marks the free offer.
                if (model.getCoin() == 0) {
                    viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_join).setText(R.id.btn_buy, "免费购").setOnClickListener(R.id.layout_item, null).setOnClickListener(R.id.layout_tab1, null);
                } else {
                    viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_join).setText(R.id.btn_buy, "付费购").setOnClickListener(R.id.layout_item, null).setOnClickListener(R.id.layout_tab1, null);
                    // A paid tip masks the stock code to characters 2-4 plus "XXX" and masks the
                    // name, so a stock string "ab123456" shows "123XXX". The stock string needs at
                    // least five characters or substring throws.
                    viewHolderHelper.setText(R.id.tv_code, model.getStock().substring(2, 5) + "XXX").setText(R.id.tv_name, "XXX");
                }
                viewHolderHelper.setOnClickListener(R.id.btn_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without the stored isUser flag, the tap opens LoginActivity instead of
                        // the order screen.
                        if (!Remember.getBoolean("isUser", false)) {
                            mContext.startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            Intent            intent   = new Intent(mActivity, OrderActivity.class);
                            // The order screen gets a UserInfo built around this one tip: a single
                            // Own entry carrying the id, coin price, target and cycle. That entry
                            // sits at index 0, the same value sent as position.
                            UserInfo          userInfo = new UserInfo();
                            userInfo.setName(model.getUname());
                            List<UserInfo.Plan.Own> ownlist = new ArrayList<>();
                            UserInfo.Plan           plan    = new UserInfo.Plan();
                            UserInfo.Plan.Own       own     = new UserInfo.Plan.Own();
                            own.setId(model.getId());
                            own.setPrice(model.getCoin());
                            own.setTarget(model.getHigh());
                            own.setCycle(model.getCycle());
                            ownlist.add(own);
                            plan.setOwn(ownlist);
                            userInfo.setPlan(plan);
                            intent.putExtra("userInfo", userInfo);
                            intent.putExtra("userId", model.getUser());
                            intent.putExtra("type", "个股锦囊");
                            intent.putExtra("position", 0);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // Closed tips measure change against price2 instead of price, and count actual days
            // between time1 and time2.
            AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_current_rate), (model.getPrice2() - model.getPrice1()) / model.getPrice1());
            // Progress and secondary progress both equal the actual days run, and the days label
            // shows the whole cycle instead of days left.
            viewHolderHelper.setText(R.id.tv_run_day, "实际运行" + AppUtil.getDayDifferenceByLong(model.getTime1(), model.getTime2()) + "天")
                    .setText(R.id.tv_count_day, "总天数" + model.getCycle() + "天").setText(R.id.tv_push_day, "发布日期" + ((String.valueOf(AppUtil.getYMD(model.getTime1())).substring(2, 4)) + "-" + (String.valueOf(AppUtil.getYMD(model.getTime1())).substring(4, 6))));
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifferenceByLong(model.getTime1(), model.getTime2()));
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(AppUtil.getDayDifferenceByLong(model.getTime1(), model.getTime2()));
            // This reverses the running-branch visibility: the buy button is hidden, the result
            // flag is shown, and the change label is relabelled.
            viewHolderHelper.setVisibility(R.id.btn_buy, View.GONE);
            viewHolderHelper.setVisibility(R.id.flag, View.VISIBLE);
            viewHolderHelper.setText(R.id.textView37, "实际涨幅");
            // Closed tips always open the detail screen and the tip text, whoever published or
            // bought them.
            viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openKitDetail(model);
                }
            }).setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTip(model.getText());
                }
            });

            // Status 2 picks the profit drawable for the flag, status 1 picks success, and status
            // -1 picks failure.
            switch (model.getStatus()) {
                case 2:
                    viewHolderHelper.setBackgroundRes(R.id.flag, R.drawable.profit);
                    break;
                case 1:
                    viewHolderHelper.setBackgroundRes(R.id.flag, R.drawable.success);

                    break;
                case -1:
                    viewHolderHelper.setBackgroundRes(R.id.flag, R.drawable.failure);

                    break;
            }
        }

    }

    /**
     * Copies the kit fields into a UserInfo.Plan.Use, the same type MyBuyKitAdapter hands to
     * MyBuyKitDetailActivity, so one detail screen serves both lists. Note that time2 is stored as
     * time1 and price2 as cprice.
     */
    public void openKitDetail(KitHistoryModel model) {
        UserInfo.Plan.Use use = new UserInfo.Plan.Use();
        use.setId(model.getId());
        use.setUid(model.getUser());
        use.setTime(model.getTime1());
        use.setStock(model.getStock());
        use.setSname(model.getSname());
        use.setTip(model.getText());
        use.setOprice(model.getPrice1());
        use.setCycle(model.getCycle());
        use.setTarget(model.getHigh());
        use.setCprice(model.getPrice2());
        use.setUp(model.getUp());
        use.setReply(model.getReply());
        use.setTime1(model.getTime2());
        Intent intent = new Intent(mActivity, MyBuyKitDetailActivity.class);
        intent.putExtra("model", use);
        // The status extra is added only for closed tips, and as a string, so a running tip
        // arrives without one, just as items from MyBuyKitAdapter do.
        if (model.getStatus() != 0) {
            intent.putExtra("status", model.getStatus() + "");
        }
        mContext.startActivity(intent);
    }

    /**
     * Shows the tip text in a MaterialDialog built on mActivity, whose single confirm button
     * dismisses it.
     */
    public void showTip(String text) {
        final MaterialDialog materialDialog = new MaterialDialog(mActivity);
        materialDialog.setMessage(text)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                })
                .show();

    }

}
