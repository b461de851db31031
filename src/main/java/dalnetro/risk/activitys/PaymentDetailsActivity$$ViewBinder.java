/*
 * Binds PaymentDetailsActivity's navigation, list and refresh views by resource id and releases
 * them on unbind. Each lookup uses findRequiredView, which throws instead of returning null when
 * the id is missing. castView then converts the view to the declared field type.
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

public class PaymentDetailsActivity$$ViewBinder<T extends PaymentDetailsActivity> implements ButterKnife.ViewBinder<T> {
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
    // The swipe_container view is cast to RefreshLayout, so the layout must declare that widget
    // type under this id or the cast fails.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tvData'");
    target.tvData = finder.castView(view, R.id.tv_data, "field 'tvData'");
  }

  @Override public void unbind(T target) {
    // Every field set in bind is nulled here, so the target holds none of the seven views
    // afterwards.
    target.tvNavagtion = null;
    target.ivBack = null;
    target.layoutNav = null;
    target.layoutLine = null;
    target.myListView = null;
    target.mRefreshLayout = null;
    target.tvData = null;
  }
}
