/*
 * Shows the shared TutorData.Tutors list, followed by one extra row that displays the current
 * recommendation style and risk filter. onCreateView attaches the adapter and reads the
 * recommendation config used by that extra row. The row's next button loads more tutors behind the
 * wait dialog and then redraws the list. Its reset and tip views open Recommend for a result, or
 * show an alert when the user state is zero or below. When G.UserID differs from TutorData.UserID
 * on resume, refresh re-reads the config, clears the cached tutors and triggers a load.
 */
package dalnetro.risk.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.tools.Util;

import org.json.JSONObject;

public class MyTutor extends Fragment {
	TutorList mTutorList = null;
	TutorAdapter mAdapter = null;
	
	JSONObject mRecommend = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_listview, container, false);
		ListView lv = (ListView)view.findViewById(R.id.listview);
		lv.setDivider(null);
		mAdapter = new TutorAdapter();
		lv.setAdapter(mAdapter);

		mRecommend = TutorData.getRecommendConfig(mTutorList);
		return view;
	}
	
    View.OnClickListener NextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
     		mTutorList.mWaitDialog.show("");
      		TutorData.loadTutors(mTutorList.mWaitDialog, new Util.Callback() {
       			@Override
       			public Object onCallback(Object args) {
       				mAdapter.notifyDataSetChanged();
       				return null;
       			}
    		}, true, mRecommend);
		}
    };
    
	View.OnClickListener ResetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (G.getUserState() <= 0) {
				Util.alert(mTutorList, "您未登录或注册，无法重设推荐条件!", null, null);
			} else
				G.startActivityForResult(mTutorList, Recommend.class, null, Recommend.REQUEST_CODE);
		}
	};
	
	class TutorAdapter extends BaseAdapter {
		// one extra row at the end shows the recommendation settings
		@Override
		public int getCount() {
			// For example, 3 tutors give 4 rows, and position 3 is the recommendation row.
			return TutorData.Tutors.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return position < TutorData.Tutors.size() ? TutorData.Tutors.get(position) : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// tutor rows carry a tag, the recommendation row does not
			if (position < TutorData.Tutors.size()) {
				// A recycled recommendation row has no tag, so it is passed as null and
				// setTutorItem never reuses it as a tutor row.
				View view = convertView != null && convertView.getTag() == null ? null : convertView;
				return TutorList.setTutorItem(view, TutorData.Tutors.get(position), mTutorList.getLayoutInflater());
			}
			// Listeners are attached only when the row is inflated, because a recycled
			// recommendation row already has them.
			if (convertView == null || convertView.getTag() != null) {
				convertView = mTutorList.getLayoutInflater().inflate(R.layout.item_recommend, null);
				convertView.findViewById(R.id.reset).setOnClickListener(ResetClickListener);
				convertView.findViewById(R.id.tip).setOnClickListener(ResetClickListener);
				convertView.findViewById(R.id.next).setOnClickListener(NextClickListener);
			}
			String tip = "";
			try {
				tip  = "风格: ";
				// Missing keys give -1, which shows as unrestricted, and a null mRecommend lands
				// in the catch and shows "---".
				int style = mRecommend.optInt("style", -1);
				int risk = mRecommend.optInt("risk", -1);
				tip += (style == 1 ? "短线" : (style == 0 ? "中线" : "不限"));
				tip += ", 风险: ";
				tip += (risk == 1 || risk == 2 ? "较低" : "不限");
			} catch (Exception e) {
				tip = "---";
			}
			((TextView)convertView.findViewById(R.id.tip)).setText(tip);
			return convertView;
		}

	}

	public void refresh() {
		mRecommend = TutorData.getRecommendConfig(mTutorList);
		TutorData.Tutors.clear();
		// Zeroing DataTime along with clearing the list makes the next load start from an empty
		// cache.
		TutorData.DataTime = 0L;
		mAdapter.notifyDataSetChanged();
		// The listener never reads its view argument, so passing null is enough to start the load.
		NextClickListener.onClick(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (G.getUserState() >= 0 && !G.UserID.equals(TutorData.UserID))
			refresh();
	}
}
