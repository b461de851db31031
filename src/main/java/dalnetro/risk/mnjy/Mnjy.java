/*
 * Hosts the two mock-trading tabs, a summary fragment and an account fragment, in a ViewPager
 * linked both ways to action-bar tabs. Whichever page is current is refreshed on resume and on
 * every page change, and both fragments share one WaitDialog. Static helpers format money, dates
 * and times for display and open the buy/sell page with string extras.
 */
package dalnetro.risk.mnjy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import java.util.Locale;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.tools.WaitDialog;

// 旧版模拟交易页（页签MnjySummary、MnjyAccount）与其金额、日期、时间的显示格式。
public class Mnjy extends ActionBarActivity implements ActionBar.TabListener {
    String[] mTabTitles = new String[]{"总览", "我的账户"};
    MnjySummary mSummary = new MnjySummary();
    MnjyAccount mAccount = new MnjyAccount();
    ViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_viewpager);
        // After recreation, the FragmentManager restores the pager's fragments under
        // FragmentPagerAdapter's "android:switcher:<viewId>:<position>" tags, and the adapter does
        // not call getItem for them again. So the restored instances replace the new ones here;
        // without this the fields would point at fragments that are never shown.
        Fragment f0 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        Fragment f1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        if (f0 instanceof MnjySummary) mSummary = (MnjySummary) f0;
        if (f1 instanceof MnjyAccount) mAccount = (MnjyAccount) f1;
        // Assigned after the swap above so the fragments actually displayed receive the dialog.
        mSummary.mWaitDialog = mAccount.mWaitDialog = new WaitDialog(this);
        MnjyData.enterActivity();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("模拟交易");
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (String title : mTabTitles)
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mSummary : mAccount;
            }

            @Override
            public int getCount() {
                return mTabTitles.length;
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setSelectedNavigationItem(position);
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    // 当前页取数据（数据已过期时重新获取）并显示
    void refresh() {
        if (mPager.getCurrentItem() == 0) mSummary.refresh();
        else mAccount.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // addTab selects the first tab and calls this listener before mPager is assigned, hence
        // the null check.
        if (mPager != null) mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    // 金额：万元以上以"万"为单位
    public static String strMoney(float money) {
        // Locale.US keeps '.' as the decimal point. For example, 12345.678 gives "1.23万", 9999.5
        // gives "9999.50", and -20000 gives "-2.00万" because the absolute value is compared.
        if (Math.abs(money) >= 10000)
            return String.format(Locale.US, "%.2f万", money / 10000);
        return String.format(Locale.US, "%.2f", money);
    }

    // yyMMdd或yyyyMMdd -> yyyy-MM-dd
    public static String strDate(int date) {
        // Keeping the last six digits makes the 8-digit and 6-digit forms equal, and the century
        // is always printed as 20.
        date %= 1000000;
        return String.format(Locale.US, "20%02d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
    }

    // -> MM-dd
    public static String strMonthDay(int date) {
        // Only the last four digits are used, so any input ending in MMdd works.
        return String.format(Locale.US, "%02d-%02d", date / 100 % 100, date % 100);
    }

    // HHmmss -> HH:mm:ss
    public static String strTime(int time) {
        // For example, 93005 gives "09:30:05"; %02d supplies the leading zero for single-digit
        // hours.
        return String.format(Locale.US, "%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
    }

    // dir: 1 买入，0 卖出；code可为null
    public static void openBuySell(Context ctx, String code, int dir) {
        // Only 0 maps to SELL; every other dir value, not just 1, opens BUY. A null code leaves
        // the code extra out entirely.
        G.startActivity(ctx, BuySell.class, code == null ? new String[]{"action", dir == 0 ? "SELL" : "BUY"}
                : new String[]{"code", code, "action", dir == 0 ? "SELL" : "BUY"});
    }
}
