/*
 * Shows three tab pages, MyStock, Market and Weibo, in a ViewPager that stays in step with the
 * action-bar tabs. Selecting a tab moves the pager, and a page change selects the matching tab and
 * refreshes that page through switchTab. The MyStock page at index 0 is also refreshed in three
 * other cases: when a search adds a stock through the StockQuery callback, when a broadcast
 * carrying event "stock" arrives, and on resume while it is showing. Menu items open the search
 * popup, the shake-category picker that feeds StockShake, or the Market page's sort selector.
 * Stock data is saved when the activity is destroyed.
 */
package dalnetro.risk.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.PopupSelect;
import dalnetro.risk.tools.Util;

/**
 * 显示股票列表
 */
public class StockList extends ActionBarActivity implements ActionBar.TabListener {

	/**
	 * Titles and pages are matched by index, and switchTab and the menu code cast pages back by
	 * index, so 0 must stay MyStock, 1 Market and 2 Weibo. getCount uses the title count, so both
	 * arrays must keep the same length.
	 */
	private String[] mTabTitles = { "自选股", "涨跌排行", "微博精选" };
	private Fragment[] mTabPages = { new MyStock(), new Market(), new Weibo() };

	private StockQuery mStockQuery = null;
	private PopupSelect mSelectShake = null;
	private StockShake mStockShake = null;
	private BroadcastReceiver mBroadcastReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_viewpager);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle("我的股票");
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Each tab gets this activity as its listener, so onTabSelected drives the pager, and tab
		// positions follow the order of mTabTitles.
		for ( int i=0; i<mTabTitles.length; i++ ) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(mTabTitles[i]);
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}

		ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		pager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
		// The page listener closes the loop the other way: a swipe selects the matching tab and
		// refreshes that page.
		pager.setOnPageChangeListener(new ViewPageChangeListener());

		// After a stock is added from the search results, the watch list is refreshed so it shows
		// the new entry.
		mStockQuery = new StockQuery(this, new Util.Callback() {
			public Object onCallback(Object args) {
				((MyStock)mTabPages[0]).refresh();
				return null;
			}
		});
		// The callback argument is cast to Integer and passed to StockShake.show as its type,
		// whose values 0 to 2 line up in order with these three labels.
		mSelectShake = new PopupSelect(this, new String[] {"　今日关注股　", "　刚刚低风险　", "　风险高变低　"}, null, new Util.Callback() {
			public Object onCallback(Object args) {
				mStockShake.show((Integer)args);
				return null;
			}
		});
		// This is created after the picker whose callback uses it, which is fine because that
		// callback reads the field only when an item is chosen.
		mStockShake = new StockShake(this);

		// 注册广播回调事件
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("stock".equals(intent.getStringExtra("event"))) {
					((MyStock)mTabPages[0]).refresh();
				}
			}
		};
		// The filter matches intents whose action equals the package name, and only those whose
		// "event" extra is "stock" trigger a refresh.
		final IntentFilter filter = new IntentFilter();    
        filter.addAction(getPackageName());
        registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the visible watch-list page is refreshed here, because other pages refresh when
		// switchTab selects them.
		if ( getCurrentTab() == 0 )
			((MyStock)mTabPages[0]).refresh();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate.
		if ( mBroadcastReceiver != null )
			unregisterReceiver(mBroadcastReceiver);
		// This writes out the stock list held by StockData when the screen closes, including
		// stocks added from search.
		StockData.saveData(this);
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.xml.menu_stocklist, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	// 当菜单显示事件
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mi = menu.findItem(R.id.sortby);
		// The sort item applies only to the Market page at index 1. switchTab invalidates the
		// menu, so this check runs again on every page change.
		mi.setVisible(getCurrentTab()==1);
		return super.onPrepareOptionsMenu(menu);
	}
	
	// 点击菜单选项
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		
		switch ( item.getItemId() ) {
		case android.R.id.home:
			finish();
			res = true;
			break;
		case R.id.search:
			mStockQuery.popupQuery(findViewById(R.id.viewpager), Gravity.TOP, G.ActionBarHeight);
			res = true;
			break;
		case R.id.shake:
			mSelectShake.show(findViewById(R.id.viewpager).getRootView(), Gravity.TOP|Gravity.RIGHT, 0, G.ActionBarHeight);
			res = true;
			break;
		case R.id.sortby:
			((Market)mTabPages[1]).popupSelect();
			res = true;
			break;
		}
		
		// Items not handled above fall through to the superclass.
		return res ? res : super.onOptionsItemSelected(item);
	}
	
	// 切换页面
	private void switchTab(int index) {
		// Invalidating first makes onPrepareOptionsMenu run again so the sort item follows the new
		// tab. Then only the page just shown is refreshed.
		supportInvalidateOptionsMenu();
		if ( index == 0 )
			((MyStock)mTabPages[0]).refresh();
		else if ( index == 1 )
			((Market)mTabPages[1]).refresh(false, false);
		else
			((Weibo)mTabPages[2]).refresh();
	}
	
	// 获取当前Tab
	private int getCurrentTab() {
		// The selected tab always matches the pager page because onPageSelected sets it on every
		// page change.
		return getSupportActionBar().getSelectedTab().getPosition();
	}
	
	// 点击Tab选项
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		final ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		int pos = tab.getPosition();
		// Changing the current item fires onPageSelected, which selects the tab and refreshes the
		// page.
		pager.setCurrentItem(pos);
	}

	// 取消Tab选择
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	// 重新选中Tab选项
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * 打开股票详情
	 * @param code 股票代码
	 * @param name 股票名字
	 */
	public static void openStock(Context context, String code, String name) {
		// The array lists keys and values in alternation: "code" then the code, then "name" then
		// the name.
		G.startActivity(context, StockView.class, new String[] { "code", code, "name", name });
	}

	/**
	 * ViewPager换页事件
	 */
	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			ActionBar actionBar = getSupportActionBar();
			// Selecting a tab that is already selected only reaches the empty onTabReselected, so
			// the tab and pager listeners do not loop.
			actionBar.setSelectedNavigationItem(arg0);
			switchTab(arg0);
		}
	}

	/**
	 * ViewPager数据适配器
	 */
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// The adapter hands out the same preallocated fragment instances; instantiateItem
			// keeps mTabPages in step with the fragments that are shown.
			return mTabPages[arg0];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment)super.instantiateItem(container, position);
			mTabPages[position] = f;
			return f;
		}

		@Override
		public int getCount() {
			return mTabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The action-bar tabs show the labels, so the pager gets empty titles.
			return "";
		}
	}
}
