/*
 * Lists the watch-list stocks held in StockData, reading each row from StockData by position, so
 * the adapter keeps no copy and refresh only redraws. Tapping a row opens the stock. A long press
 * offers viewing or removing it, and a removal redraws at once.
 */
package dalnetro.risk.stock;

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

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;

public class MyStock extends Fragment {
	private ListView mListView = null;
	private LayoutInflater mInflater = null;

	public MyStock() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.common_listview, container, false);
		mListView = (ListView)view.findViewById(R.id.listview);
		mListView.setAdapter(new MyStockAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
				// getItem can return null; such a tap is ignored.
				MyStockAdapter adp = (MyStockAdapter)((ListView)parent).getAdapter();
				StockData sd = (StockData)adp.getItem(position);
				if (sd != null) StockList.openStock(mListView.getContext(), sd.Code, sd.Name);
			}
		});
		mListView.setLongClickable(true);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MyStockAdapter adp = (MyStockAdapter)((ListView)parent).getAdapter();
				final StockData sd = (StockData)adp.getItem(position);
				if (sd != null) {
					// Choice 0 opens the stock; any other choice deletes it and redraws the list.
					String[] tips = new String[]{"查看", "删除"};
					String name = sd.Name + " " + sd.Code.substring(2);
					Util.select(mListView.getContext(), tips, name, new Util.Callback() {
						@Override
						public Object onCallback(Object args) {
							if ((Integer)args == 0) StockList.openStock(mListView.getContext(), sd.Code, sd.Name);
							else {
								StockData.delStock(mListView.getContext(), sd);
								adp.notifyDataSetChanged();
							}
							return null;
						}
					});
				}
				return true;
			}
		});
		return view;
	}

	public void refresh() {
		// Does nothing before onCreateView has created the list.
		if (mListView != null) ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
	}

	private class MyStockAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Count and rows are read from StockData on every call, so changes there show after
			// the next redraw.
			return StockData.countStock();
		}

		@Override
		public Object getItem(int position) {
			return StockData.getStock(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row uses the same layout, so any recycled view can be reused as is.
			if (convertView == null) convertView = mInflater.inflate(R.layout.item_stocklist, null);
			StockData sd = (StockData)getItem(position);
			ImageView img = (ImageView)convertView.findViewById(R.id.risk);
			// A null entry is drawn with dashes for name and code and empty price fields.
			img.setImageResource((sd != null && sd.Signal < 0)?R.drawable.risk:R.drawable.blank);
			TextView tv = (TextView)convertView.findViewById(R.id.name);
			tv.setText((sd == null)?"--------":sd.Name);
			TextView tv1 = (TextView)convertView.findViewById(R.id.code);
			tv1.setText((sd == null)?"------":sd.Code.substring(2));
			TextView tp = (TextView)convertView.findViewById(R.id.price);
			TextView tu = (TextView)convertView.findViewById(R.id.updown);
			TextView tr = (TextView)convertView.findViewById(R.id.rate);
			int color = G.TextColor;
			// Price fields are filled only when both price and close are nonzero, using the
			// stock's own Dot for decimal places.
			if (sd != null && StockData.notZero(sd.Price) && StockData.notZero(sd.Close)) {
				if (sd.Price > sd.Close) color = G.UpColor;
				else if (sd.Price < sd.Close) color = G.DownColor;
				tp.setText(StockData.formatPrice(sd.Price, sd.Dot, 8));
				tu.setText(StockData.formatPrice(sd.Price-sd.Close, sd.Dot, 7));
				tr.setText(StockData.formatRateEx(sd.Price, sd.Close, 6));
			} else {
				tp.setText((sd == null)?"":"--.--");
				tu.setText((sd == null)?"":"-.--");
				tr.setText((sd == null)?"":"-.--%");
			}
			tp.setTextColor(color);
			tu.setTextColor(color);
			tr.setTextColor(color);
			return convertView;
		}
	}
}
