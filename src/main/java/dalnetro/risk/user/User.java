/*
 * Shows one user's data in three tabbed pages and offers share and write actions from the menu.
 * onCreate requires "id" and "name" extras, reattaches restored fragments, hands each page this
 * activity through init, wires tabs to the ViewPager, then calls getUser_2. getUser_2 fills the
 * package-private fields below from the server's JSON reply and then, on the UI thread, refreshes
 * pages and the menu; the fragments read those fields. onPrepareOptionsMenu and the share action
 * read Type and the period summaries set there. Static helpers search the G.UserFriend,
 * G.UserApply and G.UserAttention lists by user id.
 */
package dalnetro.risk.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.weibo.WeiboWrite;
import dalnetro.risk.wxapi.WXShare;

import org.json.JSONArray;
import org.json.JSONObject;

public class User extends ActionBarActivity implements ActionBar.TabListener {
	WaitDialog mWaitDialog = new WaitDialog(this);

	String[] mTabTitles = {"基本资料", "自选股", "微博"};
	/**
	 * Defaults replaced in onCreate by restored fragments of the same class.
	 */
	Fragment[] mTabPages = {new Profile(), new UserStock(), new UserWeibo()};

	String ID = null;
	String Name = null;
	int Sex = 0;
	int Age = 0;
	String Tip = null;	//投资宣言
	String Stock = "";	//爆发力自选股

	//以下是有用的操盘数据
	int Type = 0;
	/**
	 * Stays -1 until getUser_2 reads "style".
	 */
	int Style = -1;
	float Rate = 0;		//场外总收益
	float Position = 0;	//持仓比例 0.0 ~ 1.0
	int Day = 0;		//操盘天数
	float ARM = -1;		//风险回报率 无资格返回-1
	/**
	 * Filled by MnjyData.getRates; null until the reply arrives.
	 */
	float []Rates = null;
	int RDay = 0;		//最近回撤时间
	/**
	 * Each stays -1 when the reply lacks its key.
	 */
	float Rate5 = -1, Rate20 = -1, Rate60 = -1;

	//以下是跟单账户数据
	String Account0 = "";
	float Capital0 = 0;
	float Rate0 = 0;		//最新仓内总收益 (相对比赛本金)
	/**
	 * Stays null when the reply has no "follow" array.
	 */
	FollowAccount []Follow = null;

	int Risk = 0;		//我对他的风险余量
	/**
	 * Set as Type % 10000 >= attr.max; e.g. Type 10003 with max 3 gives true.
	 */
	boolean Enough = false;	//总委托是否已满 跟单不能加委托

	/**
	 * These three come from the nested "attr" object and stay 0 without it.
	 */
	int OrderReward = 0;
	int OrderBonus = 0;
	int OrderSatisfy = 0;

	/**
	 * Computed as gcount / (gcount + lcount); e.g. 3 and 1 give 0.75, and both zero give 0.
	 */
	float GainRatio = 0.0F;	//盈利率
	float GainRate = 0.0F;	//平均盈利率
	/**
	 * Read from keys s5, s20 and s60; the share action compares them.
	 */
	MnjyData.Summary S5 = null, S20 = null, S60 = null;

	//退役人员信息
	String Brief = "";
	String Industry = "";
	String StyleTip = "";
	int Status = 0;
	String Company = "";
	String Certify = "";

	/**
	 * One entry of the "follow" array; all five keys are required, so a missing one fails the
	 * whole load.
	 */
	static class FollowAccount {
		String ID = "", Name = "", Account = "";
		float Capital = 0, Rate = 0;
	} //FollowAccount{}

	/**
	 * One entry of the "price" array; every key is optional, and the three strings stay null when
	 * absent.
	 */
	static class Price {
		int Score = 0, Coin = 0, Cash = 0;
		String CID = null, CName = null, CUrl = null;
	} //Price{}
	/**
	 * Starts as an empty array, not null, so readers can loop over it before or without a "price"
	 * key.
	 */
	Price []Prices = new Price[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_viewpager);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras may be absent, leaving ID and Name null.
		if(bundle != null) {
			ID = bundle.getString("id");
			Name = bundle.getString("name");
		}
		// Both extras are required; finishing here returns before any tab or fragment setup.
		if(ID == null || Name == null) {
			finish();
			return;
		}  //if

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle(Name);

		// After recreation the manager still holds the earlier page fragments; matching them by
		// class makes init and the adapter use the ones on screen. getFragments may return null on
		// a fresh start.
		List<Fragment> restored = getSupportFragmentManager().getFragments();
		if(restored != null) {
			for(Fragment f : restored) {
				if(f instanceof Profile) {
					mTabPages[0] = f;
				} else if(f instanceof UserStock) {
					mTabPages[1] = f;
				} else if(f instanceof UserWeibo) {
					mTabPages[2] = f;
				} //if
			} //f
		} //if
		((Profile)mTabPages[0]).init(this);
		((UserStock)mTabPages[1]).init(this);
		((UserWeibo)mTabPages[2]).init(this);

