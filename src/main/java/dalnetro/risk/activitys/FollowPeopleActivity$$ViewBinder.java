/*
 * Wires FollowPeopleActivity's five view fields to the views of its layout and releases them. bind
 * finds each required view by id, casts it to the field's declared type and stores it. The field
 * is named in the error raised when a view is missing, and the swipe_container view goes into
 * mRefreshLayout as a RefreshLayout. unbind nulls all five fields so the activity no longer holds
 * the views.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class FollowPeopleActivity$$ViewBinder<T extends FollowPeopleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.my_listview, "field 'myListview'");
    target.myListview = finder.castView(view, R.id.my_listview, "field 'myListview'");
    // The tv_nodata view is stored in the field spelled tvNoda.
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNoda'");
    target.tvNoda = finder.castView(view, R.id.tv_nodata, "field 'tvNoda'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.myListview = null;
    target.tvNoda = null;
    target.mRefreshLayout = null;
  }
}
