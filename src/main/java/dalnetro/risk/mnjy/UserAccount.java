/*
 * Shows one trading account's positions and history as two swipeable pages kept in step with
 * action bar tabs. onCreate reads the title, account, secret flag and "tid" from the intent, works
 * out whether data is hidden, and injects the account, flag and one shared WaitDialog into the
 * MnjyPosition and MnjyHistory fragments. Selecting a tab moves the pager, and each page change
 * selects the matching tab and refreshes that page's fragment. checkSecret and getTutorAccount
 * look up the account whose TutorID matches "tid" in MnjyData.Accounts.
 */
package dalnetro.risk.mnjy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import dalnetro.risk.R;
import dalnetro.risk.tools.WaitDialog;

public class UserAccount extends ActionBarActivity implements ActionBar.TabListener {
	/**
	 * Indexes match mTabPages: index 0 is the MnjyPosition page and index 1 the MnjyHistory page,
	 * and the casts below depend on this order.
	 */
	String[] mTabTitles = new String[] {"持仓", "历史"};
	Fragment[] mTabPages = new Fragment[] {new MnjyPosition(), new MnjyHistory()};
	String mTutorID = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_viewpager);

		String title = null;
		String account = null;
		boolean secret = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			account = bundle.getString("account");
			String secretStr = bundle.getString("secret");
			// Any value other than exactly "0", including a missing extra, turns the secret flag
			// on.
			if ("0".equals(secretStr)) secret = false;
			else secret = true;

			mTutorID = bundle.getString("tid");
		}
		// Both the title and the account are required, so the screen closes without them.
		if (title == null || account == null) {
			finish();
			return ;
		}
		
		if (secret) {
			// The flag is cleared only when a matching tutor account has a positive StartDate; a
			// result of 0 or -1 keeps it on.
			if (checkSecret() > 0) secret = false;
			else secret = true;
		}
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < mTabPages.length; i++) {
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
			// After the activity is recreated, the fragment manager holds those instances, so they
			// replace the new ones and the fields set below reach the fragments actually shown.
			Fragment f = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
			if (f != null) mTabPages[i] = f;
		}
		// One WaitDialog is shared by both pages.
		WaitDialog wd = new WaitDialog(this);
		((MnjyPosition) mTabPages[0]).mUserAccount = this;
		((MnjyPosition) mTabPages[0]).mWaitDialog = wd;
		((MnjyPosition) mTabPages[0]).mAccount = account;
		((MnjyPosition) mTabPages[0]).mSecret = secret;
		((MnjyHistory) mTabPages[1]).mWaitDialog = wd;
		((MnjyHistory) mTabPages[1]).mAccount = account;
		((MnjyHistory) mTabPages[1]).mSecret = secret;

		//获得ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon);
        actionBar.setTitle(title);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        //添加Page和Tab
        for(int i = 0; i < mTabTitles.length; i++) {
        	ActionBar.Tab tab = actionBar.newTab();
        	tab.setText(mTabTitles[i]);
        	tab.setTabListener(this);
        	actionBar.addTab(tab);
        }
        
        //添加ViewPager
        ViewPager vp = (ViewPager)findViewById(R.id.viewpager);
        // The pager is attached after the tabs so that page changes can select existing tabs.
        vp.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
        vp.setOnPageChangeListener(new ViewPageChangeListener());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean bRet = true;

        switch (item.getItemId()) {
	        case android.R.id.home: //App icon
	        	finish();
	        	break;
        default:
        	bRet = super.onOptionsItemSelected(item);
        	break;
        }
        return bRet;
	}
	
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
		
		@Override
		public Fragment getItem(int position) {
			return mTabPages[position];
		}
		
		@Override
		public int getCount() {
			return mTabTitles.length;
		}
		
		/**
		 * Returns an empty title because the page titles appear on the action bar tabs.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}
	
	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
	        ActionBar actionBar = UserAccount.this.getSupportActionBar();
	        // Keeps the selected tab in step when the user swipes between pages.
	        actionBar.setSelectedNavigationItem(position);
	        
	        refresh();
		}
	}
	
	/**
	 * Returns 1 when the matching tutor account has a positive StartDate, 0 when it does not, and
	 * -1 when there is no "tid" or no match. Only the first match counts.
	 */
	public int checkSecret() {
		if (mTutorID != null) {
			for (int i = 0; i < MnjyData.Accounts.length; i++) {
				MnjyData.Account account = MnjyData.Accounts[i];
				if (mTutorID.equals(account.TutorID))
					return ((account.StartDate > 0) ? 1 : 0);
			}
		}
		return -1;
	}
	
    /**
     * Returns the first account whose TutorID equals "tid", or null when there is no "tid" or no
     * match.
     */
    public MnjyData.Account getTutorAccount() {
		if (mTutorID != null) {
			for (int i = 0; i < MnjyData.Accounts.length; i++) {
				MnjyData.Account account = MnjyData.Accounts[i];
				if (mTutorID.equals(account.TutorID)) return account;
			}
		}
		return null;
    }
    
    /**
     * Sets the same secret flag on both fragments so the two pages stay consistent.
     */
    public void setSecret(boolean secret) {
		((MnjyPosition) mTabPages[0]).mSecret = secret;
		((MnjyHistory) mTabPages[1]).mSecret = secret;
    }
    
	/**
	 * Refreshes only the fragment on the current page; the other one is refreshed when its page is
	 * next selected.
	 */
	void refresh() {
        ViewPager vp = (ViewPager)findViewById(R.id.viewpager);
        
        if (vp.getCurrentItem() == 0)
        	((MnjyPosition) mTabPages[0]).refresh();
        else
        	((MnjyHistory) mTabPages[1]).refresh();
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ViewPager vp = (ViewPager)findViewById(R.id.viewpager);
		int pos = tab.getPosition();

		// Moving the pager fires onPageSelected, which refreshes the newly shown page.
		vp.setCurrentItem(pos);
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
