/*
 * Copies views from the detail screen's inflated layout into the matching fields of a
 * MyBuyGaoshouDetail activity, and clears them again on unbind. bind looks up each view by
 * resource id through the ButterKnife finder and casts it to the field's declared type. unbind
 * nulls the same fields in the same order. bind must run before the activity touches any of these
 * fields, and after unbind every field is null, so dereferencing one then throws.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * The binder is typed on T, so it serves MyBuyGaoshouDetail or any subclass of it. It assigns the
 * target's fields directly from the same package, so none of those fields may be private.
 */
public class MyBuyGaoshouDetail$$ViewBinder<T extends dalnetro.risk.activitys.MyBuyGaoshouDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the finder searches. findRequiredView fails with the quoted field
   * description when an id is absent from the layout, so one missing view stops binding for every
   * field after it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // The layout id tv_code feeds the field tvName. Because the id and the field name differ,
    // renaming either side means editing both this line and the annotation in the activity.
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_code, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.iv_g, "field 'ivG'");
    target.ivG = finder.castView(view, R.id.iv_g, "field 'ivG'");
    view = finder.findRequiredView(source, R.id.iv_v, "field 'ivV'");
    target.ivV = finder.castView(view, R.id.iv_v, "field 'ivV'");
    view = finder.findRequiredView(source, R.id.tv_target_rate, "field 'tvTargetRate'");
    target.tvTargetRate = finder.castView(view, R.id.tv_target_rate, "field 'tvTargetRate'");
    view = finder.findRequiredView(source, R.id.textView73, "field 'textView73'");
    target.textView73 = finder.castView(view, R.id.textView73, "field 'textView73'");
    view = finder.findRequiredView(source, R.id.tv_current_rate, "field 'tvCurrentRate'");
    target.tvCurrentRate = finder.castView(view, R.id.tv_current_rate, "field 'tvCurrentRate'");
    // In the same way, tv1 is bound to textView72, and further down view5 is bound to ratecurve,
    // where castView yields the custom RateCurveView type.
    view = finder.findRequiredView(source, R.id.tv1, "field 'textView72'");
    target.textView72 = finder.castView(view, R.id.tv1, "field 'textView72'");
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'btnStop'");
    target.btnStop = finder.castView(view, R.id.btn_stop, "field 'btnStop'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.imageView28, "field 'imageView28'");
    target.imageView28 = finder.castView(view, R.id.imageView28, "field 'imageView28'");
    view = finder.findRequiredView(source, R.id.tv_style, "field 'tvStyle'");
    target.tvStyle = finder.castView(view, R.id.tv_style, "field 'tvStyle'");
    view = finder.findRequiredView(source, R.id.view5, "field 'ratecurve'");
    target.ratecurve = finder.castView(view, R.id.view5, "field 'ratecurve'");
    view = finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
    target.tvVs = finder.castView(view, R.id.tv_vs, "field 'tvVs'");
    // line1 and view are declared as plain View, so the found view is assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.textView45, "field 'textView45'");
    target.textView45 = finder.castView(view, R.id.textView45, "field 'textView45'");
    view = finder.findRequiredView(source, R.id.tv_positions, "field 'tvPositions'");
    target.tvPositions = finder.castView(view, R.id.tv_positions, "field 'tvPositions'");
    view = finder.findRequiredView(source, R.id.textView46, "field 'textView46'");
    target.textView46 = finder.castView(view, R.id.textView46, "field 'textView46'");
    view = finder.findRequiredView(source, R.id.layout_chicang, "field 'layoutChicang'");
    target.layoutChicang = finder.castView(view, R.id.layout_chicang, "field 'layoutChicang'");
    view = finder.findRequiredView(source, R.id.tv_target_gains, "field 'tvTargetGains'");
    target.tvTargetGains = finder.castView(view, R.id.tv_target_gains, "field 'tvTargetGains'");
    view = finder.findRequiredView(source, R.id.tv_actual_income, "field 'tvActualIncome'");
    target.tvActualIncome = finder.castView(view, R.id.tv_actual_income, "field 'tvActualIncome'");
    view = finder.findRequiredView(source, R.id.tv_cycle, "field 'tvCycle'");
    target.tvCycle = finder.castView(view, R.id.tv_cycle, "field 'tvCycle'");
    view = finder.findRequiredView(source, R.id.layout_list, "field 'layoutList'");
    target.layoutList = finder.castView(view, R.id.layout_list, "field 'layoutList'");
    view = finder.findRequiredView(source, R.id.mylistview_1, "field 'mylistview1'");
    target.mylistview1 = finder.castView(view, R.id.mylistview_1, "field 'mylistview1'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.layout_entrymag, "field 'layoutEntryMag'");
    target.layoutEntryMag = finder.castView(view, R.id.layout_entrymag, "field 'layoutEntryMag'");
    // layoutLoad is the loading overlay that the activity shows until its user-info response
    // arrives.
    view = finder.findRequiredView(source, R.id.layout_load, "field 'layoutLoad'");
    target.layoutLoad = finder.castView(view, R.id.layout_load, "field 'layoutLoad'");
    view = finder.findRequiredView(source, R.id.btn_copy, "field 'btn_copy'");
    target.btn_copy = finder.castView(view, R.id.btn_copy, "field 'btn_copy'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
  }

  /**
   * Mirrors bind field for field. A field added to bind must also be cleared here, or the activity
   * keeps a reference to that view after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.ivG = null;
    target.ivV = null;
    target.tvTargetRate = null;
    target.textView73 = null;
    target.tvCurrentRate = null;
    target.textView72 = null;
    target.btnStop = null;
    target.tvStartTime = null;
    target.imageView28 = null;
    target.tvStyle = null;
    target.ratecurve = null;
    target.tvVs = null;
    target.line1 = null;
    target.view = null;
    target.textView45 = null;
    target.tvPositions = null;
    target.textView46 = null;
    target.layoutChicang = null;
    target.tvTargetGains = null;
    target.tvActualIncome = null;
    target.tvCycle = null;
    target.layoutList = null;
    target.mylistview1 = null;
    target.layoutTab1 = null;
    target.layoutTab2 = null;
    target.layoutEntryMag = null;
    target.layoutLoad = null;
    target.btn_copy = null;
    target.scrollView = null;
  }
}
