/*
 * Shows the user's coin and score balances. It also links to CoinEmbodyActivity, to the coin and
 * score flow lists, and to a browser page about earning score. Balances are fetched on creation
 * and again whenever either balance panel is tapped. loadData stores the response in Score and
 * Coin, and refresh copies those fields into the views once the wait dialog's callback runs.
 */
package dalnetro.risk.home;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.activitys.CoinEmbodyActivity;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONObject;

public class Payment extends ActionBarActivity {

	LayoutInflater mInflater = null;
	WaitDialog mWaitDialog = null;

	/**
	 * Last balances received. They keep their previous values when a response fails to parse,
	 * because the JSON constructor throws before they are assigned.
	 */
	float Score = 0;
	float Coin = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle("我的支付帐户");
		
		mInflater = getLayoutInflater();
		mWaitDialog = new WaitDialog(this);
		
		findViewById(R.id.coin_pan).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				// show coin number
				loadData(false);
			}
		});
		
		findViewById(R.id.score_pan).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				loadData(false);
			}
		});
		
		findViewById(R.id.jbcz).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				G.startActivity(Payment.this, CoinEmbodyActivity.class, null);
			}
		});
		
		findViewById(R.id.jbls).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// PayFlow reads this type extra and closes itself unless the value is cash, coin
				// or score.
				G.startActivity(Payment.this, PayFlow.class, new String[]{"type","coin"});
			}
		});
		
		findViewById(R.id.jfbz).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				Util.openBrowser(Payment.this, "http://www.app-server.example/stockrisk/integral.html", "如何获得积分?");
			}
		});
		
		findViewById(R.id.jfls).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				G.startActivity(Payment.this, PayFlow.class, new String[]{"type","score"});
			}
		});
		
		// get data
		loadData(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * init is true only for the first load from onCreate, and the panel taps pass false. The flag
	 * is handed to the dialog's close when parsing fails.
	 */
	void loadData(final boolean init){
		mWaitDialog.show("");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "get");
		params.put("session", G.UserSession);
		
		DataRequest.callHttp("http://www.app-server.example/stockrisk/payment.jsp", params, new Util.Callback(){
			public Object onCallback(Object args) {
				try{
					JSONObject jo = new JSONObject((String)args);
					
					// Missing keys fall back to 0 instead of failing the parse, so a partial
					// response still updates both fields.
					Score = (float)jo.optDouble("score", 0);
					Coin = (float)jo.optDouble("coin", 0);
					
					mWaitDialog.callback(new Util.Callback(){
						public Object onCallback(Object args) {
							refresh();
							return null;
						}
					}, args);
				}catch(Exception e){
					mWaitDialog.close("获取账户数据失败!", init);
				}
				return null;
			}
		});
	}
	
	/**
	 * Both values are formatted with 2 decimals at width 12, then trimmed of surrounding spaces.
	 */
	void refresh(){
		
		((TextView)findViewById(R.id.coin)).setText(StockData.formatPrice(Coin, 2, 12).trim());
		((TextView)findViewById(R.id.score)).setText(StockData.formatPrice(Score, 2, 12).trim());
		
	}
}
