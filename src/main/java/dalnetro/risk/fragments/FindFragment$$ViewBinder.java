/*
 * Copies view references from an inflated layout into the @Bind fields of a FindFragment, and
 * clears them again. bind looks up each of the twenty ids in source through the ButterKnife
 * finder, then casts each result to its field's type and writes it straight into the target.
 * unbind sets the same twenty fields back to null. Both methods must stay in step with each other
 * and with FindFragment's field list, so adding or renaming a bound view means changing all three
 * places.
 */
package dalnetro.risk.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;
import dalnetro.risk.views.CircleIndicator;
import dalnetro.risk.views.MultiViewPager;

/**
 * Works for any FindFragment subtype and assigns the fields directly, which works only because
 * they are package-private and this class is in the same package.
 */
public class FindFragment$$ViewBinder<T extends FindFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Until this runs, every bound field on the fragment is null, so the fragment must not touch
     * its views before binding.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup. Each pair of lines finds a view by id,
        // then casts it into the matching field.
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source. Every one of these views must therefore exist in the layout; the description
        // string only feeds that message.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv1, "field 'iv1'");
        target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
        view = finder.findRequiredView(source, R.id.layout1, "field 'layout1'");
        target.layout1 = finder.castView(view, R.id.layout1, "field 'layout1'");
        view = finder.findRequiredView(source, R.id.iv2, "field 'iv2'");
        target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
        view = finder.findRequiredView(source, R.id.layout2, "field 'layout2'");
        target.layout2 = finder.castView(view, R.id.layout2, "field 'layout2'");
        view = finder.findRequiredView(source, R.id.iv3, "field 'iv3'");
        target.iv3 = finder.castView(view, R.id.iv3, "field 'iv3'");
        view = finder.findRequiredView(source, R.id.layout3, "field 'layout3'");
        target.layout3 = finder.castView(view, R.id.layout3, "field 'layout3'");
        view = finder.findRequiredView(source, R.id.iv4, "field 'iv4'");
        target.iv4 = finder.castView(view, R.id.iv4, "field 'iv4'");
        view = finder.findRequiredView(source, R.id.layout4, "field 'layout4'");
        target.layout4 = finder.castView(view, R.id.layout4, "field 'layout4'");
        // The layout element with this id must really be a MultiViewPager, or assigning the cast
        // result fails with a ClassCastException. The same holds for the other custom types below.
        view = finder.findRequiredView(source, R.id.multiViewPager, "field 'multiViewPager'");
        target.multiViewPager = finder.castView(view, R.id.multiViewPager, "field 'multiViewPager'");
        view = finder.findRequiredView(source, R.id.iv_gaoshoumore, "field 'ivGaoshoumore'");
        target.ivGaoshoumore = finder.castView(view, R.id.iv_gaoshoumore, "field 'ivGaoshoumore'");
        view = finder.findRequiredView(source, R.id.iv_cpsmore, "field 'ivCpsmore'");
        target.ivCpsmore = finder.castView(view, R.id.iv_cpsmore, "field 'ivCpsmore'");
        view = finder.findRequiredView(source, R.id.lv_cps, "field 'lvCps'");
        target.lvCps = finder.castView(view, R.id.lv_cps, "field 'lvCps'");
        view = finder.findRequiredView(source, R.id.iv_ggzjmore, "field 'ivGgzjmore'");
        target.ivGgzjmore = finder.castView(view, R.id.iv_ggzjmore, "field 'ivGgzjmore'");
        view = finder.findRequiredView(source, R.id.lv_ggzjs, "field 'lvGgzjs'");
        target.lvGgzjs = finder.castView(view, R.id.lv_ggzjs, "field 'lvGgzjs'");
        view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
        target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.indicator_default, "field 'circleIndicator'");
        target.circleIndicator = finder.castView(view, R.id.indicator_default, "field 'circleIndicator'");
        // The id here is swipe_container while the field is mRefreshLayout; the layout has to
        // match the id, not the field name.
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    }

    /**
     * Drops every reference taken in bind. Any field added to bind needs a matching null here.
     */
    @Override
    public void unbind(T target) {
        // After this, fragment code that dereferences a bound field throws NullPointerException
        // until bind runs again.
        target.tvTitle = null;
        target.iv1 = null;
        target.layout1 = null;
        target.iv2 = null;
        target.layout2 = null;
        target.iv3 = null;
        target.layout3 = null;
        target.iv4 = null;
        target.layout4 = null;
        target.multiViewPager = null;
        target.ivGaoshoumore = null;
        target.ivCpsmore = null;
        target.lvCps = null;
        target.ivGgzjmore = null;
        target.lvGgzjs = null;
        target.ivSearch = null;
        target.scrollView = null;
        target.viewpager = null;
        target.circleIndicator = null;
        target.mRefreshLayout = null;
    }
}
