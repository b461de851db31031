/*
 * Connects CopyPostionActivity's annotated fields to the views in its inflated layout and releases
 * them again. bind runs one lookup per field, pairing each resource id with the field description
 * used in error messages. unbind drops the same ten references, so the activity no longer holds
 * its views. The ids and field types here must match the @Bind annotations on the activity and the
 * widgets in its layout.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class CopyPostionActivity$$ViewBinder<T extends CopyPostionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, naming the field, when the id is absent from source, so a
   * layout missing any of these ids stops binding at that field. castView reports a view of the
   * wrong type with the same description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_navagtion, "field 'tvNavagtion'");
    target.tvNavagtion = (TextView) finder.castView(view, R.id.tv_navagtion, "field 'tvNavagtion'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = (RelativeLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.layout_line, "field 'layoutLine'");
    target.layoutLine = (ImageView) finder.castView(view, R.id.layout_line, "field 'layoutLine'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = (ListView) finder.castView(view, R.id.my_listView, "field 'myListView'");
    // The swipe_container id is cast to the library's RefreshLayout, so the layout element with
    // that id must be a RefreshLayout or a subclass of it.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = (RefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tvData'");
    target.tvData = (TextView) finder.castView(view, R.id.tv_data, "field 'tvData'");
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy'");
    target.btnBuy = (Button) finder.castView(view, R.id.btn_buy, "field 'btnBuy'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = (TextView) finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.checkedView, "field 'checkedView'");
    target.checkedView = (CheckBox) finder.castView(view, R.id.checkedView, "field 'checkedView'");
  }

  /**
   * Clears exactly the fields bind set; after this, any access to them from the activity sees
   * null.
   */
  @Override public void unbind(T target) {
    target.tvNavagtion = null;
    target.ivBack = null;
    target.layoutNav = null;
    target.layoutLine = null;
    target.myListView = null;
    target.mRefreshLayout = null;
    target.tvData = null;
    target.btnBuy = null;
    target.tvCount = null;
    target.checkedView = null;
  }
}
