/*
 * Binds comment rows whose layout depends on the type string fixed at construction. Type "0" shows
 * a comment with its getName author and no like control. Type "1" shows a reply with its getUname
 * author, a like count and a like button. The button animates its icon and sends the like through
 * ApiUtils; a success result raises the shown count, while any other result or a failed request
 * shows a toast. Both types then fill the author name, avatar, time and text the same way.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import frenchtoast.FrenchToast;

import dalnetro.risk.Interface.CommonInterface;
import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.ViewCommentModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.views.CircleImageView;

public class ViewCommentAdapter extends BGAAdapterViewAdapter<ViewCommentModel> {
    String type;
    Context context;

    public ViewCommentAdapter(Context context, int layoutId, String type) {
        super(context, layoutId);
        this.type = type;
        this.context = context;
    }

    @Override
    protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final ViewCommentModel model) {
        if (model != null) {
            String username = "";
            // Visibility is set in both branches because rows are reused; any other type value
            // leaves the name empty and the like views as they were.
            if (type.equals("0")) { //评论
                username = model.getName();
                viewHolderHelper.setVisibility(R.id.tv_zan, View.GONE).setVisibility(R.id.iv_zan, View.GONE);
            } else if (type.equals("1")) { //回复评论
                username = model.getUname();
                viewHolderHelper.setVisibility(R.id.tv_zan, View.VISIBLE).setVisibility(R.id.iv_zan, View.VISIBLE).setText(R.id.tv_zan, String.valueOf(model.getUp())).setOnClickListener(R.id.iv_zan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.zoomAnimation((ImageView) viewHolderHelper.getView(R.id.iv_zan));
                        ApiUtils.actionZan(model.getId(), mContext, new CommonInterface.CommonCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, response);
                                    // Res 0 means the like was accepted: the view shows the
                                    // model's count plus one, e.g. 12 becomes 13.
                                    if (resultModel.getRes() == 0) {
                                        viewHolderHelper.setText(R.id.tv_zan, String.valueOf(model.getUp() + 1));
                                    } else {
                                        // Any other result shows the server's message and leaves
                                        // the count unchanged.
                                        FrenchToast.with(mContext).showText(resultModel.getMsg());
                                        return;
                                    }
                                } catch (Exception e) {
                                    // A response that cannot be parsed is only logged; the count
                                    // is left as it is.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure() {
                                // The request itself failed, so a fixed message is shown and the
                                // count is left as is.
                                FrenchToast.with(mContext).showText("\u51fa\u9519\u4e86\uff0c\u7a0d\u540e\u518d\u8bd5");
                            }
                        });
                    }
                });
            }
            AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.name), username, model.getUser(), true);
            AppUtil.ClickUserIcon(mContext, model.getUser(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar), true);
            viewHolderHelper.setText(R.id.tv_item_time, AppUtil.strTime(model.getTime(), true));
            AppUtil.CustomshowHtml((TextView) viewHolderHelper.getView(R.id.text), model.getText(), true, 2);
        }
    }
}
