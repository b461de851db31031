/*
 * Activity for a forced close of part of one holding. It reads the position details from intent
 * extras, shows them with the conditions for a forced close, checks the entered amount against the
 * held quantity and posts a closePosition request. On success it sets MnjyData.DataTimestamp to 0
 * before closing the wait dialog.
 */
package dalnetro.risk.mnjy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONObject;

public class ClosePosition extends ActionBarActivity {

	String mPos = null;
	String mDay = null;
	String mCode = null;
	String mName = null;
	int mHold = 0;
	String mPrice = null;
	WaitDialog mWaitDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_closeposition);

		Bundle param = this.getIntent().getExtras();
		if (param != null) {
			mPos = param.getString("pos");
			mDay = param.getString("day");
			mCode = param.getString("code");
			mName = param.getString("name");
			try {
				// hold arrives as a string; a missing or non-numeric value leaves mHold at 0,
				// which the check below rejects.
				mHold = Integer.parseInt(param.getString("hold"));
			} catch (Exception ex) {
			}
			mPrice = param.getString("price");
		}
		// Any missing extra or a holding of zero or less finishes the activity before the views
		// are filled, so the rest of the class can rely on every field being set.
		if (mPos == null || mDay == null || mCode == null || mName == null || mHold <= 0 || mPrice == null) {
			finish();
			return;
		}
		
		mWaitDialog = new WaitDialog(this);
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle("强行平仓");

		((TextView)this.findViewById(R.id.stock)).setText(mCode.substring(2) + " " + mName);
		((TextView)this.findViewById(R.id.hold)).setText("" + mHold);
		((TextView)this.findViewById(R.id.price)).setText(mPrice);
		
		((TextView)this.findViewById(R.id.stock)).setText(mCode.substring(2) + " " + mName);
		// The day and pos extras are shown as given, without parsing.
		String tip = "强行平仓需要满足如下条件：\n1. 当前已经闭市\n2. 平仓品种停牌达到 " + mDay + " 天\n3. 平仓品种仓位达到 " + mPos;
		((TextView)this.findViewById(R.id.tip)).setText(tip);
		
		this.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submit();
			}});
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
                break;
            default:
            	ret = super.onOptionsItemSelected(item);
            	break;
        }
        return ret;
    }
	
	void submit()
	{
		int amount = 0;
		try {
			// Blank or non-numeric input leaves amount at 0 and fails the range check below.
			amount = Integer.parseInt(((EditText)this.findViewById(R.id.amount)).getText().toString().trim());
		} catch (Exception ex) {
		}
		
		// Valid amounts run from 1 to the held quantity inclusive, e.g. with mHold 300, 300 passes
		// while 0 and 301 raise the alert.
		if (amount <= 0 || amount > mHold) {
			Util.alert(this, "平仓数量非法!", "错误提示", null);
			return;
		}
		// The wait dialog opens only after validation, so rejected input never shows it.
		mWaitDialog.show("正在平仓 ...");
		
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("action", "closePosition");
		params.put("session", G.UserSession);
		params.put("stock", mCode);
		params.put("amount", "" + amount);
		DataRequest.callHttp("http://www.stock-service.example/stockrisk/mnjy.jsp", params, new Util.Callback() {

			@Override
			public Object onCallback(Object args) {
				
				// This default message is kept when the reply is not JSON or has no "result"
				// field.
				String result = "通讯错误!";
				try {
					JSONObject jo = new JSONObject((String)args);
					result = jo.getString("result");
				} catch (Exception ex) {
				}		

				if ("ok".equals(result)) {
					// Done only on success, so a failed close leaves the timestamp untouched.
					MnjyData.DataTimestamp = 0;
					mWaitDialog.close("强行平仓成功!", true);	
				} else {
					mWaitDialog.close("强行平仓失败：" + result, false);	
				}
				return null;
			}});
	}
}
