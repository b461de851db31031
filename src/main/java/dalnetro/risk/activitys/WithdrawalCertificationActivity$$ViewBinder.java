/*
 * Binds the activity's view fields to views in its inflated layout through ButterKnife's Finder.
 * bind looks up each required view by resource id and casts it to the field's declared type,
 * except for the two fields typed as plain View. The quoted field name is the text ButterKnife
 * puts in its error when a required view is absent. unbind clears the same eighteen fields, so
 * bind comes first and unbind follows once the views are discarded.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.ClearableEditText;

/**
 * The type parameter T lets ButterKnife pass in the activity or a subclass of it. Fields are
 * written directly, so they must stay non-private in the activity.
 */
public class WithdrawalCertificationActivity$$ViewBinder<T extends dalnetro.risk.activitys.WithdrawalCertificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup. It only carries the found view from
    // findRequiredView to the cast or the assignment.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    // layoutLine2 and layoutLine3 are declared as plain View, so the found view is stored without
    // castView.
    view = finder.findRequiredView(source, R.id.layout_line2, "field 'layoutLine2'");
    target.layoutLine2 = view;
    view = finder.findRequiredView(source, R.id.tv_nackname, "field 'tvNackname'");
    target.tvNackname = finder.castView(view, R.id.tv_nackname, "field 'tvNackname'");
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.layout_line3, "field 'layoutLine3'");
    target.layoutLine3 = view;
    view = finder.findRequiredView(source, R.id.tv_pass, "field 'tvPass'");
    target.tvPass = finder.castView(view, R.id.tv_pass, "field 'tvPass'");
    view = finder.findRequiredView(source, R.id.edit_bank, "field 'editBank'");
    target.editBank = finder.castView(view, R.id.edit_bank, "field 'editBank'");
    view = finder.findRequiredView(source, R.id.tv_4, "field 'tv4'");
    target.tv4 = finder.castView(view, R.id.tv_4, "field 'tv4'");
    view = finder.findRequiredView(source, R.id.edit_card, "field 'editCard'");
    target.editCard = finder.castView(view, R.id.edit_card, "field 'editCard'");
    view = finder.findRequiredView(source, R.id.tv_5, "field 'tv5'");
    target.tv5 = finder.castView(view, R.id.tv_5, "field 'tv5'");
    view = finder.findRequiredView(source, R.id.edit_pass, "field 'editPass'");
    target.editPass = finder.castView(view, R.id.edit_pass, "field 'editPass'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity no longer holds views from
   * a layout that has gone away. A field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.ivSearch = null;
    target.ivQa = null;
    target.ivBack = null;
    target.layoutNav = null;
    target.textView2 = null;
    target.editName = null;
    target.layoutLine2 = null;
    target.tvNackname = null;
    target.editPhone = null;
    target.layoutLine3 = null;
    target.tvPass = null;
    target.editBank = null;
    target.tv4 = null;
    target.editCard = null;
    target.tv5 = null;
    target.editPass = null;
    target.btnRegister = null;
  }
}
