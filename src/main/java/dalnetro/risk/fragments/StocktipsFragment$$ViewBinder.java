/*
 * Generated by ButterKnife for StocktipsFragment: bind looks up three views and assigns them to
 * the fragment's fields, and unbind clears those same fields again.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class StocktipsFragment$$ViewBinder<T extends dalnetro.risk.fragments.StocktipsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so a layout missing any of the three ids fails here, with the quoted
   * field name in the message, rather than leaving a null field for later code to trip over.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = (ListView) finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = (RefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'");
    target.tvNodata = (TextView) finder.castView(view, R.id.tv_nodata, "field 'tvNodata'");
  }

  /**
   * Clearing the fields drops the fragment's references to views from a layout that is being torn
   * down.
   */
  @Override public void unbind(T target) {
    target.myListView = null;
    target.mRefreshLayout = null;
    target.tvNodata = null;
  }
}
