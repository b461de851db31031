/*
 * Account screen plus static login helpers also used by AuthBind. refresh() treats an account
 * starting with "#" as a third-party login and G.getUserState() >= 0 as logged in, and labels the
 * action button from these. login() puts new credentials into G and rolls them back if the server
 * refuses. auth2() trades a third-party token for an account and password, then logs in with them.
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
import dalnetro.risk.activitys.EditPassWordActivity;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.services.MessageNotify;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONObject;

public class Account extends ActionBarActivity{
	WaitDialog mWaitDialog = new WaitDialog(this);
	boolean mLogin = false;
	boolean mAuth = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		//设置Actionbar
		ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setIcon(R.drawable.icon);
        actionbar.setTitle("登录帐号");
        
        refresh();
        
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLogin) {
					// Null for both credentials logs in again with whatever G already holds and
					// leaves the saved preferences as they are.
					login(null, null, mWaitDialog, new Util.Callback() {
						@Override
						public Object onCallback(Object args) {
							if (args == null) refresh();
							else Util.alert(Account.this, "登录失败：" + args, null, null);
							return null;
						}
					});
				}
				else {
					G.startActivity(Account.this, mAuth ? AuthBind.class : EditPassWordActivity.class, null);
				}
			}
		});
        
        findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				G.startActivity(Account.this, Register.class, new String[] { "force", "true" });
			}
		});
    }
	
	@Override 
	public void onResume() {
		super.onResume();
		refresh();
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
	
	void refresh() {
		mAuth = G.UserAccount.startsWith("#");
		mLogin = G.getUserState() >= 0;
		
		((TextView) findViewById(R.id.account)).setText(getTip());
		((TextView) findViewById(R.id.status)).setText( mLogin ? "已登录" : "未登录" );
		
		TextView tv = (TextView) findViewById(R.id.action);
		if (!mLogin) tv.setText("继续登录");
		else tv.setText( mAuth ? "绑定普通账号" : "修改密码");
	}
	
	static public void login(final String account, final String password, final WaitDialog wd, final Util.Callback cb) {
		final String save_act = account == null ? null : G.UserAccount;
		final String save_pwd = password == null ? null : G.UserPassword;
		if (account != null) G.UserAccount = account;
		if (password != null) G.UserPassword = password;

		MessageNotify.cancelMessageNotify(wd.getActivity(), null);
		
		wd.show("");
		G.UserClient.login(new Util.Callback() {
			@Override
			public Object onCallback(final Object args) {
				// The inner callback, given to wd.callback together with the login result, treats
				// null as success and any other value as the error to pass on.
				wd.callback(new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						if (args == null) {
							MnjyData.clearAccount();
							// Credentials are saved only when both were supplied, so a plain
							// re-login never rewrites the stored pair.
							if (save_act != null && save_pwd != null) {
								try {
									SharedPreferences mPref = wd.getActivity().getSharedPreferences( wd.getActivity().getPackageName(), MODE_PRIVATE );
									SharedPreferences.Editor mEditor = mPref.edit();
									mEditor.putString("Account", G.UserAccount);
									mEditor.putString("Password", G.UserPassword);
									mEditor.commit();
								} catch (Exception e) { /* Ignore */ }
							}
						}
						else {
							// On failure G returns to its values from before this call, so
							// rejected credentials do not stay active.
							if (save_act != null) G.UserAccount = save_act;
							if (save_pwd != null) G.UserPassword = save_pwd;
						}
						
						// cb gets the same null-or-error value after G and the preferences have
						// already been updated.
						if (cb != null) cb.onCallback(args);
						return null;
					}
				}, args);
				return null;
			}
		});
		
	}
	
	/**
	 * Maps the three third-party prefixes to labels for QQ, WeChat and Weibo; any other account is
	 * shown unchanged.
	 */
	static public String getTip() {
		return G.UserAccount.startsWith("#QQ") ? "QQ认证" 
				: G.UserAccount.startsWith("#WeiXin") ? "微信认证" 
						: G.UserAccount.startsWith("#Weibo") ? "微博认证"
								: G.UserAccount ;
	}
	
	/**
	 * Posts type, id and the at token with action=login. On an "ok" reply the returned account and
	 * password go to login(), which also saves them because both are non-null.
	 */
	static public void auth2(final String type, String id, String at, final WaitDialog wd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "login");
		params.put("type", type);
		params.put("id", id);
		params.put("at", at);
		
		//提交到服务器验证
		DataRequest.callHttp("http://www.app-server.example/stockrisk/auth2.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(final Object args) {
				wd.callback(new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						try {
							JSONObject jo = new JSONObject((String) args);
							// A reply that is not JSON or lacks "result" throws into the catch,
							// and like any result other than "ok" ends at the generic failure
							// alert.
							if ("ok".equals(jo.get("result"))) {
								String act = jo.getString("account");
								String pwd = jo.getString("password");
								
								login(act, pwd, wd, new Util.Callback() {
									@Override
									public Object onCallback(Object args) {
										if (args == null)
											Util.alert(wd.getActivity(), "您的名字：" + G.UserName, "登录成功", new Util.Callback() {
												@Override
												public Object onCallback(Object o) {
													wd.getActivity().finish();
													return null;
												}
											});
										else
											Util.alert(wd.getActivity(), args.toString(), "登录失败", null);
										return null;
									}
								});
								// Returning here skips the generic failure alert below.
								return null;
							}
						}
						catch (Exception e) { /* Ignore */ }
						Util.alert(wd.getActivity(), "登录失败，请稍后重试!", null, null);
						return null;
					}
				}, args);
				return null;
			}
		});
		
	}
}
