/*
 * Fills an EntrustQueryActivity's four view fields from its inflated layout and clears them again.
 * bind looks up each required view by id, casts it to the field's declared type and assigns it.
 * The quoted field name is used in the error raised when a view is absent. unbind sets the same
 * four fields to null so the activity stops referencing the views.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;

public class EntrustQueryActivity$$ViewBinder<T extends EntrustQueryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_navagtion, "field 'tvNavagtion'");
    target.tvNavagtion = finder.castView(view, R.id.tv_navagtion, "field 'tvNavagtion'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tvData'");
    target.tvData = finder.castView(view, R.id.tv_data, "field 'tvData'");
  }

  @Override public void unbind(T target) {
    target.tvNavagtion = null;
    target.ivBack = null;
    target.myListView = null;
    target.tvData = null;
  }
}
