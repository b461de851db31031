/*
 * Binds each published plan (a UserInfo.Plan.Own entry) into a list row with its target and
 * current return, stock code and name, income with a coin suffix, publish date, days run and days
 * left, and a progress bar over the plan's cycle. Each row wires three taps: layout_tab2 opens a
 * confirmation dialog whose positive button calls stopKit, layout_tab3 opens FollowPeopleActivity
 * for the plan id, and the whole row opens MyReleaseKitDetailActivity with the model. stopKit
 * sends the stop request. When the result code is zero it removes the row and posts two event-bus
 * events so other screens can refresh.
 */
package dalnetro.risk.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.activitys.FollowPeopleActivity;
import dalnetro.risk.activitys.MyReleaseKitDetailActivity;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;

public class MyReleasekitAdapter extends BGAAdapterViewAdapter<UserInfo.Plan.Own> {
    /**
     * Context from the constructor, used to build the dialog, start activities, show toasts and
     * send the request; the return-rate setters use the inherited mContext instead.
     */
    Context context;


    public MyReleasekitAdapter(Context context,int itemLayoutId) {
        super(context, itemLayoutId);
        this.context=context;

    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserInfo.Plan.Own model) {

        // A null model sets nothing, so the row keeps whatever it showed when it was last bound.
        if(model!=null ) {
            AppUtil.setTargetIncomeText(mContext, ((TextView)viewHolderHelper.getView(R.id.tv_target_rate)),model.getTarget());
            // The current return passed to setTextColor is the change from the opening price to
            // the current price, relative to the opening price: (cprice - oprice) / oprice.
            AppUtil.setTextColor(mContext, ((TextView)viewHolderHelper.getView(R.id.tv_current_rate)),(model.getCprice()-model.getOprice())/model.getOprice());

            // The code view and the name view get the same stock and name, so both get identical
            // stock-detail handling.
            AppUtil.openStockDetail(context, ((TextView)viewHolderHelper.getView(R.id.tv_code)),model.getStock(),model.getSname());
            AppUtil.openStockDetail(context, ((TextView)viewHolderHelper.getView(R.id.tv_name)),model.getStock(),model.getSname());

            // The first two characters of the stock string are dropped before display. The publish
            // label joins characters 2–3 and 4–5 of getYMD's value with a dash. Days left is the
            // cycle minus the days elapsed: with a 30-day cycle and 12 days since publishing, it
            // shows 18 left and 12 run.
            viewHolderHelper.setText(R.id.tv_code,model.getStock().substring(2))
                    .setText(R.id.tv_name, model.getSname())
                    .setText(R.id.tv_plan_rate, model.getIncome()+"金币")
                    .setText(R.id.tv_push_day, "发布日期"+String.valueOf(AppUtil.getYMD(model.getTime())).substring(2,4)+"-"+String.valueOf(AppUtil.getYMD(model.getTime())).substring(4,6))
                    .setText(R.id.tv_count_day, "还剩" + (model.getCycle()- AppUtil.getDayDifferenceByLong(model.getTime())) + "天")
                    .setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifferenceByLong(model.getTime()) + "天")
                    .setOnClickListener(R.id.layout_tab2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stopping is confirmed first. Only the positive button calls stopKit,
                            // and both buttons cancel the dialog.
                            new AlertDialog.Builder(context)
                                    .setTitle("提示!")
                                    .setMessage("确定要提前终止锦囊？")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialogInterface,
                                                        int i) {
                                                    // position is the index captured when this row was
                                                    // bound, and stopKit removes that index on success.
                                                    stopKit(model.getId(), position);
                                                    dialogInterface.cancel();

                                                }
                                            })
                                    .setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialogInterface,
                                                        int i) {
                                                    dialogInterface.cancel();

                                                }
                                            })
                                    .create().show();



                        }
                    })
                    .setOnClickListener(R.id.layout_tab3, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The follower screen receives the flag "plan" and the plan id as
                            // extras.
                            Intent i=new Intent(context, FollowPeopleActivity.class);
                            i.putExtra("flag","plan");
                            i.putExtra("id",model.getId());
                            context.startActivity(i);

                        }
                    })
                    .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i=new Intent(context, MyReleaseKitDetailActivity.class);
                            // The whole model is put as an extra, so UserInfo.Plan.Own must
                            // resolve to a putExtra overload, in practice Serializable or
                            // Parcelable.
                            i.putExtra("model",model);
                            context.startActivity(i);

                        }
                    });
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifferenceByLong(model.getTime()));
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime()));
        }

    }



    /**
     * Sends request 0x6046 through ApiUtils with kitId as its argument. The response body is
     * decoded as UTF-8 and parsed into a ResultModel. A res of 0 counts as success: it shows a
     * toast, removes the row at postion, then posts a user-info update event and a stop-success
     * event. Any other res shows the server's message. Decoding or parsing exceptions are only
     * printed, and the empty onFailure means transport failures change nothing on screen.
     */
    public void stopKit(String kitId, final  int postion){

        ApiUtils.getInstance().send(context, 0x6046, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String results=new String(responseBody,"utf-8");
                    ResultModel resultModel=ApiUtils.parserJsontoT(ResultModel.class,results);
                    if(resultModel.getRes()==0){
                        FrenchToast.with(context).showText("终止成功");
                        // Qualified with MyReleasekitAdapter.this because the call runs inside the
                        // anonymous response handler. The removal happens before the events are
                        // posted, so listeners run after the list is already shorter.
                        MyReleasekitAdapter.this.removeItem(postion);
                        // Both events carry a null payload and differ only in tag and string
                        // argument.
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_STOP_KIT_SUCCESS, null, "SUCCESS");
                    }else{
                        FrenchToast.with(context).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        },null,kitId);
    }
}
