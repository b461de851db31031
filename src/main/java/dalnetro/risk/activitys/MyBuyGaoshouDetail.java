/*
 * Shows one follow account: the user fetched by the follow's tid, its target and current rates, a
 * rate curve with a comparison caption, and the account's current stock holdings. initLogic reads
 * the Follow passed in the intent and fires two asynchronous requests, one for user info and one
 * for the trade account. Their callbacks post messages to a Handler, whose switch fills the views
 * and hides the loading overlay. Clicks open related screens, copy positions, or end the follow
 * after confirmation. Both requests and several clicks read follow, so it must be set before they
 * run.
 */
package dalnetro.risk.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.CurrentPositionAdapter;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;
import dalnetro.risk.views.RateCurveView;

public class MyBuyGaoshouDetail extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.iv_back)
	ImageView ivBack;
	@Bind(R.id.tv_title)
	TextView tvTitle;// 二级页面标题
	@Bind(R.id.iv_avatar)
	CircleImageView ivAvatar;// 用户头像
	@Bind(R.id.tv_code)
	TextView tvName;// 用户姓名
	@Bind(R.id.iv_g)
	ImageView ivG;// G角标
	@Bind(R.id.iv_v)
	ImageView ivV;// V角标
	@Bind(R.id.tv_target_rate)
	TextView tvTargetRate;// 目标收益率
	@Bind(R.id.textView73)
	TextView textView73;
	@Bind(R.id.tv_current_rate)
	TextView tvCurrentRate;// 当前收益率
	@Bind(R.id.tv1)
	TextView textView72;
	@Bind(R.id.btn_stop)
	ImageView btnStop;// 终止跟随
	@Bind(R.id.tv_start_time)
	TextView tvStartTime;
	@Bind(R.id.imageView28)
	ImageView imageView28;
	@Bind(R.id.tv_style)
	TextView tvStyle;// 交易风格
	@Bind(R.id.view5)
	RateCurveView ratecurve;// 收益区曲线
	@Bind(R.id.tv_vs)
	TextView tvVs;
	@Bind(R.id.line1)
	View line1;
	@Bind(R.id.view)
	View view;
	@Bind(R.id.textView45)
	TextView textView45;
	@Bind(R.id.tv_positions)
	TextView tvPositions;
	@Bind(R.id.textView46)
	TextView textView46;
	@Bind(R.id.layout_chicang)
	RelativeLayout layoutChicang;
	@Bind(R.id.tv_target_gains)
	TextView tvTargetGains;
	@Bind(R.id.tv_actual_income)
	TextView tvActualIncome;
	@Bind(R.id.tv_cycle)
	TextView tvCycle;
	@Bind(R.id.layout_list)
	LinearLayout layoutList;
	@Bind(R.id.mylistview_1)
	ListView mylistview1;
	@Bind(R.id.layout_tab1)
	RelativeLayout layoutTab1;
	@Bind(R.id.layout_tab2)
	RelativeLayout layoutTab2;
	@Bind(R.id.layout_entrymag)
	RelativeLayout layoutEntryMag;
	@Bind(R.id.layout_load)
	RelativeLayout layoutLoad;// 数据加载动画
	@Bind(R.id.btn_copy)
	Button btn_copy;
	@Bind(R.id.scrollview)
	ScrollView scrollView;

	UserInfo userInfo;
	UserInfo.Trade.Follow follow;
	SimulatedTradeModel simulatedTradeModel;
	/**
	 * These are running totals rebuilt on each call to initCurrentPosition: the market value of
	 * held shares, the unrealised gain or loss, and countMoney. countMoney is the denominator for
	 * every position ratio.
	 */
	double countmarketValue = 0;
	double currentGainLoss = 0;
	double countMoney;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_mybuygaoshoudetail;
	}

	@Override
	protected void initLayout() {
		ivBack.setOnClickListener(this);
		layoutTab1.setOnClickListener(this);
		layoutTab2.setOnClickListener(this);
		btn_copy.setOnClickListener(this);
		tvTitle.setText("跟随账户详情");
		// Colours the three words of the comparison caption. initData later replaces this text
		// with font tags whose colour values are empty.
		String vs = "<font color='#ff4b52'>产品收益</font><font color='#999999'>vs</font><font color='#3f9ff1'>沪深300</font>";
		tvVs.setText(Html.fromHtml(vs));
	}

	@Override
	protected void initLogic() {
		// This must come first, because getTradeAccount and getUserData both read follow. If the
		// "model" extra is missing, follow stays null and those calls throw.
		follow = (UserInfo.Trade.Follow) getIntent().getSerializableExtra("model");
		// The overlay stays visible until a user-info message arrives with a non-null result.
		layoutLoad.setVisibility(View.VISIBLE);
		tvStyle.setOnClickListener(this);
		getTradeAccount();
		getUserData();
	}

	@Override
	public void onEventAsync(EventBusModel ebModel) {
		// Forwards the event with its type as the message code. A copy-position event therefore
		// goes through the same switch as the network results, on the handler's thread.
		handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
	}

	/**
	 * Message codes: 1 is user info, 2 is the trade account, ACTION_COPY_POSTION follows a
	 * position copy, and -1 means the user-info request failed. Any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				userInfo = (UserInfo) msg.obj;
				// A null parse result closes the screen with an error toast. A parse exception
				// inside getUserData never reaches this point, so the overlay keeps showing.
				if (userInfo != null) {
					initData();
					layoutLoad.setVisibility(View.GONE);
				} else {
					FrenchToast.with(mActivity).showText("数据出错啦");
					finish();
				}
				break;
			case 2:
				// 交易账户信息
				simulatedTradeModel = (SimulatedTradeModel) msg.obj;
				DebugLog.e("simulatedTradeModel:" + simulatedTradeModel);
				if (simulatedTradeModel != null && simulatedTradeModel.getCurve() != null) {
					float floats[] = new float[simulatedTradeModel.getCurve().getRates().length];
					for (int i = 0; i < simulatedTradeModel.getCurve().getRates().length; i++) {
						floats[i] = (float) simulatedTradeModel.getCurve().getRates()[i];
						DebugLog.e("floats:" + floats[i]);
					}
					// The curve gets at least two points. An empty or single-value rates array,
					// for example {0.03}, is replaced by the flat {0, 0}.
					if (floats.length < 2) {
						float[] f = { 0, 0 };
						floats = f;
					}
					ratecurve.setData(floats, simulatedTradeModel.getCurve().getRday());
				}

				if (simulatedTradeModel != null) {
					if (simulatedTradeModel.getStocks() != null && simulatedTradeModel.getStocks().size() > 0) {
						initCurrentPosition(simulatedTradeModel.getStocks());
					} else {
						layoutList.setVisibility(View.GONE);
						mylistview1.setVisibility(View.GONE);
						// With no holdings, the copy button appears only when getInit() and
						// getFree() compare equal with ==.
						if (simulatedTradeModel.getInit() == simulatedTradeModel.getFree()) {
							btn_copy.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			// After positions are copied, this shows the list, hides the copy button, and fetches
			// the account again so that case 2 redraws the curve and holdings.
			case EventBusTag.ACTION_COPY_POSTION:
				layoutList.setVisibility(View.VISIBLE);
				mylistview1.setVisibility(View.VISIBLE);
				btn_copy.setVisibility(View.GONE);
				getTradeAccount();
				break;
			case -1:
				FrenchToast.with(mActivity).showText("数据出错啦");
				finish();
				break;
			default:
				break;
			}
		}
	};

	public void initData() {
		// No "flag" extra means a live follow, and the stop button ends it. With a flag, the
		// button only shows an outcome icon chosen by comparing rate with target.
		if (TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
			// 我正在跟高手的账户
			btnStop.setOnClickListener(this);
		} else {
			// 我的跟单记录里的账户
			btn_copy.setVisibility(View.GONE);
			// Example with target 10: a rate of -2 or 0 shows failure, 5 shows profit, and 12
			// shows success. A positive rate exactly equal to the target matches no branch and
			// leaves the icon unchanged.
			if (follow.getRate() <= 0) {
				btnStop.setImageDrawable(getResources().getDrawable(R.drawable.failure));
			} else if (follow.getRate() > 0 && follow.getRate() < follow.getTarget()) {
				btnStop.setImageDrawable(getResources().getDrawable(R.drawable.profit));
			} else if (follow.getRate() > follow.getTarget()) {
				btnStop.setImageDrawable(getResources().getDrawable(R.drawable.success));
			}
		}
		// userInfo is non-null here, because the handler calls initData only after checking it.
		AppUtil.CustomShowUserName(mActivity, tvName, userInfo.getName(), follow.getTid(), true);
		AppUtil.ClickUserIcon(mActivity, follow.getTid(), ivAvatar, true);
		AppUtil.setTargetIncomeText(mActivity, tvTargetRate, follow.getTarget());
		AppUtil.setTextColor(mActivity, tvCurrentRate, follow.getRate());
		tvStartTime.setText("开始交易日期 " + AppUtil.getDataByLong(follow.getTime()));

		String vs = "<font color=''>产品收益</font><font color=''>VS</font><font color=''>沪深300</font>";
		tvVs.setText(Html.fromHtml(vs));
		tvStyle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_tab1:
			// 交易记录
			Intent intent1 = new Intent(mActivity, EntrustQueryActivity.class);
			// Both tabs pass the follow's own id, under the keys "act" and "userId" respectively.
			intent1.putExtra("act", follow.getId());
			startActivity(intent1);
			break;
		case R.id.layout_tab2:
			// 跟随历史
			Intent intent2 = new Intent(mActivity, GensuiHistoryActivity.class);
			intent2.putExtra("userId", follow.getId());
			startActivity(intent2);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_stop:
			new AlertDialog.Builder(mActivity).setTitle("提示信息").setCancelable(false).setMessage("确定要终止跟随？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							delFollow();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			break;
		case R.id.tv_style:
			// 交易风格
			Intent intent = new Intent(mActivity, TradeStyleActivity.class);
			// userInfo is null until the user-info response arrives, so taps before then do
			// nothing.
			if (userInfo == null) {
				break;
			}
			intent.putExtra("act", userInfo.getTrade().getId());
			DebugLog.e("act" + userInfo.getTrade().getId());
			startActivity(intent);
			break;
		case R.id.btn_copy:
			// 复制持仓
			if (userInfo == null) {
				break;
			}
			Intent intent_copy = new Intent(mActivity, CopyPostionActivity.class);
			// The copy screen receives the trade id from the fetched user info and the follow id
			// as the account.
			intent_copy.putExtra("tradeId", userInfo.getTrade().getId());
			intent_copy.putExtra("account", follow.getId());
			startActivity(intent_copy);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getUserData() {
		// Sends request 24601 for follow.getTid(), and the parsed result goes to handler code 1.
		// Decoding and parsing exceptions are only printed, so in that case no message is sent.
		ApiUtils.getInstance().send(mActivity, 24601, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					Message msg = new Message();
					msg.obj = ApiUtils.getInstance().parserJsontoT(UserInfo.class, json);
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DebugLog.e(error.toString());
				// Code -1 makes the handler show a toast and finish the activity.
				handler.sendEmptyMessage(-1);
			}
		}, null, follow.getTid());
	}

	/**
	 * 终止跟随
	 */
	public void delFollow() {
		ApiUtils.getInstance().send(mActivity, 24631, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, json);
					// For res 0, this returns result code 1, with the "position" extra copied into
					// the "postion" extra, posts a user-info refresh event, and closes once the
					// dialog is acknowledged. res -1 shows the server message and also closes. Any
					// other res value, or any exception, does nothing visible.
					if (resultModel.getRes() == 0) {
						Intent intent = getIntent();
						intent.putExtra("postion", getIntent().getIntExtra("position", 0));
						setResult(1, intent);
						EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
						new AlertDialog.Builder(mActivity).setTitle("提示信息").setCancelable(false).setMessage("终止跟随成功")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										finish();
									}
								}).show();

					} else if (resultModel.getRes() == -1) {
						new AlertDialog.Builder(mActivity).setTitle("提示信息").setCancelable(false)
								.setMessage(resultModel.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										finish();
									}
								}).show();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				FrenchToast.with(mActivity).showText("取消跟随失败!");
			}
		}, null, follow.getTid());
	}

	/**
	 * 获取交易账户信息
	 */
	public void getTradeAccount() {
		// Sends request 24610 with "account" and follow.getId(). The result goes to handler code
		// 2; a null parse result is also sent, and case 2 skips it.
		ApiUtils.getInstance().send(mActivity, 24610, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "UTF-8");
					Message message = new Message();
					message.what = 2;
					message.obj = ApiUtils.getInstance().parserJsontoT(SimulatedTradeModel.class, json);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failure is only logged, so the curve and holdings keep whatever they showed
				// before.
				try {
					String json = new String(responseBody, "UTF-8");
					DebugLog.e(json + error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null, "account", follow.getId());
	}

	/**
	 * 当前持仓
	 */
	public void initCurrentPosition(List<SimulatedTradeModel.StocksEntity> list) {
		// 每次刷新重新累计
		countmarketValue = 0;
		currentGainLoss = 0;
		// This loop reads simulatedTradeModel.getStocks() rather than list, but the handler passes
		// that same list, so both loops see the same entries. Held shares are free plus freeze
		// plus income, and countMoney adds the account's free and frozen amounts to the market
		// value of those shares.
		for (SimulatedTradeModel.StocksEntity entity : simulatedTradeModel.getStocks()) {
			int position = entity.getFree() + entity.getFreeze() + entity.getIncome();
			countmarketValue += entity.getPrice() * position;
			currentGainLoss += (entity.getPrice() - entity.getCost()) * position;
		}
		countMoney = simulatedTradeModel.getFree() + simulatedTradeModel.getFreeze() + countmarketValue;

		double totalPositionRatio = 0;
		for (SimulatedTradeModel.StocksEntity ent : list) {
			int position = ent.getFree() + ent.getFreeze() + ent.getIncome();
			double temp = position * ent.getPrice();
			// This is each holding's share of countMoney. Example: account free 5000, frozen 0,
			// and one stock of 100 shares at 50 give a market value of 5000, a countMoney of
			// 10000, and a ratio of 0.5.
			double p = temp / countMoney;
			totalPositionRatio += p;
		}
		// The value is truncated, not rounded: a ratio of 0.337 shows 33%, and the 0.5 in the
		// example above shows 50%.
		tvPositions.setText(((int) (totalPositionRatio * 100)) + "%");

		// The adapter receives countMoney so that each row can relate its holding to the same
		// total.
		CurrentPositionAdapter cpa = new CurrentPositionAdapter(mActivity, R.layout.item_currentposition, countMoney);
		cpa.setDatas(list);
		mylistview1.setAdapter(cpa);
		// Sizes the list to fit all of its rows, then scrolls scrollView back to the top.
		AppUtil.setListViewHeightBasedOnChildren(mylistview1);
		scrollView.smoothScrollTo(0, 0);
	}

}
