/*
 * Fragment listing the stocks a user follows, with price, change, rate and a risk mark on each
 * row. init supplies the User before refresh. refresh fetches quotes only while mStock is empty,
 * then a second request fills each stock's Signal. Both results are applied through
 * mUser.mWaitDialog.callback before the list is redrawn. The inner adapter reads mStock directly,
 * so replacing that array and calling notifyDataSetChanged is how new data reaches the screen.
 */
package dalnetro.risk.user;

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
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.stock.StockList;
import dalnetro.risk.tools.Util;

import org.json.JSONArray;

// 用户关注的股票
public class UserStock extends Fragment
{
    /**
     * Set by init; refresh reads its Stock string and mWaitDialog, so init must run before
     * refresh.
     */
    User mUser = null;
    ListView mListView = null;
    LayoutInflater mInflater = null;
    /**
     * Starts as an empty array, so the adapter shows no rows and refresh knows quotes are still
     * needed; it is replaced whole, never grown.
     */
    StockData[] mStock = new StockData[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.common_listview, container, false);
        mListView = (ListView)view.findViewById(R.id.listview);
        // The adapter holds no data of its own; its count and rows come from mStock on each
        // redraw.
        mListView.setAdapter(new UserStockAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes mStock at click time, so the row maps to the array the adapter last
                // drew.
                StockList.openStock(mListView.getContext(), mStock[position].Code, mStock[position].Name);
            }
        });

        return view;
    }

    public void init(User user)
    {
        mUser = user;
    }

    /**
     * Redraws at once, then starts the quote request only if no quotes are loaded yet and the user
     * follows at least one stock; once mStock is filled, refresh only redraws.
     */
    public void refresh()
    {
        // Null until onCreateView has run, in which case the redraw is skipped.
        if(mListView != null)
        {
            ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
        }

        // 获取用户关注的股票行情
        if(mStock.length <= 0 && mUser.Stock.length() != 0)
        {
            // mUser.Stock is passed unchanged as the code list.
            DataRequest.callHQ("getPriceListEx", new Object[]{mUser.Stock, 1},
                new Util.Callback(){
                    @Override
                    public Object onCallback(Object args)
                    {
                        try
                        {
                            // Each element is an array: index 0 is the code, 13 the name, 3 the
                            // price and 1 the close, read as doubles and narrowed to float.
                            JSONArray ja = new JSONArray((String)args);
                            final StockData[] stks = new StockData[ja.length()];
                            for(int i = 0; i < ja.length(); i++)
                            {
                                JSONArray jarr = ja.getJSONArray(i);
                                stks[i] = new StockData(jarr.getString(0), jarr.getString(13));
                                stks[i].Price = (float)jarr.getDouble(3);
                                stks[i].Close = (float)jarr.getDouble(1);
                            }

                            // stks goes in as the second argument and comes back as args, which is
                            // cast back to StockData[]; mStock is replaced there, not inside the
                            // network callback.
                            mUser.mWaitDialog.callback(new Util.Callback(){
                                @Override
                                public Object onCallback(Object args){
                                    UserStock.this.mStock = (StockData[])args;
                                    ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();

                                    // 获取股票的风险
                                    DataRequest.getStocksSignal(mUser.Stock, new Util.Callback() {
                                        @Override
                                        public Object onCallback(Object args) {
                                            try
                                            {
                                                JSONArray ja = new JSONArray((String)args);
                                                // Each row carries a code and an integer signal; the
                                                // signal is stored on the first stock with an equal
                                                // code, and rows whose code is not in mStock are
                                                // ignored.
                                                for(int i = 0; i < ja.length(); i++)
                                                {
                                                    JSONArray jarr = ja.getJSONArray(i);
                                                    String code = jarr.getString(0);
                                                    for(int j = 0; j < mStock.length; j++)
                                                    {
                                                        if(mStock[j].Code.equals(code))
                                                        {
                                                            mStock[j].Signal = jarr.getInt(1);
                                                            break;
                                                        }
                                                    }
                                                }

                                                // Passes null args; this step only redraws so the
                                                // risk icons appear.
                                                mUser.mWaitDialog.callback(new Util.Callback(){
                                                    @Override
                                                    public Object onCallback(Object args){
                                                        ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
                                                        return null;
                                                    }
                                                },null);
                                            }
                                            catch(Exception e){}

                                            return null;
                                        }
                                    });

                                    return null;
                                }
                            }, stks);
                        }
                        catch(Exception e){}
                        return null;
                    }
                }
            );
        }
    }

    private class UserStockAdapter extends BaseAdapter
    {
        @Override
        public int getCount(){
            return mStock.length;
        }
        @Override
        public Object getItem(int position){
            return mStock[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if(convertView == null)
            {
                // Inflated once per recycled view; every field below is rewritten on each bind, so
                // no data from an earlier row survives.
                convertView = mInflater.inflate(R.layout.item_stocklist, null);
            }

            StockData sd = mStock[position];

            // Risk
            ImageView img = (ImageView)convertView.findViewById(R.id.risk);
            // A negative Signal shows the risk drawable; zero, positive or a null entry shows the
            // blank one.
            img.setImageResource((sd != null && sd.Signal < 0) ? R.drawable.risk : R.drawable.blank);

            // Name
            TextView tv = (TextView)convertView.findViewById(R.id.name);
            tv.setText(sd==null ? "--------" : sd.Name);

            // Code
            TextView tv1 = (TextView)convertView.findViewById(R.id.code);
            // Drops the first two characters of the code, e.g. a code xy600000 shows as 600000.
            tv1.setText(sd==null ? "------" : sd.Code.substring(2));

            // Price
            TextView tp = (TextView)convertView.findViewById(R.id.price);
            // UpDown
            TextView tu = (TextView)convertView.findViewById(R.id.updown);
            // Rate
            TextView tr = (TextView)convertView.findViewById(R.id.rate);

            // Color
            int color = G.TextColor;
            // With a null entry all three fields are empty; with a Price or Close that fails
            // StockData.notZero, placeholders are shown in the default color.
            if(sd == null || !StockData.notZero(sd.Price) || !StockData.notZero(sd.Close))
            {
                tp.setText(sd==null ? "" : "--.--");
                tu.setText(sd==null ? "" : "-.--");
                tr.setText(sd==null ? "" : "-.--%");
            }
            else
            {
                // Color follows price against close: e.g. Price 10.5 and Close 10.0 pick UpColor
                // and the change is computed as 0.5; equal values keep G.TextColor.
                if (sd.Price > sd.Close)
                    color = G.UpColor;
                else if (sd.Price < sd.Close)
                    color = G.DownColor;

                tp.setText(StockData.formatPrice(sd.Price, sd.Dot, 8));
                tu.setText(StockData.formatPrice(sd.Price - sd.Close, sd.Dot, 7));
                tr.setText(StockData.formatRateEx(sd.Price, sd.Close, 6));
            }
            // Color is set on every bind, so a recycled view never keeps a previous row's up or
            // down color.
            tp.setTextColor(color);
            tu.setTextColor(color);
            tr.setTextColor(color);

            return convertView;
        }
    }
}
