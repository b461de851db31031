/*
 * Wires KitProductListActivity's view fields to the inflated layout and clears them again. bind
 * looks up each view by resource id in source through the finder, casts it to the field's type and
 * stores it on the target; unbind sets every one of those fields back to null. The two methods
 * cover the same fifteen fields, so a field added to one needs matching lines in the other.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;

public class KitProductListActivity$$ViewBinder<T extends dalnetro.risk.activitys.KitProductListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found with findRequiredView and then passed to castView with the same id. The
   * quoted "field 'name'" text is the description the finder uses to name the field when the view
   * is absent or of the wrong type, so a layout missing any of these ids makes binding fail rather
   * than leaving a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle'");
    target.tvSubtitle = (TextView) finder.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'");
    view = (View) finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = (ImageView) finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = (View) finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = (RelativeLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = (View) finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = (TextView) finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = (View) finder.findRequiredView(source, R.id.tv_target_gains, "field 'tvTargetGains'");
    target.tvTargetGains = (TextView) finder.castView(view, R.id.tv_target_gains, "field 'tvTargetGains'");
    view = (View) finder.findRequiredView(source, R.id.layout_target_gains, "field 'layoutTargetGains'");
    target.layoutTargetGains = (RelativeLayout) finder.castView(view, R.id.layout_target_gains, "field 'layoutTargetGains'");
    view = (View) finder.findRequiredView(source, R.id.tv_actual_income, "field 'tvActualIncome'");
    target.tvActualIncome = (TextView) finder.castView(view, R.id.tv_actual_income, "field 'tvActualIncome'");
    view = (View) finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
    target.ivFlag = (ImageView) finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
    view = (View) finder.findRequiredView(source, R.id.tv_cycle, "field 'tvCycle'");
    target.tvCycle = (TextView) finder.castView(view, R.id.tv_cycle, "field 'tvCycle'");
    view = (View) finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = (LinearLayout) finder.castView(view, R.id.layout_top, "field 'layoutTop'");
    view = (View) finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = (ListView) finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = (RefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'");
    target.tvNodata = (TextView) finder.castView(view, R.id.tv_nodata, "field 'tvNodata'");
  }

  /**
   * Dropping every reference after the activity is done keeps it from holding onto its view
   * hierarchy; none of the fields should be used after this call.
   */
  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.ivQa = null;
    target.layoutNav = null;
    target.tvCode = null;
    target.tvTargetGains = null;
    target.layoutTargetGains = null;
    target.tvActualIncome = null;
    target.ivFlag = null;
    target.tvCycle = null;
    target.layoutTop = null;
    target.myListView = null;
    target.mRefreshLayout = null;
    target.tvNodata = null;
  }
}
