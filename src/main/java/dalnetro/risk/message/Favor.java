/*
 * Shows the tutor profiles for the IDs in the shared list G.UserAttention, fetched from the server
 * as one batch by loadData. refresh compares those IDs with the tutors already loaded and reloads
 * everything when the count differs or any ID is missing. While the list is empty, the adapter
 * shows a single placeholder row whose text depends on mLoading and on G.UserAttention, and
 * tapping it calls refresh. refresh does nothing until onCreateView has created the adapter.
 */
package dalnetro.risk.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.user.TutorData;
import dalnetro.risk.user.TutorList;

import org.json.JSONArray;

public class Favor extends Fragment {

	LayoutInflater			mInflater			= null;
	FavorAdapter			mAdapter			= null;
	ArrayList<TutorData>	mTutors				= null;
	boolean					mLoading			= false;
	WaitDialog				mWaitDialog			= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.common_listview, container, false);
		ListView lv = (ListView) view.findViewById(R.id.listview);
		lv.setDivider(null);
		// The list, adapter and dialog are created only on the first view creation, so loaded
		// tutors survive the view being rebuilt.
		if (mAdapter == null) {
			mTutors = new ArrayList<TutorData>();
			mAdapter = new FavorAdapter();
			mWaitDialog = new WaitDialog(getActivity());
		}
		lv.setAdapter(mAdapter);
		return view;
	}

	public void refresh() {
		if (mAdapter != null) {
			// With no IDs, the list is cleared and no request is made.
			if (G.UserAttention.size() == 0) {
				mTutors.clear();
			} else if (G.UserAttention.size() != mTutors.size()) {
				loadData();
			} else {
				// With equal counts, the first ID that has no matching tutor starts one full
				// reload, and the break stops the scan.
				for (String favor : G.UserAttention) {
					boolean todo = true;
					for (TutorData td : mTutors) {
						if (favor.equals(td.ID)) {
							todo = false;
							break;
						}
					}
					if (todo) {
						loadData();
						break;
					}
				}
			}
			// The adapter is notified even right after loadData starts, so the placeholder can
			// switch to its loading text.
			mAdapter.notifyDataSetChanged();
		}
	}

	View.OnClickListener	ClickListener	= new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													refresh();
												}
											};

	class FavorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// An empty list still reports one row, which becomes the placeholder.
			return mTutors.size() == 0 ? 1 : mTutors.size();
		}

		@Override
		public Object getItem(int position) {
			return mTutors.size() == 0 ? "" : mTutors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mTutors.size() > 0) {
				// A recycled view without a tag is not handed to setTutorItem for reuse; null is
				// passed in its place.
				return TutorList.setTutorItem((convertView != null && convertView.getTag() == null) ? null : convertView, mTutors.get(position), mInflater);
			} else {
				// A recycled view that carries a tag is not reused here; the waiting layout is
				// inflated and given the retry click listener.
				if (convertView == null || convertView.getTag() != null) {
					convertView = mInflater.inflate(R.layout.item_waiting, null);
					convertView.setOnClickListener(ClickListener);
				}
				if (mLoading) {
					convertView.findViewById(R.id.waiting_icon).setVisibility(View.VISIBLE);
					((TextView) convertView.findViewById(R.id.waiting_text)).setText("正在加载数据...");
				} else {
					convertView.findViewById(R.id.waiting_icon).setVisibility(View.GONE);
					// When not loading and no tutors are shown, the text tells apart "no IDs at
					// all" from a failed or empty response.
					if (G.UserAttention.size() == 0) {
						((TextView) convertView.findViewById(R.id.waiting_text)).setText("没有数据!");
					} else {
						((TextView) convertView.findViewById(R.id.waiting_text)).setText("数据加载失败，请点击重新加载!");
					}
				}
				return convertView;
			}
		}
	}

	void loadData() {
		// mLoading blocks overlapping requests. It is reset only inside the wait dialog callback.
		if (!mLoading) {
			mLoading = true;
			mTutors.clear();
			String users = "";
			// The IDs are joined with commas, so ["a","b","c"] becomes "a,b,c".
			for (int i = 0; i < G.UserAttention.size(); i++) {
				users += (i == 0 ? "" : ",") + G.UserAttention.get(i);
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("action", "getUsers");
			params.put("id", users);
			DataRequest.callHttp("http://www.server.example/stockrisk/profile.jsp", params, new Util.Callback() {
				@Override
				public Object onCallback(Object args) {
					try {
						JSONArray ja = new JSONArray((String) args);
						for (int i = 0; i < ja.length(); i++) {
							mTutors.add(TutorData.getTutorData(ja.getJSONObject(i)));
						}
					} catch (Exception e) {
						// On any parse error, partly added tutors are dropped, so the list is
						// either complete or empty.
						mTutors.clear();
					}
					// The loading flag is cleared and the adapter notified through
					// mWaitDialog.callback.
					mWaitDialog.callback(new Util.Callback() {
						@Override
						public Object onCallback(Object args) {
							mLoading = false;
							mAdapter.notifyDataSetChanged();
							return null;
						}
					}, null);
					return null;
				}
			});
		}
	}
}
