/*
 * Connects the activity's annotated view fields to the views in its layout, and clears them again.
 * bind looks up each view by resource id in the source and casts it to the field's type, one
 * lookup and one cast per field. unbind sets the same five fields back to null so the activity no
 * longer holds those views.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class GenSuiGaoshouActivity$$ViewBinder<T extends GenSuiGaoshouActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source. The quoted field description is
    // used to name the field in that error, and castView uses it the same way if the view has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.iv_three_spot, "field 'IvThreeSpot'");
    target.IvThreeSpot = finder.castView(view, R.id.iv_three_spot, "field 'IvThreeSpot'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
  }

  @Override public void unbind(T target) {
    target.IvThreeSpot = null;
    target.tvTitle = null;
    target.myListView = null;
    target.mRefreshLayout = null;
    target.ivBack = null;
  }
}
