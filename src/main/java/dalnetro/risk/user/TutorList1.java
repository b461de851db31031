/*
 * Shows two paged lists of tutors in a ViewPager kept in step with action-bar tabs, plus an
 * overflow popup that picks one of four sort orders. Both pages are TopTutor1 fragments; onCreate
 * gives each one a back-reference to this activity and a type of 0 or 1. The popup callback, page
 * changes and refresh() all forward to the fragment on the current page. The sort index mSort is
 * shared state: changing it retitles the bar, clears both fragments and reloads only the visible
 * one, so the other reloads when its page is next selected.
 */
package dalnetro.risk.user;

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

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.tools.PopupSelect;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

public class TutorList1 extends ActionBarActivity implements ActionBar.TabListener {
	String[] mTabTitles = {"认证高手", "自主牛人"};
	/**
	 * Default instances used only on a fresh start; onCreate swaps in any fragments the
	 * FragmentManager restored.
	 */
	Fragment[] mTabPages = {new TopTutor1(), new TopTutor1()};
	WaitDialog mWaitDialog = new WaitDialog(this);

	/**
	 * Index into mTitle, starting at 0; the matching title is also shown in the action bar.
	 */
	int mSort = 0;
	String[] mTitle = {"月均收益率", "5日收益率", "20日收益率", "60日收益率"};
	PopupSelect mPopupSelect = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_viewpager);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle(mTitle[mSort]);

		// Finds restored pages by the tag FragmentPagerAdapter gives them ("android:switcher:" +
		// pager id + ":" + position), so the adapter and this array hold the same objects and the
		// fields set next reach the fragments actually shown.
		for(int i=0;i<mTabPages.length;i++) {
			Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
			if(f instanceof TopTutor1) mTabPages[i] = f;
		} //i
		((TopTutor1)mTabPages[0]).mTutorList = this;
		((TopTutor1)mTabPages[0]).mType = 0;
		((TopTutor1)mTabPages[1]).mTutorList = this;
		((TopTutor1)mTabPages[1]).mType = 1;

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		for(int i=0;i<mTabTitles.length;i++) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(mTabTitles[i]);
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}  //i
		ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		pager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPageChangeListener());

		// Each popup entry is the title padded with a full-width space on both sides.
		String []items = new String[mTitle.length];
		for(int i=0;i<items.length;i++) {
			items[i] = "　" + mTitle[i] + "　";
		} //i
		// The callback receives the chosen entry's index as an Integer.
		mPopupSelect = new PopupSelect(this, items, null, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
				int cur = pager.getCurrentItem();
				// Picks made while the visible page is still loading are ignored, so a sort change
				// cannot start a second load on top of the first.
				if(((TopTutor1)mTabPages[cur]).mLoading == false) {
					int index = (Integer)args;
					// Picking the current sort does nothing; e.g. with mSort 0, picking index 2
					// sets mSort to 2, retitles the bar, clears both lists and reloads the current
					// one.
					if(index != mSort) {
						mSort = index;
						getSupportActionBar().setTitle(mTitle[mSort]);
						((TopTutor1)mTabPages[0]).clear();
						((TopTutor1)mTabPages[1]).clear();
						((TopTutor1)mTabPages[cur]).refresh();
					}
				} //if
				return null;
			}
		});
	}  //onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.xml.menu_tutorlist, menu);
		return super.onCreateOptionsMenu(menu);
	}  //onCreateOptionsMenu

	/**
	 * Reloads only the fragment on the page the pager currently shows.
	 */
	void refresh() {
		ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		int cur = pager.getCurrentItem();
		((TopTutor1)mTabPages[cur]).refresh();
	}  //refresh

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.more:
			{
				ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
				// Opens the popup at the top-right of the root view, pushed down by
				// G.ActionBarHeight.
				mPopupSelect.show(pager.getRootView(), Gravity.TOP | Gravity.RIGHT, 0, G.ActionBarHeight);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		} //switch
		return true;
    }  //onOptionsItemSelected

	/**
	 * Serves the fixed mTabPages array; the count comes from mTabTitles, so both arrays must have
	 * the same length.
	 */
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		} //构造
		@Override
		public Fragment getItem(int position) {
			return mTabPages[position];
		}
		@Override
		public int getCount() {
			return mTabTitles.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Pages carry no title here because the action-bar tabs show the text.
			return "";
		}
	} //TabFragmentPagerAdapter{}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		int pos = tab.getPosition();
		// Tab taps move the pager; onPageSelected does the reverse, keeping both in step.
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
			// Swipes and tab taps both reach this point, so every page switch reloads the visible
			// list.
			refresh();
		}
	} //ViewPageChangeListener{}

}
