/*
 * Hosts the TradeFragment declared in the layout and gives it a wait dialog and the optional
 * "stock" extra before it is shown. Every resume calls refresh, so the fragment rereads the saved
 * broker choice, for example after returning from SelectSecret.
 */
package dalnetro.risk.trade;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import dalnetro.risk.R;
import dalnetro.risk.tools.WaitDialog;

public class TradeActivity extends ActionBarActivity {

	TradeFragment mTrade = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);

        // The fragment is found by its id once setContentView has inflated the layout, so the
        // layout must declare a TradeFragment with id trade.
        mTrade = (TradeFragment) getSupportFragmentManager().findFragmentById(R.id.trade);
        mTrade.mWaitDialog = new WaitDialog(this);
        
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
        	mTrade.mStock = bundle.getString("stock");
        }
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon);
        actionBar.setTitle("实盘交易");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This also runs on the first resume after onCreate, when the fragment view already
		// exists.
		mTrade.refresh();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
