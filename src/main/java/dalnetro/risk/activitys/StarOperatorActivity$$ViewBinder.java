/*
 * Binds StarOperatorActivity's five view fields from its layout and clears them again. bind puts
 * each view into the matching field; the iv_back view goes into ivBank. unbind sets the same five
 * fields to null so the target no longer holds the views.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class StarOperatorActivity$$ViewBinder<T extends dalnetro.risk.activitys.StarOperatorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first finds the required view, naming the field in any error, and then casts it to
    // that field's type.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBank'");
    target.ivBank = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBank'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_three_spot, "field 'ivThreeSpot'");
    target.ivThreeSpot = (ImageView) finder.castView(view, R.id.iv_three_spot, "field 'ivThreeSpot'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = (ListView) finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = (RefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.ivBank = null;
    target.tvTitle = null;
    target.ivThreeSpot = null;
    target.myListView = null;
    target.mRefreshLayout = null;
  }
}
