/*
 * Generated ButterKnife binder that wires the login screen's views into LoginActivity's fields and
 * releases them again. bind looks up each required view by its resource id in the given source,
 * casts it to the field's declared type and stores it on the target. unbind sets the same eighteen
 * fields back to null. bind must run before the activity touches any of these fields, and after
 * unbind they read as null again.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.ClearableEditText;

/**
 * ButterKnife finds this class by appending $$ViewBinder to the target's class name, so the name
 * has to track LoginActivity's.
 */
public class LoginActivity$$ViewBinder<T extends dalnetro.risk.activitys.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the source lacks the id, naming the field from the quoted
   * description. castView likewise fails with that description when the found view is not of the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.iv_register, "field 'ivRegister'");
    target.ivRegister = finder.castView(view, R.id.iv_register, "field 'ivRegister'");
    view = finder.findRequiredView(source, R.id.nav, "field 'nav'");
    target.nav = finder.castView(view, R.id.nav, "field 'nav'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.textView21, "field 'textView21'");
    target.textView21 = finder.castView(view, R.id.textView21, "field 'textView21'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.layout_name, "field 'layoutName'");
    target.layoutName = finder.castView(view, R.id.layout_name, "field 'layoutName'");
    // layoutLine1 is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.layout_line1, "field 'layoutLine1'");
    target.layoutLine1 = view;
    // The field imageView1 is bound to the id imageView2; the description string carries the field
    // name, not the id.
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView1'");
    target.imageView1 = finder.castView(view, R.id.imageView2, "field 'imageView1'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.edit_pass, "field 'editPass'");
    target.editPass = finder.castView(view, R.id.edit_pass, "field 'editPass'");
    view = finder.findRequiredView(source, R.id.layout_pass, "field 'layoutPass'");
    target.layoutPass = finder.castView(view, R.id.layout_pass, "field 'layoutPass'");
    view = finder.findRequiredView(source, R.id.tv_forgetpass, "field 'tvForgetPass'");
    target.tvForgetPass = finder.castView(view, R.id.tv_forgetpass, "field 'tvForgetPass'");
    view = finder.findRequiredView(source, R.id.textView23, "field 'textView23'");
    target.textView23 = finder.castView(view, R.id.textView23, "field 'textView23'");
    view = finder.findRequiredView(source, R.id.iv_qq, "field 'ivQq'");
    target.ivQq = finder.castView(view, R.id.iv_qq, "field 'ivQq'");
    view = finder.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin'");
    target.ivWeixin = finder.castView(view, R.id.iv_weixin, "field 'ivWeixin'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
  }

  /**
   * Clears every field that bind assigned, so the activity stops holding its views; any later use
   * of them sees null.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.ivRegister = null;
    target.nav = null;
    target.line = null;
    target.imageView = null;
    target.textView21 = null;
    target.editName = null;
    target.layoutName = null;
    target.layoutLine1 = null;
    target.imageView1 = null;
    target.textView2 = null;
    target.editPass = null;
    target.layoutPass = null;
    target.tvForgetPass = null;
    target.textView23 = null;
    target.ivQq = null;
    target.ivWeixin = null;
    target.btnLogin = null;
  }
}
