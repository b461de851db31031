/*
 * Binds the 22 views of the new-kit screen into the matching fields of a NewkitActivity, and
 * clears those fields again. bind runs one lookup per view, in layout-id order, and stores each
 * result straight into the target's package-visible field. unbind nulls the same 22 fields, so
 * bound views are not held after the screen is torn down. Any view added to or removed from the
 * activity needs a matching change in both methods.
 */
package dalnetro.risk.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import dalnetro.risk.R;
import dalnetro.risk.views.ClearableEditText;

/**
 * The type parameter lets the same binder fill any subclass of NewkitActivity, since it writes
 * only fields declared there.
 */
public class NewkitActivity$$ViewBinder<T extends dalnetro.risk.activitys.NewkitActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches, usually the activity itself. Each step looks up an
   * id and then casts it to the field's declared type, with the quoted field name used in the
   * error message when a lookup or cast fails.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is ButterKnife's strict lookup, which fails instead of returning null when
    // the id is absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.tv_1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv_1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.tv_new, "field 'tvNew'");
    target.tvNew = finder.castView(view, R.id.tv_new, "field 'tvNew'");
    view = finder.findRequiredView(source, R.id.tv_3, "field 'tv3'");
    target.tv3 = finder.castView(view, R.id.tv_3, "field 'tv3'");
    view = finder.findRequiredView(source, R.id.tv_target_price, "field 'tvTargetPrice'");
    target.tvTargetPrice = finder.castView(view, R.id.tv_target_price, "field 'tvTargetPrice'");
    view = finder.findRequiredView(source, R.id.tv_15, "field 'tv15'");
    target.tv15 = finder.castView(view, R.id.tv_15, "field 'tv15'");
    view = finder.findRequiredView(source, R.id.iv_15, "field 'iv15'");
    target.iv15 = finder.castView(view, R.id.iv_15, "field 'iv15'");
    // line1 and line2 are declared as plain View, so they are assigned without a castView step.
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.tv_30, "field 'tv30'");
    target.tv30 = finder.castView(view, R.id.tv_30, "field 'tv30'");
    view = finder.findRequiredView(source, R.id.iv_30, "field 'iv30'");
    target.iv30 = finder.castView(view, R.id.iv_30, "field 'iv30'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.tv_60, "field 'tv60'");
    target.tv60 = finder.castView(view, R.id.tv_60, "field 'tv60'");
    view = finder.findRequiredView(source, R.id.iv_60, "field 'iv60'");
    target.iv60 = finder.castView(view, R.id.iv_60, "field 'iv60'");
    // mylistview is later filled by the activity's handler with the rate list once the issue rules
    // arrive.
    view = finder.findRequiredView(source, R.id.mylistview, "field 'mylistview'");
    target.mylistview = finder.castView(view, R.id.mylistview, "field 'mylistview'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.iv_price, "field 'ivPrice'");
    target.ivPrice = finder.castView(view, R.id.iv_price, "field 'ivPrice'");
    view = finder.findRequiredView(source, R.id.layout_tab3, "field 'layoutTab3'");
    target.layoutTab3 = finder.castView(view, R.id.layout_tab3, "field 'layoutTab3'");
    view = finder.findRequiredView(source, R.id.edit_yiju, "field 'editYiju'");
    target.editYiju = finder.castView(view, R.id.edit_yiju, "field 'editYiju'");
    view = finder.findRequiredView(source, R.id.tv_change_rate, "field 'tvChangeRate'");
    target.tvChangeRate = finder.castView(view, R.id.tv_change_rate, "field 'tvChangeRate'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.my_scrollview, "field 'myScrollview'");
    target.myScrollview = finder.castView(view, R.id.my_scrollview, "field 'myScrollview'");
  }

  /**
   * Nulls the fields in the same order as bind assigns them; a field missing here would keep its
   * view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.editName = null;
    target.tv1 = null;
    target.tvNew = null;
    target.tv3 = null;
    target.tvTargetPrice = null;
    target.tv15 = null;
    target.iv15 = null;
    target.line1 = null;
    target.tv30 = null;
    target.iv30 = null;
    target.line2 = null;
    target.tv60 = null;
    target.iv60 = null;
    target.mylistview = null;
    target.tvPrice = null;
    target.ivPrice = null;
    target.layoutTab3 = null;
    target.editYiju = null;
    target.tvChangeRate = null;
    target.btnSubmit = null;
    target.myScrollview = null;
  }
}
