/*
 * Binds the watchlist fragment's swipe list and pull-to-refresh container by id, casting each to
 * its field type; unbind clears both fields.
 */
package dalnetro.risk.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import dalnetro.risk.R;

public class OpShareFragment$$ViewBinder<T extends OpShareFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Both views are required, so a layout lacking either id makes bind fail, naming the quoted
   * field.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = (SwipeMenuListView) finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
  }

  @Override public void unbind(T target) {
    target.myListView = null;
    target.swipeLayout = null;
  }
}
