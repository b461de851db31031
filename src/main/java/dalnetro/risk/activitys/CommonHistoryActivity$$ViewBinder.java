/*
 * Binds the history activity's view fields to views found by resource id in a given source, and
 * clears them again. bind looks up each of the fifteen ids with findRequiredView and casts the
 * result to the field's declared type. unbind sets the same fifteen fields back to null.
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

public class CommonHistoryActivity$$ViewBinder<T extends dalnetro.risk.activitys.CommonHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks up a view and then casts it into the target field. The quoted text
   * names the field in the library's error message when the id is not found or the view has the
   * wrong type. findRequiredView throws rather than returning null, so every id must exist in the
   * bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    // The id tv_code is stored in the field tvName, matching the @Bind annotation on that field in
    // the activity.
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_code, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_target_gains, "field 'tvTargetGains'");
    target.tvTargetGains = finder.castView(view, R.id.tv_target_gains, "field 'tvTargetGains'");
    view = finder.findRequiredView(source, R.id.layout_target_gains, "field 'layoutTargetGains'");
    target.layoutTargetGains = finder.castView(view, R.id.layout_target_gains, "field 'layoutTargetGains'");
    view = finder.findRequiredView(source, R.id.tv_actual_income, "field 'tvActualIncome'");
    target.tvActualIncome = finder.castView(view, R.id.tv_actual_income, "field 'tvActualIncome'");
    view = finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
    target.ivFlag = finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
    view = finder.findRequiredView(source, R.id.tv_cycle, "field 'tvCycle'");
    target.tvCycle = finder.castView(view, R.id.tv_cycle, "field 'tvCycle'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layout_top, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.my_listView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.my_listView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'");
    target.tvNodata = finder.castView(view, R.id.tv_nodata, "field 'tvNodata'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle'");
    target.tvSubtitle = finder.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    // The view with id swipe_container is cast to RefreshLayout, so the layout must declare it as
    // that class or the cast fails here.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds these views. Any later use
   * of them before a new bind throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutNav = null;
    target.tvName = null;
    target.tvTargetGains = null;
    target.layoutTargetGains = null;
    target.tvActualIncome = null;
    target.ivFlag = null;
    target.tvCycle = null;
    target.layoutTop = null;
    target.myListView = null;
    target.tvNodata = null;
    target.tvSubtitle = null;
    target.ivQa = null;
    target.mRefreshLayout = null;
  }
}
