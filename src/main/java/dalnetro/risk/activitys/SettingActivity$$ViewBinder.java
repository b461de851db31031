/*
 * Binds the settings screen's view fields to the views in its layout, and clears them again. bind
 * looks up each id in source through the ButterKnife Finder, casts the view to the field's
 * declared type and stores it on the target. unbind nulls the same fields so the target stops
 * holding on to the view tree. bind must run before the target reads any of these fields, and
 * unbind belongs after the last use of them.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.CircleImageView;

/**
 * The type parameter lets the binder fill any subclass of SettingActivity, because every field is
 * set through target and not through a fixed class.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one: if an id is not in source, findRequiredView fails with an error
   * carrying the quoted field description. Binding stops at that point, so fields assigned later
   * in this method stay unset. The single local view is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // castView converts the found view to the type of the field it is assigned to, by generic
    // inference. If the layout holds a view of a different type under this id, the cast fails and
    // the error carries the same field description.
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.imageView18, "field 'imageView18'");
    target.imageView18 = finder.castView(view, R.id.imageView18, "field 'imageView18'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.edit_userinfo, "field 'editUserinfo'");
    target.editUserinfo = finder.castView(view, R.id.edit_userinfo, "field 'editUserinfo'");
    view = finder.findRequiredView(source, R.id.imageView21, "field 'imageView21'");
    target.imageView21 = finder.castView(view, R.id.imageView21, "field 'imageView21'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    target.layoutTab1 = finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    // The divider fields such as line1 are declared as plain View, so the found view is stored
    // without a cast.
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.imageView22, "field 'imageView22'");
    target.imageView22 = finder.castView(view, R.id.imageView22, "field 'imageView22'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.imageView17, "field 'imageView17'");
    target.imageView17 = finder.castView(view, R.id.imageView17, "field 'imageView17'");
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.imageView19, "field 'imageView19'");
    target.imageView19 = finder.castView(view, R.id.imageView19, "field 'imageView19'");
    view = finder.findRequiredView(source, R.id.layout_tab4, "field 'layoutTab4'");
    target.layoutTab4 = finder.castView(view, R.id.layout_tab4, "field 'layoutTab4'");
    view = finder.findRequiredView(source, R.id.imageView23, "field 'imageView23'");
    target.imageView23 = finder.castView(view, R.id.imageView23, "field 'imageView23'");
    view = finder.findRequiredView(source, R.id.layout_tab5, "field 'layoutTab5'");
    target.layoutTab5 = finder.castView(view, R.id.layout_tab5, "field 'layoutTab5'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.imageView24, "field 'imageView24'");
    target.imageView24 = finder.castView(view, R.id.imageView24, "field 'imageView24'");
    view = finder.findRequiredView(source, R.id.layout_tab6, "field 'layoutTab6'");
    target.layoutTab6 = finder.castView(view, R.id.layout_tab6, "field 'layoutTab6'");
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = view;
    view = finder.findRequiredView(source, R.id.imageView25, "field 'imageView25'");
    target.imageView25 = finder.castView(view, R.id.imageView25, "field 'imageView25'");
    view = finder.findRequiredView(source, R.id.layout_tab7, "field 'layoutTab7'");
    target.layoutTab7 = finder.castView(view, R.id.layout_tab7, "field 'layoutTab7'");
    view = finder.findRequiredView(source, R.id.layout_tab8, "field 'layoutTab8'");
    target.layoutTab8 = finder.castView(view, R.id.layout_tab8, "field 'layoutTab8'");
    view = finder.findRequiredView(source, R.id.layout_tab9, "field 'layoutTab9'");
    target.layoutTab9 = finder.castView(view, R.id.layout_tab9, "field 'layoutTab9'");
    // Every lookup is independent of the others, so the order only decides which fields are
    // already set if an earlier required lookup fails.
    view = finder.findRequiredView(source, R.id.layout_head, "field 'layoutHead'");
    target.layoutHead = finder.castView(view, R.id.layout_head, "field 'layoutHead'");
    view = finder.findRequiredView(source, R.id.temp_size, "field 'tempSize'");
    target.tempSize = finder.castView(view, R.id.temp_size, "field 'tempSize'");
    view = finder.findRequiredView(source, R.id.current_version, "field 'currentVersion'");
    target.currentVersion = finder.castView(view, R.id.current_version, "field 'currentVersion'");
  }

  /**
   * Nulls exactly the fields that bind assigns, in the same order. A field added to bind needs a
   * matching line here, or the target keeps that view after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.layoutNav = null;
    target.imageView18 = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvAccount = null;
    target.editUserinfo = null;
    target.imageView21 = null;
    target.layoutTab1 = null;
    target.line1 = null;
    target.imageView22 = null;
    target.layoutTab2 = null;
    target.imageView17 = null;
    target.layoutTab3 = null;
    target.line = null;
    target.imageView19 = null;
    target.layoutTab4 = null;
    target.imageView23 = null;
    target.layoutTab5 = null;
    target.line2 = null;
    target.imageView24 = null;
    target.layoutTab6 = null;
    target.line3 = null;
    target.imageView25 = null;
    target.layoutTab7 = null;
    target.layoutTab8 = null;
    target.layoutTab9 = null;
    target.layoutHead = null;
    target.tempSize = null;
    target.currentVersion = null;
  }
}
