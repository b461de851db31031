/*
 * Manages the broker the user has chosen for live trading. The choice is stored per user in shared
 * preferences as a small JSON object holding the id, name, package and auto-enter flag. refresh
 * reloads the choice, drops it when the app is no longer installed, and updates the page text
 * through showTip. When a stock was passed and auto-enter is on, refresh also launches the app
 * once per created view. Entering by button or automatically reports the action through record,
 * and choosing a broker or opening an account goes to SelectSecret.
 */
package dalnetro.risk.trade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONObject;

public class TradeFragment extends Fragment {

	public static final String ACTION_OPEN = "open";
	public static final String ACTION_TRADE = "trade";
	
	public String mStock = null;
	
	public WaitDialog mWaitDialog = null;
	View mView = null;
	TradeConfig mTradeConfig = null;
	/**
	 * Reset in onCreateView, so an auto-launch happens at most once for each created view, however
	 * often refresh runs.
	 */
	boolean mAutoEntered = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mAutoEntered = false;
        mView = inflater.inflate(R.layout.page_trade, container, false);
        mView.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved broker's app is launched only while it is still installed; otherwise
				// the user is sent to pick a broker.
				if ( mTradeConfig != null ) {
					String cls = Util.getPackageLauncher(getActivity(), mTradeConfig.Package);
					if ( cls != null ) {
						Util.startPackage(getActivity(), mTradeConfig.Package, cls);
						record(mTradeConfig.ID, ACTION_TRADE);
						return;
					}
				}
				selectSecret(ACTION_TRADE);
			}
		});
        
        ((CheckBox)mView.findViewById(R.id.check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// showTip's setChecked triggers this only when the state actually changes, and it
				// then writes back the value just read.
				if ( mTradeConfig != null ) {
					mTradeConfig.Auto = isChecked;
					saveTradeConfig(getActivity(), mTradeConfig.ID, mTradeConfig.Name, mTradeConfig.Package, mTradeConfig.Auto);
				}
			}
		});
        mView.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSecret(ACTION_TRADE);
			}
		});

        mView.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSecret(ACTION_OPEN);
			}
		});
        return mView;
	}

	public static class TradeConfig {
		String ID = "", Name = "", Package = "";
		boolean Auto = false;
	}
	/**
	 * Returns null when there is no user ID, nothing is stored, or the stored JSON lacks any of
	 * the four keys.
	 */
	public static TradeConfig readTradeConfig(Context context) {
		TradeConfig config = null;
		if ( G.UserID != null && G.UserID.length() != 0 ) {
			try {
				SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
				// The key is per user: user ID 42 reads "Trade42".
				String json = mPref.getString("Trade" + G.UserID, "");
				if ( json != null && json.length() > 0 ) {
					JSONObject jo = new JSONObject(json);
					config = new TradeConfig();
					config.ID = jo.getString("id");
					config.Name = jo.getString("name");
					config.Package = jo.getString("pkg");
					config.Auto = jo.getBoolean("auto");
				}
			} catch (Exception e) {
				config = null;
			}
		}
		return config;
	}
	/**
	 * Does nothing without a user ID, and write errors are swallowed. commit writes synchronously,
	 * so a following readTradeConfig sees the new value.
	 */
	public static void saveTradeConfig(Context context, String ID, String Name, String Package, boolean Auto) {
		if ( G.UserID != null && G.UserID.length() != 0 ) {
			try {
				SharedPreferences.Editor mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
				JSONObject jo = new JSONObject();
				jo.put("id", ID);
				jo.put("name", Name);
				jo.put("pkg", Package);
				jo.put("auto", Auto);
				mPref.putString("Trade" + G.UserID, jo.toString());
				mPref.commit();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Does nothing until onCreateView has built mView, because showTip writes into that view.
	 */
	public void refresh() {
		if ( mView != null ) {
	        mTradeConfig = readTradeConfig(getActivity());
	        if ( mTradeConfig != null ) {
	        	String cls = Util.getPackageLauncher(getActivity(), mTradeConfig.Package);
	        	if ( cls == null ) {
	        		// This only hides the choice for the current display; the stored entry is left
	        		// unchanged.
	        		mTradeConfig = null;
	        	} else if ( mStock != null && mTradeConfig.Auto && !mAutoEntered ) {
	        		Util.startPackage(getActivity(), mTradeConfig.Package, cls);
	        		record(mTradeConfig.ID, ACTION_TRADE);
	        		mAutoEntered = true;
	        	}
	        }
			showTip();
		}
	}
	void selectSecret(String action) {
		G.startActivity(getActivity(), SelectSecret.class, new String[]{"type", action});
	}
	/**
	 * Switches the page between the "broker chosen" state, with the auto-enter option visible, and
	 * the "choose a broker" state.
	 */
	void showTip() {
		if ( mTradeConfig != null ) {
			((TextView)mView.findViewById(R.id.tip)).setText("您已经选择了 " + mTradeConfig.Name + " 进行实盘交易!");
			((TextView)mView.findViewById(R.id.enter)).setText(mTradeConfig.Name + " 实盘交易");
			mView.findViewById(R.id.option).setVisibility(View.VISIBLE);
			((CheckBox)mView.findViewById(R.id.check)).setChecked(mTradeConfig.Auto);
		} else {
			((TextView)mView.findViewById(R.id.tip)).setText("您还没有选择进行实盘交易的券商!");
			((TextView)mView.findViewById(R.id.enter)).setText("选择交易券商");
			mView.findViewById(R.id.option).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the user's session, the broker ID and the action to the server without a callback, so
	 * any response or failure is ignored.
	 */
	public static void record(String secretID, String action) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "enter");
		params.put("session", G.UserSession);
		params.put("id", secretID);
		params.put("type", action);
		DataRequest.callHttp("http://www.riskserver.example/stockrisk/trade.jsp", params, null);
	}
}