		int i;
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for(i=0;i<mTabTitles.length;i++) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(mTabTitles[i]);
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}  //i
		ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		pager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPageChangeListener());

		// Starts the load once tabs and pages exist; the reply later refreshes the first two
		// pages.
		getUser_2();
	}  //onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.xml.menu_user, menu);
		return super.onCreateOptionsMenu(menu);
	}  //onCreateOptionsMenu

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mi = menu.findItem(R.id.share);
		// Type is 0 until loaded, so share stays hidden until getUser_2 invalidates the menu with
		// a Type of 10000 or more.
		mi.setVisible(Type >= 10000);
		return super.onPrepareOptionsMenu(menu);
    }  //onPrepareOptionsMenu

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
    	case R.id.share:
    		{
				//选出日均表现最好的周期, 分享该周期的收益率
				int days = 5;
				// Compares daily averages as S5.Rate, S20.Rate/2 and S60.Rate/3, skipping null
				// summaries; e.g. 2.0, 5.0 and 6.0 give 2.0, 2.5 and 2.0, so 20 days and rate 5.0
				// win. A null S5 starts from rate 0.
				float rate = S5 == null ? 0.0F : S5.Rate;
				float base = rate;
				if(S20 != null && S20.Rate / 2.0F > base) {
					days = 20;
					rate = S20.Rate;
					base = rate / 2.0F;
				} //if
				if(S60 != null && S60.Rate / 3.0F > base) {
					days = 60;
					rate = S60.Rate;
				} //if
				// Share text joins the fields with '&' as tutor&id&name&days&rate.
				String text = "tutor&" + ID + "&" + Name + "&" + days + "&" + rate;
				WXShare.shareTo(this, text);
    		}
    		break;
		case R.id.write:
			// A user state of zero or below shows a toast instead of opening WeiboWrite.
			if(G.getUserState() <= 0) {
				Toast.makeText(this, "您未注册登录，不能发表微博!", Toast.LENGTH_LONG).show();
			} else {
				G.startActivity(this, WeiboWrite.class, new String[] {"user", ID, "uname", Name});
			} //if
			break;
		default:
			return super.onOptionsItemSelected(item);
		} //switch
		return true;
    }  //onOptionsItemSelected


	//获取用户资料
	void getUser_2() {
		// The dialog stays up until the UI callback runs or the failure branch closes it with a
		// message.
		mWaitDialog.show("");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getUser");
		params.put("user", ID);
		DataRequest.callHttp("http://www.riskapp.example/stockrisk/profile.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				try {
					// The reply arrives as a String; a non-JSON reply or any missing
					// getString/getInt/getDouble key jumps to the catch, keeping fields already
					// assigned from this reply.
					JSONObject jo = new JSONObject((String)args);
					Name = jo.getString("name");
					Sex = jo.getInt("sex");
					Age = jo.getInt("age");
					Tip = jo.optString("tip");
					Stock = jo.optString("stock");

					Type = jo.getInt("type");
					Style = jo.getInt("style");
					Day = jo.getInt("date");
					Rate = (float)jo.getDouble("rate");
					Position = (float)jo.getDouble("position");
					// opt reads keep the -1 "not available" default when the key is absent.
					ARM = (float)jo.optDouble("arm", -1);
					Rates = MnjyData.getRates(jo);
					RDay = jo.optInt("rday");
					Rate5 = (float)jo.optDouble("rate5", -1);
					Rate20 = (float)jo.optDouble("rate20", -1);
					Rate60 = (float)jo.optDouble("rate60", -1);
					Account0 = jo.optString("account0");
					Capital0 = (float)jo.optDouble("capital0", 0);
					Rate0 = (float)jo.optDouble("rate0", 0);

					JSONArray ja = jo.optJSONArray("follow");
					if(ja != null) {
						Follow = new FollowAccount[ja.length()];
						for(int i=0;i<Follow.length;i++) {
							JSONObject o = ja.getJSONObject(i);
							Follow[i] = new FollowAccount();
							Follow[i].ID = o.getString("id");
							Follow[i].Name = o.getString("name");
							Follow[i].Account = o.getString("account");
							Follow[i].Capital = (float)o.getDouble("capital");
							Follow[i].Rate = (float)o.getDouble("rate");
						} //i
					} //if

					S5 = MnjyData.getSummary(jo, "s5");
					S20 = MnjyData.getSummary(jo, "s20");
					S60 = MnjyData.getSummary(jo, "s60");

					Brief = jo.optString("brief");
					Industry = jo.optString("industry");
					StyleTip = jo.optString("styletip");
					Status = jo.optInt("status");
					Company = jo.optString("company");
					Certify = jo.optString("certify");

					// Prices is replaced only when "price" is present; otherwise the previous
					// array stays.
					if(jo.has("price")) {
						ja = jo.getJSONArray("price");
						Prices = new Price[ja.length()];
						for(int i=0;i<ja.length();i++) {
							JSONObject o = ja.getJSONObject(i);
							Prices[i] = new Price();
							Prices[i].Cash = o.optInt("cash");
							Prices[i].Coin = o.optInt("coin");
							Prices[i].Score = o.optInt("score");
							Prices[i].CID = o.optString("cid", null);
							Prices[i].CName = o.optString("cname", null);
							Prices[i].CUrl = o.optString("curl", null);
						} //i
					} //if

					if(jo.has("attr")) {
						// jo now points at the nested object, so the keys below are read from
						// "attr", not the top level.
						jo = jo.getJSONObject("attr");
						Risk = jo.optInt("risk");
						Enough = ((Type % 10000) >= jo.optInt("max"));
						OrderReward = jo.optInt("reward");
						OrderSatisfy = jo.optInt("satisfy");
						// bonus is read as a double and truncated, so 2.9 becomes 2.
						OrderBonus = (int)jo.optDouble("bonus", 0);
						int gcount = jo.optInt("gcount", 0);
						int lcount = jo.optInt("lcount", 0);
						GainRatio = (gcount + lcount > 0) ? ((float)gcount / (gcount + lcount)) : 0;
						GainRate = (float)jo.optDouble("grate", 0);
					} //if

					// UI work is posted through the dialog's callback, per the existing note.
					mWaitDialog.callback(new Util.Callback() { //回到UI线程
						@Override
						public Object onCallback(Object args) {
							// Cached friend and apply entries get the fresh name and tip so other
							// screens show current values.
							G.UserBrief ub = isFriend(ID);
							if(ub != null) {
								ub.Name = Name;
								ub.Tip = Tip;
							} //if
							ub = isApply(ID);
							if(ub != null) {
								ub.Name = Name;
								ub.Tip = Tip;
							} //if
							G.UserClient.MyMessage.updateUserName(User.this, ID, Name);
							getSupportActionBar().setTitle(Name);
							// Reruns onPrepareOptionsMenu so share visibility follows the loaded
							// Type.
							supportInvalidateOptionsMenu();
							((Profile)mTabPages[0]).refresh();
							((UserStock)mTabPages[1]).refresh();
							return null;
						}
					}, null);
				} catch(Exception e) {
					// Only the first two pages refresh on success; the third reloads when its page
					// is selected.
					mWaitDialog.close("获取数据失败!", true);
				}  //try
				return null;
			}
		});
	}  //getUser_2

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		} //构造
		@Override
		public Fragment getItem(int position) {
			// Serves the fixed mTabPages array; the count comes from mTabTitles, so both must stay
			// the same length.
			return mTabPages[position];
		}
		@Override
		public int getCount() {
			return mTabTitles.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	} //TabFragmentPagerAdapter{}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		int pos = tab.getPosition();
		// Tab taps move the pager; onPageSelected below moves the tab back in step.
		pager.setCurrentItem(pos);
	}  //onTabSelected

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}  //onTabUnselected

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setSelectedNavigationItem(position);
			// Each page refreshes when selected, even before the reply has arrived.
			if(position == 0) {
				((Profile)mTabPages[0]).refresh();
			} else if(position == 1) {
				((UserStock)mTabPages[1]).refresh();
			} else if(position == 2) {
				((UserWeibo)mTabPages[2]).refresh();
			} //if
		}
	} //ViewPageChangeListener{}

	/**
	 * Linear search returning the first entry whose ID equals uid, or null; every entry's ID must
	 * be non-null.
	 */
	public static G.UserBrief isFriend(String uid) {
		for(int i=0;i<G.UserFriend.size();i++) {
			G.UserBrief ub = G.UserFriend.get(i);
			if(ub.ID.equals(uid)) {
				return ub;
			} //if
		} //i
		return null;
	}  //isFriend

	/**
	 * Same search over G.UserApply; null when no entry matches.
	 */
	public static G.UserBrief isApply(String uid) {
		for(int i=0;i<G.UserApply.size();i++) {
			G.UserBrief ub = G.UserApply.get(i);
			if(ub.ID.equals(uid)) {
				return ub;
			} //if
		} //i
		return null;
	}  //isApply

	/**
	 * Returns the index of the first matching id, or -1; uid must be non-null because equals is
	 * called on it.
	 */
	public static int isAttention(String uid) {
		for(int i=0;i<G.UserAttention.size();i++) {
			if(uid.equals(G.UserAttention.get(i))) {
				return i;
			} //if
		} //i
		return -1;
	}  //isAttention

}
