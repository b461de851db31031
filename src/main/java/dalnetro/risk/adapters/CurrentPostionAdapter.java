/*
 * Adapts a list of held stock positions to an animated expandable list. Each position is one group
 * row showing its name, code, profit, share count, position ratio, cost and price, and each group
 * has a single child row of three tabs. The tabs open the buy screen, the sell screen or the stock
 * detail screen for that group's stock. setData must supply the list before the list view asks for
 * counts or rows, because every lookup reads the dataModels field directly.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.activitys.BuyAndSellStockActivity;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.views.AnimatedExpandableListView;

public class CurrentPostionAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Used both to inflate rows and to start the activities launched from the child tabs.
     */
    private Context mcontext;
    private List<SimulatedTradeModel.StocksEntity> dataModels;
    private LayoutInflater inflater;
    /**
     * Total money that a position's market value is divided by to get its position ratio; it is
     * fixed when the adapter is constructed.
     */
    double countMoney;
    /**
     * Passed through unchanged as the "act" extra to the buy and sell screens.
     */
    private String act;

    public CurrentPostionAdapter(Context context,double countMoney, String act) {
        super();
        this.countMoney = countMoney;
        mcontext = context;
        inflater = LayoutInflater.from(mcontext);
        this.act=act;
    }

    /**
     * Only stores the reference and does not notify the list, so callers refresh the view
     * themselves after replacing the data.
     */
    public void setData(List<SimulatedTradeModel.StocksEntity> stocks) {
        this.dataModels = stocks;
    }


    @Override
    public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_postion_child, parent, false);
            holder.tab1 = (RelativeLayout) convertView.findViewById(R.id.layout_tab1);
            holder.tab2 = (RelativeLayout) convertView.findViewById(R.id.layout_tab2);
            holder.tab3 = (RelativeLayout) convertView.findViewById(R.id.layout_tab3);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The listeners are set on every bind, outside the convertView check, because a recycled
        // child view may now belong to a different group; each listener must capture the current
        // groupPosition.
        holder.tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buyIntent = new Intent(mcontext, BuyAndSellStockActivity.class);
                buyIntent.putExtra("from", "buy");
                buyIntent.putExtra("code", dataModels.get(groupPosition).getCode());
                buyIntent.putExtra("name", dataModels.get(groupPosition).getName());
                buyIntent.putExtra("act", act);
                mcontext.startActivity(buyIntent);
            }
        });
        // The sell intent carries the same extras as the buy intent, plus "stock" holding the
        // group index.
        holder.tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buyIntent = new Intent(mcontext, BuyAndSellStockActivity.class);
                buyIntent.putExtra("from", "sell");
                buyIntent.putExtra("code", dataModels.get(groupPosition).getCode());
                buyIntent.putExtra("name", dataModels.get(groupPosition).getName());
                buyIntent.putExtra("stock",groupPosition);
                buyIntent.putExtra("act", act);
                mcontext.startActivity(buyIntent);
            }
        });
        // Opens the detail screen with the stock name and code, under the extra keys "stockname"
        // and "stockCode".
        holder.tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buyIntent = new Intent(mcontext, StockDetailActivity.class);
                buyIntent.putExtra("stockname", dataModels.get(groupPosition).getName());
                buyIntent.putExtra("stockCode", dataModels.get(groupPosition).getCode());
                mcontext.startActivity(buyIntent);
            }
        });
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Every group has exactly one child, the row of three action tabs.
        return 1;
    }

    @Override
    public int getGroupCount() {
        return dataModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the boxed child index, because a child row holds no data of its own and reads
        // everything from its group.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SimulatedTradeModel.StocksEntity dataModel = dataModels.get(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_currentposition, parent, false);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
            holder.tv7 = (TextView) convertView.findViewById(R.id.tv7);
            holder.tv8 = (TextView) convertView.findViewById(R.id.tv8);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Sums free, frozen and income shares. With price 12, cost 10 and 500 shares, marketValue
        // is 6000 and profitAll is 1000.
        int count = dataModel.getFree() + dataModel.getFreeze() + dataModel.getIncome();//股数
        double marketValue = dataModel.getPrice() * count;//总市值
        String profit = "";//持有收益
        String rate="";
        double profitAll = (dataModel.getPrice() - dataModel.getCost()) * count;
        // Scales the profit down by 10000 and appends 万, so a profitAll of 1000 becomes "0.10万".
        profit = String.format("%.2f", profitAll / 10000) + "万";
        rate=String.format("%.2f", (dataModel.getPrice()-dataModel.getCost())/dataModel.getCost())+"%";
        // With marketValue 6000 and countMoney 24000 this gives 0.25, which tv6 shows as "25%".
        double positionRatio = marketValue / countMoney;
        holder.tv1.setText(dataModel.getName());
        // Drops the first two characters of the code, so the code must have at least two
        // characters or substring throws.
        holder.tv2.setText(dataModel.getCode().substring(2));
        // When no shares are held, profit is replaced by the negated cost scaled to 万, so a cost
        // of 20000 shows "-2.00万".
        holder.tv3.setText(count == 0 ? String.format("%.2f", -dataModel.getCost() / 10000) + "万" : profit);
        // For an empty position the color follows the sign of the cost; otherwise it follows price
        // minus cost: a loss gives DownColor, a gain gives UpColor and break-even gives TextColor.
        if(count == 0){
            if(dataModel.getCost() / 10000 >0){
                holder.tv3.setTextColor(mcontext.getResources().getColor(R.color.DownColor));
            }else if( dataModel.getCost() / 10000 == 0){
                holder.tv3.setTextColor(mcontext.getResources().getColor(R.color.TextColor));
            }
        }else{
            if (dataModel.getPrice() - dataModel.getCost() < 0) {
                holder.tv3.setTextColor(mcontext.getResources().getColor(R.color.DownColor));
            } else {
                if (dataModel.getPrice() - dataModel.getCost() > 0) {
                    holder.tv3.setTextColor(mcontext.getResources().getColor(R.color.UpColor));
                } else {
                    holder.tv3.setTextColor(mcontext.getResources().getColor(R.color.TextColor));
                }
            }
        }
        // The color of tv4 is chosen by AppUtil.setTextColor from the entity's rate.
        AppUtil.setTextColor(mcontext,holder.tv4,dataModel.getRate());
        holder.tv5.setText(count + "");
        // The int cast truncates, so a ratio of 0.256 shows as "25%".
        holder.tv6.setText((int) (positionRatio * 100) + "%");
        // An empty position shows "--" instead of a cost.
        holder.tv7.setText(count==0?"--":String.format("%.2f", dataModel.getCost()));
        holder.tv8.setText(String.format("%.2f", dataModel.getPrice()));
        // The price is colored UpColor above cost and DownColor below it; an equal price sets no
        // color here.
        if(dataModel.getPrice()>dataModel.getCost()){
            holder.tv8.setTextColor(mcontext.getResources().getColor(R.color.UpColor));
        }else if(dataModel.getPrice()<dataModel.getCost()){
            holder.tv8.setTextColor(mcontext.getResources().getColor(R.color.DownColor));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        TextView tv7;
        TextView tv8;
    }

    class ChildHolder {
        RelativeLayout tab1;
        RelativeLayout tab2;
        RelativeLayout tab3;
    }
}
