/*
 * Connects the forgot-password screen's view fields to the views in its inflated layout, and
 * clears them again. bind looks up each id through the finder and casts the view to the field's
 * declared type. unbind sets the same fields back to null so the activity stops holding the views.
 * The activity reads these fields when it wires listeners and handles clicks, so bind has to run
 * before any of that code.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.ClearableEditText;

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is absent. The quoted field
   * description is what identifies the field in that error, and castView reuses it if the view has
   * the wrong type.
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
    view = finder.findRequiredView(source, R.id.textView21, "field 'textView21'");
    target.textView21 = finder.castView(view, R.id.textView21, "field 'textView21'");
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.btn_verify_code, "field 'btnVerifyCode'");
    target.btnVerifyCode = finder.castView(view, R.id.btn_verify_code, "field 'btnVerifyCode'");
    // layoutLine1 is declared as a plain View, so the found view is assigned directly without a
    // cast; layoutLine2 below is handled the same way.
    view = finder.findRequiredView(source, R.id.layout_line1, "field 'layoutLine1'");
    target.layoutLine1 = view;
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.edit_verify_code, "field 'editVerifyCode'");
    target.editVerifyCode = finder.castView(view, R.id.edit_verify_code, "field 'editVerifyCode'");
    view = finder.findRequiredView(source, R.id.layout_line2, "field 'layoutLine2'");
    target.layoutLine2 = view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.layout_2, "field 'layout2'");
    target.layout2 = finder.castView(view, R.id.layout_2, "field 'layout2'");
  }

  /**
   * Clears exactly the fourteen fields that bind assigns. A field added to bind without a matching
   * line here would keep its view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.ivQa = null;
    target.layoutNav = null;
    target.textView21 = null;
    target.editPhone = null;
    target.btnVerifyCode = null;
    target.layoutLine1 = null;
    target.textView2 = null;
    target.editVerifyCode = null;
    target.layoutLine2 = null;
    target.btnRegister = null;
    target.layout2 = null;
  }
}
