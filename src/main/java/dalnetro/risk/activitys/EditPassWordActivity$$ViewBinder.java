/*
 * Connects EditPassWordActivity's annotated fields to the views in its layout and clears them
 * again. bind looks up fourteen required ids in order and casts each to the field's declared
 * widget type. unbind nulls the same fourteen fields. The ids and types here must agree with the
 * activity's @Bind annotations and with the widgets actually used in the layout.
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

public class EditPassWordActivity$$ViewBinder<T extends EditPassWordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the field, when an id is missing. Binding therefore stops at
   * the first absent view, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = (ImageView) finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = (ImageView) finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    // layout_nav is cast to LinearLayout, so this screen's layout must use a LinearLayout, or a
    // subclass of it, for that id.
    target.layoutNav = (LinearLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = (TextView) finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.edit_old_pass, "field 'editOldPass'");
    // The three password inputs are cast to the project's ClearableEditText, so the layout must
    // declare that class for each of these ids.
    target.editOldPass = (ClearableEditText) finder.castView(view, R.id.edit_old_pass, "field 'editOldPass'");
    view = finder.findRequiredView(source, R.id.layout_line2, "field 'layoutLine2'");
    // The two separator fields are typed as plain View, so no cast is needed and any view class in
    // the layout is accepted.
    target.layoutLine2 = view;
    view = finder.findRequiredView(source, R.id.tv_nackname, "field 'tvNackname'");
    target.tvNackname = (TextView) finder.castView(view, R.id.tv_nackname, "field 'tvNackname'");
    view = finder.findRequiredView(source, R.id.edit_new_pass, "field 'editNewPass'");
    target.editNewPass = (ClearableEditText) finder.castView(view, R.id.edit_new_pass, "field 'editNewPass'");
    view = finder.findRequiredView(source, R.id.layout_line3, "field 'layoutLine3'");
    target.layoutLine3 = view;
    view = finder.findRequiredView(source, R.id.tv_pass, "field 'tvPass'");
    target.tvPass = (TextView) finder.castView(view, R.id.tv_pass, "field 'tvPass'");
    view = finder.findRequiredView(source, R.id.edit_pass_again, "field 'editPassAgain'");
    target.editPassAgain = (ClearableEditText) finder.castView(view, R.id.edit_pass_again, "field 'editPassAgain'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = (Button) finder.castView(view, R.id.btn_register, "field 'btnRegister'");
  }

  /**
   * Nulls every field bind set; the activity must not touch these views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivSearch = null;
    target.ivQa = null;
    target.ivBack = null;
    target.layoutNav = null;
    target.textView2 = null;
    target.editOldPass = null;
    target.layoutLine2 = null;
    target.tvNackname = null;
    target.editNewPass = null;
    target.layoutLine3 = null;
    target.tvPass = null;
    target.editPassAgain = null;
    target.btnRegister = null;
  }
}
