/*
 * Shows the tutor lists as four action-bar tabs kept in step with a ViewPager. Tab 0 is a MyTutor
 * fragment and tabs 1 to 3 are TopTutor fragments, each set up with a back-reference to this
 * activity and its own style or sort value. Selecting a tab moves the pager, and a page change
 * selects the tab and refreshes the TopTutor on that page. setTutorItem binds one TutorData into a
 * recycled list row, and a shared click listener opens the User screen for the tutor stored in the
 * row's tag.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.home.RateCurve;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.WaitDialog;

public class TutorList extends ActionBarActivity implements
		ActionBar.TabListener {
	static View.OnClickListener TutorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TutorData tutor = (TutorData)v.getTag();
			// The row's tag is reset on every bind, so the single shared listener always opens the
			// tutor the row currently shows.
			G.startActivity(v.getContext(), User.class, new String[]{"id", tutor.ID, "name", tutor.Name});
		}
	};
	
	String [] mTabTitles = new String[]{
		"推荐高手",
		"短线高手",
		"中线高手",
		"客户盈利",
	};
	
	/**
	 * The order matters: refresh and the casts in onCreate assume index 0 is a MyTutor and indices
	 * 1 to 3 are TopTutor.
	 */
	Fragment [] mTabPages = new Fragment[]{
		new MyTutor(),	//我的导师
		new TopTutor(),
		new TopTutor(),
		new TopTutor(),
	};

	WaitDialog mWaitDialog = new WaitDialog(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_viewpager);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle("高手列表");
		
		for(int i=0;i<mTabPages.length;i++) {
			// This tag is the one FragmentPagerAdapter gives its fragments. After the activity is
			// recreated, the restored fragments replace the new instances, so the setup below
			// reaches the fragments actually shown.
			Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
			if(f != null) mTabPages[i] = f;
		} //i
		//设置投资建议回调
		((MyTutor)mTabPages[0]).mTutorList = this;
		
		((TopTutor)mTabPages[1]).mTutorList = this;
		((TopTutor)mTabPages[1]).mStyle = 1;//短线高手

		((TopTutor)mTabPages[2]).mTutorList = this;
		((TopTutor)mTabPages[2]).mStyle = 0;//中线高手

		((TopTutor)mTabPages[3]).mTutorList = this;
		((TopTutor)mTabPages[3]).mSort = 0;
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		for (int i = 0; i < mTabTitles.length; i++) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(mTabTitles[i]);
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}

		// view pager
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new TabFragmentPagerAdapter(
				getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPageChangeListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.xml.menu_tutorlist, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	//改变了投资建议
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the Recommend screen with its own result code reloads the first tab,
		// which depends on the recommendation settings.
		if(requestCode == Recommend.REQUEST_CODE && resultCode == Recommend.RESULT_CODE){//改变了投资建议
			((MyTutor)mTabPages[0]).refresh();
		}
	}
	
	void refresh(){
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		int cur = pager.getCurrentItem();
		// Page 0 is skipped because it holds a MyTutor, not a TopTutor, and the cast would fail.
		if(cur > 0)
			((TopTutor)mTabPages[cur]).refresh();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.more:
			G.startActivity(this, TutorList1.class, null);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		int pos = tab.getPosition();
		pager.setCurrentItem(pos);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return mTabPages[arg0];
		}

		@Override
		public int getCount() {
			return mTabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the action-bar tabs, so the pager itself shows none.
			return "";
		}
	}

	private class ViewPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setSelectedNavigationItem(arg0);
			// Setting the tab fires onTabSelected, which calls setCurrentItem for the page already
			// current. The current page is then refreshed.
			refresh();
		}
	}
	
	public static String getRiskString(int risk){
		// Zero or below gives a placeholder, 1 or 2 gives the first label, and anything above 2
		// gives the second.
		return risk <= 0 ? "---" : risk <= 2 ? "较低" : "较高";
	}
	
	public static String getStarString(int type){
		// Integer division by 10000 gives the star count, for example Type 20035 gives two stars.
		int level = type / 10000;
		String star = "";
		for(int i = 0; i < level; ++i)
			star += "★";
		return star;
	}
	
	public static View setTutorItem(View convertView, TutorData tutor, LayoutInflater inflater){
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tutor, null);
    		// The listener is attached only when a new row is inflated. Recycled rows keep it.
    		convertView.setOnClickListener(TutorClickListener);
		}
		
		convertView.setTag(tutor);
		ImageLoader.loadImage(G.getIcon(tutor.ID, false), (ImageView)convertView.findViewById(R.id.icon));

		StockView.showText(R.id.name, G.TextColor, tutor.Name, convertView);
		StockView.showText(R.id.level, G.AmountColor, getStarString(tutor.Type), convertView);
		// A Style above 0 picks the first label and 0 or below picks the second. A negative Type
		// shows nothing.
		StockView.showText(R.id.style, G.TextColor, tutor.Type >= 0 ? (tutor.Style > 0 ? "短线" : "中线") : "", convertView);
		
		((RateCurve)convertView.findViewById(R.id.curve)).setData(tutor.Rates, tutor.RDay);
		//显示跟随
		if(tutor.Type >= 10000){
			convertView.findViewById(R.id.follow).setVisibility(View.VISIBLE);
			// The count shown is the remainder below 10000, so Type 20035 shows 35.
			StockView.showText(R.id.follow, G.TextColor, "跟随：" + (tutor.Type % 10000), convertView);
		}else
			convertView.findViewById(R.id.follow).setVisibility(View.GONE);
		// Rates are passed as 1 plus the stored value with a base of 1, so a rate of 0.05 becomes
		// 1.05.
		StockView.showRateEx(R.id.rate, tutor.Rate + 1, 1, convertView);
		//显示风险及仓位
		StockView.showText(R.id.position, G.TextColor, getRiskString(tutor.Risk) + "\n" + (int)(tutor.Position * 100) + "%", convertView);
		// A value of -1 is the default getTutorData sets for a missing rate, so it shows a
		// placeholder instead of a rate.
		if(tutor.Rate5 > -1)
			StockView.showRateEx(R.id.rate5, tutor.Rate5 + 1, 1, convertView);
		else
			StockView.showText(R.id.rate5, G.TextColor, "---", convertView);
		
		if(tutor.Rate20 > -1)
			StockView.showRateEx(R.id.rate20, tutor.Rate20 + 1, 1, convertView);
		else
			StockView.showText(R.id.rate20, G.TextColor, "---", convertView);

		if(tutor.Rate60 > -1)
			StockView.showRateEx(R.id.rate60, tutor.Rate60 + 1, 1, convertView);
		else
			StockView.showText(R.id.rate60, G.TextColor, "---", convertView);
		
		// The performance block uses the same Type threshold as the follow count, so both appear
		// or hide together.
		if(tutor.Type >= 10000){
			convertView.findViewById(R.id.tutor).setVisibility(View.VISIBLE);
			StockView.showRate(R.id.gratio, tutor.GRatio + 1, 1, convertView);
			StockView.showRate(R.id.grate, tutor.GRate + 1, 1, convertView);
		}else
			convertView.findViewById(R.id.tutor).setVisibility(View.GONE);
		
		return convertView;
	}
}
