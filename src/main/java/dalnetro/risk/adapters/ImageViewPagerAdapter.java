/*
 * Pages advertisement images in a ViewPager, one inflated page per entry. Each page loads its
 * image URL through Universal Image Loader and, when the click flag is set, opens a web view on
 * the entry's link. Pages are added to the container in instantiateItem and removed in
 * destroyItem. The page view itself serves as the key object matched in isViewFromObject.
 */
package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.models.AppParamsModel;
import dalnetro.risk.utils.jsapi.WebViewActivity;

public class ImageViewPagerAdapter extends PagerAdapter {
    private List<AppParamsModel.AdEntity> images;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * When false, taps on an image do nothing; when true, they open WebViewActivity.
     */
    private boolean click;

    public ImageViewPagerAdapter(Context context, List<AppParamsModel.AdEntity> datas, boolean click) {
        images = datas;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.click = click;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view_gallery = mInflater.inflate(R.layout.item_gallery, null);
        ImageView imageView = (ImageView) view_gallery.findViewById(R.id.iv_image);
        try {
            // An exception from loading or from the list lookup is printed, and the page is still
            // added to the container with no listener on the image.
            ImageLoader.getInstance().displayImage(images.get(position).getImage(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // The URL is read again at tap time from the shared images list, using the
                        // captured position.
                        intent.putExtra("url", images.get(position).getUrl());
                        intent.putExtra("title", "股票高手");
                        mContext.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        view_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        container.addView(view_gallery, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view_gallery;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images != null ? images.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The object returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return arg0 == arg1;
    }
}
