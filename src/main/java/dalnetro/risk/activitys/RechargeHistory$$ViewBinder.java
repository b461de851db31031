/*
 * Connects the withdrawal-history screen's views to the fields of a RechargeHistory. bind looks up
 * each required view by id in the source and stores the cast result in its field. unbind nulls the
 * same fields. A missing id makes ButterKnife's Finder throw an error that names the quoted field.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class RechargeHistory$$ViewBinder<T extends dalnetro.risk.activitys.RechargeHistory> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_navagtion, "field 'tvNavagtion'");
    target.tvNavagtion = finder.castView(view, R.id.tv_navagtion, "field 'tvNavagtion'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.layout_line, "field 'layoutLine'");
    target.layoutLine = finder.castView(view, R.id.layout_line, "field 'layoutLine'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
    // The view with id swipe_container is stored in mRefreshLayout. The cast succeeds only if that
    // layout view is the RefreshLayout type declared on the field.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tvData'");
    target.tvData = finder.castView(view, R.id.tv_data, "field 'tvData'");
  }

  /**
   * After unbind, using any of these fields throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tvNavagtion = null;
    target.ivBack = null;
    target.layoutNav = null;
    target.layoutLine = null;
    target.myListView = null;
    target.mRefreshLayout = null;
    target.tvData = null;
  }
}
