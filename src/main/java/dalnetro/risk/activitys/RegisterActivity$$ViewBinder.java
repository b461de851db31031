/*
 * Fills the view fields of a RegisterActivity from its inflated layout and clears them again. bind
 * looks up each layout id through the ButterKnife Finder on the given source, casts the found view
 * to the field's declared type and stores it on the target. unbind sets the same nineteen fields
 * back to null. bind must run before the activity touches any of these fields, and after unbind
 * every one of them reads as null. The id-to-field pairs mirror the @Bind annotations on
 * RegisterActivity.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.ClearableEditText;

/**
 * The type parameter lets one binder serve RegisterActivity and its subclasses. Because fields are
 * written directly from this class in the same package, they cannot be private.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each lookup names the field and appears in the error ButterKnife raises
   * when a required id is absent from source. A missing view therefore fails here at bind time
   * rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable is reused for every lookup, and each found view is immediately
    // stored on the target.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.btn_verify_code, "field 'btnVerifyCode'");
    target.btnVerifyCode = finder.castView(view, R.id.btn_verify_code, "field 'btnVerifyCode'");
    // The three divider lines are declared as plain View, so they are assigned directly without a
    // castView step.
    view = finder.findRequiredView(source, R.id.layout_line1, "field 'layoutLine1'");
    target.layoutLine1 = view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'");
    target.imageView2 = finder.castView(view, R.id.imageView2, "field 'imageView2'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.edit_verify_code, "field 'editVerifyCode'");
    target.editVerifyCode = finder.castView(view, R.id.edit_verify_code, "field 'editVerifyCode'");
    view = finder.findRequiredView(source, R.id.layout_line2, "field 'layoutLine2'");
    target.layoutLine2 = view;
    view = finder.findRequiredView(source, R.id.iv_nackname, "field 'ivNackname'");
    target.ivNackname = finder.castView(view, R.id.iv_nackname, "field 'ivNackname'");
    view = finder.findRequiredView(source, R.id.tv_nackname, "field 'tvNackname'");
    target.tvNackname = finder.castView(view, R.id.tv_nackname, "field 'tvNackname'");
    view = finder.findRequiredView(source, R.id.edit_nackname, "field 'editNackname'");
    target.editNackname = finder.castView(view, R.id.edit_nackname, "field 'editNackname'");
    view = finder.findRequiredView(source, R.id.layout_line3, "field 'layoutLine3'");
    target.layoutLine3 = view;
    view = finder.findRequiredView(source, R.id.iv_pass, "field 'ivPass'");
    target.ivPass = finder.castView(view, R.id.iv_pass, "field 'ivPass'");
    view = finder.findRequiredView(source, R.id.tv_pass, "field 'tvPass'");
    target.tvPass = finder.castView(view, R.id.tv_pass, "field 'tvPass'");
    view = finder.findRequiredView(source, R.id.edit_pass, "field 'editPass'");
    target.editPass = finder.castView(view, R.id.edit_pass, "field 'editPass'");
    // The checkbox is bound as an ImageView to match its field type. The activity swaps its
    // drawable itself rather than relying on a checked state.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement'");
    target.tvAgreement = finder.castView(view, R.id.tv_agreement, "field 'tvAgreement'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
  }

  /**
   * Clearing every field drops the activity's references to the layout's views. Any field read
   * after this point is null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.editPhone = null;
    target.btnVerifyCode = null;
    target.layoutLine1 = null;
    target.imageView2 = null;
    target.textView2 = null;
    target.editVerifyCode = null;
    target.layoutLine2 = null;
    target.ivNackname = null;
    target.tvNackname = null;
    target.editNackname = null;
    target.layoutLine3 = null;
    target.ivPass = null;
    target.tvPass = null;
    target.editPass = null;
    target.checkbox = null;
    target.tvAgreement = null;
    target.btnRegister = null;
  }
}
