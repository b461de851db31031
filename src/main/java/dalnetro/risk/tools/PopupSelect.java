/*
 * Shows a vertical popup menu of text items and reports the tapped item's index to a callback.
 * show() builds one TextView per item, inserts a thin gray line before any index listed in seps,
 * and sizes the window to the widest item. Each click dismisses the window and passes the item's
 * position back.
 */
package dalnetro.risk.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalnetro.risk.G;
import dalnetro.risk.R;

public class PopupSelect {
	/**
	 * Item views get IDs ID_BASE + index so the shared listener can recover the index: items
	 * {A,B,C} with seps {2} render A, B, a line, then C, and tapping C passes 12302 - 12300 = 2.
	 */
	final static int ID_BASE = 12300;
	
	Context mContext = null;
	String[] mItems = null;
	int[] mSeps = null;
	Util.Callback mCallback = null;
	
	View.OnClickListener mItemListener = null;
	PopupWindow mSelectWin = null;
	
	public PopupSelect(Context context, String[] items, int[] seps, Util.Callback callback) {
		mContext = context;
		mItems = items;
		mSeps = seps;
		mCallback = callback;
		
		mItemListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectWin.dismiss();
				int which = v.getId();
				mCallback.onCallback(which - ID_BASE);
			}
		};
	}
	
	public void show(View parent, int gravity, int x, int y) {
    	LinearLayout linear = new LinearLayout(mContext);
    	linear.setOrientation(LinearLayout.VERTICAL);
    	linear.setBackgroundResource(R.drawable.background_popup);
    	linear.setPadding(2, 2, 2, 2);
    	int width = 0;
    	for (int i = 0; i < mItems.length; i++) {
    		if (mSeps != null) {
				for (int j = 0; j < mSeps.length; j++) {
					if (i == mSeps[j]) {
						View v = new View(mContext);
						v.setBackgroundColor(G.GrayTextColor);
						linear.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
						break;
					}
				}
			}
    		TextView t = new TextView(mContext);
    		t.setId(ID_BASE + i);
    		t.setText(mItems[i]);
    		t.setTextColor(G.TextColor);
    		t.setBackgroundResource(R.drawable.background_select1);
    		t.setTextSize(18);
    		t.setPadding(8, 12, 8, 12);
    		t.setOnClickListener(mItemListener);
    		Util.measureView(t);
    		int w = t.getMeasuredWidth();
    		if (w > width)
    			width = w;
    		linear.addView(t, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	}
    	// Four pixels wider than the widest item to cover the 2-pixel padding on each side; the
    	// last argument makes the window focusable.
    	mSelectWin = new PopupWindow(linear, width + 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    	mSelectWin.setOutsideTouchable(true);
    	mSelectWin.setBackgroundDrawable(new BitmapDrawable());
    	mSelectWin.showAtLocation(parent, gravity, x, y);
	}
}
