/*
 * Hosts a market screen with three tabs whose content fragments take turns in the frame_content
 * container. initLayout creates the three child fragments once, keeps them in the fragments array
 * and shows the first. onClick swaps the container to the tapped tab's fragment and shows only
 * that tab's line view, while the search icon opens AddStockActivity. The array order 0, 1, 2 must
 * match the tab order that onClick uses.
 */
package dalnetro.risk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import dalnetro.risk.R;
import dalnetro.risk.activitys.AddStockActivity;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class PriceFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.line2)
    View line2;
    @Bind(R.id.line3)
    View line3;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_tab1)
    RelativeLayout layoutTab1;
    @Bind(R.id.layout_tab2)
    RelativeLayout layoutTab2;
    @Bind(R.id.layout_tab3)
    RelativeLayout layoutTab3;
    @Bind(R.id.frame_content)
    FrameLayout frameContent;
     OpShareFragment opShareFragment;
     ChangeFragment changeFragment;
     WeiboChoiceFragment weiboChoiceFragment;
     /**
      * Indexed by tab position and filled in initLayout, so onClick depends on initLayout having
      * run first.
      */
     Fragment[] fragments;


    /**
     * Arguments are attached before the instance is returned, so they are available once the
     * fragment is added.
     */
    public static PriceFragment getInstance(Bundle args) {
        PriceFragment mFragment = new PriceFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_price;
    }

    @Override
    protected void initLayout() {
        tvTitle.setText("行情");
        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);
        layoutTab3.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivSearch.setVisibility(View.VISIBLE);
        // One empty Bundle is given to all three child fragments as their arguments.
        Bundle  bundle = new Bundle();
        opShareFragment = OpShareFragment.getInstance(bundle);
        changeFragment = ChangeFragment.getInstance(bundle);
        weiboChoiceFragment = WeiboChoiceFragment.getInstance(bundle);
        fragments = new Fragment[]{opShareFragment,changeFragment,weiboChoiceFragment};
        // The first tab is shown at start, under the same tag that onClick uses for this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_content, fragments[0], "opShareFragment").commit();
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_tab1:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                // replace removes whatever child fragment is in the container and adds this one.
                // The instances stay in the array, so returning to a tab adds the same object
                // again rather than a new one.
                getChildFragmentManager().beginTransaction().replace(R.id.frame_content, fragments[0], "opShareFragment").commit();
                break;
            case R.id.layout_tab2:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction().replace(R.id.frame_content, fragments[1], "changeFragment").commit();
                break;
            case R.id.layout_tab3:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                getChildFragmentManager().beginTransaction().replace(R.id.frame_content,fragments[2], "weiboChoiceFragment").commit();
                break;
            case R.id.iv_search:
                startActivity(new Intent(getActivity(), AddStockActivity.class));
                break;
        }
    }
}
