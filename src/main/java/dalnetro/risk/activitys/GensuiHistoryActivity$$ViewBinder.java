/*
 * Binds the history screen's nine views from the layout into the activity's fields, and clears
 * them again. bind looks up each id and casts the view to the field's declared type. unbind nulls
 * the same nine fields so the activity keeps no view references afterwards.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class GensuiHistoryActivity$$ViewBinder<T extends GensuiHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is missing from
   * source, so every one of these ids must exist in the inflated layout. castView then converts
   * the view to the field's type, such as RefreshLayout for swipe_container.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tvNodata'");
    target.tvNodata = finder.castView(view, R.id.tv_data, "field 'tvNodata'");
    view = finder.findRequiredView(source, R.id.tv_navagtion, "field 'tvNavagtion'");
    target.tvNavagtion = finder.castView(view, R.id.tv_navagtion, "field 'tvNavagtion'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_news, "field 'tvNews'");
    target.tvNews = finder.castView(view, R.id.tv_news, "field 'tvNews'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
    target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layout_top, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.layout_line, "field 'layout_line'");
    target.layout_line = finder.castView(view, R.id.layout_line, "field 'layout_line'");
  }

  /**
   * Clears exactly the fields that bind sets, so a field added to bind must also be nulled here.
   */
  @Override public void unbind(T target) {
    target.tvNodata = null;
    target.tvNavagtion = null;
    target.ivBack = null;
    target.myListView = null;
    target.mRefreshLayout = null;
    target.tvNews = null;
    target.tvMore = null;
    target.layoutTop = null;
    target.layout_line = null;
  }
}
