/*
 * Builds the settings panel inside a container on the home screen, sends each row's tap to another
 * screen, and repaints the rows from the global state in G when refresh() is called. Rows that
 * need a signed-in user go through checkUser, which shows an alert instead of opening the screen.
 * The order row opens and labels different screens depending on whether MnjyData.Type is below
 * 10000. The version row compares version strings as text and hands off to Upgrade only when a
 * newer version is known.
 */
package dalnetro.risk.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalnetro.risk.G;
import dalnetro.risk.Log;
import dalnetro.risk.R;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.ItemOption;
import dalnetro.risk.tools.Util;
import dalnetro.risk.trade.TradeActivity;

public class Setting
{
	Home mHome;
	View mView;
	
	public Setting(Home home, LinearLayout container)
	{
		mHome = home;
		
		mView = mHome.getLayoutInflater().inflate(R.layout.view_setting, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the panel spans the
		// container and keeps its own height.
		container.addView(mView, -1, -2);
		
		mView.findViewById(R.id.name).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				G.startActivity(mHome, Log.class, null);
			}
		});
		
		mView.findViewById(R.id.profile).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(checkUser()) G.startActivity(mHome, MyProfile.class, null);
			}
		});
		
		mView.findViewById(R.id.account).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				G.startActivity(mHome, Register.class, null);
			}
		});
		
		mView.findViewById(R.id.payment).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(checkUser()) G.startActivity(mHome, Payment.class, null);
			}
		});
		
		mView.findViewById(R.id.order).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(checkUser()) 
				{
					// A Type below 10000 opens the user's orders; any higher value opens the
					// followers screen, matching the label refresh() sets on this row.
					if(MnjyData.Type<10000)
						G.startActivity(mHome, MyOrder.class, null);
					else
						G.startActivity(mHome, MyFollow.class, null);
				}
			}
		});
		
		mView.findViewById(R.id.trade).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				G.startActivity(mHome, TradeActivity.class, null);
			}
		});
		
		mView.findViewById(R.id.help).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				G.startActivity(mHome, Help.class, null);
			}
		});
		
		mView.findViewById(R.id.version).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// This is a case-insensitive text comparison, not a numeric one, so "1.10" sorts
				// before "1.9". A null NewVersion becomes "", which no string sorts below, so the
				// result is false.
				boolean newver = G.AppVersion!=null && 
						G.AppVersion.compareToIgnoreCase((G.NewVersion==null) ? "" : G.NewVersion)<0;
				
				if(newver==false)
				{
					Toast.makeText(mHome, "您使用的已经是最新版本!", Toast.LENGTH_LONG).show();
				}
				else
				{
					Upgrade upgrade = new Upgrade(mHome);
					// Passing false skips the six-hour quiet period, so a user who taps the row
					// always gets the prompt.
					upgrade.check(false);
				}
			}
		});
	}
	
	/**
	 * Any positive state counts as signed in; zero or a negative state shows the alert and blocks
	 * the action.
	 */
	boolean checkUser()
	{
		if(G.getUserState()>0)
			return true;
		
		Util.alert(mHome, "您未正常登录或注册，无法操作!", null, null);
		return false;
	}
	
	void refresh()
	{
		int state = G.getUserState();
		
		// A negative state means signed out, so a placeholder icon and blank profile fields are
		// shown in place of the user's data.
		if(state<0)
			((ImageView) mView.findViewById(R.id.icon)).setImageResource(R.drawable.loading_icon);
		else
			ImageLoader.loadImage(G.getIcon(G.UserID, false), (ImageView) mView.findViewById(R.id.icon));
		
		((TextView) mView.findViewById(R.id.name)).setText((state<0) ? "未登录" : G.UserName);
		((TextView) mView.findViewById(R.id.sex)).setText((state<0) ? "" : MyProfile.SexList[G.UserSex]);
		((TextView) mView.findViewById(R.id.age)).setText((state<0) ? "" : MyProfile.AgeList[G.UserAge]);
		((TextView) mView.findViewById(R.id.tip)).setText((state<0) ? "" : G.UserTip);
		
		ItemOption item = (ItemOption) mView.findViewById(R.id.account);
		// Indexed by state+1: -1 picks "未登录", 0 picks "未设置" and 1 picks the account tip, so state
		// must lie in -1..1 here.
		String[] accountState = { "未登录", "未设置", Account.getTip() };
		item.RightTextView.setText(accountState[state+1]);
		
		item = (ItemOption) mView.findViewById(R.id.order);
		item.LeftTextView.setText(MnjyData.Type<10000 ? "我的订单" : "跟随人数");
		// For Type 10025 the label reads "跟随人数" and the right text shows "25".
		item.RightTextView.setText(MnjyData.Type<10000 ? "" : (""+(MnjyData.Type%10000)));
		
		item = (ItemOption) mView.findViewById(R.id.version);
		boolean newver = G.AppVersion!=null && 
				G.AppVersion.compareToIgnoreCase((G.NewVersion==null) ? "" : G.NewVersion)<0;
		// The version text drops its first G.VersionPref characters and is hidden while a newer
		// version exists, because the "new" image takes its place.
		item.RightTextView.setText((newver || G.AppVersion==null) ? "" : G.AppVersion.substring(G.VersionPref));
		item.RightImageView.setImageResource(newver ? R.drawable.version_new : R.drawable.blank);
	}
}
