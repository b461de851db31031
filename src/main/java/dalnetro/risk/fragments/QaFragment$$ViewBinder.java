/*
 * Connects QaFragment's six view fields to the views of its layout with ButterKnife, and unbind
 * clears them again. The list view and the refresh layout are looked up separately; QaFragment
 * links them itself later with setChildView.
 */
package dalnetro.risk.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class QaFragment$$ViewBinder<T extends QaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
    // The field mRefreshLayout is bound to the id swipe_container, so the id and the field name
    // differ. A missing id, or a view there that is not a RefreshLayout, makes bind throw.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'");
    target.tvNodata = finder.castView(view, R.id.tv_nodata, "field 'tvNodata'");
  }

  /**
   * Clearing the fields stops the fragment from holding the old views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivQa = null;
    target.layoutNav = null;
    target.myListView = null;
    target.mRefreshLayout = null;
    target.tvNodata = null;
  }
}
