/*
 * Shows the user's watchlist of stocks in a swipe list fed from the shared StockData.StockList.
 * initLayout adds an add-stock button as the list footer, registers a broadcast receiver that
 * redraws the list, and hooks up pull-to-refresh and item clicks. initLogic then creates the
 * adapter over the shared list. The receiver, the refresh callback and the dialog actions all call
 * opShareAdapter, so they depend on fillData having run. A long press opens a dialog that either
 * moves a stock to the top and saves the new order, or deletes the stock.
 */
package dalnetro.risk.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.activitys.AddStockActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.adapters.OpShareAdapter;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class OpShareFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.my_listView)
    SwipeMenuListView myListView;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Created in fillData and handed StockData.StockList; the receiver, refresh and delete paths
     * redraw it with notifyDataSetChanged.
     */
    OpShareAdapter opShareAdapter;

    /**
     * Registered in refreshUI and unregistered in onDestroyView; the null check there covers a
     * view destroyed before refreshUI ran.
     */
    private BroadcastReceiver mBroadcastReceiver;

    public static OpShareFragment getInstance(Bundle bundle) {
        OpShareFragment opShareFragment = new OpShareFragment();
        opShareFragment.setArguments(bundle);
        return opShareFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_opshare;
    }

    @Override
    protected void initLayout() {

        //添加自选按钮
        RelativeLayout relativeLayout = new RelativeLayout(mActivity);

        ImageView imageView = new ImageView(mActivity);
        imageView.setPadding(20, 20, 20, 20);
        imageView.setBackgroundResource(R.drawable.button_add);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Padding and margins are raw pixels (left 50, top 30, bottom 50), so the button's spacing
        // changes with screen density.
        params.setMargins(50, 30, 0, 50);
        imageView.setLayoutParams(params);

        relativeLayout.setBackgroundResource(R.color.grey_200);
        relativeLayout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AddStockActivity.class));
            }
        });

        // The footer sits after the last stock, at position StockList.size(); the click handlers
        // rely on that position to ignore it.
        myListView.addFooterView(relativeLayout);

        // Registers a new receiver each time the layout is built; onDestroyView removes it.
        refreshUI();

        // 下拉刷新数据
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_dark);

        //初始化列表点击事件
        initSwipeMenu();
    }

    @Override
    protected void initLogic() {
        fillData();
    }


    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // Only redraws from the current shared list after a fixed 1000 ms delay, then hides the
        // spinner; no new data is fetched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                opShareAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * 列表点击与长按事件
     */
    public void initSwipeMenu() {
        //长按listView
        myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部添加按钮不是自选股
                if (position >= StockData.StockList.size())
                    return false;
                // For example, with 3 stocks the footer is position 3, so the guard above returns
                // false and the long press is not consumed.
                ItemLongDialog(position);
                return true;
            }
        });
        //点击跳转到详情页
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部添加按钮不是自选股
                if (position >= StockData.StockList.size())
                    return;
                // Hands the stock's name and code to the detail screen under the keys "stockname"
                // and "stockCode", whose exact case the reader must use.
                Intent intent = new Intent(getActivity(), StockDetailActivity.class);
                intent.putExtra("stockname", StockData.StockList.get(position).Name);
                intent.putExtra("stockCode", StockData.StockList.get(position).Code);
                startActivity(intent);
            }
        });
    }

    public void fillData() {
        //加载自选股列表
        opShareAdapter = new OpShareAdapter(mActivity, R.layout.item_opshare);
        opShareAdapter.setDatas(StockData.StockList);
        myListView.setAdapter(opShareAdapter);
    }


    /**
     * 刷新自选股
     */
    public void refreshUI() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Calling equals on the constant keeps a missing "event" extra from throwing; any
                // other event value is ignored.
                if ("stock".equals(intent.getStringExtra("event"))) {
                    opShareAdapter.notifyDataSetChanged();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        // The action is the app's package name, so only broadcasts sent with that action reach the
        // receiver.
        filter.addAction(mActivity.getPackageName());
        mActivity.registerReceiver(mBroadcastReceiver, filter);

    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBroadcastReceiver != null)
            mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    /********************************
     * 长按弹窗
     *******************************************/
    public void ItemLongDialog(final int position) {
        // Stretched to fill the screen, with the outer dialog_layout acting as a backdrop that
        // dismisses on tap.
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(R.layout.layout_xiyuan);

        RelativeLayout layout = (RelativeLayout) dialog
                .findViewById(R.id.dialog_layout);
        TextView tvMoveTop = (TextView) dialog.findViewById(R.id.tv_move_top);
        TextView tvDelete = (TextView) dialog.findViewById(R.id.tv_delete);
        TextView tvcancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 置顶
        tvMoveTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is already first, so only a toast is shown and nothing is saved.
                if (position == 0) {
                    FrenchToast.with(mActivity).showText("已置顶");
                } else {
                    opShareAdapter.moveTop(position);

                    //重新设置 自选股的顺序
                    String stock = "";
                    // Rebuilds the order from the adapter's data after moveTop as codes joined
                    // with a trailing comma, e.g. codes A then B give "A,B,".
                    for (int i = 0; i < opShareAdapter.getDatas().size(); i++)
                        stock = stock + opShareAdapter.getDatas().get(i).Code + ",";
                    DebugLog.e("重置 自选股顺序:" + stock);
                    // Persists that string through StockData so the new order outlasts this
                    // screen.
                    StockData.setStock(stock, mActivity);
                }

                dialog.dismiss();
            }
        });

        // 删除
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the stock at this position through StockData, then redraws the list.
                StockData.delStock(mActivity, StockData.getStock(position));
                opShareAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // 取消
        tvcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
