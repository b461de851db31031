/*
 * Connects MyOperationProductActivity's view fields to the views of its inflated layout, and later
 * releases them. bind walks a fixed list of layout ids. For each id it asks the Finder for the
 * view inside source and stores it on the matching target field, typed as that field. unbind sets
 * every one of those same fields back to null. The activity's initLayout and later methods
 * dereference these fields, so they depend on bind having completed, and any access after unbind
 * meets null.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import dalnetro.risk.R;

/**
 * T is bounded by MyOperationProductActivity, which lets the body assign the activity's
 * package-private fields directly; this class must stay in the activity's package for those
 * assignments to compile.
 */
public class MyOperationProductActivity$$ViewBinder<T extends MyOperationProductActivity> implements ViewBinder<T> {
  /**
   * Every lookup here is required, so a layout missing any of these ids makes bind throw partway
   * through. The fields assigned before that point keep their views and the rest stay null.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    // view is only a scratch slot reused for each lookup; the target fields are what keep the
    // references.
    View view;
    // The quoted description only names the field in the error raised when no view with this id is
    // found.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // The assignment checks the view against the field's declared type, so a layout element of an
    // incompatible class makes bind fail at this point rather than later where the field is used.
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.iv_arrows1, "field 'ivArrows1'");
    target.ivArrows1 = finder.castView(view, R.id.iv_arrows1, "field 'ivArrows1'");
    view = finder.findRequiredView(source, R.id.iv_zyp, "field 'ivZyp'");
    target.ivZyp = finder.castView(view, R.id.iv_zyp, "field 'ivZyp'");
    view = finder.findRequiredView(source, R.id.tv_setting_price, "field 'tvSettingPrice'");
    target.tvSettingPrice = finder.castView(view, R.id.tv_setting_price, "field 'tvSettingPrice'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // line is declared as a plain View in the activity, so the found view is stored without going
    // through castView.
    target.line = view;
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layout_top, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.textView24, "field 'textView24'");
    target.textView24 = finder.castView(view, R.id.textView24, "field 'textView24'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'");
    target.imageView2 = finder.castView(view, R.id.imageView2, "field 'imageView2'");
    view = finder.findRequiredView(source, R.id.textView20, "field 'textView20'");
    target.textView20 = finder.castView(view, R.id.textView20, "field 'textView20'");
    view = finder.findRequiredView(source, R.id.tv_initmoney, "field 'tvInitmoney'");
    target.tvInitmoney = finder.castView(view, R.id.tv_initmoney, "field 'tvInitmoney'");
    view = finder.findRequiredView(source, R.id.textView26, "field 'textView26'");
    target.textView26 = finder.castView(view, R.id.textView26, "field 'textView26'");
    view = finder.findRequiredView(source, R.id.textView25, "field 'textView25'");
    target.textView25 = finder.castView(view, R.id.textView25, "field 'textView25'");
    view = finder.findRequiredView(source, R.id.textView27, "field 'textView27'");
    target.textView27 = finder.castView(view, R.id.textView27, "field 'textView27'");
    view = finder.findRequiredView(source, R.id.textView28, "field 'textView28'");
    target.textView28 = finder.castView(view, R.id.textView28, "field 'textView28'");
    view = finder.findRequiredView(source, R.id.tv_total_revenue, "field 'tvTotalRevenue'");
    target.tvTotalRevenue = finder.castView(view, R.id.tv_total_revenue, "field 'tvTotalRevenue'");
    view = finder.findRequiredView(source, R.id.tv_month_revenue, "field 'tvMonthRevenue'");
    target.tvMonthRevenue = finder.castView(view, R.id.tv_month_revenue, "field 'tvMonthRevenue'");
    view = finder.findRequiredView(source, R.id.textView29, "field 'textView29'");
    target.textView29 = finder.castView(view, R.id.textView29, "field 'textView29'");
    view = finder.findRequiredView(source, R.id.tv_people_number, "field 'tvPeopleNumber'");
    target.tvPeopleNumber = finder.castView(view, R.id.tv_people_number, "field 'tvPeopleNumber'");
    view = finder.findRequiredView(source, R.id.textView30, "field 'textView30'");
    target.textView30 = finder.castView(view, R.id.textView30, "field 'textView30'");
    view = finder.findRequiredView(source, R.id.layout_1, "field 'layout1'");
    target.layout1 = finder.castView(view, R.id.layout_1, "field 'layout1'");
    view = finder.findRequiredView(source, R.id.btn_dozyp, "field 'btnDozyp'");
    target.btnDozyp = finder.castView(view, R.id.btn_dozyp, "field 'btnDozyp'");
    view = finder.findRequiredView(source, R.id.iv_arrows2, "field 'ivArrows2'");
    target.ivArrows2 = finder.castView(view, R.id.iv_arrows2, "field 'ivArrows2'");
    view = finder.findRequiredView(source, R.id.iv_create_cps, "field 'ivCreateCps'");
    target.ivCreateCps = finder.castView(view, R.id.iv_create_cps, "field 'ivCreateCps'");
    // The id has an iv prefix but the field is declared as a TextView, so the layout element under
    // this id must be a TextView or a subclass for the assignment to succeed.
    view = finder.findRequiredView(source, R.id.iv_search_caopanshou, "field 'ivSearchCaopanshou'");
    target.ivSearchCaopanshou = finder.castView(view, R.id.iv_search_caopanshou, "field 'ivSearchCaopanshou'");
    // Both lists, myListView2 and myListView3, are bound here with no adapter; the activity
    // attaches adapters later, in initCPS and initJinNang.
    view = finder.findRequiredView(source, R.id.my_listView2, "field 'myListView2'");
    target.myListView2 = finder.castView(view, R.id.my_listView2, "field 'myListView2'");
    view = finder.findRequiredView(source, R.id.imageView12, "field 'imageView12'");
    target.imageView12 = finder.castView(view, R.id.imageView12, "field 'imageView12'");
    view = finder.findRequiredView(source, R.id.layout_history2, "field 'layoutHistory2'");
    target.layoutHistory2 = finder.castView(view, R.id.layout_history2, "field 'layoutHistory2'");
    view = finder.findRequiredView(source, R.id.iv_arrows21, "field 'ivArrows21'");
    target.ivArrows21 = finder.castView(view, R.id.iv_arrows21, "field 'ivArrows21'");
    view = finder.findRequiredView(source, R.id.iv_create_cps1, "field 'ivCreateCps1'");
    target.ivCreateCps1 = finder.castView(view, R.id.iv_create_cps1, "field 'ivCreateCps1'");
    view = finder.findRequiredView(source, R.id.iv_search_caopanshou1, "field 'ivSearchCaopanshou1'");
    target.ivSearchCaopanshou1 = finder.castView(view, R.id.iv_search_caopanshou1, "field 'ivSearchCaopanshou1'");
    view = finder.findRequiredView(source, R.id.my_listView3, "field 'myListView3'");
    target.myListView3 = finder.castView(view, R.id.my_listView3, "field 'myListView3'");
    view = finder.findRequiredView(source, R.id.imageView13, "field 'imageView13'");
    target.imageView13 = finder.castView(view, R.id.imageView13, "field 'imageView13'");
    view = finder.findRequiredView(source, R.id.layout_history3, "field 'layoutHistory3'");
    target.layoutHistory3 = finder.castView(view, R.id.layout_history3, "field 'layoutHistory3'");
    view = finder.findRequiredView(source, R.id.textView31, "field 'textView31'");
    target.textView31 = finder.castView(view, R.id.textView31, "field 'textView31'");
    view = finder.findRequiredView(source, R.id.tv_product_count, "field 'tvProductCount'");
    target.tvProductCount = finder.castView(view, R.id.tv_product_count, "field 'tvProductCount'");
    view = finder.findRequiredView(source, R.id.textView32, "field 'textView32'");
    target.textView32 = finder.castView(view, R.id.textView32, "field 'textView32'");
    view = finder.findRequiredView(source, R.id.tv_win_rate, "field 'tvWinRate'");
    target.tvWinRate = finder.castView(view, R.id.tv_win_rate, "field 'tvWinRate'");
    view = finder.findRequiredView(source, R.id.textView33, "field 'textView33'");
    target.textView33 = finder.castView(view, R.id.textView33, "field 'textView33'");
    view = finder.findRequiredView(source, R.id.tv_nhsy, "field 'tvNhsy'");
    target.tvNhsy = finder.castView(view, R.id.tv_nhsy, "field 'tvNhsy'");
    // The activity toggles layoutNodata1 and layoutNodata2 against the two lists, so both must
    // exist in the layout even when only one of each pair is shown.
    view = finder.findRequiredView(source, R.id.layout_nodata1, "field 'layoutNodata1'");
    target.layoutNodata1 = finder.castView(view, R.id.layout_nodata1, "field 'layoutNodata1'");
    view = finder.findRequiredView(source, R.id.layout_his1, "field 'layoutHis1'");
    target.layoutHis1 = finder.castView(view, R.id.layout_his1, "field 'layoutHis1'");
    view = finder.findRequiredView(source, R.id.layout_nodata2, "field 'layoutNodata2'");
    target.layoutNodata2 = finder.castView(view, R.id.layout_nodata2, "field 'layoutNodata2'");
    view = finder.findRequiredView(source, R.id.layout_his2, "field 'layoutHis2'");
    target.layoutHis2 = finder.castView(view, R.id.layout_his2, "field 'layoutHis2'");
    view = finder.findRequiredView(source, R.id.tv_kit_count, "field 'tvKitCount'");
    target.tvKitCount = finder.castView(view, R.id.tv_kit_count, "field 'tvKitCount'");
    view = finder.findRequiredView(source, R.id.tv_kitwin_rate, "field 'tvKitwinRate'");
    target.tvKitwinRate = finder.castView(view, R.id.tv_kitwin_rate, "field 'tvKitwinRate'");
    view = finder.findRequiredView(source, R.id.tv_average_rise, "field 'tvAverageRise'");
    target.tvAverageRise = finder.castView(view, R.id.tv_average_rise, "field 'tvAverageRise'");
    // Binding only stores these two row references; their click listeners are attached separately
    // in the activity's initLayout.
    view = finder.findRequiredView(source, R.id.layout_search_people, "field 'layoutSearchPeople'");
    target.layoutSearchPeople = finder.castView(view, R.id.layout_search_people, "field 'layoutSearchPeople'");
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'layoutSetting'");
    target.layoutSetting = finder.castView(view, R.id.layout_setting, "field 'layoutSetting'");
    view = finder.findRequiredView(source, R.id.textView311, "field 'textView311'");
    target.textView311 = finder.castView(view, R.id.textView311, "field 'textView311'");
    view = finder.findRequiredView(source, R.id.textView322, "field 'textView322'");
    target.textView322 = finder.castView(view, R.id.textView322, "field 'textView322'");
    view = finder.findRequiredView(source, R.id.textView333, "field 'textView333'");
    target.textView333 = finder.castView(view, R.id.textView333, "field 'textView333'");
    // The refresh container is looked up under swipe_container but stored in mRefreshLayout. Its
    // declared type is the library RefreshLayout, which the layout element must match.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
  }

  /**
   * Clears the same fields in the same order that bind assigned them, one line per binding, so a
   * field added to bind needs a matching line here. Only the references on target are dropped; the
   * views themselves and any listeners set on them are left untouched.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.ivArrows1 = null;
    target.ivZyp = null;
    target.tvSettingPrice = null;
    target.line = null;
    target.layoutTop = null;
    target.textView24 = null;
    target.tvStartTime = null;
    target.imageView2 = null;
    target.textView20 = null;
    target.tvInitmoney = null;
    target.textView26 = null;
    target.textView25 = null;
    target.textView27 = null;
    target.textView28 = null;
    target.tvTotalRevenue = null;
    target.tvMonthRevenue = null;
    target.textView29 = null;
    target.tvPeopleNumber = null;
    target.textView30 = null;
    target.layout1 = null;
    target.btnDozyp = null;
    target.ivArrows2 = null;
    target.ivCreateCps = null;
    target.ivSearchCaopanshou = null;
    target.myListView2 = null;
    target.imageView12 = null;
    target.layoutHistory2 = null;
    target.ivArrows21 = null;
    target.ivCreateCps1 = null;
    target.ivSearchCaopanshou1 = null;
    target.myListView3 = null;
    target.imageView13 = null;
    target.layoutHistory3 = null;
    target.textView31 = null;
    target.tvProductCount = null;
    target.textView32 = null;
    target.tvWinRate = null;
    target.textView33 = null;
    target.tvNhsy = null;
    target.layoutNodata1 = null;
    target.layoutHis1 = null;
    target.layoutNodata2 = null;
    target.layoutHis2 = null;
    target.tvKitCount = null;
    target.tvKitwinRate = null;
    target.tvAverageRise = null;
    target.layoutSearchPeople = null;
    target.layoutSetting = null;
    target.textView311 = null;
    target.textView322 = null;
    target.textView333 = null;
    // After this line no bound field holds a view, so any code that still reaches the activity
    // afterwards, such as a message queued on its mHandler, finds these fields null.
    target.mRefreshLayout = null;
  }
}
