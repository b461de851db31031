/*
 * Looks up six views by id in the given source and stores each one, cast to its field type, on the
 * target activity. unbind clears the same six fields back to null. Every lookup is required, so a
 * layout that lacks any of these ids makes bind throw an error naming the missing field.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class MyAttentionActivity$$ViewBinder<T extends MyAttentionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is found first and then cast, so the error message names the field whether the
    // view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = finder.castView(view, R.id.no_data, "field 'noData'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.mylistview, "field 'mylistview'");
    target.mylistview = finder.castView(view, R.id.mylistview, "field 'mylistview'");
    view = finder.findRequiredView(source, R.id.nav, "field 'nav'");
    target.nav = finder.castView(view, R.id.nav, "field 'nav'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, so the activity keeps no view references after unbinding.
    target.noData = null;
    target.ivBack = null;
    target.mylistview = null;
    target.nav = null;
    target.line = null;
    target.mRefreshLayout = null;
  }
}
