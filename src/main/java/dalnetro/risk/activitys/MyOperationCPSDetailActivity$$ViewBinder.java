/*
 * Wires the detail activity's view fields to the views in its layout for ButterKnife. bind looks
 * up each resource id in the source, casts the view to the field's declared type and stores it on
 * the target. unbind clears the same fields back to null. The ids and field names mirror the @Bind
 * annotations on the activity, so both methods must change together whenever a bound field is
 * added, renamed or removed.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * Generic over the activity type and holds no state of its own; every result lands in a field of
 * the target passed in.
 */
public class MyOperationCPSDetailActivity$$ViewBinder<T extends dalnetro.risk.activitys.MyOperationCPSDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and the next statement consumes each
    // findRequiredView result before it is overwritten.
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that error. castView then converts the view to the field's type and reports the
    // same text if the cast fails. The string must therefore match the field it describes.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
    target.ivFlag = finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // tvName is filled from the tv_code id, following the @Bind on that field; this id-to-field
    // pairing must stay in step with the annotation.
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_code, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.iv_target_income, "field 'ivTargetIncome'");
    target.ivTargetIncome = finder.castView(view, R.id.iv_target_income, "field 'ivTargetIncome'");
    view = finder.findRequiredView(source, R.id.textView18, "field 'textView18'");
    target.textView18 = finder.castView(view, R.id.textView18, "field 'textView18'");
    view = finder.findRequiredView(source, R.id.iv_current_income, "field 'ivCurrentIncome'");
    target.ivCurrentIncome = finder.castView(view, R.id.iv_current_income, "field 'ivCurrentIncome'");
    view = finder.findRequiredView(source, R.id.textView19, "field 'textView19'");
    target.textView19 = finder.castView(view, R.id.textView19, "field 'textView19'");
    view = finder.findRequiredView(source, R.id.btn_status, "field 'btnStatus'");
    target.btnStatus = finder.castView(view, R.id.btn_status, "field 'btnStatus'");
    view = finder.findRequiredView(source, R.id.layout_cancel, "field 'layoutCancel'");
    target.layoutCancel = finder.castView(view, R.id.layout_cancel, "field 'layoutCancel'");
    view = finder.findRequiredView(source, R.id.layout_nav1, "field 'layoutNav1'");
    target.layoutNav1 = finder.castView(view, R.id.layout_nav1, "field 'layoutNav1'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_run_day, "field 'tvRunDay'");
    target.tvRunDay = finder.castView(view, R.id.tv_run_day, "field 'tvRunDay'");
    view = finder.findRequiredView(source, R.id.tv_count_day, "field 'tvCountDay'");
    target.tvCountDay = finder.castView(view, R.id.tv_count_day, "field 'tvCountDay'");
    view = finder.findRequiredView(source, R.id.tv_push_day, "field 'tvPushDay'");
    target.tvPushDay = finder.castView(view, R.id.tv_push_day, "field 'tvPushDay'");
    view = finder.findRequiredView(source, R.id.tv_join_people, "field 'tvJoinPeople'");
    target.tvJoinPeople = finder.castView(view, R.id.tv_join_people, "field 'tvJoinPeople'");
    view = finder.findRequiredView(source, R.id.tv_income, "field 'tvIncome'");
    target.tvIncome = finder.castView(view, R.id.tv_income, "field 'tvIncome'");
    view = finder.findRequiredView(source, R.id.iv_income, "field 'ivIncome'");
    target.ivIncome = finder.castView(view, R.id.iv_income, "field 'ivIncome'");
    // ratecurve takes the view5 id, so the layout must hold a RateCurveView under that id or the
    // cast fails at bind time.
    view = finder.findRequiredView(source, R.id.view5, "field 'ratecurve'");
    target.ratecurve = finder.castView(view, R.id.view5, "field 'ratecurve'");
    view = finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
    target.tvVs = finder.castView(view, R.id.tv_vs, "field 'tvVs'");
    // line1, view and layoutList are declared as plain View, so the found view is stored directly
    // without a cast.
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.textView45, "field 'textView45'");
    target.textView45 = finder.castView(view, R.id.textView45, "field 'textView45'");
    view = finder.findRequiredView(source, R.id.layout_chicang, "field 'layoutChicang'");
    target.layoutChicang = finder.castView(view, R.id.layout_chicang, "field 'layoutChicang'");
    view = finder.findRequiredView(source, R.id.layout_list, "field 'layoutList'");
    target.layoutList = view;
    view = finder.findRequiredView(source, R.id.mylistview_1, "field 'mylistview1'");
    target.mylistview1 = finder.castView(view, R.id.mylistview_1, "field 'mylistview1'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.tv_postion, "field 'tvPostion'");
    target.tvPostion = finder.castView(view, R.id.tv_postion, "field 'tvPostion'");
    view = finder.findRequiredView(source, R.id.my_scrollview, "field 'my_scrollview'");
    target.my_scrollview = finder.castView(view, R.id.my_scrollview, "field 'my_scrollview'");
    // Order does not matter here, because each lookup reads only the source and writes a single
    // field.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutNav = null;
    target.ivFlag = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvNumber = null;
    target.ivTargetIncome = null;
    target.textView18 = null;
    target.ivCurrentIncome = null;
    target.textView19 = null;
    target.btnStatus = null;
    target.layoutCancel = null;
    target.layoutNav1 = null;
    target.progressBar = null;
    target.tvRunDay = null;
    target.tvCountDay = null;
    target.tvPushDay = null;
    target.tvJoinPeople = null;
    target.tvIncome = null;
    target.ivIncome = null;
    target.ratecurve = null;
    target.tvVs = null;
    target.line1 = null;
    // This is the activity's field named view, bound from R.id.view, not the local scratch
    // variable used in bind.
    target.view = null;
    target.textView45 = null;
    target.layoutChicang = null;
    target.layoutList = null;
    target.mylistview1 = null;
    target.layoutTab1 = null;
    target.layoutTab2 = null;
    target.layoutTab3 = null;
    target.tvPostion = null;
    target.my_scrollview = null;
    target.mRefreshLayout = null;
  }
}
