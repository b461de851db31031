/*
 * Shows three full-screen guide images in a pager and reveals an enter button on the last page.
 * Tapping the button reads the cached configuration. If that configuration lists any ad of type
 * "cover", it opens AdActivity, otherwise MainActivity, and the guide closes in both cases. The
 * pager adapter serves the same three ImageViews held in lists rather than creating new ones.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.models.AppParamsModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class GuideActivity extends BaseActivity {

    @Bind(R.id.guide_viewpager)
    ViewPager guideViewpager;
    @Bind(R.id.enter_main)
    ImageView enterMain;

    private List<View> lists;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mian_guide;
    }

    @Override
    protected void initLayout() {

        // The list order is the page order, and the page listener below treats index 2 as the last
        // page, so adding a page means updating that check.
        lists = new ArrayList<>();
        ImageView imag1 = new ImageView(this);
        ImageView imag2 = new ImageView(this);
        ImageView imag3 = new ImageView(this);

        imag1.setBackgroundResource(R.drawable.guide1);
        imag2.setBackgroundResource(R.drawable.guide2);
        imag3.setBackgroundResource(R.drawable.guide3);


        lists.add(imag1);
        lists.add(imag2);
        lists.add(imag3);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
        guideViewpager.setAdapter(pagerAdapter);

        enterMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The configuration is a JSON string stored under the key
                    // "getConfigurationParam" with an empty default; if parsing throws,
                    // appParamsModel keeps its previous value, which is null on the first tap.
                    appParamsModel = ApiUtils.getInstance().parserJsontoT(AppParamsModel.class, Remember.getString("getConfigurationParam",""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<AppParamsModel.AdEntity> Ads = appParamsModel != null ? appParamsModel.getAd() : null;
                List<AppParamsModel.AdEntity> coverAds = new ArrayList<>();
                if (Ads != null && Ads.size() > 0) {

                    for (AppParamsModel.AdEntity ad : Ads) {
                        if (ad.getAt().equals("cover")) {
                            coverAds.add(ad);
                        }
                    }
                }

                // finish() follows both launches so that back does not return to the guide.
                if (coverAds != null && coverAds.size() > 0) {
                    startActivity(new Intent(mActivity, AdActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(mActivity, MainActivity.class));
                    finish();
                }


            }
        });


        guideViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only the last of the three pages shows the enter button; INVISIBLE keeps the
                // button's space in the layout on the other pages.
                if (i == 2) {
                    enterMain.setVisibility(View.VISIBLE);
                } else {
                    enterMain.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    AppParamsModel appParamsModel;

    /**
     * Each position maps to one fixed view: instantiateItem adds that view and returns it as the
     * page key, so isViewFromObject can compare by identity, and destroyItem removes the same
     * view.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(lists.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(lists.get(position));
            return lists.get(position);
        }
    }
}
