/*
 * Shows each post with author name, time, HTML text and an optional thumbnail. Tapping the
 * thumbnail opens a full-screen dialog with the larger image. The row shows model.image while the
 * dialog loads model.imageOri, so the two URLs can differ.
 */
package dalnetro.risk.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dalnetro.risk.R;
import dalnetro.risk.models.WeiboModel;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.views.TouchImageView;

public class WeiboAdapter extends BGAAdapterViewAdapter<WeiboModel> {
    private Context context;

    public WeiboAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
        context = mContext;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final WeiboModel model) {
        if (model != null) {
            DebugLog.e("model.text:" + model.text);
            viewHolderHelper.
                    setText(R.id.tv_code, model.uname)
                    .setText(R.id.tv_time, AppUtil.strTime(model.time, true))
                    .setHtml(R.id.tv_content, model.text)
                    .setOnClickListener(R.id.iv_weibo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImageDialog(context, model.imageOri);
                        }
                    });
            // Visibility is set in both branches because rows are reused; a null image hides the
            // thumbnail, and its listener stays set but a hidden view cannot be tapped.
            if (model.image == null) {
                viewHolderHelper.getView(R.id.iv_weibo).setVisibility(View.GONE);
            } else {
                viewHolderHelper.getView(R.id.iv_weibo).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(model.image, (ImageView) viewHolderHelper.getView(R.id.iv_weibo));
            }
        }
    }

    /**
     * Builds a new dialog on each call; its window is centered and stretched to match the parent
     * in both directions, and a tap on either the background layout or the image closes it.
     */
    public void showImageDialog(Context mContext, String imageUrl) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(R.layout.layout_image_dialog);
        TouchImageView imageView = (TouchImageView) dialog.findViewById(R.id.touch_image);
        FrameLayout layout = (FrameLayout) dialog.findViewById(R.id.dialog_layout);
        ImageLoader.getInstance().displayImage(imageUrl, imageView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Set on the window after setContentView so the dialog fills the screen instead of
        // wrapping the image.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
