/*
 * Lists the friends in G.UserFriend beneath a fixed first row that opens FriendApply and shows how
 * many entries G.UserApply holds. Row 0 is that header, and row p shows G.UserFriend.get(p - 1). A
 * long press offers chat or delete. Delete sends its request and removes the friend locally
 * without waiting for a reply. refresh only re-notifies the adapter, after the shared lists have
 * changed elsewhere.
 */
package dalnetro.risk.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.activitys.MessageDetailActivity;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.Util;
import dalnetro.risk.user.User;

public class Friend extends Fragment {

	ListView		mListView	= null;
	LayoutInflater	mInflater	= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.common_listview, container, false);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setAdapter(new FriendAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the header, and every other row is shifted by one into G.UserFriend.
				if (position == 0) {
					G.startActivity(mListView.getContext(), FriendApply.class, null);
				} else {
					final G.UserBrief ub = G.UserFriend.get(position - 1);
					G.startActivity(mListView.getContext(), User.class, new String[] { "id", ub.ID, "name", ub.Name });
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on the header returns true, marking the event handled without
				// showing a menu.
				if (position < 1) {
					return true;
				}
				final G.UserBrief ub = G.UserFriend.get(position - 1);
				String[] items = new String[] { "对话", "删除" };
				Util.select(view.getContext(), items, ub.Name, new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						// args is the index of the chosen item. Index 0 opens the chat screen, and
						// any other index deletes the friend.
						if ((int) args == 0) {
							G.startActivity(mListView.getContext(), MessageDetailActivity.class, new String[] { "User", ub.ID, "Name", ub.Name });
						} else {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("action", "del");
							params.put("session", G.UserSession);
							params.put("user", ub.ID);
							// The request is sent with no callback, so the server reply is never
							// read and local state is changed at once.
							DataRequest.callHttp("http://www.server.example/stockrisk/friend.jsp", params, null);
							// The entry is removed by object, which stays correct even if
							// positions have shifted since the menu opened.
							G.UserFriend.remove(ub);
							((FriendAdapter) mListView.getAdapter()).notifyDataSetChanged();
						}
						return null;
					}
				});
				return true;
			}
		});
		return view;
	}

	public void refresh() {
		// mListView stays null until onCreateView runs, so a refresh before then is ignored.
		if (mListView != null) {
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		}
	}

	class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The header adds one row, so with no friends the count is 1.
			return G.UserFriend.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The header row returns its Integer position, not a UserBrief.
			return position < 1 ? position : G.UserFriend.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both row kinds share one layout, so any recycled view is reused. Each branch then
			// resets the icon, text color and visibility of the "more" view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_friendlist, null);
			}
			if (position < 1) {
				((ImageView) convertView.findViewById(R.id.icon)).setImageResource(R.drawable.action_add);
				((TextView) convertView.findViewById(R.id.name)).setText("新的朋友 (" + G.UserApply.size() + ")");
				((TextView) convertView.findViewById(R.id.name)).setTextColor(G.LinkTextColor);
				convertView.findViewById(R.id.more).setVisibility(View.GONE);
			} else {
				final G.UserBrief ub = G.UserFriend.get(position - 1);
				// Friend rows set the "more" view back to visible, because a recycled header view
				// had it hidden.
				ImageLoader.loadImage(G.getIcon(ub.ID, false), (ImageView) convertView.findViewById(R.id.icon));
				((TextView) convertView.findViewById(R.id.name)).setText(ub.Name);
				((TextView) convertView.findViewById(R.id.name)).setTextColor(G.TextColor);
				convertView.findViewById(R.id.more).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.tip)).setText(ub.Tip);
			}
			return convertView;
		}
	}
}
