/*
 * Variant of the shared adapter that inflates a fresh row and a fresh helper on every getView
 * call, so no view state carries over from another position.
 */
package dalnetro.risk.utils.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BGAAdapterViewAdapterChat<M> extends BGAAdapterViewAdapter<M> {

    public BGAAdapterViewAdapterChat(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    // 不复用convertView，每条消息的卡片显隐互不影响
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each row shown costs a new inflation.
        convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        BGAViewHolderHelper helper = new BGAViewHolderHelper(convertView);
        convertView.setTag(helper);
        fillData(helper, position, getItem(position));
        return convertView;
    }
}
