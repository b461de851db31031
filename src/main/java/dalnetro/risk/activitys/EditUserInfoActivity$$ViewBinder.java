/*
 * Wires the views of EditUserInfoActivity to its fields. bind looks up each required view by
 * resource id in the given source, casts it to the field's type and assigns it to the matching
 * field of the target. unbind clears those same seventeen fields back to null. The activity
 * reaches this binder through the ButterKnife.bind call in its onCreate.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class EditUserInfoActivity$$ViewBinder<T extends dalnetro.risk.activitys.EditUserInfoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source.
   * castView converts the found view to the declared type of the field it is assigned to.
   */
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
    view = finder.findRequiredView(source, R.id.top1, "field 'top1'");
    target.top1 = finder.castView(view, R.id.top1, "field 'top1'");
    view = finder.findRequiredView(source, R.id.textView44, "field 'textView44'");
    target.textView44 = finder.castView(view, R.id.textView44, "field 'textView44'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // line, line1 and line2 are declared as plain View fields, so the found view is stored
    // directly without a cast.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.textView46, "field 'textView46'");
    target.textView46 = finder.castView(view, R.id.textView46, "field 'textView46'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.textView47, "field 'textView47'");
    target.textView47 = finder.castView(view, R.id.textView47, "field 'textView47'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
  }

  /**
   * Nulls every field that bind set, so the target no longer holds references to its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivSearch = null;
    target.ivQa = null;
    target.ivBack = null;
    target.tvSave = null;
    target.layoutNav = null;
    target.top1 = null;
    target.textView44 = null;
    target.ivAvatar = null;
    target.line = null;
    target.textView46 = null;
    target.tvName = null;
    target.line1 = null;
    target.textView47 = null;
    target.tvAccount = null;
    target.line2 = null;
    target.tvTip = null;
  }
}
