/*
 * Binds each annotated view field of a MyBuyCaoPanShouDetail to the view found under its layout
 * id, and clears those fields again later. ButterKnife calls bind with a Finder and a source
 * object to search, and calls unbind when the target is done with its views. unbind only nulls the
 * fields that bind set, so the two lists of fields must be kept in step whenever a field is added
 * or removed. The quoted field descriptions go to the Finder so that a failed lookup or cast can
 * name the field involved.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class MyBuyCaoPanShouDetail$$ViewBinder<T extends MyBuyCaoPanShouDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView, so a missing id stops binding instead of leaving a null
   * field behind. castView then turns the found View into the field's declared type, such as
   * tv_title into a TextView. The single local view is reused for every lookup, and the fields are
   * set in the order they appear below.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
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
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_run_day, "field 'tvRunDay'");
    target.tvRunDay = finder.castView(view, R.id.tv_run_day, "field 'tvRunDay'");
    view = finder.findRequiredView(source, R.id.tv_count_day, "field 'tvCountDay'");
    target.tvCountDay = finder.castView(view, R.id.tv_count_day, "field 'tvCountDay'");
    view = finder.findRequiredView(source, R.id.tv_push_day, "field 'tvPushDay'");
    target.tvPushDay = finder.castView(view, R.id.tv_push_day, "field 'tvPushDay'");
    // The id view5 fills the field ratecurve, so the id and the field name differ here; the
    // description string carries the field name.
    view = finder.findRequiredView(source, R.id.view5, "field 'ratecurve'");
    target.ratecurve = finder.castView(view, R.id.view5, "field 'ratecurve'");
    view = finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
    target.tvVs = finder.castView(view, R.id.tv_vs, "field 'tvVs'");
    // line1, view and layoutList are declared as plain View, so the found view is assigned
    // directly without castView.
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
    view = finder.findRequiredView(source, R.id.my_scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.my_scrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.mylistview_1, "field 'mylistview1'");
    target.mylistview1 = finder.castView(view, R.id.mylistview_1, "field 'mylistview1'");
    view = finder.findRequiredView(source, R.id.tv_tab1, "field 'tvTab1'");
    target.tvTab1 = finder.castView(view, R.id.tv_tab1, "field 'tvTab1'");
    view = finder.findRequiredView(source, R.id.tv_tab2, "field 'tvTab2'");
    target.tvTab2 = finder.castView(view, R.id.tv_tab2, "field 'tvTab2'");
    view = finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
    target.ivFlag = finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
    view = finder.findRequiredView(source, R.id.tv_postion, "field 'tvPostion'");
    target.tvPostion = finder.castView(view, R.id.tv_postion, "field 'tvPostion'");
  }

  /**
   * Sets every field that bind assigned back to null, one for one in the same order, so the target
   * no longer keeps references to the views from the bound source.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.tvNumber = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.ivTargetIncome = null;
    target.textView18 = null;
    target.ivCurrentIncome = null;
    target.textView19 = null;
    target.btnStatus = null;
    target.layoutCancel = null;
    target.progressBar = null;
    target.tvRunDay = null;
    target.tvCountDay = null;
    target.tvPushDay = null;
    target.ratecurve = null;
    target.tvVs = null;
    target.line1 = null;
    target.view = null;
    target.textView45 = null;
    target.layoutChicang = null;
    target.layoutList = null;
    target.scrollView = null;
    target.mylistview1 = null;
    target.tvTab1 = null;
    target.tvTab2 = null;
    target.ivFlag = null;
    target.tvPostion = null;
  }
}
