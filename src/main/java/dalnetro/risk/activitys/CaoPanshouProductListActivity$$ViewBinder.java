/*
 * Connects the fifteen view fields of CaoPanshouProductListActivity to views in the common list
 * layout by id, and clears them again. Each lookup is required, so bind stops with an error naming
 * the field when an id is missing from the source, and castView checks each view against the
 * field's type. The quoted field strings are used only in those error messages. unbind nulls every
 * field that bind sets, so the activity keeps no view references after teardown.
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

public class CaoPanshouProductListActivity$$ViewBinder<T extends CaoPanshouProductListActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * One reused local holds each found view just long enough to cast and assign it; the order of
   * the lookups has no effect on the result.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle'");
    target.tvSubtitle = (TextView) finder.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = (ImageView) finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = (RelativeLayout) finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = (TextView) finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.tv_target_gains, "field 'tvTargetGains'");
    target.tvTargetGains = (TextView) finder.castView(view, R.id.tv_target_gains, "field 'tvTargetGains'");
    view = finder.findRequiredView(source, R.id.layout_target_gains, "field 'layoutTargetGains'");
    target.layoutTargetGains = (RelativeLayout) finder.castView(view, R.id.layout_target_gains, "field 'layoutTargetGains'");
    view = finder.findRequiredView(source, R.id.tv_actual_income, "field 'tvActualIncome'");
    target.tvActualIncome = (TextView) finder.castView(view, R.id.tv_actual_income, "field 'tvActualIncome'");
    view = finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
    target.ivFlag = (ImageView) finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
    view = finder.findRequiredView(source, R.id.tv_cycle, "field 'tvCycle'");
    target.tvCycle = (TextView) finder.castView(view, R.id.tv_cycle, "field 'tvCycle'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = (LinearLayout) finder.castView(view, R.id.layout_top, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = (ListView) finder.castView(view, R.id.my_listView, "field 'myListView'");
    // The refresh container has the id swipe_container but fills the field mRefreshLayout, and it
    // must be the library's RefreshLayout type or the cast fails.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = (RefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'");
    target.tvNodata = (TextView) finder.castView(view, R.id.tv_nodata, "field 'tvNodata'");
  }

  /**
   * Must mirror bind field by field; a field added to bind but left out here would keep its view
   * alive after the activity is torn down.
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
