/*
 * Form that either registers a new email account, when the "newuser" extra is "true", or binds the
 * current third-party login in G to an email and password. checkInput() validates the fields and
 * copies them into mAccount, mPassword and mName. register() posts them and on success logs in
 * through Account.login. bind() posts the old and new credentials and on success stores the new
 * pair in G and in preferences. checkResult() turns every server reply into null or an error text.
 */
package dalnetro.risk.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONObject;

public class AuthBind extends ActionBarActivity{
	WaitDialog mWaitDialog = new WaitDialog(this);
	boolean mNewUser = false;

	String mAccount = "";
	String mPassword = "";
	String mName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authbind);
		
		Bundle b = getIntent().getExtras();
		// Only the exact string "true" turns on registration mode, which shows the name row and
		// hides the tip.
		if (b != null && "true".equals(b.getString("newuser"))) {
			mNewUser = true;
			findViewById(R.id.name_line).setVisibility(View.VISIBLE);
			findViewById(R.id.tip).setVisibility(View.GONE);
		}
		
		//设置Actionbar
		ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.drawable.icon);
        actionbar.setTitle( mNewUser ? "注册新用户" : "绑定登录账号");
        
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					if (mNewUser) register();
					else bind();
				}
			}
		});
    }
	
	//监听标题条返回按钮
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	        default:
	            result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}
	
	boolean checkInput() {
		TextView tv = (TextView) findViewById(R.id.account);
		mAccount = tv.getText().toString().trim();
		
		int at = mAccount.indexOf('@');
		int dot = mAccount.lastIndexOf('.');
		int x = mAccount.indexOf("#");
		
		if (at <= 0 || at == mAccount.length() - 1
				|| dot <= 0 || dot < at || dot == mAccount.length() - 1 || x >= 0) {
			Util.alert(this, "账号应该为合法的邮箱地址!", null, null);
			tv.requestFocus();
			return false;
		}
		
		tv = (TextView) findViewById(R.id.password1);
		// Passwords are not trimmed, unlike the account, so spaces count toward both the match and
		// the 4-character minimum.
		mPassword = tv.getText().toString();
		
		tv = (TextView) findViewById(R.id.password2);
		String p2 = tv.getText().toString();
		
		if (!mPassword.equals(p2)) {
			Util.alert(this, "密码不一致，请重新输入!", "错误提示", null);
			return false;
		}
		
		if (mPassword.length() < 4) {
			Util.alert(this, "密码不能小于4位，请重新输入!", "错误提示", null);
			return false;
		}
		
		if (mNewUser) {
			tv = (TextView) findViewById(R.id.name);
			mName = tv.getText().toString();
			
			// Length counts Java chars, so 1 to 12 are accepted.
			if (mName.length() == 0 || mName.length() > 12) {
				Util.alert(this, "抱歉，名字不能为空且不能多于12个字符，请重新输入，谢谢!", "提示信息", null);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns null only for a JSON reply whose result is "ok" in any letter case. Another result
	 * string becomes the error itself, and a reply that is not a string or cannot be parsed
	 * becomes a network error text.
	 */
	String checkResult(Object args) {
		String err = null;
		try {
			JSONObject jo = new JSONObject((String)args);
			String result = jo.getString("result");
			if (result.equalsIgnoreCase("ok")) err = null;
			else err = result;
		}
		catch (Exception e) {
			err = "网络访问异常";
		}
		
		return err;
	}
	
	void register() {
		mWaitDialog.show("");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", mAccount);
		params.put("password", mPassword);
		params.put("name", mName);
		
		//提交到服务器验证
		DataRequest.callHttp("http://www.app-server.example/stockrisk/register.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(final Object args) {
				// The wait dialog closes before either outcome; Account.login shows it again for
				// the login step.
				mWaitDialog.close();
				String err = checkResult(args);
				
				if (err != null) {
					mWaitDialog.alert(err + "，请稍后重试!", "注册失败", null);
				}
				else {
					// Both credentials are non-null here, so Account.login also writes them to
					// preferences on success.
					Account.login(mAccount, mPassword, mWaitDialog, new Util.Callback() {
						@Override
						public Object onCallback(Object o) {
							Util.alert(AuthBind.this, o == null ? "您的名字：" + G.UserName : o.toString(), 
									o == null ? "登录成功" : "登录失败", new Util.Callback() {
								@Override
								public Object onCallback(Object o) {
									AuthBind.this.finish();
									return null;
								}
							});
							return null;
						}
					});
				}
				return null;
			}
		});
	}
	
	void bind() {
		mWaitDialog.show("");
		HashMap<String, String> params = new HashMap<String, String>();
		// The current G credentials identify the account being bound; the new pair replaces them
		// only after the server accepts.
		params.put("action", "register");
		params.put("oa", G.UserAccount);//原始帐号
		params.put("op", G.UserPassword);//原始密码
		params.put("na", mAccount);//新帐号
		params.put("np", mPassword);//新密码
		
		//提交到服务器验证
		DataRequest.callHttp("http://www.app-server.example/stockrisk/auth2.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				String err = checkResult(args);
				
				if (err == null) {
					mWaitDialog.close("账号绑定成功!", true);
					
					// G changes only after a successful reply, so a failed request leaves the old
					// account in effect.
					G.UserAccount = mAccount;
					G.UserPassword = mPassword;
					
					//保存登录信息
					try {
						SharedPreferences mPref = getSharedPreferences( getPackageName(), MODE_PRIVATE );
						SharedPreferences.Editor mEditor = mPref.edit();
						mEditor.putString("Account", G.UserAccount);
						mEditor.putString("Password", G.UserPassword);
						mEditor.commit();
					} catch (Exception e) { /* Ignore */ }			
				}
				else {
					mWaitDialog.alert(err + "，请稍后重试!", "账号绑定失败", null);
				}
				return null;
			}
		});
	}
}
