/*
 * Fills each view field of a UserDeatilsActivity from its layout and clears those fields again.
 * bind looks up each view by its resource id and casts it to the field's type. unbind sets the
 * same sixteen fields back to null.
 */
package dalnetro.risk.activitys;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.utils.ReadMoreTextView;
import dalnetro.risk.views.CircleImageView;

public class UserDeatilsActivity$$ViewBinder<T extends UserDeatilsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails with an error if the id is missing from the
   * source, and castView fails if the view is not of the field's declared type. The quoted field
   * name is only used to build those error messages. Order does not matter here, because each pair
   * writes one independent field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = (RelativeLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    // CircleImageView and ReadMoreTextView are the app's own view classes, so the cast checks
    // against those classes rather than a plain ImageView or TextView.
    target.ivAvatar = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_qianm, "field 'tvQianm'");
    target.tvQianm = (ReadMoreTextView) finder.castView(view, R.id.tv_qianm, "field 'tvQianm'");
    view = finder.findRequiredView(source, R.id.textView54, "field 'textView54'");
    target.textView54 = (TextView) finder.castView(view, R.id.textView54, "field 'textView54'");
    view = finder.findRequiredView(source, R.id.tv_fans, "field 'tvFans'");
    target.tvFans = (TextView) finder.castView(view, R.id.tv_fans, "field 'tvFans'");
    view = finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader'");
    target.layoutHeader = (RelativeLayout) finder.castView(view, R.id.layout_header, "field 'layoutHeader'");
    view = finder.findRequiredView(source, R.id.my_tablayout, "field 'myTablayout'");
    target.myTablayout = (TabLayout) finder.castView(view, R.id.my_tablayout, "field 'myTablayout'");
    view = finder.findRequiredView(source, R.id.my_viewpager, "field 'myViewpager'");
    target.myViewpager = (ViewPager) finder.castView(view, R.id.my_viewpager, "field 'myViewpager'");
    view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar2'");
    target.progressBar2 = (ProgressBar) finder.castView(view, R.id.progressBar2, "field 'progressBar2'");
    view = finder.findRequiredView(source, R.id.layout_tab1, "field 'layoutTab1'");
    // The layout_tab ids are cast to TextView even though their names suggest layouts, so the
    // layout must declare them as text views or this cast fails.
    target.layoutTab1 = (TextView) finder.castView(view, R.id.layout_tab1, "field 'layoutTab1'");
    view = finder.findRequiredView(source, R.id.layout_tab2, "field 'layoutTab2'");
    target.layoutTab2 = (TextView) finder.castView(view, R.id.layout_tab2, "field 'layoutTab2'");
    view = finder.findRequiredView(source, R.id.layout_load, "field 'layoutLoad'");
    target.layoutLoad = (RelativeLayout) finder.castView(view, R.id.layout_load, "field 'layoutLoad'");
    view = finder.findRequiredView(source, R.id.tv_flag, "field 'tvFlag'");
    target.tvFlag = (TextView) finder.castView(view, R.id.tv_flag, "field 'tvFlag'");
  }

  /**
   * Clears exactly the fields that bind assigned, so the target keeps no view references after
   * unbinding. Any field added to bind also needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutNav = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvQianm = null;
    target.textView54 = null;
    target.tvFans = null;
    target.layoutHeader = null;
    target.myTablayout = null;
    target.myViewpager = null;
    target.progressBar2 = null;
    target.layoutTab1 = null;
    target.layoutTab2 = null;
    target.layoutLoad = null;
    target.tvFlag = null;
  }
}
