/*
 * Connects each view field of UserTradeDetailActivity to the view with its layout id, and later
 * clears those fields. bind looks up every view in the given source through the ButterKnife
 * finder, casts it to the field's declared type and stores it on the target; unbind sets the same
 * fields back to null. bind must run once the layout holding these ids is in place and before the
 * activity reads any of the fields, and unbind pairs with it when the screen is torn down.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;

import dalnetro.risk.R;
import dalnetro.risk.views.CircleImageView;
import dalnetro.risk.views.RateCurveView;

/**
 * Typed on T so the same binder serves UserTradeDetailActivity and any subclass of it; ButterKnife
 * calls bind and unbind through the ButterKnife.ViewBinder interface.
 */
public class UserTradeDetailActivity$$ViewBinder<T extends UserTradeDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Binds the fields in a fixed order, one lookup and one cast per field. Every lookup is
   * required, so the first id missing from source stops binding with an exception, and the fields
   * after it stay unassigned. The finder decides how source is searched.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries the found view from findRequiredView
    // to castView.
    View view;
    // The quoted description names the field and goes into the exception message when the id is
    // absent or the view has the wrong type, so it must match the field being bound.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    // castView returns the view as the field's type, inferred from the assignment, so a layout
    // whose tv_title is not a TextView fails here rather than later in the activity.
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.iv_qa, "field 'ivQa'");
    target.ivQa = finder.castView(view, R.id.iv_qa, "field 'ivQa'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.layout_nav, "field 'layoutNav'");
    target.layoutNav = finder.castView(view, R.id.layout_nav, "field 'layoutNav'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_target_rate, "field 'tvTargetRate'");
    target.tvTargetRate = finder.castView(view, R.id.tv_target_rate, "field 'tvTargetRate'");
    view = finder.findRequiredView(source, R.id.textView73, "field 'textView73'");
    target.textView73 = finder.castView(view, R.id.textView73, "field 'textView73'");
    view = finder.findRequiredView(source, R.id.tv_current_rate, "field 'tvCurrentRate'");
    target.tvCurrentRate = finder.castView(view, R.id.tv_current_rate, "field 'tvCurrentRate'");
    view = finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.tv_current_income, "field 'tvCurrentIncome'");
    target.tvCurrentIncome = finder.castView(view, R.id.tv_current_income, "field 'tvCurrentIncome'");
    view = finder.findRequiredView(source, R.id.tv111, "field 'tv111'");
    target.tv111 = finder.castView(view, R.id.tv111, "field 'tv111'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.imageView28, "field 'imageView28'");
    target.imageView28 = finder.castView(view, R.id.imageView28, "field 'imageView28'");
    view = finder.findRequiredView(source, R.id.tv_style, "field 'tvStyle'");
    target.tvStyle = finder.castView(view, R.id.tv_style, "field 'tvStyle'");
    // The field has the custom RateCurveView type, so the layout must use that class for the
    // ratecurve id.
    view = finder.findRequiredView(source, R.id.ratecurve, "field 'rateCurve'");
    target.rateCurve = finder.castView(view, R.id.ratecurve, "field 'rateCurve'");
    view = finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
    target.tvVs = finder.castView(view, R.id.tv_vs, "field 'tvVs'");
    // The field is declared as plain View, so the found view is stored with no cast.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.textView45, "field 'textView45'");
    target.textView45 = finder.castView(view, R.id.textView45, "field 'textView45'");
    view = finder.findRequiredView(source, R.id.tv_positions, "field 'tvPositions'");
    target.tvPositions = finder.castView(view, R.id.tv_positions, "field 'tvPositions'");
    view = finder.findRequiredView(source, R.id.layout_chicang, "field 'layoutChicang'");
    target.layoutChicang = finder.castView(view, R.id.layout_chicang, "field 'layoutChicang'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.tv_target_gains, "field 'tvTargetGains'");
    target.tvTargetGains = finder.castView(view, R.id.tv_target_gains, "field 'tvTargetGains'");
    view = finder.findRequiredView(source, R.id.tv_actual_income, "field 'tvActualIncome'");
    target.tvActualIncome = finder.castView(view, R.id.tv_actual_income, "field 'tvActualIncome'");
    view = finder.findRequiredView(source, R.id.tv_cycle, "field 'tvCycle'");
    target.tvCycle = finder.castView(view, R.id.tv_cycle, "field 'tvCycle'");
    view = finder.findRequiredView(source, R.id.layout_list, "field 'layoutList'");
    target.layoutList = finder.castView(view, R.id.layout_list, "field 'layoutList'");
    view = finder.findRequiredView(source, R.id.mylistview_1, "field 'mylistview1'");
    target.mylistview1 = finder.castView(view, R.id.mylistview_1, "field 'mylistview1'");
    view = finder.findRequiredView(source, R.id.layout_scrollview, "field 'layoutScrollview'");
    target.layoutScrollview = finder.castView(view, R.id.layout_scrollview, "field 'layoutScrollview'");
    // The swipe_container id is bound to the mRefreshLayout field, so the id and the field name
    // differ; searching for either one needs both names.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.layout_tab5, "field 'layoutTab5'");
    target.layoutTab5 = finder.castView(view, R.id.layout_tab5, "field 'layoutTab5'");
    view = finder.findRequiredView(source, R.id.layout_tab6, "field 'layoutTab6'");
    target.layoutTab6 = finder.castView(view, R.id.layout_tab6, "field 'layoutTab6'");
    view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar2'");
    target.progressBar2 = finder.castView(view, R.id.progressBar2, "field 'progressBar2'");
    view = finder.findRequiredView(source, R.id.layout_load, "field 'layoutLoad'");
    target.layoutLoad = finder.castView(view, R.id.layout_load, "field 'layoutLoad'");
  }

  /**
   * Clears every field that bind set, so the activity holds no view references after teardown; a
   * field bound above but left out here would keep its view reachable.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.ivSearch = null;
    target.ivQa = null;
    target.ivBack = null;
    target.tvSave = null;
    target.layoutNav = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvTargetRate = null;
    target.textView73 = null;
    target.tvCurrentRate = null;
    target.tv1 = null;
    target.tvCurrentIncome = null;
    target.tv111 = null;
    target.tvStartTime = null;
    target.imageView28 = null;
    target.tvStyle = null;
    target.rateCurve = null;
    target.tvVs = null;
    target.view = null;
    target.textView45 = null;
    target.tvPositions = null;
    target.layoutChicang = null;
    target.tvCode = null;
    target.tvTargetGains = null;
    target.tvActualIncome = null;
    target.tvCycle = null;
    target.layoutList = null;
    target.mylistview1 = null;
    target.layoutScrollview = null;
    target.mRefreshLayout = null;
    target.layoutTab5 = null;
    target.layoutTab6 = null;
    target.progressBar2 = null;
    target.layoutLoad = null;
  }
}
