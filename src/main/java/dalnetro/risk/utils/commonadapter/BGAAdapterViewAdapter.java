/*
 * Generic AdapterView adapter over a mutable list. getView inflates a row only for a fresh view,
 * keeps a BGAViewHolderHelper in the row's tag, and passes it with the model to fillData. The
 * list-changing methods modify mDatas in place and then call notifyDataSetChanged so the view
 * redraws.
 */
package dalnetro.risk.utils.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BGAAdapterViewAdapter<M> extends BaseAdapter {
    protected Context mContext;
    protected int mItemLayoutId;
    protected List<M> mDatas;

    public BGAAdapterViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mDatas = new ArrayList<M>();
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public M getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BGAViewHolderHelper helper;
        // The tag check also covers a recycled view that carries some other kind of tag.
        if (convertView == null || !(convertView.getTag() instanceof BGAViewHolderHelper)) {
            // Inflating with the parent and attachToRoot false applies the parent's layout params
            // without adding the row to it.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            helper = new BGAViewHolderHelper(convertView);
            convertView.setTag(helper);
        } else {
            helper = (BGAViewHolderHelper) convertView.getTag();
        }
        fillData(helper, position, getItem(position));
        return convertView;
    }

    public List<M> getDatas() {
        return mDatas;
    }

    // 保留调用者的列表引用；null表示清空
    public void setDatas(List<M> datas) {
        // Later add and remove calls modify this same list, so the list passed in must be mutable.
        mDatas = datas != null ? datas : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public void addNewDatas(List<M> datas) {
        if (datas != null) {
            // New items go in at index 0 in their given order; adding [a,b] to [c] yields [a,b,c].
            mDatas.addAll(0, datas);
            notifyDataSetChanged();
        }
    }

    public void addMoreDatas(List<M> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index and throws for an index out of range; the overload below removes the
        // first equal element.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(M model) {
        mDatas.remove(model);
        notifyDataSetChanged();
    }

    // 把某一项移到最前
    public void moveTop(int position) {
        // remove returns the item, which is then reinserted at 0; moveTop(2) on [a,b,c] gives
        // [c,a,b].
        mDatas.add(0, mDatas.remove(position));
        notifyDataSetChanged();
    }
}
