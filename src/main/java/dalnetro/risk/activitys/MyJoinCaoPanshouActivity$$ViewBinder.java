/*
 * Binds MyJoinCaoPanshouActivity's five view fields by id in bind and sets them to null in unbind.
 * It uses the same find-then-cast steps as the other binders, so a missing id or a wrong widget
 * type stops binding with an exception.
 */
package dalnetro.risk.activitys;

import android.view.View;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class MyJoinCaoPanshouActivity$$ViewBinder<T extends dalnetro.risk.activitys.MyJoinCaoPanshouActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The tv_title view goes into the field named ivTitle, which the activity declares as a
    // TextView, so the cast checks against TextView.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'ivTitle'");
    target.ivTitle = finder.castView(view, R.id.tv_title, "field 'ivTitle'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
  }

  /**
   * Clears each field that bind set, leaving the activity without view references.
   */
  @Override public void unbind(T target) {
    target.ivTitle = null;
    target.ivSearch = null;
    target.ivBack = null;
    target.myListView = null;
    target.swipeContainer = null;
  }
}
