/*
 * Fills AboutActivity's @Bind view fields from a layout and clears them again. bind looks up each
 * id in the source with findRequiredView, which throws if the view is missing, then casts the view
 * to the field's type. The quoted field name is used only in error messages. unbind nulls every
 * field so the activity stops holding view references. ButterKnife.bind(this) in
 * AboutActivity.onCreate is what routes to this binder.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

/**
 * The bounded type parameter lets the same binder serve AboutActivity and any subclass of it.
 */
public class AboutActivity$$ViewBinder<T extends dalnetro.risk.activitys.AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views, the activity itself when bound with
   * ButterKnife.bind(this); finder supplies the lookup and cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One temporary is reused for every lookup.
    View view;
    // A missing id throws instead of leaving the field null, so all sixteen fields are non-null
    // once bind returns.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // castView casts to the target field's declared type, here ImageView, and fails if the layout
    // holds a different widget class under that id.
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle'");
    target.tvSubtitle = finder.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.imageView30, "field 'imageView30'");
    target.imageView30 = finder.castView(view, R.id.imageView30, "field 'imageView30'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.textView81, "field 'textView81'");
    target.textView81 = finder.castView(view, R.id.textView81, "field 'textView81'");
    view = finder.findRequiredView(source, R.id.tv_xieyi, "field 'tvXieyi'");
    target.tvXieyi = finder.castView(view, R.id.tv_xieyi, "field 'tvXieyi'");
    view = finder.findRequiredView(source, R.id.imageView31, "field 'imageView31'");
    target.imageView31 = finder.castView(view, R.id.imageView31, "field 'imageView31'");
    view = finder.findRequiredView(source, R.id.textView82, "field 'textView82'");
    target.textView82 = finder.castView(view, R.id.textView82, "field 'textView82'");
    view = finder.findRequiredView(source, R.id.textView83, "field 'textView83'");
    target.textView83 = finder.castView(view, R.id.textView83, "field 'textView83'");
    view = finder.findRequiredView(source, R.id.textView84, "field 'textView84'");
    target.textView84 = finder.castView(view, R.id.textView84, "field 'textView84'");
    view = finder.findRequiredView(source, R.id.textView85, "field 'textView85'");
    target.textView85 = finder.castView(view, R.id.textView85, "field 'textView85'");
    view = finder.findRequiredView(source, R.id.textView86, "field 'textView86'");
    target.textView86 = finder.castView(view, R.id.textView86, "field 'textView86'");
    view = finder.findRequiredView(source, R.id.textView87, "field 'textView87'");
    target.textView87 = finder.castView(view, R.id.textView87, "field 'textView87'");
  }

  /**
   * Nulls exactly the sixteen fields that bind assigns; a field added to bind must be cleared here
   * as well.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.ivQa = null;
    target.layoutNav = null;
    target.imageView30 = null;
    target.tvVersion = null;
    target.textView81 = null;
    target.tvXieyi = null;
    target.imageView31 = null;
    target.textView82 = null;
    target.textView83 = null;
    target.textView84 = null;
    target.textView85 = null;
    target.textView86 = null;
    target.textView87 = null;
  }
}
