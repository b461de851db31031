/*
 * Wires the nine @Bind fields of EditUserInfoTwoActivity. bind finds each required view by
 * resource id in source, fails with the quoted field description if one is absent, then casts the
 * view to the field's type and assigns it. unbind sets the same fields back to null. Apart from
 * the navigation-bar fields shared with the first screen's binder, it binds two edit boxes and a
 * save button.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class EditUserInfoTwoActivity$$ViewBinder<T extends dalnetro.risk.activitys.EditUserInfoTwoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    // Both edit boxes are bound, whichever one the activity later makes visible.
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.edit_tip, "field 'editTip'");
    target.editTip = finder.castView(view, R.id.edit_tip, "field 'editTip'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
  }

  /**
   * Clears every field set by bind, so the target stops holding its views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivSearch = null;
    target.ivQa = null;
    target.ivBack = null;
    target.tvSave = null;
    target.layoutNav = null;
    target.editName = null;
    target.editTip = null;
    target.btnSave = null;
  }
}
