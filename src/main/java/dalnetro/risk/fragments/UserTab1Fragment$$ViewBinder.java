/*
 * Copies views from an inflated layout into the matching fields of a UserTab1Fragment and clears
 * them again. bind looks up each view by resource id on the given source, checks that it is
 * present, casts it to the field's declared type and stores it on the target. unbind sets the same
 * fields back to null. bind must run before the fragment touches any of these fields, and after
 * unbind they hold null until bind runs again.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.RateCurveView;

/**
 * Generic over T so the same binder serves UserTab1Fragment and any subclass. The fields it writes
 * are package-private on the fragment, so this class has to stay in the same package.
 */
public class UserTab1Fragment$$ViewBinder<T extends UserTab1Fragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Fields are filled in layout order. findRequiredView fails with the quoted description when
     * the id is missing from source, and castView fails the same way when the view is not of the
     * field's type. A layout change that drops or retypes a view therefore surfaces here at bind
     * time, not later as a null or cast error.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Scratch reference, reused for each lookup before the view is cast and stored.
        View view;
        // Plain View fields like this one, linetop and line111 are stored without castView because
        // no narrower type is needed.
        view = (View) finder.findRequiredView(source, R.id.view, "field 'view'");
        target.view = view;
        view = (View) finder.findRequiredView(source, R.id.textView45, "field 'textView45'");
        target.textView45 = (TextView) finder.castView(view, R.id.textView45, "field 'textView45'");
        view = (View) finder.findRequiredView(source, R.id.layout_my, "field 'layoutMy'");
        target.layoutMy = (RelativeLayout) finder.castView(view, R.id.layout_my, "field 'layoutMy'");
        view = (View) finder.findRequiredView(source, R.id.linetop, "field 'linetop'");
        target.linetop = view;
        view = (View) finder.findRequiredView(source, R.id.tv_starttime, "field 'tvStarttime'");
        target.tvStarttime = (TextView) finder.castView(view, R.id.tv_starttime, "field 'tvStarttime'");
        view = (View) finder.findRequiredView(source, R.id.textView59, "field 'textView59'");
        target.textView59 = (TextView) finder.castView(view, R.id.textView59, "field 'textView59'");
        view = (View) finder.findRequiredView(source, R.id.tv_month_rate, "field 'tvMonthRate'");
        target.tvMonthRate = (TextView) finder.castView(view, R.id.tv_month_rate, "field 'tvMonthRate'");
        view = (View) finder.findRequiredView(source, R.id.textView60, "field 'textView60'");
        target.textView60 = (TextView) finder.castView(view, R.id.textView60, "field 'textView60'");
        view = (View) finder.findRequiredView(source, R.id.tv_count_rate, "field 'tvCountRate'");
        target.tvCountRate = (TextView) finder.castView(view, R.id.tv_count_rate, "field 'tvCountRate'");
        view = (View) finder.findRequiredView(source, R.id.btn_flow, "field 'btnFlow'");
        target.btnFlow = (Button) finder.castView(view, R.id.btn_flow, "field 'btnFlow'");
        view = (View) finder.findRequiredView(source, R.id.layout_flow, "field 'layoutFlow'");
        target.layoutFlow = (RelativeLayout) finder.castView(view, R.id.layout_flow, "field 'layoutFlow'");
        view = (View) finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader'");
        target.layoutHeader = (LinearLayout) finder.castView(view, R.id.layout_header, "field 'layoutHeader'");
        view = (View) finder.findRequiredView(source, R.id.ratecurve, "field 'ratecurve'");
        target.ratecurve = (RateCurveView) finder.castView(view, R.id.ratecurve, "field 'ratecurve'");
        view = (View) finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
        target.tvVs = (TextView) finder.castView(view, R.id.tv_vs, "field 'tvVs'");
        view = (View) finder.findRequiredView(source, R.id.btn_style, "field 'btnStyle'");
        target.btnStyle = (Button) finder.castView(view, R.id.btn_style, "field 'btnStyle'");
        view = (View) finder.findRequiredView(source, R.id.btn_history, "field 'btnHistory'");
        target.btnHistory = (Button) finder.castView(view, R.id.btn_history, "field 'btnHistory'");
        view = (View) finder.findRequiredView(source, R.id.line111, "field 'line111'");
        target.line111 = view;
        view = (View) finder.findRequiredView(source, R.id.iv_arrows1, "field 'ivArrows1'");
        target.ivArrows1 = (ImageView) finder.castView(view, R.id.iv_arrows1, "field 'ivArrows1'");
        // Bound as a TextView despite the iv prefix, matching its field type in the fragment.
        // Changing the layout widget to an ImageView would make this cast fail.
        view = (View) finder.findRequiredView(source, R.id.iv_search_gaoshou, "field 'ivSearchGaoshou'");
        target.ivSearchGaoshou = (TextView) finder.castView(view, R.id.iv_search_gaoshou, "field 'ivSearchGaoshou'");
        // Same lookup and cast as the other fields, written as one expression without the scratch
        // variable.
        target.myListView1 = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.my_listView1, "field 'myListView1'"), R.id.my_listView1, "field 'myListView1'");
        view = (View) finder.findRequiredView(source, R.id.layout_nodata1, "field 'layoutNodata1'");
        target.layoutNodata1 = (RelativeLayout) finder.castView(view, R.id.layout_nodata1, "field 'layoutNodata1'");
        view = (View) finder.findRequiredView(source, R.id.layout_flow_account, "field 'layoutFlowAccount'");
        target.layoutFlowAccount = (LinearLayout) finder.castView(view, R.id.layout_flow_account, "field 'layoutFlowAccount'");
    }

    /**
     * Nulls the same 22 fields that bind set, so the fragment keeps no references to views of a
     * destroyed layout. Any code that reads them afterwards must expect null.
     */
    @Override
    public void unbind(T target) {
        target.view = null;
        target.textView45 = null;
        target.layoutMy = null;
        target.linetop = null;
        target.tvStarttime = null;
        target.textView59 = null;
        target.tvMonthRate = null;
        target.textView60 = null;
        target.tvCountRate = null;
        target.btnFlow = null;
        target.layoutFlow = null;
        target.layoutHeader = null;
        target.ratecurve = null;
        target.tvVs = null;
        target.btnStyle = null;
        target.btnHistory = null;
        target.line111 = null;
        target.ivArrows1 = null;
        target.ivSearchGaoshou = null;
        target.myListView1 = null;
        target.layoutNodata1 = null;
        target.layoutFlowAccount = null;
    }
}
