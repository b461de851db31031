/*
 * Connects the withdrawal screen's views to the fields of a RechargeActivity. bind looks up each
 * view by resource id in the given source, casts it, and stores it in the matching field. unbind
 * sets those same fields back to null. Every lookup is required, so ButterKnife's Finder throws if
 * the layout lacks any of these ids, and the quoted field text appears in that error.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class RechargeActivity$$ViewBinder<T extends dalnetro.risk.activitys.RechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair first finds the view and then casts it to the field's declared type. The id passed
   * to castView matches the lookup, so a type mismatch reports the same id and field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle'");
    target.tvSubtitle = finder.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    // The id here and the field name differ: the view with id edit_verify_code is stored in
    // editmoney, the amount input.
    view = finder.findRequiredView(source, R.id.edit_verify_code, "field 'editmoney'");
    target.editmoney = finder.castView(view, R.id.edit_verify_code, "field 'editmoney'");
    view = finder.findRequiredView(source, R.id.textView89, "field 'textView89'");
    target.textView89 = finder.castView(view, R.id.textView89, "field 'textView89'");
    // The view with id textView91 goes into tv_money, which shows the withdrawable amount.
    view = finder.findRequiredView(source, R.id.textView91, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.textView91, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_pass, "field 'tvPass'");
    target.tvPass = finder.castView(view, R.id.tv_pass, "field 'tvPass'");
    view = finder.findRequiredView(source, R.id.edit_pass, "field 'editPass'");
    target.editPass = finder.castView(view, R.id.edit_pass, "field 'editPass'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
  }

  /**
   * After this runs, every bound field is null. Code that touches these views after unbind will
   * throw a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.ivQa = null;
    target.layoutNav = null;
    target.tvStatus = null;
    target.textView2 = null;
    target.editmoney = null;
    target.textView89 = null;
    target.tv_money = null;
    target.tvPass = null;
    target.editPass = null;
    target.tvTip = null;
    target.tvSubmit = null;
  }
}
