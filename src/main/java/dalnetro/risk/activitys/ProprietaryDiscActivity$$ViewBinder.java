/*
 * Copies view references from an inflated layout into the fields of a ProprietaryDiscActivity, one
 * required view per field, and clears those fields again on unbind. bind looks up each layout id
 * through the ButterKnife Finder, casts the result to the field's declared type and assigns it
 * straight to the field, so the activity's fields must stay reachable from this package. unbind
 * nulls the same fields, so the two methods must list the same set of fields; a field added to one
 * and not the other is either never set or keeps its view after unbind.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;
import dalnetro.risk.views.AnimatedExpandableListView;
import dalnetro.risk.views.RateCurveView;

public class ProprietaryDiscActivity$$ViewBinder<T extends ProprietaryDiscActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs every lookup in a fixed order against source. Because each lookup is required, a layout
     * that lacks any of these ids, or holds one of a different view type, makes ButterKnife throw
     * an exception naming the field, and the fields after it are left unassigned.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        // The same local holds each looked-up view only until the next line assigns it to its
        // field.
        View view;
        // The last argument is only a description used in the error message when the lookup or the
        // cast fails, so it should keep naming the field being filled.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
        target.ivSearch = (ImageView) finder.castView(view, R.id.iv_search, "field 'ivSearch'");
        view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
        target.layoutNav = (RelativeLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
        // The line field is declared as a plain View, so the found view is stored without a
        // castView step.
        view = finder.findRequiredView(source, R.id.line, "field 'line'");
        target.line = view;
        view = finder.findRequiredView(source, R.id.tv_market_value, "field 'tvMarketValue'");
        target.tvMarketValue = (TextView) finder.castView(view, R.id.tv_market_value, "field 'tvMarketValue'");
        view = finder.findRequiredView(source, R.id.tv_profit_loss, "field 'tvProfitLoss'");
        target.tvProfitLoss = (TextView) finder.castView(view, R.id.tv_profit_loss, "field 'tvProfitLoss'");
        view = finder.findRequiredView(source, R.id.tv_available, "field 'tvAvailable'");
        target.tvAvailable = (TextView) finder.castView(view, R.id.tv_available, "field 'tvAvailable'");
        view = finder.findRequiredView(source, R.id.tv_freeze, "field 'tvFreeze'");
        target.tvFreeze = (TextView) finder.castView(view, R.id.tv_freeze, "field 'tvFreeze'");
        // The numbered textView fields are bound like every other TextView; their names come from
        // the layout ids and are kept as they stand.
        view = finder.findRequiredView(source, R.id.textView38, "field 'textView38'");
        target.textView38 = (TextView) finder.castView(view, R.id.textView38, "field 'textView38'");
        view = finder.findRequiredView(source, R.id.tv_current_income, "field 'tvCurrentIncome'");
        target.tvCurrentIncome = (TextView) finder.castView(view, R.id.tv_current_income, "field 'tvCurrentIncome'");
        view = finder.findRequiredView(source, R.id.textView39, "field 'textView39'");
        target.textView39 = (TextView) finder.castView(view, R.id.textView39, "field 'textView39'");
        view = finder.findRequiredView(source, R.id.tv_my_assets, "field 'tvMyAssets'");
        target.tvMyAssets = (TextView) finder.castView(view, R.id.tv_my_assets, "field 'tvMyAssets'");
        view = finder.findRequiredView(source, R.id.tv_init_money, "field 'tvInitMoney'");
        target.tvInitMoney = (TextView) finder.castView(view, R.id.tv_init_money, "field 'tvInitMoney'");
        view = finder.findRequiredView(source, R.id.textView40, "field 'textView40'");
        target.textView40 = (TextView) finder.castView(view, R.id.textView40, "field 'textView40'");
        view = finder.findRequiredView(source, R.id.textView41, "field 'textView41'");
        target.textView41 = (TextView) finder.castView(view, R.id.textView41, "field 'textView41'");
        // Custom view classes go through the same castView call, so the ratecurve id must hold a
        // RateCurveView in the layout.
        view = finder.findRequiredView(source, R.id.ratecurve, "field 'rateCurve'");
        target.rateCurve = (RateCurveView) finder.castView(view, R.id.ratecurve, "field 'rateCurve'");
        view = finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
        target.tvVs = (TextView) finder.castView(view, R.id.tv_vs, "field 'tvVs'");
        // Like line, the view field is a plain View and needs no cast.
        view = finder.findRequiredView(source, R.id.view, "field 'view'");
        target.view = view;
        view = finder.findRequiredView(source, R.id.textView45, "field 'textView45'");
        target.textView45 = (TextView) finder.castView(view, R.id.textView45, "field 'textView45'");
        view = finder.findRequiredView(source, R.id.tv_positions, "field 'tvPositions'");
        target.tvPositions = (TextView) finder.castView(view, R.id.tv_positions, "field 'tvPositions'");
        view = finder.findRequiredView(source, R.id.textView46, "field 'textView46'");
        target.textView46 = (TextView) finder.castView(view, R.id.textView46, "field 'textView46'");
        view = finder.findRequiredView(source, R.id.layout_chicang, "field 'layoutChicang'");
        target.layoutChicang = (RelativeLayout) finder.castView(view, R.id.layout_chicang, "field 'layoutChicang'");
        view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
        target.tvCode = (TextView) finder.castView(view, R.id.tv_code, "field 'tvCode'");
        view = finder.findRequiredView(source, R.id.tv_target_gains, "field 'tvTargetGains'");
        target.tvTargetGains = (TextView) finder.castView(view, R.id.tv_target_gains, "field 'tvTargetGains'");
        view = finder.findRequiredView(source, R.id.tv_actual_income, "field 'tvActualIncome'");
        target.tvActualIncome = (TextView) finder.castView(view, R.id.tv_actual_income, "field 'tvActualIncome'");
        view = finder.findRequiredView(source, R.id.tv_cycle, "field 'tvCycle'");
        target.tvCycle = (TextView) finder.castView(view, R.id.tv_cycle, "field 'tvCycle'");
        view = finder.findRequiredView(source, R.id.layout_list, "field 'layoutList'");
        target.layoutList = (LinearLayout) finder.castView(view, R.id.layout_list, "field 'layoutList'");
        // The expandable list must be an AnimatedExpandableListView, because the activity calls
        // its animated expand and collapse methods on this field.
        view = finder.findRequiredView(source, R.id.mylistview_1, "field 'mylistview1'");
        target.mylistview1 = (AnimatedExpandableListView) finder.castView(view, R.id.mylistview_1, "field 'mylistview1'");
        // Although these ids are named like layouts, the fields are TextViews, so the layout must
        // declare them as TextView or a subclass for the cast to succeed.
        view = finder.findRequiredView(source, R.id.layout_tab5, "field 'layoutTab5'");
        target.layoutTab5 = (TextView) finder.castView(view, R.id.layout_tab5, "field 'layoutTab5'");
        view = finder.findRequiredView(source, R.id.layout_tab6, "field 'layoutTab6'");
        target.layoutTab6 = (TextView) finder.castView(view, R.id.layout_tab6, "field 'layoutTab6'");
        view = finder.findRequiredView(source, R.id.layout_tab7, "field 'layoutTab7'");
        target.layoutTab7 = (TextView) finder.castView(view, R.id.layout_tab7, "field 'layoutTab7'");
        view = finder.findRequiredView(source, R.id.layout_scrollview, "field 'layoutScrollview'");
        target.layoutScrollview = (ScrollView) finder.castView(view, R.id.layout_scrollview, "field 'layoutScrollview'");
        // The swipe_container id fills the mRefreshLayout field; the description string uses the
        // field name, not the id.
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
        target.mRefreshLayout = (RefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.layout_load, "field 'layoutLoad'");
        target.layoutLoad = (RelativeLayout) finder.castView(view, R.id.layout_load, "field 'layoutLoad'");
        // The background container is bound last; the activity recolours it from the income sign.
        view = finder.findRequiredView(source, R.id.layout_bg, "field 'layout_bg'");
        target.layout_bg = (RelativeLayout) finder.castView(view, R.id.layout_bg, "field 'layout_bg'");
    }

    /**
     * Drops every reference set in bind so the activity no longer holds the views once this is
     * called.
     */
    @Override
    public void unbind(T target) {
        // Each field bound in bind is set to null here, in the same order, so later code reading
        // these fields after unbind sees null instead of a detached view.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivSearch = null;
        target.layoutNav = null;
        target.line = null;
        target.tvMarketValue = null;
        target.tvProfitLoss = null;
        target.tvAvailable = null;
        target.tvFreeze = null;
        target.textView38 = null;
        target.tvCurrentIncome = null;
        target.textView39 = null;
        target.tvMyAssets = null;
        target.tvInitMoney = null;
        target.textView40 = null;
        target.textView41 = null;
        target.rateCurve = null;
        target.tvVs = null;
        target.view = null;
        target.textView45 = null;
        target.tvPositions = null;
        target.textView46 = null;
        target.layoutChicang = null;
        target.tvCode = null;
        target.tvTargetGains = null;
        target.tvActualIncome = null;
        target.tvCycle = null;
        target.layoutList = null;
        target.mylistview1 = null;
        target.layoutTab5 = null;
        target.layoutTab6 = null;
        target.layoutTab7 = null;
        target.layoutScrollview = null;
        target.mRefreshLayout = null;
        target.layoutLoad = null;
        target.layout_bg = null;
    }
}
