/*
 * Login screen offering email and password login, password recovery by email, sign-up and two
 * third-party logins; the last three require the agreement checkbox. It is shown only when the
 * caller forces it or no account is stored; otherwise it closes and opens Account. checkInput
 * validates and stores mAccount and mPassword, which the login and recovery handlers then read.
 */
package dalnetro.risk.home;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.wxapi.QQ;
import dalnetro.risk.wxapi.WXEntryActivity;

import org.json.JSONObject;

public class Register extends ActionBarActivity {
	
	/**
	 * Created with the activity instance at construction, before onCreate. The same dialog is
	 * handed to every login path.
	 */
	WaitDialog mWaitDialog = new WaitDialog(this);

	String mAccount = "";
	String mPassword = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		G.UserClient.setAutoMode(false);
		
		Bundle b = getIntent().getExtras();
		// && binds tighter than ||, so this reads as (extras present and force is "true") or no
		// stored account.
		if( b!=null && "true".equals(b.getString("force")) || G.UserAccount.length()<=0 ){
			setContentView(R.layout.activity_register);
			
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setIcon(R.drawable.icon);
			actionBar.setTitle("用户登录");
			
			findViewById(R.id.login_findpwd).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if( !checkInput(false) )
						return;
					
					// The password is requested only after the user confirms, and the callback
					// receives the answer as a Boolean.
					Util.confirm(Register.this, "账号："+mAccount
							+"\n\n您的密码将发送到上面指定的邮箱中，是否继续?", "找回密码",
							new Util.Callback(){
						public Object onCallback(Object args) {
							if( (Boolean)args )
								findPassword();
							return null;
						}
					});
				}
			});
			findViewById(R.id.login_action).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if( !checkInput(true) )
						return;
					
					Account.login(mAccount, mPassword, mWaitDialog, new Util.Callback() {
						public Object onCallback(Object args) {
							// Account.login reports success with null; any other value is an error
							// message to show.
							if( args == null ) {
								Util.alert(Register.this, "您的名字："+G.UserName, "登录成功", new Util.Callback() {
									public Object onCallback(Object args) {
										finish();
										return null;
									}
								});
							}
							else {
								Util.alert(Register.this, args.toString(), "登录失败", null);
							}
							return null;
						}
					});
				}
			});
			findViewById(R.id.login_newuser).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if( !checkAgree() )
						return;
					
					// finish only schedules the close, so this activity can still serve as the
					// context for starting AuthBind right after.
					finish();
					
					G.startActivity(Register.this, AuthBind.class, new String[]{"newuser","true"});				
				}
			});
			findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if( !checkAgree() )
						return;
					
					QQ.login(mWaitDialog);
				}
			});
			findViewById(R.id.login_weixin).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if( !checkAgree() )
						return;
					
					WXEntryActivity.login(mWaitDialog);
				}
			});
			
			findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Util.openBrowser(Register.this, "http://www.app-server.example/stockrisk/help/agreement.html", "用户服务协议");
				}
			});
			
		}
		else{
			// An account is already stored and the screen was not forced, so the account screen
			// replaces this one.
			finish();
			G.startActivity(this, Account.class, null);
		}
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
	 * With needPWD false only the account is checked, which is what password recovery needs. Each
	 * checked field is saved trimmed into mAccount or mPassword.
	 */
	boolean checkInput(boolean needPWD)
	{
		TextView tv = (TextView)findViewById(R.id.login_account);
		mAccount = tv.getText().toString().trim();
		
		int m = mAccount.indexOf('@');
		int n = mAccount.lastIndexOf('.');
		int p = mAccount.indexOf("#");
		
		if( m<=0 || m==mAccount.length()-1 || n<=0 || n<m || n==mAccount.length()-1 || p>=0 ){
			Util.alert(this, "账号应该为合法的邮箱地址!", null, null);
			tv.requestFocus();
			return false;
		}
		
		if( needPWD ){
			tv = (TextView)findViewById(R.id.login_password);
			mPassword = tv.getText().toString().trim();
			
			// Length is counted after trimming, so surrounding spaces do not count toward the 4
			// characters.
			if( mPassword.length() < 4 ){
				Util.alert(this, "密码不能小于4位!", null, null);
				tv.requestFocus();
				return false;
			}
		}
		
		return true;
	}
	
	void findPassword(){
		mWaitDialog.show("正在找回密码...");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "get");
		params.put("account", mAccount);
		
		DataRequest.callHttp("http://www.app-server.example/stockrisk/password.jsp", params, new Util.Callback(){
			public Object onCallback(Object args) {
				// The dialog is closed before the outcome is shown through its toast or alert.
				mWaitDialog.close();
				
				// This default message stays when the response is not JSON or lacks result. Any
				// result other than ok, in any letter case, is shown as the server's own text.
				String res = "访问服务异常";
				try {
					JSONObject jo = new JSONObject((String)args);
					
					res = jo.getString("result");
					if( res.equalsIgnoreCase("ok") )
						res = null;
				}
				catch (Exception e) {
					
				}

				if( res == null ){
					mWaitDialog.toast("密码已经发送，请注意查收邮件!");
				}
				else{
					mWaitDialog.alert(res+"，请稍后重试!", "找回密码失败", null);
				}
				
				return null;
			}
		});
		
	}
	
	/**
	 * Sign-up and the third-party logins require the agreement checkbox; email login and password
	 * recovery do not.
	 */
	boolean checkAgree(){
		CheckBox cb = (CheckBox)findViewById(R.id.check);
		if( !cb.isChecked() ){
			Util.alert(this, "您需要仔细阅读并同意《用户服务协议》，谢谢你的支持！", 
					null, null);
			return false;
		}
		return true;
	}
}
