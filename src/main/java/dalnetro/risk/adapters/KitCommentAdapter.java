/*
 * Binds comment records to list rows. Each row shows an avatar image, a user name line, a text
 * body and a formatted time, and all of these are produced by AppUtil helpers and the image
 * loader.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.KitCommentModel;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.views.CircleImageView;

public class KitCommentAdapter extends BGAAdapterViewAdapter<KitCommentModel> {

    Context context;

    public KitCommentAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, KitCommentModel model) {
        if (model != null) {
            // The avatar URL is BaseApp.UserAvatar with the comment's user value appended.
            ImageLoader.getInstance().displayImage(BaseApp.UserAvatar+model.getUser(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar));
            AppUtil.CustomShowUserName(mContext,(TextView) viewHolderHelper.getView(R.id.tv_code),model.getName(),model.getUser(),true);
            AppUtil.CustomshowHtml((TextView) viewHolderHelper.getView(R.id.tv_content),model.getText(),false,2);
            // The long time value is turned into display text by AppUtil.getDataByLong.
            viewHolderHelper.setText(R.id.tv_time,AppUtil.getDataByLong(model.getTime()));
        }
    }
}
